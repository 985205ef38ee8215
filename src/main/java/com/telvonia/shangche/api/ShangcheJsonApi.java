package com.telvonia.shangche.api;

import com.telvonia.shangche.utils.Data;
import com.telvonia.shangche.utils.Data.BbsCommentResponseData;
import com.telvonia.shangche.utils.Data.BbsContentResponseData;
import com.telvonia.shangche.utils.Data.UploadBbsImageResponseData;

import org.json.JSONObject;

/**
 * Parsers for the community (BBS) calls, which answer in JSON rather than XML. The String fields
 * of the results are never null (their responseDataToString calls isEmpty() on them), and a
 * number where a String is expected is kept as its digits, e.g. "error":0 becomes "0".
 */
public class ShangcheJsonApi {
	/**
	 * {"status":1,"info":"...","data":<post id>}
	 */
	public static BbsContentResponseData parseBbsContentDataResponse(String json) throws Exception {
		JSONObject object = parse(json);
		BbsContentResponseData responseData = new Data().new BbsContentResponseData();
		responseData.mStatus = object.optInt("status", 0);
		responseData.mInfo = text(object, "info", "");
		responseData.mData = object.optInt("data", 0);

		return responseData;
	}

	/**
	 * {"status":1,"data":...}
	 */
	public static BbsCommentResponseData parseBbsCommentDataResponse(String json) throws Exception {
		JSONObject object = parse(json);
		BbsCommentResponseData responseData = new Data().new BbsCommentResponseData();
		responseData.mStatus = object.optInt("status", 0);
		responseData.mData = text(object, "data", "");

		return responseData;
	}

	/**
	 * {"error":0,"url":"..."}; only an error of "0" means the image was taken. A reply without
	 * "error" keeps the constructor's "1".
	 */
	public static UploadBbsImageResponseData parseUploadImageDataResponse(String json) throws Exception {
		JSONObject object = parse(json);
		UploadBbsImageResponseData responseData = new Data().new UploadBbsImageResponseData();
		responseData.mError = text(object, "error", responseData.mError);
		responseData.mUrl = text(object, "url", "");

		return responseData;
	}

	private static JSONObject parse(String json) throws Exception {
		if (json == null) {
			throw new IllegalArgumentException("no reply");
		}
		String s = json.trim();
		// a byte-order mark some servers put in front of the reply
		if (s.startsWith("\uFEFF")) {
			s = s.substring(1);
		}
		return new JSONObject(s);
	}

	/**
	 * The value as text: fallback when absent or null, a whole number without ".0".
	 */
	private static String text(JSONObject object, String name, String fallback) {
		if (!object.has(name) || object.isNull(name)) {
			return fallback;
		}
		Object value = object.opt(name);
		if (value instanceof Number) {
			double d = ((Number) value).doubleValue();
			if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) {
				return String.valueOf(((Number) value).longValue());
			}
		}
		return String.valueOf(value);
	}
}
