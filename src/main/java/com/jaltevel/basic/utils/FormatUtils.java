package com.jaltevel.basic.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * 数据格式转换工具类
 */
public class FormatUtils {

    /**
     * Java serialization of the object. An object that cannot be serialized gives an empty array.
     */
    public static byte[] toByteArray(Object object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (IOException e) {
            e.printStackTrace();
            return new byte[0];
        }
        return bytes.toByteArray();
    }
}
