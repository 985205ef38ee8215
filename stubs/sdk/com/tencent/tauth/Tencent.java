/*
 * Stand-in for the QQ open SDK's entry point (com.tencent.tauth.Tencent); not the real SDK.
 * QQ cannot be had here, so it answers as when QQ is not installed: every share reports an error
 * to its listener and nothing is sent.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Tencent
{
	private static final String TAG = "Tencent";

	/** error code reported when QQ is not installed */
	public static final int ERROR_QQ_NOT_INSTALLED = -6;

	private final String mAppId;

	private Tencent(String appId)
	{
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context)
	{
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener)
	{
		notInstalled("shareToQQ", listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener)
	{
		notInstalled("shareToQzone", listener);
	}

	/**
	 * Hands an activity result to the listener when it answers a QQ request. No QQ screen is ever
	 * started here, so there is never such a result.
	 *
	 * @return whether the result was a QQ one
	 */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener)
	{
		return false;
	}

	/**
	 * Reads a QQ reply out of a result intent; there is none without QQ.
	 */
	public static void handleResultData(Intent data, IUiListener listener)
	{
	}

	private void notInstalled(String what, IUiListener listener)
	{
		Log.i(TAG, what + " (app " + mAppId + "): QQ is not installed");
		if (listener != null)
		{
			listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ未安装", "QQ is not installed; nothing was shared"));
		}
	}
}
