/*
 * Stand-in for the app's server, used by the tests and the start command; not the real service.
 * Out builds the replies: the XML the app's ShangcheXmlApi parsers read (flat text-only leaves
 * under one root, times in Unix seconds) and the small JSON answers of the BBS and OkGo calls.
 */
package com.telvonia.shangche.server;

import java.util.List;
import java.util.Map;

final class Out {
	static final String RELOGIN = "请重新登录";

	private final StringBuilder mXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");

	/** A reply that starts with status and info (info is never empty: some parsers read it as the next text). */
	static Out status(int status, String info) {
		return new Out().leaf("status", status).leaf("info", info == null || info.isEmpty() ? "-" : info);
	}

	/** A reply with no status/info, e.g. the car-type list or the update info. */
	static Out bare() {
		return new Out();
	}

	/** The plain status/info reply. */
	static String normal(int status, String info) {
		return status(status, info).end();
	}

	static String relogin() {
		return normal(0, RELOGIN);
	}

	Out leaf(String name, Object value) {
		mXml.append('<').append(name).append('>').append(esc(value == null ? "" : String.valueOf(value)))
				.append("</").append(name).append('>');
		return this;
	}

	/** One <item> whose leaves are the given keys of the map, in that order (missing keys are empty). */
	Out item(Map<String, String> fields, String... keys) {
		mXml.append("<item>");
		for (String k : keys) {
			leaf(k, fields.get(k));
		}
		mXml.append("</item>");
		return this;
	}

	Out items(List<Map<String, String>> list, String... keys) {
		for (Map<String, String> m : list) {
			item(m, keys);
		}
		return this;
	}

	String end() {
		return mXml.append("</root>").toString();
	}

	static String esc(String s) {
		StringBuilder b = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': b.append("&amp;"); break;
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '"': b.append("&quot;"); break;
			default:
				// characters XML 1.0 cannot carry are dropped
				if (c >= 0x20 || c == '\n' || c == '\r' || c == '\t') {
					b.append(c);
				}
			}
		}
		return b.toString();
	}

	/** A JSON string literal. */
	static String jsonString(String s) {
		if (s == null) {
			return "null";
		}
		StringBuilder b = new StringBuilder("\"");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': b.append("\\\""); break;
			case '\\': b.append("\\\\"); break;
			case '\n': b.append("\\n"); break;
			case '\r': b.append("\\r"); break;
			case '\t': b.append("\\t"); break;
			default:
				if (c < 0x20) {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
		}
		return b.append('"').toString();
	}

	/** Digits only (what the app's strToInt accepts); anything else gives def. */
	static long num(String s, long def) {
		if (s == null || s.isEmpty() || s.length() > 18) {
			return def;
		}
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) < '0' || s.charAt(i) > '9') {
				return def;
			}
		}
		return Long.parseLong(s);
	}

	static long now() {
		return System.currentTimeMillis() / 1000L;
	}
}
