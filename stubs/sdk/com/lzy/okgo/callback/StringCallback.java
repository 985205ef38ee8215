/*
 * Stand-in for OkGo's text callback (com.lzy.okgo.callback.StringCallback); not the real library.
 */
package com.lzy.okgo.callback;

import android.util.Log;

import com.lzy.okgo.model.Response;

/**
 * Receives the reply of a request as text, on the main thread: onSuccess for a 2xx status,
 * onError for any other status or when the request failed.
 */
public abstract class StringCallback
{
	public abstract void onSuccess(Response<String> response);

	public void onError(Response<String> response)
	{
		Log.w("OkGo", "request failed, code " + (response != null ? response.code() : -1));
	}
}
