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
	 * Reads a stored text value.
	 *
	 * @param context any context of the app
	 * @param key the key
	 * @param defaultObject the String returned when nothing is stored under the key
	 * @return the stored value or the default
	 */
	public static Object get(Context context, String key, Object defaultObject)
	{
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return sp.getString(key, (String) defaultObject);
	}
}
