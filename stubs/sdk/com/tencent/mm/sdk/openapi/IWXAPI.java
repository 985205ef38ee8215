/*
 * Stand-in for the WeChat open SDK's API handle (com.tencent.mm.sdk.openapi.IWXAPI); not the real
 * SDK. WeChat cannot be had here, so the handle answers as when WeChat is not installed.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI
{
	/** @return whether the app id was registered with WeChat */
	boolean registerApp(String appId);

	/** @return whether the request was handed to WeChat */
	boolean sendReq(SendMessageToWX.Req req);
}
