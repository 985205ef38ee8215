/*
 * Groups plain holders for HTTP replies: a raw reply (status code, cookies, content type, body), a
 * base reply with a numeric status, an info text and an HttpCallBack slot, and per-feature replies
 * for user, bank card, goods, orders, exchange records, car and work nodes, checks, prize odds,
 * updates, help files and forum posts. Every holder is a non-static inner class, so each instance
 * must be created through an enclosing Data object. Each holder's responseDataToString writes its
 * filled fields to the debug log. Holders that extend NormalResponseData log the base status and
 * info first, and list holders then call the same method on every element.
 */
package com.telvonia.shangche.utils;

import android.util.Log;

import com.telvonia.shangche.http.HttpCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Has no instance state of its own; an instance is needed only as the outer object for the inner
 * holders, e.g. new Data().new NormalResponseData().
 */
public class Data {
	/**
	 * Gates the logging in each responseDataToString. The Bbs and upload response classes further
	 * down log without checking it. Off, so that replies such as the bank card info are not written
	 * to the system log.
	 */
	private static final boolean DBG = false;
	/**
	 * Every Log.d call in the file uses this tag, whether or not DBG gates it.
	 */
	private static final String TAG = "Data";
	
	/**
	 * Carries no logging method, and its int fields default to 0 rather than the -1 used by
	 * CarInfoResponseData and WorkInfoResponseData.
	 */
	public class AreaNode {
		public int id;
		public int parent;
		public int type;
		public String title;
	}
	
	public class HttpResponseData {
		/**
		 * Starts at -1, outside the 100 to 599 range of HTTP status codes, so an object never
		 * filled in keeps a value no server sends.
		 */
		public int httpCode = -1;
		public String cookies = "";
		public String contentType = "";
		public String data = "";
		
		/**
		 * Null checks on the string fields let this run even after a field is set to null. The
		 * holders below mostly call isEmpty directly and so need non-null strings when DBG is on.
		 */
		public void responseDataToString() {
			if (DBG) {
				Log.d(TAG, "httpCode = " + httpCode);
				if (cookies != null && !cookies.isEmpty()) {
					// Session cookies are not written to the log
					Log.d(TAG, "cookies = [" + cookies.length() + " chars]");
				}
				if (contentType != null && !contentType.isEmpty()) {
					Log.d(TAG, "contentType = " + contentType);
				}
				if (data != null && !data.isEmpty()) {
					Log.d(TAG, "data = " + data);
				}
			}
		}
	}
	
	/**
	 * Base for replies with a numeric status and an info message. Subclasses inherit status, info
	 * and callBack, and callBack stays null until something sets it.
	 */
	public class NormalResponseData {
		public int status = 0;
		public String info = "";
		public HttpCallBack callBack = null;
		
		/**
		 * Status is always logged and info only when non-null and non-empty. Subclasses call this
		 * first, so these two lines precede their own fields.
		 */
		public void responseDataToString() {
			if (DBG) {
				Log.d(TAG, "status = " + status);
				if (info != null && !info.isEmpty()) {
					Log.d(TAG, "info =" + info);
				}
			}
		}
	}
	
	public class BankCardResponseData extends NormalResponseData {
		public String realName =  "";
		public String bankCard = "";
		public String bankAddr = "";
		public String alipay = "";
		
		/**
		 * Only isEmpty is checked here, so none of these four fields may be null when DBG is on.
		 */
		public void responseDataToString() {
			super.responseDataToString();
			if (DBG) {
				if (!realName.isEmpty()) {
					Log.d(TAG, "realName = " + realName);
				}
				if (!bankCard.isEmpty()) {
					Log.d(TAG, "bankCard = " + bankCard);
				}
				if (!bankAddr.isEmpty()) {
					Log.d(TAG, "bankAddr = " + bankAddr);
				}
				if (!alipay.isEmpty()) {
					Log.d(TAG, "alipay = " + alipay);
				}
			}
		}
	}
	
	/**
	 * Every user field is held as a String, including numeric-looking ones such as userId,
	 * userRank and userWorkAge, and each starts empty.
	 */
	public class UserInfoResponseData extends NormalResponseData {
		public String userId = "";
		public String userName = "";
		public String userRank = "";
		public String userRankName = "";
		public String userAreaId = "";
		public String userAvatar = "";
		public String userWorkAge = "";
		public String userWorkType = "";
		public String userCarType = "";
		public String userServiceType = "";
		public String userCard = "";
		public String userServiceStoreName = "";
		public String userServiceStoreHeader = "";
		public String userServiceStoreStation = "";
		public String userServiceAddr = "";
		public String userCardId = "";
		public String userParentID = "";
		
		public void responseDataToString() {
			// The base lines come first, then each non-empty user field in declaration order.
			super.responseDataToString();
			if (DBG) {
				if (!userId.isEmpty()) {
					Log.d(TAG, "userId = " + userId);
				}
				if (!userName.isEmpty()) {
					Log.d(TAG, "userRealName = " + userName);
				}
				if (!userRank.isEmpty()) {
					Log.d(TAG, "userRank = " + userRank);
				}
				if (!userRankName.isEmpty()) {
					Log.d(TAG, "userRankName = " + userRankName);
				}
				if (!userAreaId.isEmpty()) {
					Log.d(TAG, "userAreaId = " + userAreaId);
				}
				if (!userAvatar.isEmpty()) {
					Log.d(TAG, "userAvatar = " + userAvatar);
				}
				if (!userWorkAge.isEmpty()) {
					Log.d(TAG, "userWorkAge = " + userWorkAge);
				}
				if (!userWorkType.isEmpty()) {
					Log.d(TAG, "userWorkType = " + userWorkType);
				}
				if (!userCarType.isEmpty()) {
					Log.d(TAG, "userCarType = " + userCarType);
				}
				if (!userServiceType.isEmpty()) {
					Log.d(TAG, "userServiceType = " + userServiceType);
				}
				if (!userCard.isEmpty()) {
					Log.d(TAG, "userCard = " + userCard);
				}
				if (!userServiceStoreName.isEmpty()) {
					Log.d(TAG, "userServiceStoreName = " + userServiceStoreName);
				}
				if (!userServiceStoreHeader.isEmpty()) {
					Log.d(TAG, "userServiceStoreHeader = " + userServiceStoreHeader);
				}
				if (!userServiceStoreStation.isEmpty()) {
					Log.d(TAG, "userServiceStoreStation = " + userServiceStoreStation);
				}
				if (!userServiceAddr.isEmpty()) {
					Log.d(TAG, "userServiceAddr = " + userServiceAddr);
				}
			}
		}
	}
	
	/**
	 * Pairs a base status and info with a list of goods items kept in the order they are added to
	 * datas.
	 */
	public class GoodsInfoResponseDatas extends NormalResponseData {
		public List<GoodsInfoResponseData> datas = new ArrayList<GoodsInfoResponseData>();
		
		public GoodsInfoResponseDatas() {
			datas.clear();
		}
		
		/**
		 * The header lines print once, then each item's fields follow with no separator between
		 * items.
		 */
		public void responseDataToString() {
			super.responseDataToString();
			if (DBG) {
				for (GoodsInfoResponseData data : datas) {
					data.responseDataToString();
				}
			}
		}
	}
	
	/**
	 * installFee is a String, so no number format or rounding is applied to it here.
	 */
	public class GoodsInfoResponseData {
		public String goodsID = "";
		public String goodsName = "";
		public String installFee = "";
		public String descUrl = "";
		
		public void responseDataToString() {
			if (DBG) {
				if (!goodsID.isEmpty()) {
					Log.d(TAG, "goodsID = " + goodsID);
				}
				if (!goodsName.isEmpty()) {
					Log.d(TAG, "goodsName = " + goodsName);
				}
				if (!installFee.isEmpty()) {
					Log.d(TAG, "installFee = " + installFee);
				}
				if (!descUrl.isEmpty()) {
					Log.d(TAG, "descUrl = " + descUrl);
				}
			}
		}
	}
	
	/**
	 * List reply of OrderInfoResponseData items behind one base status and info.
	 */
	public class OrderInfoResponseDatas extends NormalResponseData {
		public List<OrderInfoResponseData> datas = new ArrayList<OrderInfoResponseData>();
		
		public OrderInfoResponseDatas() {
			datas.clear();
		}
		
		public void responseDataToString() {
			super.responseDataToString();
			if (DBG) {
				for (OrderInfoResponseData data : datas) {
					data.responseDataToString();
				}
			}
		}
	}
	
	/**
	 * One order in a list. user_msg starts empty and grows through setUserMsg, while the other
	 * fields are assigned directly.
	 */
	public class OrderInfoResponseData {
		public String orderID = "";
		public String installFee = "";
		public String installSubsidyFee = "";
		public String addTime = "";
		public String payTime = "";
		public String isQD = "";
		public String city1 = "";
		public String city2 = "";
		public String city3 = "";
		public String addr = "";
		public String user_msg = "";
		public String username = "";
		public String phone = "";
		public String install_type = "";//安装方式
		public String goodstype = "";//商品类型
		public String isfrom = "";//订单类型
		
		// Appends the '|'-separated parts of the message to user_msg, one per line
		public void setUserMsg(String userMsg) {
			// String.split takes a regular expression, so the pipe is escaped. Trailing empty
			// parts are dropped, e.g. "a|b|" gives ["a", "b"], and a null argument throws
			// NullPointerException.
			String[] msgs = userMsg.split("\\|");
			for (int i = 0; i < msgs.length; i++) {
				// A newline follows every part but the last, e.g. "a|b|c" appends "a\nb\nc".
				// Because the text is appended, a second call joins onto the first with no newline
				// between them.
				if (i < (msgs.length - 1)) {
					user_msg += msgs[i] + "\n";
				} else {
					user_msg += msgs[i];
				}
			}
		}
		
		public void responseDataToString() {
			// Each non-empty field prints on its own line, and user_msg may span several lines
			// because of the newlines setUserMsg inserts.
			if (DBG) {
				if (!orderID.isEmpty()) {
					Log.d(TAG, "orderID = " + orderID);
				}
				if (!installFee.isEmpty()) {
					Log.d(TAG, "installFee = " + installFee);
				}
				if (!installSubsidyFee.isEmpty()) {
					Log.d(TAG, "installSubsidyFee = " + installSubsidyFee);
				}
				if (!addTime.isEmpty()) {
					Log.d(TAG, "addTime = " + addTime);
				}
				if (!payTime.isEmpty()) {
					Log.d(TAG, "payTime = " + payTime);
				}
				if (!isQD.isEmpty()) {
					Log.d(TAG, "isQD = " + isQD);
				}
				if (!city1.isEmpty()) {
					Log.d(TAG, "city1 = " + city1);
				}
				if (!city2.isEmpty()) {
					Log.d(TAG, "city2 = " + city2);
				}
				if (!city3.isEmpty()) {
					Log.d(TAG, "city3 = " + city3);
				}
				if (!addr.isEmpty()) {
					Log.d(TAG, "addr = " + addr);
				}
				if (!user_msg.isEmpty()) {
					Log.d(TAG, "user_msg = " + user_msg);
				}
				if (!username.isEmpty()) {
					Log.d(TAG, "username = " + username);
				}
				if (!phone.isEmpty()) {
					Log.d(TAG, "phone = " + phone);
				}
				if (!install_type.isEmpty()) {
					Log.d(TAG, "install_type = " + install_type);
				}
				if (!goodstype.isEmpty()) {
					Log.d(TAG, "goodstype = " + goodstype);
				}
			}
		}
		
	}
	
	/**
	 * Like OrderInfoResponseDatas, but with an extra int flag beside the base status and info.
	 */
	public class MyOrderInfoResponseDatas extends NormalResponseData {
		public int flag = 0;
		public List<MyOrderInfoResponseData> datas = new ArrayList<MyOrderInfoResponseData>();
		
		public MyOrderInfoResponseDatas() {
			datas.clear();
		}
		
		public void responseDataToString() {
			super.responseDataToString();
			if (DBG) {
				// flag is logged even at its default of 0, after the base lines and before the
				// items.
				Log.d(TAG, "flag = " + flag);
				for (MyOrderInfoResponseData data : datas) {
					data.responseDataToString();
				}
			}
		}
	}
	
	/**
	 * Carries the fields of OrderInfoResponseData plus appointment, completion, appraisal,
	 * scoring, image and support-phone fields, all as Strings that start empty.
	 */
	public class MyOrderInfoResponseData {
		public String orderID = "";
		public String installFee = "";
		public String installSubsidyFee = "";
		public String addTime = "";
		public String payTime = "";
		public String isQD = "";
		public String city1 = "";
		public String city2 = "";
		public String city3 = "";
		public String addr = "";
		public String subscribed = "";
		public String completed = "";
		public String appraise = "";
		public String user_msg = "";
		public String username = "";
		public String phone = "";
		public String support_phone = "";
		public String install_type = "";//安装方式
		public String order_type = "";//订单状态
		public String  images = "";//安装图片
		public String goodstype = "";//商品类型
		public String yytime = "";//预约时间
		public String completedtime = "";//完成安装时间
		public String commentedtime = "";//评论时间
		public String installgral = "";//安装积分
		public String score = "";//安装得分
		public String cartype = "";//车辆类型
		public String isfrom = "";//订单类型
		public String content = "";
		public String schxcode = "";
		public String codestatus = "";
		
		
		// Appends the '|'-separated parts of the message to user_msg, one per line
		public void setUserMsg(String userMsg) {
			// Same splitting as in OrderInfoResponseData: "x|y" appends "x\ny", trailing empty
			// parts are dropped, and null throws NullPointerException.
			String[] msgs = userMsg.split("\\|");
			for (int i = 0; i < msgs.length; i++) {
				if (i < (msgs.length - 1)) {
					user_msg += msgs[i] + "\n";
				} else {
					user_msg += msgs[i];
				}
			}
		}
		
		/**
		 * Only non-empty fields print, in declaration order. Like the other holders, these isEmpty
		 * checks need non-null fields.
		 */
		public void responseDataToString() {
			if (DBG) {
				if (!orderID.isEmpty()) {
					Log.d(TAG, "orderID = " + orderID);
				}
				if (!installFee.isEmpty()) {
					Log.d(TAG, "installFee = " + installFee);
				}
				if (!installSubsidyFee.isEmpty()) {
					Log.d(TAG, "installSubsidyFee = " + installSubsidyFee);
				}
				if (!addTime.isEmpty()) {
					Log.d(TAG, "addTime = " + addTime);
				}
				if (!payTime.isEmpty()) {
					Log.d(TAG, "payTime = " + payTime);
				}
				if (!isQD.isEmpty()) {
					Log.d(TAG, "isQD = " + isQD);
				}
				if (!city1.isEmpty()) {
					Log.d(TAG, "city1 = " + city1);
				}
				if (!city2.isEmpty()) {
					Log.d(TAG, "city2 = " + city2);
				}
				if (!city3.isEmpty()) {
					Log.d(TAG, "city3 = " + city3);
				}
				if (!addr.isEmpty()) {
					Log.d(TAG, "addr = " + addr);
				}
				if (!subscribed.isEmpty()) {
					Log.d(TAG, "subscribed = " + subscribed);
				}
				if (!completed.isEmpty()) {
					Log.d(TAG, "completed = " + completed);
				}
				if (!appraise.isEmpty()) {
					Log.d(TAG, "appraise = " + appraise);
				}
				if (!user_msg.isEmpty()) {
					Log.d(TAG, "user_msg = " + user_msg);
				}
				if (!username.isEmpty()) {
					Log.d(TAG, "username = " + username);
				}
				if (!phone.isEmpty()) {
					Log.d(TAG, "phone = " + phone);
				}
				if (!support_phone.isEmpty()) {
					Log.d(TAG, "support_phone = " + support_phone);
				}
				if (!install_type.isEmpty()) {
					Log.d(TAG, "install_type = " + install_type);
				}
				if (!order_type.isEmpty()) {
					Log.d(TAG, "order_type = " + order_type);
				}
				if (!images.isEmpty()) {
					Log.d(TAG, "images = " + images);
				}
				if (!goodstype.isEmpty()) {
					Log.d(TAG, "goodstype = " + goodstype);
				}
				if (!yytime.isEmpty()) {
					Log.d(TAG, "yytime = " + yytime);
				}
				if (!completedtime.isEmpty()) {
					Log.d(TAG, "completedtime = " + completedtime);
				}
				if (!commentedtime.isEmpty()) {
					Log.d(TAG, "commentedtime = " + commentedtime);
				}
				if (!installgral.isEmpty()) {
					Log.d(TAG, "installgral = " + installgral);
				}
				if (!score.isEmpty()) {
					Log.d(TAG, "score = " + score);
				}
				if (!cartype.isEmpty()) {
					Log.d(TAG, "cartype = " + cartype);
				}
			}
		}
	}
	
	/**
	 * The three int fields and content ride on the base status and info.
	 */
	public class MyOrderInfoCommentResponseData extends NormalResponseData {
		public int zzyb = 0;
		public int sgzl = 0;
		public int servtd = 0;
		public String content = "";
		
		public void responseDataToString() {
			super.responseDataToString();
			if (DBG) {
				// The int fields print unconditionally, so an unset value shows as 0, while
				// content is skipped when empty.
				Log.d(TAG, "zzyb = " + zzyb);
				Log.d(TAG, "sgzl = " + sgzl);
				Log.d(TAG, "servtd = " + servtd);
				if (!content.isEmpty()) {
					Log.d(TAG, "content = " + content);
				}
			}
		}
	}
	
	/**
	 * List reply of exchange records behind one base status and info.
	 */
	public class MyExchangeRecordResponseDatas extends NormalResponseData {
		public List<MyExchangeRecordResponseData> datas = new ArrayList<MyExchangeRecordResponseData>();
		
		public MyExchangeRecordResponseDatas() {
			datas.clear();
		}
		
		public void responseDataToString() {
			super.responseDataToString();
			if (DBG) {
				for (MyExchangeRecordResponseData data : datas) {
					data.responseDataToString();
				}
			}
		}
	}
	
	/**
	 * Mixes Strings with numbers: gral and status are ints and money is a double, all starting at
	 * zero.
	 */
	public class MyExchangeRecordResponseData {
		public String recordID = "";
		public int gral = 0;
		public double money = 0.0;
		public String addTime = "";
		public String upTime = "";
		public int status = 0;
		
		public void responseDataToString() {
			if (DBG) {
				if (!recordID.isEmpty()) {
					Log.d(TAG, "orderID = " + recordID);
				}
				// Numeric fields are always logged, even at their defaults of 0 and 0.0.
				Log.d(TAG, "gral = " + gral);
				Log.d(TAG, "money = " + money);
				if (!addTime.isEmpty()) {
					Log.d(TAG, "addTime = " + addTime);
				}
				if (!upTime.isEmpty()) {
					Log.d(TAG, "payTime = " + upTime);
				}
				Log.d(TAG, "status = " + status);
			}
		}
	}
	
	/**
	 * id, node_level and parent_id start at -1, so a node never filled in logs -1 for all three.
	 */
	public class CarInfoResponseData {
		public int id = -1;
		public String node_name = "";
		public int node_level = -1;
		public int parent_id = -1;
		public String icon = "";
		
		public void responseDataToString() {
			if (DBG) {
				Log.d(TAG, "id = " + id);
				if (!node_name.isEmpty()) {
					Log.d(TAG, "node_name = " + node_name);
				}
				Log.d(TAG, "node_level = " + node_level);
				Log.d(TAG, "parent_id = " + parent_id);
				if (!icon.isEmpty()) {
					Log.d(TAG, "icon = " + icon);
				}
			}
		}
	}
	
	/**
	 * id, nodetype and parentid also start at -1 rather than 0.
	 */
	public class WorkInfoResponseData {
		public int id = -1;
		public String workname = "";
		public int nodetype = -1;
		public int parentid = -1;
		
		public void responseDataToString() {
			if (DBG) {
				Log.d(TAG, "id = " + id);
				if (!workname.isEmpty()) {
					Log.d(TAG, "workname = " + workname);
				}
				Log.d(TAG, "nodetype = " + nodetype);
				Log.d(TAG, "parentid = " + parentid);
			}
		}
	}
	
	/**
	 * Three text fields for one check, each logged only when non-empty.
	 */
	public class CheckCarInfoResponseData {
		public String checkName = "";
		public String checkResult = "";
		public String checkAdvice = "";
		
		public void responseDataToString() {
			if (DBG) {
				if (!checkName.isEmpty()) {
					Log.d(TAG, "name = " + checkName);
				}
				if (!checkResult.isEmpty()) {
					Log.d(TAG, "checkResult = " + checkResult);
				}
				if (!checkAdvice.isEmpty()) {
					Log.d(TAG, "checkAdvice = " + checkAdvice);
				}
			}
		}
	}
	
	/**
	 * Six prize ints and a status, all defaulting to 0.
	 */
	public class SMProbabilityResponseData {
		public int oneprize = 0;
		public int twoprize = 0;
		public int threeprize = 0;
		public int fourprize = 0;
		public int fiveprize = 0;
		public int sixprize = 0;
		public int status = 0;
		
		/**
		 * Every field prints unconditionally, so a zero default is logged the same as a zero sent
		 * by the server.
		 */
		public void responseDataToString() {
			if (DBG) {
				Log.d(TAG, "oneprize = " + oneprize);
				Log.d(TAG, "twoprize = " + twoprize);
				Log.d(TAG, "threeprize = " + threeprize);
				Log.d(TAG, "fourprize = " + fourprize);
				Log.d(TAG, "fiveprize = " + fiveprize);
				Log.d(TAG, "sixprize = " + sixprize);
				Log.d(TAG, "status = " + status);
			}
		}
	}
	
	/**
	 * versionCode is an int while versionName is text, so only versionCode can be compared
	 * numerically with another code.
	 */
	public class UpdateResponseData {
		public String name = "";
		public int versionCode = 0;
		public String versionName = "";
		public String versionInfo = "";
		public String url = "";
		
		/**
		 * Null checks guard the text fields here, unlike most holders, and versionCode always
		 * prints.
		 */
		public void responseDataToString() {
			if (DBG) {
				if (name != null && !name.isEmpty()) {
					Log.d(TAG, "name = " + name);
				}
				Log.d(TAG, "version = " + versionCode);
				if (versionName != null && !versionName.isEmpty()) {
					Log.d(TAG, "versionName = " + versionName);
				}
				if (versionInfo != null && !versionInfo.isEmpty()) {
					Log.d(TAG, "versionInfo = " + versionInfo);
				}
				if (url != null && !url.isEmpty()) {
					Log.d(TAG, "url = " + url);
				}
			}
		}
	}
	
	/**
	 * checkCode is numeric and always logged, while checkDesc and checkUrl are guarded against
	 * null and empty.
	 */
	public class HelpInfoResponseData {
		public int checkCode = 0;
		public String checkDesc = "";
		public String checkUrl = "";
		
		public void responseDataToString() {
			if (DBG) {
				Log.d(TAG, "checkCode = " + checkCode);
				if (checkDesc != null && !checkDesc.isEmpty()) {
					Log.d(TAG, "checkDesc = " + checkDesc);
				}
				if (checkUrl != null && !checkUrl.isEmpty()) {
					Log.d(TAG, "checkUrl = " + checkUrl);
				}
			}
		}
	}
	
	public class HelpFilePathResponseData {
		/**
		 * Each key maps to one value. A second put with the same key replaces the earlier value,
		 * so duplicate keys keep only the last one.
		 */
		public Map<String, String> filePaths = new HashMap<String, String>();
		
		public void responseDataToString() {
			if (DBG) {
				// Walking entrySet gives key and value together without a second lookup. HashMap
				// fixes no order, so entries may print in any order.
				Iterator<Map.Entry<String, String>> iter = filePaths.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					String key = entry.getKey();
					String val = entry.getValue();
					// Each entry yields two lines, the key as filePath and then its value as
					// fileSrc.
					Log.d(TAG, "filePath = " + key);
					Log.d(TAG, "fileSrc = " + val);
				}
			}
		}
	}
	
	public class UploadBbsImageResponseData {
		public String mError = "";
		public String mUrl = "";
		
		public UploadBbsImageResponseData() {
			// mError begins as "1" rather than empty, so an object that is never filled still
			// carries a non-empty error value.
			mError = "1";
		}
		
		public void responseDataToString() {
			// mError prints whenever it is non-empty, which includes the "1" set in the
			// constructor.
			if (!mError.isEmpty()) {
				Log.d(TAG, "error =" + mError);
			}
			if (!mUrl.isEmpty()) {
				Log.d(TAG, "url =" + mUrl);
			}
		}
	}
	
	public class BbsContentResponseData {
		public String mInfo = "";
		/**
		 * mStatus and mData are ints and always print, even at 0.
		 */
		public int mStatus = 0;
		public int mData = 0;
		
		public void responseDataToString() {
			if (!mInfo.isEmpty()) {
				Log.d(TAG, "info = " + mInfo);
			}
			Log.d(TAG, "status = " + mStatus);
			Log.d(TAG, "data = " + mData);
		}
	}
	
	public class BbsCommentResponseData {
		public int mStatus = 0;
		public String mData = "";
		
		public void responseDataToString() {
			// mStatus always prints, while mData prints only when non-empty and must not be null.
			Log.d(TAG, "status = " + mStatus);
			if (!mData.isEmpty()) {
				Log.d(TAG, "data = " + mData);
			}
		}
	}
}
