/*
 * Thin static front over one shared Gson instance, for writing objects to JSON and reading them
 * back by class or by TypeToken.
 */
package com.jaltevel.basic.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Gson工具类
 * Parse errors are thrown to the caller.
 */
public class GsonUtils {

    /**
     * Gson instances are thread-safe, so one is shared by all callers.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * A TypeToken keeps generic arguments such as List<Foo>, which a plain Class cannot.
     */
    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        return GSON.fromJson(json, typeToken.getType());
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
