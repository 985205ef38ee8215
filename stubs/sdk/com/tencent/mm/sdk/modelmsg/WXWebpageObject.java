/*
 * Stand-in for the WeChat open SDK's web page share object (com.tencent.mm.sdk.modelmsg.
 * WXWebpageObject); not the real SDK.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject
{
	/** the address the shared page opens */
	public String webpageUrl;
}
