/*
 * Stand-in for the WeChat open SDK's share request (com.tencent.mm.sdk.modelmsg.SendMessageToWX);
 * not the real SDK.
 */
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX
{
	public static class Req
	{
		/** share to a chat */
		public static final int WXSceneSession = 0;
		/** share to the friends' timeline */
		public static final int WXSceneTimeline = 1;

		/** names the request uniquely */
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
