/*
 * Stand-in for the WeChat open SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory); not the
 * real SDK. The handle it makes answers as when WeChat is not installed: nothing is registered
 * and nothing is sent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory
{
	private static final String TAG = "WXAPI";

	public static IWXAPI createWXAPI(Context context, String appId)
	{
		return new NotInstalledApi();
	}

	private static class NotInstalledApi implements IWXAPI
	{
		@Override
		public boolean registerApp(String appId)
		{
			Log.i(TAG, "WeChat is not installed; app id not registered");
			return false;
		}

		@Override
		public boolean sendReq(SendMessageToWX.Req req)
		{
			Log.i(TAG, "WeChat is not installed; request " + (req != null ? req.transaction : null) + " not sent");
			return false;
		}
	}
}
