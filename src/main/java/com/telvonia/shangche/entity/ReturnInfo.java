package com.telvonia.shangche.entity;

/**
 * 接口统一返回：{"code": 0, "msg": "...", "data": ...}，code 为 0 表示成功。
 * Filled from the JSON reply by JsonUtils.jsonToJavaBean; data is kept as the JSON value it
 * holds (object, array, text or number).
 */
public class ReturnInfo
{
	private int code;
	private String msg;
	private Object data;

	public int getCode()
	{
		return code;
	}

	public String getMsg()
	{
		return msg;
	}

	public Object getData()
	{
		return data;
	}
}
