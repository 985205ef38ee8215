/*
 * Holds a push message as three strings and converts it to and from a flat JSON object with the
 * keys message, content and type.
 */
package com.telvonia.shangche.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsg {
	private String type;
	private String message;
	private String content;

	/**
	 * Starts with empty strings rather than nulls, so toJson on a fresh instance writes all three
	 * keys.
	 */
	public PushMsg() {
		type = "";
		message = "";
		content = "";
	}

	public PushMsg(String type, String message, String content) {
		this.type = type;
		this.message = message;
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String toJson() {
		String result = "";
		try {
			JSONObject object = new JSONObject();
			object.put("message", message);
			object.put("content", content);
			object.put("type", type);

			result = object.toString();
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public void parseJson(String msg) {
		try {
			JSONObject object = new JSONObject(msg);
			// Fields are set one at a time. If the text is not JSON or a key is missing, getString
			// throws: fields already read keep their new values, and the rest keep their old ones.
			message = object.getString("message");
			content = object.getString("content");
			type = object.getString("type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
