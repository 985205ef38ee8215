/*
 * Stand-in for OkGo's request headers (com.lzy.okgo.model.HttpHeaders); not the real library.
 */
package com.lzy.okgo.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHeaders
{
	private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();

	public void put(String key, String value)
	{
		if (key != null && value != null)
		{
			mHeaders.put(key, value);
		}
	}

	/** The headers put so far, in order (read by the request when it is sent). */
	public Map<String, String> toMap()
	{
		return Collections.unmodifiableMap(mHeaders);
	}
}
