/*
 * Stand-in for the app's server, used by the tests and the start command; not the real service.
 * Req is one parsed request: the query and form fields (url-encoded or multipart, UTF-8), the
 * uploaded files, the PHPSESSID cookie and the address the client reached the server at.
 */
package com.telvonia.shangche.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Req {
	static final class Part {
		String filename = "";
		String type = "application/octet-stream";
		byte[] data = new byte[0];
	}

	final String path;
	/** http://host:port as the client addressed the server, for the URLs handed back. */
	final String base;
	final String session;
	final Map<String, String> params = new LinkedHashMap<String, String>();
	final Map<String, Part> files = new LinkedHashMap<String, Part>();
	/** Set by a call that opens a session (login, register); sent back as Set-Cookie. */
	String newSession;

	Req(HttpExchange ex, int port) throws IOException {
		path = ex.getRequestURI().getPath();
		String host = ex.getRequestHeaders().getFirst("Host");
		base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port : host);
		session = cookie(ex.getRequestHeaders().getFirst("Cookie"), "PHPSESSID");
		parseForm(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
			if (m.find()) {
				parseMultipart(body, m.group(1));
			}
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8));
		}
	}

	/** The field's value, "" when absent. */
	String param(String key) {
		String v = params.get(key);
		return v == null ? "" : v;
	}

	int num(String key, int def, int min, int max) {
		long v = Out.num(param(key).trim(), def);
		return (int) Math.max(min, Math.min(max, v));
	}

	/** The first uploaded file, whatever its field name. */
	Part file() {
		return files.isEmpty() ? null : files.values().iterator().next();
	}

	private void parseForm(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private void parseMultipart(byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2;
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int hdrEnd = indexOf(body, crlf2, start);
			if (hdrEnd >= 0 && hdrEnd < next) {
				String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
				byte[] data = Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2));
				String name = attr(headers, "(?:^|[;\\s])name");
				String filename = attr(headers, "filename");
				if (name != null && filename != null) {
					Part part = new Part();
					part.filename = filename;
					part.data = data;
					Matcher t = Pattern.compile("(?i)content-type:\\s*([^\\r\\n;]+)").matcher(headers);
					if (t.find()) {
						part.type = t.group(1).trim();
					}
					files.put(name, part);
				} else if (name != null) {
					params.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String attr(String headers, String name) {
		Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static String cookie(String header, String name) {
		if (header != null) {
			for (String c : header.split(";")) {
				int eq = c.indexOf('=');
				if (eq > 0 && c.substring(0, eq).trim().equals(name)) {
					return c.substring(eq + 1).trim();
				}
			}
		}
		return "";
	}
}
