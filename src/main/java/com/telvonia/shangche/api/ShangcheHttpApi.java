package com.telvonia.shangche.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.telvonia.shangche.http.HttpConstant;
import com.telvonia.shangche.utils.Data;
import com.telvonia.shangche.utils.Data.HttpResponseData;
import com.telvonia.shangche.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's HTTP client for its server. Every call blocks, so it is made from the request threads
 * of ShangcheRunnableApi. A call POSTs its map as a UTF-8 form (an upload as multipart/form-data)
 * to its own endpoint, HttpConstant.URL + "/api/" + the call's name, and returns the reply as an
 * HttpResponseData: httpCode, the body decoded as UTF-8 in data, contentType and cookies. A failed
 * request comes back with httpCode -1, which every thread treats as failure.
 * The login lives in the server's PHPSESSID cookie: each reply's Set-Cookie is kept in
 * Utils.PhpSessID, and each request to the server sends it back.
 */
public class ShangcheHttpApi {
	public final static boolean DBG = true;
	public final static String TAG = "ShangcheHttpApi";

	private final static int TIMEOUT = 15000;
	private final static String CHARSET = "UTF-8";
	private final static String SESSION_COOKIE = "PHPSESSID";
	private final static String LINE_END = "\r\n";

	/**
	 * The endpoint of a call: one path per call, named after it, e.g. URL + "/api/login".
	 */
	private static String api(String call) {
		return HttpConstant.URL + "/api/" + call;
	}

	// 账户

	public static HttpResponseData login(Map<String, String> data) {
		return post("login", data);
	}

	public static HttpResponseData logout(Map<String, String> data) {
		return post("logout", data);
	}

	public static HttpResponseData register(Map<String, String> data) {
		return post("register", data);
	}

	/**
	 * Asks the server to text a verification code to the phone (sent as "tel").
	 */
	public static HttpResponseData getVerifyCode(String phone) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("tel", phone);
		return post("getVerifyCode", data);
	}

	public static HttpResponseData checkVerifyCode(Map<String, String> data) {
		return post("checkVerifyCode", data);
	}

	public static HttpResponseData findPwdOneStep(Map<String, String> data) {
		return post("findPwdOneStep", data);
	}

	public static HttpResponseData findPwdTwoStep(Map<String, String> data) {
		return post("findPwdTwoStep", data);
	}

	public static HttpResponseData userChangePassword(Map<String, String> data) {
		return post("userChangePassword", data);
	}

	public static HttpResponseData getUserInfo() {
		return post("getUserInfo", null);
	}

	public static HttpResponseData userUpdateInfo(Map<String, String> data) {
		return post("userUpdateInfo", data);
	}

	/**
	 * The area list in the form of the bundled area file.
	 */
	public static HttpResponseData getAreaFile() {
		return post("getAreaFile", null);
	}

	public static HttpResponseData getCarType() {
		return post("getCarType", null);
	}

	public static HttpResponseData getWorkType() {
		return post("getWorkType", null);
	}

	public static HttpResponseData getCarTypeWithID(Map<String, String> data) {
		return post("getCarTypeWithID", data);
	}

	public static HttpResponseData getWorkTypeWithID(Map<String, String> data) {
		return post("getWorkTypeWithID", data);
	}

	// 积分

	public static HttpResponseData getUserPoints() {
		return post("getUserPoints", null);
	}

	public static HttpResponseData userSignIn() {
		return post("userSignIn", null);
	}

	public static HttpResponseData userExchange(Map<String, String> data) {
		return post("userExchange", data);
	}

	public static HttpResponseData getExchangePointsRecord(Map<String, String> data) {
		return post("getExchangePointsRecord", data);
	}

	public static HttpResponseData getDhtype() {
		return post("getDhtype", null);
	}

	public static HttpResponseData setDhtype(Map<String, String> data) {
		return post("setDhtype", data);
	}

	public static HttpResponseData getUserBankInfo() {
		return post("getUserBankInfo", null);
	}

	public static HttpResponseData userAddBankCard(Map<String, String> data) {
		return post("userAddBankCard", data);
	}

	public static HttpResponseData addUserPoints(Map<String, String> data) {
		return post("addUserPoints", data);
	}

	public static HttpResponseData minusUserPoints(Map<String, String> data) {
		return post("minusUserPoints", data);
	}

	public static HttpResponseData getProbability() {
		return post("getProbability", null);
	}

	// 订单

	public static HttpResponseData getOrderList(Map<String, String> data) {
		return post("getOrderList", data);
	}

	public static HttpResponseData getOrderGoods(Map<String, String> data) {
		return post("getOrderGoods", data);
	}

	public static HttpResponseData grabOrder(Map<String, String> data) {
		return post("grabOrder", data);
	}

	public static HttpResponseData cancelOrder(Map<String, String> data) {
		return post("cancelOrder", data);
	}

	public static HttpResponseData subscribe(Map<String, String> data) {
		return post("subscribe", data);
	}

	public static HttpResponseData setContacted(Map<String, String> data) {
		return post("setContacted", data);
	}

	public static HttpResponseData setOrderSign(Map<String, String> data) {
		return post("setOrderSign", data);
	}

	public static HttpResponseData getOrderQuestion(Map<String, String> data) {
		return post("getOrderQuestion", data);
	}

	public static HttpResponseData getMyOrderList(Map<String, String> data) {
		return post("getMyOrderList", data);
	}

	public static HttpResponseData getMyOrderListSearch(Map<String, String> data) {
		return post("getMyOrderListSearch", data);
	}

	public static HttpResponseData getOrderFeedback(Map<String, String> data) {
		return post("getOrderFeedback", data);
	}

	public static HttpResponseData uploadCheckCarInfo(Map<String, String> data) {
		return post("uploadCheckCarInfo", data);
	}

	// 软件更新与帮助

	public static HttpResponseData getSoftwareUpdateInfo() {
		return post("getSoftwareUpdateInfo", null);
	}

	public static HttpResponseData getHelpInfo() {
		return post("getHelpInfo", null);
	}

	// 社区

	public static HttpResponseData setBbsContent(Map<String, String> data) {
		return post("setBbsContent", data);
	}

	public static HttpResponseData setBbsComment(Map<String, String> data) {
		return post("setBbsComment", data);
	}

	// 上传: each map entry is sent as a file part under its key; the file is the entry's value,
	// or path when path is not null.

	public static HttpResponseData userUploadAvatar(Map<String, String> data, String path) {
		return upload("userUploadAvatar", data, path, null);
	}

	public static HttpResponseData userUploadLog(Map<String, String> data, String path) {
		return upload("userUploadLog", data, path, null);
	}

	public static HttpResponseData bbsUploadImage(Map<String, String> data, String path) {
		return upload("bbsUploadImage", data, path, null);
	}

	/**
	 * As bbsUploadImage, with the user id sent as the field "user_id".
	 */
	public static HttpResponseData bbsUploadAvatar(Map<String, String> data, String path, String userId) {
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("user_id", userId);
		return upload("bbsUploadAvatar", data, path, fields);
	}

	/**
	 * Fetches and decodes an image; a relative URL is taken as a path on the server. Null on any
	 * failure, including a reply that is not an image.
	 */
	public static Bitmap userGetAvatarBitmap(String url) {
		if (url == null || url.trim().isEmpty()) {
			return null;
		}
		String address = url.trim();
		if (!address.startsWith("http://") && !address.startsWith("https://")) {
			address = HttpConstant.URL + (address.startsWith("/") ? "" : "/") + address;
		}
		HttpURLConnection conn = null;
		try {
			conn = open(address);
			conn.setRequestMethod("GET");
			int code = conn.getResponseCode();
			keepSession(conn, address);
			if (code != 200) {
				if (DBG) {
					Log.d(TAG, "GET " + address + " -> " + code);
				}
				return null;
			}
			byte[] bytes = toByteArray(conn.getInputStream());
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			if (DBG) {
				Log.d(TAG, "GET " + address + " failed: " + e);
			}
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Reads the stream to its end. The stream is left open for the caller to close.
	 */
	public static byte[] toByteArray(InputStream input) throws IOException {
		if (input == null) {
			throw new IOException("no input stream");
		}
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = input.read(buffer)) != -1) {
			output.write(buffer, 0, n);
		}
		return output.toByteArray();
	}

	/**
	 * POSTs the map (null = an empty form) as application/x-www-form-urlencoded. A null value is
	 * sent as an empty one.
	 */
	private static HttpResponseData post(String call, Map<String, String> data) {
		StringBuilder form = new StringBuilder();
		try {
			if (data != null) {
				for (Map.Entry<String, String> entry : data.entrySet()) {
					if (entry.getKey() == null) {
						continue;
					}
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
							.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), CHARSET));
				}
			}
			return send(call, "application/x-www-form-urlencoded; charset=" + CHARSET, form.toString().getBytes(CHARSET));
		} catch (IOException e) {
			return failure(call, e);
		}
	}

	/**
	 * POSTs multipart/form-data: the extra fields, then one file part per map entry.
	 */
	private static HttpResponseData upload(String call, Map<String, String> files, String path, Map<String, String> fields) {
		String boundary = "----ShangcheBoundary" + Long.toHexString(System.currentTimeMillis());
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			if (fields != null) {
				for (Map.Entry<String, String> field : fields.entrySet()) {
					String head = "--" + boundary + LINE_END + "Content-Disposition: form-data; name=\"" + field.getKey()
							+ "\"" + LINE_END + LINE_END;
					body.write(head.getBytes(CHARSET));
					body.write((field.getValue() == null ? "" : field.getValue()).getBytes(CHARSET));
					body.write(LINE_END.getBytes(CHARSET));
				}
			}
			if (files != null) {
				for (Map.Entry<String, String> entry : files.entrySet()) {
					String fileName = path != null ? path : entry.getValue();
					if (fileName == null || !new File(fileName).isFile()) {
						throw new IOException("no file to upload: " + fileName);
					}
					File file = new File(fileName);
					String type = URLConnection.guessContentTypeFromName(file.getName());
					String head = "--" + boundary + LINE_END + "Content-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"; filename=\"" + file.getName().replace("\"", "") + "\"" + LINE_END + "Content-Type: "
							+ (type == null ? "application/octet-stream" : type) + LINE_END + LINE_END;
					body.write(head.getBytes(CHARSET));
					InputStream in = new FileInputStream(file);
					try {
						body.write(toByteArray(in));
					} finally {
						in.close();
					}
					body.write(LINE_END.getBytes(CHARSET));
				}
			}
			body.write(("--" + boundary + "--" + LINE_END).getBytes(CHARSET));
			return send(call, "multipart/form-data; boundary=" + boundary, body.toByteArray());
		} catch (IOException e) {
			return failure(call, e);
		}
	}

	private static HttpResponseData send(String call, String contentType, byte[] body) throws IOException {
		String address = api(call);
		HttpURLConnection conn = open(address);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			try {
				os.write(body);
			} finally {
				os.close();
			}

			HttpResponseData hRData = new Data().new HttpResponseData();
			hRData.httpCode = conn.getResponseCode();
			hRData.contentType = conn.getContentType() == null ? "" : conn.getContentType();
			hRData.cookies = keepSession(conn, address);
			InputStream is;
			try {
				is = conn.getInputStream();
			} catch (IOException e) {
				// 4xx/5xx: the body, if any, is in the error stream
				is = conn.getErrorStream();
			}
			if (is != null) {
				try {
					hRData.data = new String(toByteArray(is), CHARSET);
				} finally {
					is.close();
				}
			}
			if (DBG) {
				Log.d(TAG, "POST " + address);
				hRData.responseDataToString();
			}
			return hRData;
		} finally {
			conn.disconnect();
		}
	}

	private static HttpURLConnection open(String address) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setUseCaches(false);
		// The session goes to the app's own server only.
		if (address.startsWith(HttpConstant.URL) && Utils.PhpSessID != null && !Utils.PhpSessID.isEmpty()) {
			conn.setRequestProperty("Cookie", SESSION_COOKIE + "=" + Utils.PhpSessID);
		}
		return conn;
	}

	/**
	 * Keeps the server's PHPSESSID from the reply's Set-Cookie headers in Utils.PhpSessID and
	 * returns the name=value pairs they set, joined by "; ".
	 */
	private static String keepSession(HttpURLConnection conn, String address) {
		StringBuilder cookies = new StringBuilder();
		Map<String, List<String>> headers = conn.getHeaderFields();
		if (headers == null || !address.startsWith(HttpConstant.URL)) {
			return "";
		}
		for (Map.Entry<String, List<String>> header : headers.entrySet()) {
			if (header.getKey() == null || !header.getKey().equalsIgnoreCase("Set-Cookie")) {
				continue;
			}
			for (String cookie : header.getValue()) {
				String pair = cookie.split(";", 2)[0].trim();
				int eq = pair.indexOf('=');
				if (eq <= 0) {
					continue;
				}
				if (cookies.length() > 0) {
					cookies.append("; ");
				}
				cookies.append(pair);
				if (pair.substring(0, eq).trim().equals(SESSION_COOKIE)) {
					String value = pair.substring(eq + 1).trim();
					// PHP ends a session by setting it to "deleted"
					Utils.PhpSessID = value.equals("deleted") ? "" : value;
				}
			}
		}
		return cookies.toString();
	}

	private static HttpResponseData failure(String call, IOException e) {
		if (DBG) {
			Log.d(TAG, call + " failed: " + e);
		}
		return new Data().new HttpResponseData();
	}
}
