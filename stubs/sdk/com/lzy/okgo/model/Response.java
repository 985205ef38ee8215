/*
 * Stand-in for OkGo's response (com.lzy.okgo.model.Response); not the real library.
 */
package com.lzy.okgo.model;

/**
 * The outcome of a request: the HTTP status code (-1 when no answer came) and the body text
 * (null when no answer came).
 */
public class Response<T>
{
	private final int mCode;
	private final T mBody;

	public Response(int code, T body)
	{
		mCode = code;
		mBody = body;
	}

	public T body()
	{
		return mBody;
	}

	public int code()
	{
		return mCode;
	}
}
