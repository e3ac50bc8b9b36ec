/*
 * Persists values in the private SharedPreferences file "APP_DATA". saveObject Java-serializes a
 * Serializable, Base64-encodes it and stores the text under the key, and getObject reverses that.
 * The string methods wrap the value in a StorageBean with a duration in milliseconds and unwrap it
 * on read, so keys written by saveString should be read only with getString.
 */
package com.jaltevel.basic.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jaltevel.basic.beans.StorageBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.apache.commons.codec.binary.Base64;

public class StorageUtils {
	public static void saveString(Context context, String key, String value)
	{
		// Uses -1 hours, which is stored as -3,600,000 ms.
		saveString(context, key, value,-1);
	}
	public static void saveString(Context context, String key, String value,int hours)
	{
		if(TextUtils.isEmpty(value)){
			// An empty value deletes the key, so getString then returns null.
			remove(context,key);
			return;
		}
		// In ms as a long: 2 hours gives 7,200,000 ms.
		StorageBean bean=new StorageBean(value, hours*60*60*1000L);
		saveObject(context, key, bean);
	}

	public static String getString(Context context, String key)
	{
		if(getObject(context, key)!=null){
			// The stored data is read and deserialized a second time here; a key holding anything
			// other than a StorageBean throws ClassCastException.
			return ((StorageBean)getObject(context, key)).getValue();
		}
		return null;
	}

	/**
	 * 保存对象
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void saveObject(Context context, String key, Serializable value)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(value);
			SharedPreferences share = getSharePreferences(context);
			SharedPreferences.Editor editor = share.edit();
			//将二进制流转换成String类型存储
			byte[] buf = Base64.encodeBase64(baos.toByteArray());
			String valueStr = new String(buf);
			editor.putString(key, valueStr);
			// commit writes synchronously before returning.
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取对象
	 * @param context
	 * @param key
	 * @return
	 */
	public static Object getObject(Context context, String key)
	{

		SharedPreferences share = getSharePreferences(context);
		//读取byte
		String valueStr = share.getString(key, "");
		// A missing key reads as "" and gives null.
		if(!"".equalsIgnoreCase(valueStr)){
			byte[] buf = Base64.decodeBase64(valueStr.getBytes());
			ByteArrayInputStream bais = new ByteArrayInputStream(buf);
			try {
				//封装到对象流
				ObjectInputStream ois = new ObjectInputStream(bais);
				return ois.readObject();
			} catch (Exception e) {
				// Corrupt data or a stored class that fails to deserialize is logged and gives
				// null.
				e.printStackTrace();
			}
		}

		return null;
	}
	public static void remove(Context context, String key){
		SharedPreferences share = getSharePreferences(context);
		SharedPreferences.Editor editor = share.edit();
		editor.remove(key);
		editor.commit();
	}
	private static SharedPreferences getSharePreferences(Context context)
	{
		return context.getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
	}
}
