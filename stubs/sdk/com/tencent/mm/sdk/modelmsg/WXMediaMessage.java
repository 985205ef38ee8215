/*
 * Stand-in for the WeChat open SDK's share message (com.tencent.mm.sdk.modelmsg.WXMediaMessage);
 * not the real SDK.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage
{
	public String title;
	public String description;
	/** the thumbnail picture, compressed */
	public byte[] thumbData;
	/** the shared content */
	public WXWebpageObject mediaObject;

	public WXMediaMessage(WXWebpageObject object)
	{
		mediaObject = object;
	}
}
