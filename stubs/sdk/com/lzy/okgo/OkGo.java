/*
 * Stand-in for the OkGo HTTP library (com.lzy.okgo), written from the app's calls in
 * http/HttpApi; not the real library. Only the members the app uses are here.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.Request;

/**
 * Starts requests: OkGo.<String>get(url) / OkGo.<String>post(url), then tag/headers/params and
 * execute(callback).
 */
public class OkGo
{
	public static <T> Request<T> get(String url)
	{
		return new Request<T>(Request.METHOD_GET, url);
	}

	public static <T> Request<T> post(String url)
	{
		return new Request<T>(Request.METHOD_POST, url);
	}
}
