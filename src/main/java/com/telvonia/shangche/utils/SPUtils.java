package com.telvonia.shangche.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the values the app keeps in its SharedPreferences file (the same "cookie" file Cache
 * keeps the login in).
 */
public class SPUtils
{
	/** 保存数据的文件名 */
	public static final String FILE_NAME = "cookie";

	/**
	 * Reads a stored value, typed by the class of the default: String, Integer, Boolean, Float or
	 * Long. With a default of another type (or null) the stored value is returned as it is, or the
	 * default when there is none.
	 *
	 * @param context any context of the app
	 * @param key the key
	 * @param defaultObject returned when nothing is stored under the key
	 * @return the stored value or the default
	 */
	public static Object get(Context context, String key, Object defaultObject)
	{
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

		if (defaultObject instanceof String)
		{
			return sp.getString(key, (String) defaultObject);
		}
		else if (defaultObject instanceof Integer)
		{
			return sp.getInt(key, (Integer) defaultObject);
		}
		else if (defaultObject instanceof Boolean)
		{
			return sp.getBoolean(key, (Boolean) defaultObject);
		}
		else if (defaultObject instanceof Float)
		{
			return sp.getFloat(key, (Float) defaultObject);
		}
		else if (defaultObject instanceof Long)
		{
			return sp.getLong(key, (Long) defaultObject);
		}

		Object value = sp.getAll().get(key);
		return (value != null) ? value : defaultObject;
	}
}
