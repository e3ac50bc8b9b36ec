/*
 * Holds string pairs in a static map shared by the whole process; add ignores empty keys or
 * values, and get returns null for unknown keys.
 */
package com.jaltevel.basic.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class StaticCacheUtils {
	
	private static Map<String, String> caches = new HashMap<String, String>();
	
	public static void add(String key, String value) {
		if(TextUtils.isEmpty(key)) return;
		// An empty value neither stores nor removes an existing entry.
		if(TextUtils.isEmpty(value)) return;
		if(caches == null) {
			caches = new HashMap<String, String>();
		}
		caches.put(key, value);
	}
	
	public static String get(String key) {
		if(caches != null) {
			return caches.get(key);
		}
		return null;
	}
	
	public static void clear() {
		caches.clear();
	}
}
