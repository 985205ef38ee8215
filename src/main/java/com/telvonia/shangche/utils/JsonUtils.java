package com.telvonia.shangche.utils;

import android.util.Log;

import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * JSON 转 Java 对象
 */
public class JsonUtils
{
	private static final String TAG = "JsonUtils";

	/**
	 * Fills the code, msg and data fields of a new instance of the class (entity/ReturnInfo) from
	 * the server's {"code": ..., "msg": ..., "data": ...}; data keeps the JSON value it holds.
	 * A missing or null key leaves its field at the default.
	 *
	 * @return the filled object, or null when the text is no JSON object
	 */
	public static <T> T jsonToJavaBean(String json, Class<T> clazz)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(json);
			T bean = clazz.getDeclaredConstructor().newInstance();
			for (String name : new String[] {"code", "msg", "data"})
			{
				if (!jsonObject.isNull(name))
				{
					Field field = clazz.getDeclaredField(name);
					field.setAccessible(true);
					field.set(bean, name.equals("code") ? (Object) jsonObject.getInt(name)
							: name.equals("msg") ? jsonObject.getString(name) : jsonObject.get(name));
				}
			}
			return bean;
		}
		catch (Exception e)
		{
			Log.w(TAG, "not a {code, msg, data} reply: " + e);
			return null;
		}
	}
}
