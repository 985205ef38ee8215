/*
 * Builds the form-field maps sent with server requests and turns the server's XML replies into the
 * response objects declared inside Data. Several builders return null instead of a map when a
 * required value is null or empty, so callers must check the result before sending it. Each parser
 * walks Android XmlPullParser events in a loop. Single-object parsers create their result at the
 * first start tag and fill fields by tag name. List parsers create a container at document start,
 * open a node at each item start tag and append it at the matching end tag. Parsers pass
 * exceptions to the caller, except getAllArea, which returns null.
 */
package com.telvonia.shangche.api;

import android.util.Xml;

import com.telvonia.shangche.utils.Data;
import com.telvonia.shangche.utils.Data.AreaNode;
import com.telvonia.shangche.utils.Data.BankCardResponseData;
import com.telvonia.shangche.utils.Data.CarInfoResponseData;
import com.telvonia.shangche.utils.Data.GoodsInfoResponseData;
import com.telvonia.shangche.utils.Data.GoodsInfoResponseDatas;
import com.telvonia.shangche.utils.Data.HelpFilePathResponseData;
import com.telvonia.shangche.utils.Data.HelpInfoResponseData;
import com.telvonia.shangche.utils.Data.MyExchangeRecordResponseData;
import com.telvonia.shangche.utils.Data.MyExchangeRecordResponseDatas;
import com.telvonia.shangche.utils.Data.MyOrderInfoCommentResponseData;
import com.telvonia.shangche.utils.Data.MyOrderInfoResponseData;
import com.telvonia.shangche.utils.Data.MyOrderInfoResponseDatas;
import com.telvonia.shangche.utils.Data.NormalResponseData;
import com.telvonia.shangche.utils.Data.OrderInfoResponseData;
import com.telvonia.shangche.utils.Data.OrderInfoResponseDatas;
import com.telvonia.shangche.utils.Data.SMProbabilityResponseData;
import com.telvonia.shangche.utils.Data.UpdateResponseData;
import com.telvonia.shangche.utils.Data.UserInfoResponseData;
import com.telvonia.shangche.utils.Data.WorkInfoResponseData;
import com.telvonia.shangche.utils.Other;
import com.telvonia.shangche.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ShangcheXmlApi {
	public final static boolean DBG = false;
	public final static String TAG = "ShangcheXmlApi";
	
	// Reads the element text and makes sure the parser ends up on the element's end tag.
	private static String safeNextText(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		// Under the XmlPullParser contract, nextText is called on a start tag and returns the text
		// up to the end tag, or an empty string for an empty element; it throws if the element has
		// child elements. The check below moves on to the next tag if the parser stops short of
		// the end tag. Every caller's loop then calls parser.next(), which moves past this
		// element's end tag, so that end tag never reaches the caller's switch.
		String result = parser.nextText();
		int eventType = parser.getEventType();
		if (eventType != XmlPullParser.END_TAG) {
			parser.nextTag();
		}

		return result;
	}

	/**
	 * Collects one AreaNode per item element. Child tags of an item fill id, title, type and
	 * parent; tags outside an item are ignored because areaNode is null there. Other.strToInt is
	 * given -1 as its second argument here, where the other parsers in this class give 0.
	 */
	private static List<AreaNode> parseAreaFile(InputStream is)
			throws Exception {
		List<AreaNode> areaNodes = null;
		AreaNode areaNode = null;
		XmlPullParser parser = Xml.newPullParser(); 
		parser.setInput(is, "UTF-8");
		
		int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
        	switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
            	areaNodes = new ArrayList<AreaNode>();
                break;
                
            case XmlPullParser.START_TAG:
            	if ("item".equals(parser.getName())) {
            		// AreaNode is an inner class of Data, so it can only be created from a Data
            		// instance; a fresh one is made for each item.
            		areaNode = new Data().new AreaNode();
            	}
            	
                // This check also runs on the item tag itself. Item matches none of the names
                // below and is never read with safeNextText, so its END_TAG still reaches the
                // switch and closes the node.
                if (areaNode != null) {
                	if ("id".equals(parser.getName())) {
                		areaNode.id = Other.strToInt(safeNextText(parser), -1);
                	} else if ("city".equals(parser.getName())) {
                		areaNode.title = safeNextText(parser);
                	} else if ("nodetype".equals(parser.getName())) {
                		areaNode.type = Other.strToInt(safeNextText(parser), -1);
                	} else if ("parentid".equals(parser.getName())) {
                		areaNode.parent = Other.strToInt(safeNextText(parser), -1);
                	}
                }
                break;
                
            case XmlPullParser.END_TAG:
            	if ("item".equals(parser.getName())){
            		// A node is appended only at its item end tag. Clearing areaNode afterwards
            		// means tags between items fill nothing.
            		areaNodes.add(areaNode);
					areaNode = null;
				}
            	break;
            }

            // Each pass handles one event. TEXT events also come through here, and this parser
            // ignores them because its leaf values were already read by safeNextText.
            eventType = parser.next();
        }
		
		return areaNodes;
	}

	/**
	 * Wraps parseAreaFile for callers that do not handle checked exceptions. Any parse or read
	 * failure is printed and areaNodes stays null, so a null result means failure. A valid
	 * document with no item elements returns an empty list, because the list is created at
	 * START_DOCUMENT, which is the parser's state right after setInput.
	 */
	public static List<AreaNode> getAllArea(String strXml) {
		List<AreaNode> areaNodes = null;
		ByteArrayInputStream is = new ByteArrayInputStream(strXml.getBytes());
		try {
			areaNodes = parseAreaFile(is);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return areaNodes;
	}	

	/**
	 * Reads the common reply that carries only status and info; many parseXxxResponse methods
	 * below delegate here, so a change to this method changes all of them. The info and status
	 * tags are matched at any depth, and a later occurrence overwrites an earlier one. status is
	 * converted through Other.strToInt with 0 as the second argument.
	 */
	public static NormalResponseData parseNormalResponse(String strXml)
			throws Exception {
		NormalResponseData responseData = null;
		ByteArrayInputStream is = new ByteArrayInputStream(strXml.getBytes());
		Data data = null;
		
		XmlPullParser parser = Xml.newPullParser(); 
		parser.setInput(is, "UTF-8");
			
		 int eventType = parser.getEventType();
		 while (eventType != XmlPullParser.END_DOCUMENT) {
			 switch (eventType) {
			 case XmlPullParser.START_TAG:
				 // The result is created at the first start tag, the root, rather than at
				 // START_DOCUMENT. A reply with no elements therefore returns null instead of an
				 // empty object.
				 if (responseData == null) {
					 data = new Data();
					 responseData = data.new NormalResponseData();
				 }
				 
				 if (responseData != null) {
					 if ("info".equals(parser.getName())) {
						 responseData.info = safeNextText(parser);
					 } else if ("status".equals(parser.getName())) {
						 responseData.status = Other.strToInt(safeNextText(parser), 0);
					 }
				 }
				 
				 break;
			 }

			 eventType = parser.next();
		 }

		 return responseData;
	}		 

	/**
	 * Returns null unless both tel and pwd are non-empty. The password goes into the map exactly
	 * as given.
	 */
	public static Map<String,String> loginData(String tel, String pwd) throws Exception {		
		Map<String,String> map = null;		
		if(tel!=null && !tel.isEmpty() && pwd!=null && !pwd.isEmpty()) {
            map = new HashMap<String, String>();
            map.put("tel", tel);
            map.put("password", pwd);
        }

		return map;
	}
	
	/**
	 * Parsed with the generic status/info reader; any other tags in a login reply are ignored.
	 */
	public static NormalResponseData parseLoginDataResponse(String strXml) throws Exception {		
		return parseNormalResponse(strXml);
	}

	/**
	 * Null when tel is null or empty; otherwise the map holds the single tel field.
	 */
	public static Map<String,String> logoutData(String tel) throws Exception {
		Map<String,String> map = null;		
		if(tel!=null && !tel.isEmpty()) {
            map = new HashMap<String, String>();
            map.put("tel", tel);
        }

		return map;
	}
	
	public static NormalResponseData parseLogoutDataResponse(String strXml) throws Exception {		
		return parseNormalResponse(strXml);
	}

	/**
	 * The first four values must all be non-empty or the method returns null. recomtel is not
	 * checked and is put in even when null or empty, which HashMap allows.
	 */
	public static Map<String,String> registerData(String areaid, String code, String password, String tel, String recomtel) throws Exception {
		Map<String,String> map = null;		
		if(areaid!=null && !areaid.isEmpty() && code!=null && !code.isEmpty() && password!=null && !password.isEmpty() && tel!=null && !tel.isEmpty()) {
            map = new HashMap<String, String>();
            map.put("areaid", areaid);
            map.put("code", code);
            map.put("password", password);
            map.put("tel", tel);
            map.put("recomtel", recomtel);
        }

		return map;
	}
	
	public static NormalResponseData parseRegisterDataResponse(String strXml) throws Exception {
		return parseNormalResponse(strXml);
	}


    /**
     * The phone check result comes back only through status and info, since the generic reader
     * keeps nothing else.
     */
    public static NormalResponseData parseCheckTelResponse(String strXml) throws Exception {
        return parseNormalResponse(strXml);
    }


    public static NormalResponseData parseGetVerifyCodeDataResponse(String strXml) throws Exception {
        return parseNormalResponse(strXml);
    }

    public static NormalResponseData parseCheckVerifyCodeDataResponse(String strXml) throws Exception {
        return parseNormalResponse(strXml);
    }

    /**
     * Any points value in this reply can only surface through info or status, because
     * parseNormalResponse reads no other tags.
     */
    public static NormalResponseData parseGetUserPointsDataResponse(String strXml) throws Exception {
        return parseNormalResponse(strXml);
    }

    /**
     * Builds a signed request to add points; it returns null when points is null or empty.
     * Example: with Utils.UserID "12", timeStamp 1000 and points "50", the string passed to
     * Other.encryption begins "12100050", followed by key. Its result is sent as codekey.
     */
    public static Map<String,String> addUserPointsData(String points) throws Exception {
        Map<String,String> map = null;
        if(points!=null && !points.isEmpty()) {
            // The same timestamp is used in the signed string and in the time field, so the two
            // always agree. Calling currentTimeMillis a second time would let them differ.
            long timeStamp = System.currentTimeMillis();
            String key = "YOUR_SIGNING_KEY";
            // Signature over user id, time stamp and points
            String code = Other.encryption(Utils.UserID+String.valueOf(timeStamp)+points+key);

            map = new HashMap<String, String>();
            map.put("gral", points);
            map.put("codekey", code);
            map.put("time", String.valueOf(timeStamp));
        }

        return map;
    }

    public static NormalResponseData parseAddUserPointsDataResponse(String strXml) throws Exception {
        return parseNormalResponse(strXml);
    }

    /**
     * The map built here has the same three fields and the same signature rule as
     * addUserPointsData, so the two results cannot be told apart by their content.
     */
    public static Map<String,String> minusUserPointsData(String points) throws Exception {
        Map<String,String> map = null;
        if(points!=null && !points.isEmpty()) {
            long timeStamp = System.currentTimeMillis();
            String key = "YOUR_SIGNING_KEY";
            // Signature over user id, time stamp and points
            String code = Other.encryption(Utils.UserID+String.valueOf(timeStamp)+points+key);

            map = new HashMap<String, String>();
            map.put("gral", points);
            map.put("codekey", code);
            map.put("time", String.valueOf(timeStamp));
        }

        return map;
    }

    public static NormalResponseData parseMinusUserPointsDataResponse(String strXml) throws Exception {
        return parseNormalResponse(strXml);
    }

    	/**
    	 * Reads an update-check reply and creates the object at the root start tag, so a reply
    	 * with no elements gives null. name, versionName, versionInfo and url are kept as text.
    	 */
    	public static UpdateResponseData parseGetSoftwareUpdateDataResponse(String strXml) throws Exception {
		UpdateResponseData responseData = null;
		ByteArrayInputStream is = new ByteArrayInputStream(strXml.getBytes());
		Data data = null;
		
		XmlPullParser parser = Xml.newPullParser(); 
		parser.setInput(is, "UTF-8");
			
		 int eventType = parser.getEventType();
		 while (eventType != XmlPullParser.END_DOCUMENT) {
			 switch (eventType) {
			 case XmlPullParser.START_TAG:
				 if (responseData == null) {
					 data = new Data();
					 responseData = data.new UpdateResponseData();
				 }
				 
				 if (responseData != null) {
					 if ("name".equals(parser.getName())) {
						 responseData.name = safeNextText(parser);
					 } else if ("versionCode".equals(parser.getName())) {
						 // versionCode becomes an int through Other.strToInt with 0 as the second
						 // argument, so a caller comparing it with the installed version gets 0
						 // for text that does not convert.
						 responseData.versionCode = Other.strToInt(safeNextText(parser), 0);
					 } else if ("versionName".equals(parser.getName())) {
						 responseData.versionName = safeNextText(parser);
					 } else if ("versionInfo".equals(parser.getName())) {
						 responseData.versionInfo = safeNextText(parser);
					 } else if ("url".equals(parser.getName())) {
						 responseData.url = safeNextText(parser);
					 }
				 }
				 
				 break;
			 }

			 eventType = parser.next();
		 }

		 return responseData;
	}
	
	public static NormalResponseData parseUserSignInDataResponse(String strXml) throws Exception {
		return parseNormalResponse(strXml);
	}
	
	/**
	 * Only the gral amount is sent, and only when it is non-empty; otherwise the method returns
	 * null.
	 */
	public static Map<String,String> exchangeData(String gral) throws Exception {		
		Map<String,String> map = null;		
		if(gral!=null && !gral.isEmpty()) {
            map = new HashMap<String, String>();
            map.put("gral", gral);
        }

		return map;
	}			

	public static NormalResponseData parseUserExchangeDataResponse(String strXml) throws Exception {
		return parseNormalResponse(strXml);
	}

	/**
	 * The new password is sent under newpwd. Null or empty input gives null rather than an empty
	 * map.
	 */
	public static Map<String,String> changePasswordData(String pwd) throws Exception {		
		Map<String,String> map = null;		
		if(pwd!=null && !pwd.isEmpty()) {
            map = new HashMap<String, String>();
            map.put("newpwd", pwd);
        }

		return map;
	}	
	
	
	public static NormalResponseData parseUserChangePasswordDataResponse(String strXml) throws Exception {
		return parseNormalResponse(strXml);
	}

	/**
	 * Only pwd decides whether a map is built. name, cardId, bankAddr and zhifubao are inserted as
	 * given under realname, bankacc, kaihuadd and alipay, even when null.
	 */
	public static Map<String,String> addBankCardData(String pwd, String name,  String cardId, String bankAddr, String zhifubao) throws Exception {		
		Map<String,String> map = null;		
		if(pwd!=null && !pwd.isEmpty()) {
            map = new HashMap<String, String>();
            map.put("userpwd", pwd);
			map.put("realname", name);
            map.put("bankacc", cardId);
            map.put("kaihuadd", bankAddr);
            map.put("alipay", zhifubao);
        }

		return map;
	}		

	public static NormalResponseData parseAddBankCardDataResponse(String strXml) throws Exception {
		return parseNormalResponse(strXml);
	}
	
	/**
	 * Unlike parseNormalResponse, this reads info from a later TEXT event instead of with
	 * safeNextText. The info start tag sets infoFlag, and the next TEXT event supplies the text;
	 * the flag is cleared only when a TEXT event is taken. The remaining tags go to realName,
	 * bankCard, bankAddr and alipay as text.
	 */
	public static BankCardResponseData parseGetBankCardDataResponse(String strXml) throws Exception {
		BankCardResponseData responseData = null;
		ByteArrayInputStream is = new ByteArrayInputStream(strXml.getBytes());
		Data data = null;
		
		XmlPullParser parser = Xml.newPullParser(); 
		parser.setInput(is, "UTF-8");
			
		 int eventType = parser.getEventType();
		 boolean infoFlag = false;
		 while (eventType != XmlPullParser.END_DOCUMENT) {
			 switch (eventType) {
			 case XmlPullParser.START_TAG:
				 if (responseData == null) {
					 data = new Data();
					 responseData = data.new BankCardResponseData();
				 }
				 
				 if (responseData != null) {
					 if ("status".equals(parser.getName())) {
						 responseData.status = Other.strToInt(safeNextText(parser), 0);
					 } else if ("info".equals(parser.getName())) {
						 // The parser is left on the info start tag, and the loop's next() then
						 // delivers the text as a TEXT event, which the case below picks up.
						 infoFlag = true;
					 } else if ("realname".equals(parser.getName())) {
						 responseData.realName = safeNextText(parser);
					 } else if ("bankacc".equals(parser.getName())) {
						 responseData.bankCard = safeNextText(parser);
					 } else if ("kaihuadd".equals(parser.getName())) {
						 responseData.bankAddr = safeNextText(parser);
					 } else if ("alipay".equals(parser.getName())) {
						 responseData.alipay = safeNextText(parser);
					 }
				 }
				 
				 break;
			 // responseData is non-null here, because infoFlag can only be set after a start tag
			 // has created it.
			 case XmlPullParser.TEXT:
				 if (infoFlag) {
					 responseData.info = parser.getText();
					 infoFlag = false;
				 }
				 break;
			 }

			 eventType = parser.next();
		 }

		 return responseData;
	}		

	/**
	 * filedata carries the given file name string, not the file contents. Null or empty input
	 * gives null.
	 */
	public static Map<String,String> updateUserAvatarData(String fileName) throws Exception {		
		Map<String,String> map = null;		
		if(fileName!=null && !fileName.isEmpty()) {
            map = new HashMap<String, String>();
            map.put("filedata", fileName);
        }

		return map;
	}	
	/**
	 * Unlike most builders, this always returns a map, which may be empty. Each value is added
	 * only when it is non-null and non-empty, so passing null or an empty string leaves that field
	 * out of the request entirely.
	 */
	public static Map<String,String> updateUserInfoData(String userName, String realName, String tel, String areaId,
														String avatar, String workAge, String workType, String carType, String lng, String lat,
														String baiduUserId, String baiduChannelId, String xiaomiPushRegId, String huaweiPushToken,
														String serviceType, String card, String serviceStoreName, String serviceStoreHeader,
														String serviceStoreStation, String serviceAddr, String cardNum, String serviceAreaId) throws Exception {
		// The map exists before any check, so a call with every argument empty returns an empty
		// map rather than null.
		Map<String,String> map = new HashMap<String, String>();
		if(userName!=null && !userName.isEmpty()) {
            map.put("username", userName);
        }
		if(realName!=null && !realName.isEmpty()) {
            map.put("realname", realName);
        }
		if(tel!=null && !tel.isEmpty()) {
            map.put("tel", tel);
        }
		if(areaId!=null && !areaId.isEmpty()) {
            map.put("areaid", areaId);
        }
		if(avatar!=null && !avatar.isEmpty()) {
            map.put("face", avatar);
        }
        if(workAge!=null && !workAge.isEmpty()) {
            map.put("workage", workAge);
        }
		if(workType!=null && !workType.isEmpty()) {
            map.put("worktype", workType);
        }
		if(carType!=null && !carType.isEmpty()) {
            map.put("cartype", carType);
        }
		// Coordinates are sent as text under jd for lng and wd for lat, with no range or format
		// check.
		if(lng!=null && !lng.isEmpty()) {
            map.put("jd", lng);
        }
        if(lat!=null && !lat.isEmpty()) {
            map.put("wd", lat);
        }
		if(baiduUserId!=null && !baiduUserId.isEmpty()) {
			map.put("androiduid", baiduUserId);
		}
		if(baiduChannelId!=null && !baiduChannelId.isEmpty()) {
			map.put("androidchannelid", baiduChannelId);
		}
		if(xiaomiPushRegId!=null && !xiaomiPushRegId.isEmpty()) {
			map.put("xiaomi_push_regid", xiaomiPushRegId);
		}
		if(huaweiPushToken!=null && !huaweiPushToken.isEmpty()) {
			map.put("huawei_push_token", huaweiPushToken);
		}
		if (serviceType != null && !serviceType.isEmpty()) {
			map.put("service_type", serviceType);
		}
		if (card != null && !card.isEmpty()) {
			map.put("card", card);
		}
		if (serviceStoreName != null && !serviceStoreName.isEmpty()) {
			map.put("service_store_name", serviceStoreName);
		}
		if (serviceStoreHeader != null && !serviceStoreHeader.isEmpty()) {
			map.put("service_store_header", serviceStoreHeader);
		}
		if (serviceStoreStation != null && !serviceStoreStation.isEmpty()) {
			map.put("service_store_station", serviceStoreStation);
		}
		if (serviceAddr != null && !serviceAddr.isEmpty()) {
			map.put("service_addr", serviceAddr);
		}
		if (cardNum != null && !cardNum.isEmpty()) {
			map.put("cardnum", cardNum);
		}
		if (serviceAreaId != null && !serviceAreaId.isEmpty()) {
			map.put("service_areaid", serviceAreaId);
		}

		return map;
	}	

	public static NormalResponseData parseUpdateUserInfoDataResponse(String strXml) throws Exception {
		return parseNormalResponse(strXml);
	}
	
	/**
	 * Fills the user profile fields with text as received; only status is converted to an int.
	 * info uses the same flag-then-TEXT scheme as parseGetBankCardDataResponse.
	 */
	public static UserInfoResponseData parseGetUserInfoDataResponse(String strXml) throws Exception {
		UserInfoResponseData responseData = null;
		ByteArrayInputStream is = new ByteArrayInputStream(strXml.getBytes());
		Data data = null;
		
		XmlPullParser parser = Xml.newPullParser(); 
		parser.setInput(is, "UTF-8");
			
		 int eventType = parser.getEventType();
		 boolean infoFlag = false;
		 while (eventType != XmlPullParser.END_DOCUMENT) {
			 switch (eventType) {
			 case XmlPullParser.START_TAG:
				 if (responseData == null) {
					 data = new Data();
					 responseData = data.new UserInfoResponseData();
				 }
				 
				 if (responseData != null) {
					 if ("status".equals(parser.getName())) {
						 responseData.status = Other.strToInt(safeNextText(parser), 0);
					 } else if ("info".equals(parser.getName())) {
						 infoFlag = true;
					 } else if ("id".equals(parser.getName())) {
						 responseData.userId = safeNextText(parser);
					 } else if ("parentid".equals(parser.getName())) {
						 responseData.userParentID = safeNextText(parser);
					 } else if ("username".equals(parser.getName())) {
						 responseData.userName = safeNextText(parser);
					 } else if ("rank".equals(parser.getName())) {
						 responseData.userRank = safeNextText(parser);
					 } else if ("rankname".equals(parser.getName())) {
						 responseData.userRankName = safeNextText(parser);
					 } else if ("service_areaid".equals(parser.getName())) {
						 // The service_areaid tag fills userAreaId. In the same way, cardnum fills
						 // userCardId and card fills userCard, so tag names and field names do not
						 // line up one to one.
						 responseData.userAreaId = safeNextText(parser);
					 } else if ("face".equals(parser.getName())) {
						 responseData.userAvatar = safeNextText(parser);
					 } else if ("workage".equals(parser.getName())) {
						 responseData.userWorkAge = safeNextText(parser);
					 } else if ("worktype".equals(parser.getName())) {
						 responseData.userWorkType = safeNextText(parser);
					 } else if ("cartype".equals(parser.getName())) {
						 responseData.userCarType = safeNextText(parser);
					 } else if ("service_type".equals(parser.getName())) {
						 responseData.userServiceType = safeNextText(parser);
					 } else if ("card".equals(parser.getName())) {
						 responseData.userCard = safeNextText(parser);
					 } else if ("service_store_name".equals(parser.getName())) {
						 responseData.userServiceStoreName = safeNextText(parser);
					 } else if ("service_store_header".equals(parser.getName())) {
						 responseData.userServiceStoreHeader = safeNextText(parser);
					 } else if ("service_store_station".equals(parser.getName())) {
						 responseData.userServiceStoreStation = safeNextText(parser);
					 } else if ("service_addr".equals(parser.getName())) {
						 responseData.userServiceAddr = safeNextText(parser);
					 } else if ("cardnum".equals(parser.getName())) {
						 responseData.userCardId = safeNextText(parser);
					 }
				 }
				 
				 break;
			 case XmlPullParser.TEXT:
				 if (infoFlag) {
					 responseData.info = parser.getText();
					 infoFlag = false;
				 }
				 break;
			 }

			 eventType = parser.next();
		 }

		 return responseData;
	}	
	
	/**
	 * Parses the order list reply. The container, and the Data instance used to create every node,
	 * come from START_DOCUMENT. status and info are checked on every start tag before the node
	 * fields, so a status tag, even one inside an item, sets the container's status.
	 */
	public static OrderInfoResponseDatas parseGetOrderDatasResponse(String strXml) throws Exception {
		OrderInfoResponseDatas orderNodes = null;
		OrderInfoResponseData orderNode = null;
		boolean infoFlag = false;
		Data data = null;
		
		ByteArrayInputStream is = new ByteArrayInputStream(strXml.getBytes());
		XmlPullParser parser = Xml.newPullParser(); 
		parser.setInput(is, "UTF-8");
		
		int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
        	switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
            	data = new Data();
            	orderNodes = data.new OrderInfoResponseDatas(); 
                break;
                
            case XmlPullParser.START_TAG:
            	// A new item start tag replaces orderNode. A node that was never closed by an item
            	// end tag is not added to the list.
            	if ("item".equals(parser.getName())) {
            		orderNode = data.new OrderInfoResponseData();					
				} else if ("info".equals(parser.getName())) {
					infoFlag = true;
				} else if ("status".equals(parser.getName())) {
					orderNodes.status = Other.strToInt(safeNextText(parser), 0);
				}
            	
                // The names handled above (item, info, status) do not appear in this chain, so
                // each tag is read at most once. Calling safeNextText twice on one tag would fail,
                // because after the first call the parser is no longer on the start tag.
                if (orderNode != null) {
                	if ("order_id".equals(parser.getName())) {
                		orderNode.orderID = safeNextText(parser);
                	} else if ("install_fee".equals(parser.getName())) {
						orderNode.installFee = safeNextText(parser);
					} else if ("install_subsidy_fee".equals(parser.getName())) {
						orderNode.installSubsidyFee = safeNextText(parser);
					} else if ("addtime".equals(parser.getName())) {
						// addtime and paytime arrive as numbers. Other.strToLong turns the text
						// into a long, with 0 as its second argument, and
						// Other.changeTimeStampToStr formats it, so the node holds display strings
						// rather than numbers.
						orderNode.addTime = Other.changeTimeStampToStr(Other.strToLong(safeNextText(parser), 0));
					} else if ("paytime".equals(parser.getName())) {
						orderNode.payTime = Other.changeTimeStampToStr(Other.strToLong(safeNextText(parser), 0));
					} else if ("isqd".equals(parser.getName())) {
						orderNode.isQD = safeNextText(parser);
					} else if ("city1".equals(parser.getName())) {
						orderNode.city1 = safeNextText(parser);
					} else if ("city2".equals(parser.getName())) {
						orderNode.city2 = safeNextText(parser);
					} else if ("city3".equals(parser.getName())) {
						orderNode.city3 = safeNextText(parser);
					} else if ("sh_address".equals(parser.getName())) {
						orderNode.addr = safeNextText(parser);
					} else if ("user_msg".equals(parser.getName())) {
						// user_msg is stored through setUserMsg rather than by direct assignment,
						// so whatever that setter does is applied to the text.
						orderNode.setUserMsg(safeNextText(parser));
					} else if ("sh_name".equals(parser.getName())) {
						orderNode.username = safeNextText(parser);
					} else if ("sh_tel".equals(parser.getName())) {
						orderNode.phone = safeNextText(parser);
					} else if ("install_type".equals(parser.getName())) {
						orderNode.install_type = safeNextText(parser);
					} else if ("goodstype".equals(parser.getName())) {
						orderNode.goodstype = safeNextText(parser);
					}
                }                
                break;
            // The flag is not reset by later start tags, so the first TEXT event after the info
            // start tag is taken.
            case XmlPullParser.TEXT:
            	if(infoFlag){
            		orderNodes.info  = parser.getText();  
                	infoFlag = false;
            	}            	
            	break;
            case XmlPullParser.END_TAG:
            	// Item end tags always reach this case, because item elements are never consumed
            	// by safeNextText.
            	if ("item".equals(parser.getName())){
            		orderNodes.datas.add(orderNode);
					orderNode = null;
				}
            	break;
            }

            eventType = parser.next();
        }
        
        return orderNodes;
	}	
	
    /**
     * Follows the same structure as parseGetOrderDatasResponse, with more fields per order. Tag
     * names mostly match the fields, but chexing fills cartype, sh_name fills username, sh_tel
     * fills phone and support_tel fills support_phone.
     */
    public static MyOrderInfoResponseDatas parseGetMyOrderDatasResponse(String strXml) throws Exception {
    	MyOrderInfoResponseDatas orderNodes = null;
    	MyOrderInfoResponseData orderNode = null;
		boolean infoFlag = false;
		Data data = null;
		
		ByteArrayInputStream is = new ByteArrayInputStream(strXml.getBytes());
		XmlPullParser parser = Xml.newPullParser(); 
		parser.setInput(is, "UTF-8");
		
		int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
        	switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
            	data = new Data();
            	orderNodes = data.new MyOrderInfoResponseDatas(); 
                break;
                
            case XmlPullParser.START_TAG:
            	if ("item".equals(parser.getName())) {
            		orderNode = data.new MyOrderInfoResponseData();					                
				} else if ("info".equals(parser.getName())) {  
					infoFlag = true;
				} else if("flag".equals(parser.getName())){
					// flag is read at the container level only; like status, a flag tag placed
					// inside an item would still go to the container.
					orderNodes.flag = Other.strToInt(safeNextText(parser), 0);
				} else if("status".equals(parser.getName())){
					orderNodes.status = Other.strToInt(safeNextText(parser), 0);
				}
            	
                if (orderNode != null) {
                	if ("order_id".equals(parser.getName())) {
                		orderNode.orderID = safeNextText(parser);
                	} else if ("install_fee".equals(parser.getName())) {
						orderNode.installFee = safeNextText(parser);
					} else if ("install_subsidy_fee".equals(parser.getName())) {
						orderNode.installSubsidyFee = safeNextText(parser);
					}else if ("addtime".equals(parser.getName())) {
						orderNode.addTime = Other.changeTimeStampToStr(Other.strToLong(safeNextText(parser), 0));
					} else if ("paytime".equals(parser.getName())) {
						orderNode.payTime = Other.changeTimeStampToStr(Other.strToLong(safeNextText(parser), 0));
					} else if ("isqd".equals(parser.getName())) {
						orderNode.isQD = safeNextText(parser);
					} else if ("city1".equals(parser.getName())) {
						orderNode.city1 = safeNextText(parser);
					} else if ("city2".equals(parser.getName())) {
						orderNode.city2 = safeNextText(parser);
					} else if ("city3".equals(parser.getName())) {
						orderNode.city3 = safeNextText(parser);
					} else if ("sh_address".equals(parser.getName())) {
						orderNode.addr = safeNextText(parser);
					} else if ("user_msg".equals(parser.getName())) {
						orderNode.setUserMsg(safeNextText(parser));
					} else if ("subscribed".equals(parser.getName())) {
						orderNode.subscribed = safeNextText(parser);
					} else if ("completed".equals(parser.getName())) {
						orderNode.completed = safeNextText(parser);
					} else if ("appraise".equals(parser.getName())) {
						orderNode.appraise = safeNextText(parser);
					} else if("sh_name".equals(parser.getName())){
                        orderNode.username = safeNextText(parser);
                    } else if("sh_tel".equals(parser.getName())){
                        orderNode.phone = safeNextText(parser);
                    } else if ("support_tel".equals(parser.getName())) {
                        orderNode.support_phone = safeNextText(parser);
                    } else if ("install_type".equals(parser.getName())) {
                        orderNode.install_type = safeNextText(parser);
                    } else if ("order_type".equals(parser.getName())) {
                        orderNode.order_type = safeNextText(parser);
                    } else if ("images".equals(parser.getName())) {
                        orderNode.images = safeNextText(parser);
                    } else if ("goodstype".equals(parser.getName())) {
                        orderNode.goodstype = safeNextText(parser);
                    } else if ("yytime".equals(parser.getName())) {
						// yytime, completedtime and commentedtime go through the same
						// long-then-format conversion as addtime. An unreadable value therefore
						// becomes whatever Other.changeTimeStampToStr returns for the fallback 0.
						orderNode.yytime = Other.changeTimeStampToStr(Other.strToLong(safeNextText(parser), 0));
					} else if ("completedtime".equals(parser.getName())) {
						orderNode.completedtime = Other.changeTimeStampToStr(Other.strToLong(safeNextText(parser), 0));
                    } else if ("commentedtime".equals(parser.getName())) {
						orderNode.commentedtime = Other.changeTimeStampToStr(Other.strToLong(safeNextText(parser), 0));
                    } else if ("installgral".equals(parser.getName())) {
                        orderNode.installgral = safeNextText(parser);
                    } else if ("score".equals(parser.getName())) {
                        orderNode.score = safeNextText(parser);
                    } else if ("chexing".equals(parser.getName())) {
                        // The chexing tag fills cartype.
                        orderNode.cartype = safeNextText(parser);
                    } else if ("isfrom".equals(parser.getName())) {
                        orderNode.isfrom = safeNextText(parser);
                    } else if ("content".equals(parser.getName())) {
                        orderNode.content = safeNextText(parser);
                    } else if ("schxcode".equals(parser.getName())) {
                        orderNode.schxcode = safeNextText(parser);
                    } else if ("codestatus".equals(parser.getName())) {
                        orderNode.codestatus = safeNextText(parser);
                    }
                }                
                break;
                
            case XmlPullParser.TEXT:
            	if(infoFlag){
            		orderNodes.info  = parser.getText();  
                	infoFlag = false;
            	}            	
            	break;
            	
            case XmlPullParser.END_TAG:
            	if ("item".equals(parser.getName())){
            		orderNodes.datas.add(orderNode);
					orderNode = null;
				}
            	break;
            }

            eventType = parser.next();
        }
        
        return orderNodes;
	}	
	
	/**
	 * Always returns a map with orderId under oid, even when orderId is null.
	 */
	public static Map<String,String> getOrderGoodsData(String orderId) throws Exception {
		Map<String,String> map = new HashMap<String, String>();
		map.put("oid", orderId);
		
		return map;
	}
	
	/**
	 * Goods list for one order. Items map goods_id, install, title and desc_url to goodsID,
	 * installFee, goodsName and descUrl.
	 */
	public static GoodsInfoResponseDatas parseGetOrderGoodsDatasResponse(String strXml) throws Exception {
		GoodsInfoResponseDatas goodsNodes = null;
		GoodsInfoResponseData goodsNode = null;
		boolean infoFlag = false;
		Data data = null;
		
		ByteArrayInputStream is = new ByteArrayInputStream(strXml.getBytes());
		XmlPullParser parser = Xml.newPullParser(); 
		parser.setInput(is, "UTF-8");
		
		int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
        	switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
            	data = new Data();
            	goodsNodes =  data.new GoodsInfoResponseDatas(); 
                break;
                
            case XmlPullParser.START_TAG:
            	// Clearing the flag on each start tag means info text is taken only if it comes
            	// before the next start tag. An info element with no text therefore cannot capture
            	// a later TEXT event.
            	infoFlag = false;
            	if ("item".equals(parser.getName())) {
            		goodsNode = data.new GoodsInfoResponseData();
				} else if ("info".equals(parser.getName())) {
					infoFlag = true;
				} else if ("status".equals(parser.getName())) {
					goodsNodes.status = Other.strToInt(safeNextText(parser), 0);
				}
            	
                if (goodsNode != null) {
                	if ("goods_id".equals(parser.getName())) {
                		goodsNode.goodsID = safeNextText(parser);
                	} else if ("install".equals(parser.getName())) {
                		goodsNode.installFee = safeNextText(parser);
                	} else if ("title".equals(parser.getName())) {
                		goodsNode.goodsName = safeNextText(parser);
                	} else if ("desc_url".equals(parser.getName())) {
                		goodsNode.descUrl = safeNextText(parser);
                	}
                }                
                break;
            case XmlPullParser.END_TAG:
            	if ("item".equals(parser.getName())){
            		goodsNodes.datas.add(goodsNode);
					goodsNode = null;
				}
            	break;
            case XmlPullParser.TEXT:
            	if(infoFlag){
            		goodsNodes.info  = parser.getText();  
                	infoFlag = false;
            	}            	
            	break;
            }

            eventType = parser.next();
        }
        
        return goodsNodes;
	}
	
	/**
	 * Sends the id of the order to grab under oid, with no check on orderId.
	 */
	public static Map<String,String> grabOrderData(String orderId) throws Exception {
		Map<String,String> map = new HashMap<String, String>();
		map.put("oid", orderId);
		
		return map;
	}
	
	public static NormalResponseData parseGraborderDataResponse(String strXml) throws Exception {
		return parseNormalResponse(strXml);
	}
	
	/**
	 * Builds the same single oid field as grabOrderData; the two differ only in where the caller
	 * sends the map.
	 */
	public static Map<String,String> cancelOrderData(String orderId) throws Exception {
		Map<String,String> map = new HashMap<String, String>();
		map.put("oid", orderId);
		
		return map;
	}
	
	public static NormalResponseData parseCancelorderDataResponse(String strXml) throws Exception {
		return parseNormalResponse(strXml);
	}
	
	/**
	 * Any dhtype value in the reply comes back only in info or status, because the generic reader
	 * keeps nothing else.
	 */
	public static NormalResponseData parseGetDhtypeDataResponse(String strXml) throws Exception {
		return parseNormalResponse(strXml);
	}
	
	/**
	 * The dhtype value is sent under graldhtype without any check.
	 */
	public static Map<String,String> setDhtypeData(String dhtype) throws Exception {
		Map<String,String> map = new HashMap<String, String>();
		map.put("graldhtype", dhtype);
		
		return map;
	}
	
	public static NormalResponseData parseSetDhtypeDataResponse(String strXml) throws Exception {
		return parseNormalResponse(strXml);
	}
	
	/**
	 * Step one and step two of password recovery differ only in their third field: code here,
	 * newpwd in findPwdTwoStepData. The step value is whatever the caller passes, and nothing is
	 * checked.
	 */
	public static Map<String,String> findPwdOneStepData(String tel, String step, String code) throws Exception {
		Map<String,String> map = new HashMap<String, String>();
		map.put("tel", tel);
		map.put("step", step);
		map.put("code", code);
		
		return map;
	}
	
	public static NormalResponseData parseFindPwdOneStepResponse(String strXml) throws Exception {
		return parseNormalResponse(strXml);
	}
	
	/**
	 * All three values are inserted as given; a null newpwd is kept as a null entry.
	 */
	public static Map<String,String> findPwdTwoStepData(String tel, String step, String newpwd) throws Exception {
		Map<String,String> map = new HashMap<String, String>();
		map.put("tel", tel);
		map.put("step", step);
		map.put("newpwd", newpwd);
		
		return map;
	}
	
	public static NormalResponseData parseFindPwdTwoStepResponse(String strXml) throws Exception {
		return parseNormalResponse(strXml);
	}
	
	/**
	 * Every argument goes into the map without checks. carNo goes to chepai, carType to chexing,
	 * instype to installtype and vehicle_indevnum to vehicle_num.
	 */
	public static Map<String,String> checkCarInfoData(String orderId, String carNo, String carType, int mileage,
            String images, String tmall_code, String content, String vehicle_indevnum, String instype) throws Exception {
		Map<String,String> map = new HashMap<String, String>();
		map.put("oid", orderId);
		map.put("chepai", carNo);
		map.put("chexing", carType);		
		// mileage is the only int argument and is turned into its decimal string; for example,
		// 12000 becomes "12000".
		map.put("licheng", String.valueOf(mileage));
		map.put("images", images);
		map.put("content", content);
		map.put("tmall_code", tmall_code);
        map.put("installtype", instype);
        map.put("vehicle_num", vehicle_indevnum);
		
		return map;
	}
	
	public static NormalResponseData parseCheckCarInfoResponse(String strXml) throws Exception {
		return parseNormalResponse(strXml);
	}

	/**
	 * Exchange record reply in which both the container and each item carry a status. itemFlag is
	 * true between an item's start and end tags and decides where a status goes. For
	 * <status>1</status><item><status>2</status></item>, the container's status becomes 1 and the
	 * record's becomes 2. gral becomes an int and money a double, and the times become formatted
	 * strings.
	 */
	public static MyExchangeRecordResponseDatas parseGetMyExchangeRecordDatasResponse(String strXml) throws Exception {
		MyExchangeRecordResponseDatas recordNodes = null;
		MyExchangeRecordResponseData recordNode = null;
		boolean itemFlag = false;
		boolean infoFlag = false;
		Data data = null;
		
		ByteArrayInputStream is = new ByteArrayInputStream(strXml.getBytes());
		XmlPullParser parser = Xml.newPullParser(); 
		parser.setInput(is, "UTF-8");
		
		int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
        	switch (eventType) {
            case XmlPullParser.START_DOCUMENT:
            	data = new Data();
            	recordNodes = data.new MyExchangeRecordResponseDatas(); 
                break;
                
            case XmlPullParser.START_TAG:
            	// Cleared on every start tag, as in the goods parser, so info text must directly
            	// follow its own start tag.
            	infoFlag = false;
            	if ("item".equals(parser.getName())) {
            		itemFlag = true;
            		recordNode = data.new MyExchangeRecordResponseData();				                
				} else if ("info".equals(parser.getName())) {  
					infoFlag = true;
				} else if(!itemFlag && "status".equals(parser.getName())){
					// A status outside an item belongs to the whole response
					recordNodes.status = Other.strToInt(safeNextText(parser), 0);
				}
            	
                if (recordNode != null) {
                	if ("id".equals(parser.getName())) {
                		recordNode.recordID = safeNextText(parser);
                	} else if ("gral".equals(parser.getName())) {
                		recordNode.gral = Other.strToInt(safeNextText(parser), 0);
                	} else if ("money".equals(parser.getName())) {
                		recordNode.money = Other.strToDouble(safeNextText(parser), 0);
                	} else if ("addtime".equals(parser.getName())) {
                		recordNode.addTime = Other.changeTimeStampToStr(Other.strToLong(safeNextText(parser), 0));
                	} else if ("uptime".equals(parser.getName())) {
                		recordNode.upTime = Other.changeTimeStampToStr(Other.strToLong(safeNextText(parser), 0));
                	}else if ("status".equals(parser.getName()) && itemFlag == true) {
						recordNode.status = Other.strToInt(safeNextText(parser), 0);		
					}
                }                
                break;
                
            case XmlPullParser.TEXT:
            	if(infoFlag){
            		recordNodes.info  = parser.getText();  
                	infoFlag = false;
            	}            	
            	break;
            	
            case XmlPullParser.END_TAG:
            	if ("item".equals(parser.getName())){
            		recordNodes.datas.add(recordNode);
					recordNode = null;
					// Resetting itemFlag here lets a status that comes after the last item count
					// for the container again.
					itemFlag = false;
				}
            	break;
            }

            eventType = parser.next();
        }
        
        return recordNodes;
	}
	
	
	/**
	 * Request for one order's comment, with oid put in without checks.
	 */
	public static Map<String,String> MyOrderInfoCommentData(String oid) throws Exception {
		Map<String,String> map = new HashMap<String, String>();
		map.put("oid", oid);
		
		return map;
	}
	
	/**
	 * Reads one comment reply. zzyb, sgzl, servtd and status become ints through Other.strToInt
	 * with 0 as the second argument, and content stays text. info uses the flag-then-TEXT scheme
	 * without the per-tag reset used in the goods parser.
	 */
	public static MyOrderInfoCommentResponseData parseGetMyOrderInfoCommentDataResponse(String strXml) throws Exception {
		MyOrderInfoCommentResponseData responseData = null;
		ByteArrayInputStream is = new ByteArrayInputStream(strXml.getBytes());
		Data data = null;
		
		XmlPullParser parser = Xml.newPullParser(); 
		parser.setInput(is, "UTF-8");
			
		 int eventType = parser.getEventType();
		 boolean infoFlag = false;
		 while (eventType != XmlPullParser.END_DOCUMENT) {
			 switch (eventType) {
			 case XmlPullParser.START_TAG:
				 if (responseData == null) {
					 data = new Data();
					 responseData = data.new MyOrderInfoCommentResponseData();
				 }
				 
				 if (responseData != null) {
					 if ("info".equals(parser.getName())) {
						 infoFlag = true;
					 }  else if ("zzyb".equals(parser.getName())) {
						 responseData.zzyb = Other.strToInt(safeNextText(parser), 0);
					 } else if ("sgzl".equals(parser.getName())) {
						 responseData.sgzl = Other.strToInt(safeNextText(parser), 0);
					 } else if ("servtd".equals(parser.getName())) {
						 responseData.servtd = Other.strToInt(safeNextText(parser), 0);
					 } else if ("content".equals(parser.getName())) {
						 responseData.content = safeNextText(parser);
					 } else if ("status".equals(parser.getName())) {
						 responseData.status = Other.strToInt(safeNextText(parser), 0);
					 }
				 }
				 
				 break;
			 case XmlPullParser.TEXT:
				 if (infoFlag) {
					 responseData.info = parser.getText();
					 infoFlag = false;
				 }
				 break;
			 }

			 eventType = parser.next();
		 }

		 return responseData;
	}

    /**
     * Sends oid and the yytime text as given, with no checks or format conversion.
     */
    public static Map<String,String> subscribeInfoData(String oid, String yytime) throws Exception {
        Map<String,String> map = new HashMap<String, String>();
        map.put("oid", oid);
        map.put("yytime", yytime);

        return map;
    }

    public static NormalResponseData parseSubscribeInfoResponse(String strXml) throws Exception {
        return parseNormalResponse(strXml);
    }

	/**
	 * Builds a flat list of car type nodes; any hierarchy is carried only by each node's parent_id
	 * and node_level values, not by nesting. id, node_level and parent_id go through
	 * Other.strToInt with 0 as the second argument. The list is created at START_DOCUMENT, before
	 * the END_TAG case can append to it.
	 */
	public static List<CarInfoResponseData> parseCarTypeDataResponse(String strXml) throws Exception {
		List<CarInfoResponseData> carInfoNodes = null;
		CarInfoResponseData carInfoNode = null;
		Data data;

		ByteArrayInputStream is = new ByteArrayInputStream(strXml.getBytes());
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");

		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			 case XmlPullParser.START_DOCUMENT:
	            	carInfoNodes = new ArrayList<CarInfoResponseData>();
	                break;
                
            	case XmlPullParser.START_TAG:
            	if ("item".equals(parser.getName())) {
					// A separate Data instance is made for each item here, while the order and
					// record parsers share one Data created at START_DOCUMENT.
					data = new Data();
					carInfoNode = data.new CarInfoResponseData(); 					
				}

            	if (carInfoNode != null) {
            		if ("id".equals(parser.getName())) {
            			carInfoNode.id = Other.strToInt(safeNextText(parser), 0);
            		} else if ("node_name".equals(parser.getName())) {
            			carInfoNode.node_name = safeNextText(parser);
            		} else if ("node_level".equals(parser.getName())) {
            			carInfoNode.node_level = Other.strToInt(safeNextText(parser), 0);
            		} else if ("parent_id".equals(parser.getName())) {
            			carInfoNode.parent_id = Other.strToInt(safeNextText(parser), 0);
            		} else if("icon".equals(parser.getName())){
            			carInfoNode.icon = safeNextText(parser);
            		}
            	}
            	break;     
            	
            case XmlPullParser.END_TAG:
            	if ("item".equals(parser.getName())){
            		carInfoNodes.add(carInfoNode);
					carInfoNode = null;
				}
            	break;
            }

            eventType = parser.next();
        }
        
        return carInfoNodes;
	}
	
	/**
	 * Uses the same flat-list scheme as parseCarTypeDataResponse, for work type nodes. workname is
	 * kept as text, and id, nodetype and parentid become ints with 0 as the second argument to
	 * Other.strToInt.
	 */
	public static List<WorkInfoResponseData> parseWorkTypeDataResponse(String strXml) throws Exception {
		List<WorkInfoResponseData> workInfoNodes = null;
		WorkInfoResponseData workInfoNode = null;
		Data data;

		ByteArrayInputStream is = new ByteArrayInputStream(strXml.getBytes());
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");

		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			 case XmlPullParser.START_DOCUMENT:
	            	workInfoNodes = new ArrayList<WorkInfoResponseData>();
	                break;
            
            	case XmlPullParser.START_TAG:
            	if ("item".equals(parser.getName())) {
					data = new Data();
					workInfoNode = data.new WorkInfoResponseData(); 					
				}
            	if (workInfoNode != null) {
            		if ("id".equals(parser.getName())) {
            			workInfoNode.id = Other.strToInt(safeNextText(parser), 0);
            		} else if ("workname".equals(parser.getName())) {
            			workInfoNode.workname = safeNextText(parser);
            		} else if ("nodetype".equals(parser.getName())) {
            			workInfoNode.nodetype = Other.strToInt(safeNextText(parser), 0);
            		} else if ("parentid".equals(parser.getName())) {
            			workInfoNode.parentid = Other.strToInt(safeNextText(parser), 0);
            		}
            	}
            	break;     
            	
            case XmlPullParser.END_TAG:
            	if ("item".equals(parser.getName())){
            		workInfoNodes.add(workInfoNode);
					workInfoNode = null;
				}
            	break;
            }

            eventType = parser.next();
        }
        
        return workInfoNodes;
	}
	
	/**
	 * Reads oneprize through sixprize and status as ints, each through Other.strToInt with 0 as
	 * the second argument; a tag missing from the reply leaves its field untouched. The object is
	 * created at the root start tag, so a reply with no elements gives null.
	 */
	public static SMProbabilityResponseData parseGetSMProbabilityResponseData(String strXml) throws Exception {
		SMProbabilityResponseData responseData = null;
		ByteArrayInputStream is = new ByteArrayInputStream(strXml.getBytes());
		Data data = null;
		
		XmlPullParser parser = Xml.newPullParser(); 
		parser.setInput(is, "UTF-8");
			
		 int eventType = parser.getEventType();
		 while (eventType != XmlPullParser.END_DOCUMENT) {
			 switch (eventType) {
			 case XmlPullParser.START_TAG:
				 if (responseData == null) {
					 data = new Data();
					 responseData = data.new SMProbabilityResponseData();
				 }
				 
				 if (responseData != null) {
					 if ("oneprize".equals(parser.getName())) {
						 responseData.oneprize = Other.strToInt(safeNextText(parser), 0);
					 } else if ("twoprize".equals(parser.getName())) {
						 responseData.twoprize = Other.strToInt(safeNextText(parser), 0);
					 } else if ("threeprize".equals(parser.getName())) {
						 responseData.threeprize = Other.strToInt(safeNextText(parser), 0);
					 } else if ("fourprize".equals(parser.getName())) {
						 responseData.fourprize = Other.strToInt(safeNextText(parser), 0);
					 } else if("fiveprize".equals(parser.getName())){
						 responseData.fiveprize = Other.strToInt(safeNextText(parser), 0);
					 } else if("sixprize".equals(parser.getName())){
						 responseData.sixprize = Other.strToInt(safeNextText(parser), 0);
					 } else if("status".equals(parser.getName())){
						 responseData.status = Other.strToInt(safeNextText(parser), 0);
					 }
				 }
				 
				 break;
			 }

			 eventType = parser.next();
		 }

		 return responseData;
	}

    /**
     * Reads checkCode as an int and checkDesc and checkUrl as text. This reply type has no status
     * or info handling, and a reply with no elements gives null.
     */
    public static HelpInfoResponseData parseGetHelpInfoResponse(String strXml) throws Exception {
        HelpInfoResponseData responseData = null;
        ByteArrayInputStream is = new ByteArrayInputStream(strXml.getBytes());
        Data data = null;

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (responseData == null) {
                        data = new Data();
                        responseData = data.new HelpInfoResponseData();
                    }

                    if (responseData != null) {
                        if ("checkCode".equals(parser.getName())) {
                            responseData.checkCode = Other.strToInt(safeNextText(parser), 0);
                        } else if ("checkDesc".equals(parser.getName())) {
                            responseData.checkDesc = safeNextText(parser);
                        } else if ("checkUrl".equals(parser.getName())) {
                            responseData.checkUrl = safeNextText(parser);
                        }
                    }

                    break;
            }

            eventType = parser.next();
        }

        return responseData;
    }

	/**
	 * Collects help entries by putting each help element's text and src attribute into
	 * fileDatas.filePaths, with the text as the key and src as the value. The container is created
	 * at START_DOCUMENT, so a valid document with no help elements still returns an object rather
	 * than null.
	 */
	public static HelpFilePathResponseData parseGetHelpFilePathResponse(String strXml) throws Exception {
		HelpFilePathResponseData fileDatas = null;
		ByteArrayInputStream is = new ByteArrayInputStream(strXml.getBytes());
		XmlPullParser parser = Xml.newPullParser();
		Data data = null;
		parser.setInput(is, "UTF-8");

		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					data = new Data();
					fileDatas = data.new HelpFilePathResponseData();
					break;

				case XmlPullParser.START_TAG:
					if ("help".equals(parser.getName())) {
						// The attribute must be read before safeNextText, because attributes are
						// only available while the parser is on the start tag.
						String src = parser.getAttributeValue(null, "src");
						if (src == null) {
							// A missing src is stored as the four-letter string "null", not as a
							// null reference, so callers must compare against that text.
							src = "null";
						}
						String filePath = safeNextText(parser);
						fileDatas.filePaths.put(new String(filePath), new String(src));
					}
					break;
			}

			eventType = parser.next();
		}

		return fileDatas;
	}
}
