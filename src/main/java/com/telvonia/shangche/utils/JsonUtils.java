package com.telvonia.shangche.utils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * JSON 转 Java 对象
 */
public class JsonUtils
{
	private static final String TAG = "JsonUtils";

	/**
	 * Maps the keys of a JSON object onto the same-named fields declared by the class (private
	 * included; static and final fields are left alone) on a new instance of it. Fields of type
	 * int (or Integer) and String take the value converted; an Object field takes the JSON value
	 * as it is (a nested object or array stays a JSONObject/JSONArray).
	 * Keys that are missing, null or do not convert leave the field at its default.
	 *
	 * @param json the JSON text
	 * @param clazz the class to fill; it needs a no-argument constructor
	 * @return the filled object, or null when the text is no JSON object or the class cannot be made
	 */
	public static <T> T jsonToJavaBean(String json, Class<T> clazz)
	{
		if (json == null || clazz == null)
		{
			return null;
		}

		JSONObject jsonObject = null;
		try
		{
			Object value = new JSONTokener(json.trim()).nextValue();
			if (!(value instanceof JSONObject))
			{
				return null;
			}
			jsonObject = (JSONObject) value;
		}
		catch (JSONException e)
		{
			Log.w(TAG, "not a JSON object: " + e.getMessage());
			return null;
		}

		T bean = null;
		try
		{
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			bean = constructor.newInstance();
		}
		catch (Exception e)
		{
			Log.w(TAG, "cannot create " + clazz.getName() + ": " + e);
			return null;
		}

		for (Field field : clazz.getDeclaredFields())
		{
			int modifiers = field.getModifiers();
			if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isSynthetic())
			{
				continue;
			}

			String name = field.getName();
			if (!jsonObject.has(name) || jsonObject.isNull(name))
			{
				continue;
			}

			try
			{
				Object value = fieldValue(jsonObject, name, field.getType());
				if (value != null)
				{
					field.setAccessible(true);
					field.set(bean, value);
				}
			}
			catch (JSONException e)
			{
				Log.w(TAG, "key " + name + " does not fit " + field.getType().getSimpleName());
			}
			catch (IllegalAccessException e)
			{
				Log.w(TAG, "cannot set " + name + ": " + e);
			}
		}

		return bean;
	}

	/**
	 * The value of a key converted to a field type, or null when the type is not one handled here.
	 */
	private static Object fieldValue(JSONObject jsonObject, String name, Class<?> type) throws JSONException
	{
		if (type == int.class || type == Integer.class)
		{
			return jsonObject.getInt(name);
		}
		else if (type == String.class)
		{
			// a nested object or array is kept as its JSON text
			return jsonObject.get(name).toString();
		}
		else if (type == Object.class)
		{
			return jsonObject.get(name);
		}

		return null;
	}
}
