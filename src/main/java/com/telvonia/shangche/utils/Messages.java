/*
 * Integer message codes, one per outcome of a client operation. Nearly all come in success/failure
 * pairs where the failure value is the success value plus one; 0 and 201 are the two codes without
 * a partner. The class has no state and no methods, only static final int fields. Every value is
 * distinct, but the numbers are not contiguous, so a new code must avoid every number already
 * taken rather than simply take the next one.
 */
package com.telvonia.shangche.utils;

/**
 * Each field is a compile-time constant, so Java copies its value into any class that reads it.
 * Changing a number therefore needs those classes recompiled too, and two constants with the same
 * number could not both be case labels in one switch.
 */
public class Messages {
	/**
	 * Has no success or failure partner; the only other unpaired code is the last one, 201.
	 */
	public static final int MSG_NETWORK_NOLINK = 0;
	public static final int MSG_LOGIN_SUCCESS = 1;
	public static final int MSG_LOGIN_FAILURE = 2;
	public static final int MSG_REGISTER_SUCCESS = 3;
	public static final int MSG_REGISTER_FAILURE = 4;
	public static final int MSG_GET_USER_POINTS_SUCCESS = 5;
	public static final int MSG_GET_USER_POINTS_FAILURE = 6;
	public static final int MSG_GET_VERIFY_CODE_SUCCESS = 7;
	public static final int MSG_GET_VERIFY_CODE_FAILURE = 8;
	/**
	 * Number 9 is skipped here, which shifts the parity: above this line success codes are odd,
	 * from here through 57 they are even, and from 61 on they are odd again, so parity cannot tell
	 * success from failure.
	 */
	public static final int MSG_WRITE_AREA_FILE_SUCCESS = 10;
	public static final int MSG_WRITE_AREA_FILE_FAILURE = 11;
	public static final int MSG_UPDATE_USERINFO_SUCCESS = 12;
	public static final int MSG_UPDATE_USERINFO_FAILURE = 13;
	public static final int MSG_SIGN_IN_SUCCESS = 14;
	public static final int MSG_SIGN_IN_FAILURE = 15;
	public static final int MSG_EXCHANGE_POINTS_SUCCESS = 16;
	public static final int MSG_EXCHANGE_POINTS_FAILURE = 17;
	public static final int MSG_GET_BANK_CARD_SUCCESS = 18;
	public static final int MSG_GET_BANK_CARD_FAILURE = 19;
	public static final int MSG_GET_USERINFO_SUCCESS = 20;
	public static final int MSG_GET_USERINFO_FAILURE = 21;
	public static final int MSG_UPLOAD_USER_AVATAR_SUCCESS = 22;
	public static final int MSG_UPLOAD_USER_AVATAR_FAILURE = 23;
	public static final int MSG_GET_USER_AVATAR_SUCCESS = 24;
	public static final int MSG_GET_USER_AVATAR_FAILURE = 25;
	public static final int MSG_UPDATE_USER_PASSWORD_SUCCESS = 26;
	public static final int MSG_UPDATE_USER_PASSWORD_FAILURE = 27;
	public static final int MSG_ADD_OR_UPDATE_USER_BANK_CARD_SUCCESS = 28;
	public static final int MSG_ADD_OR_UPDATE_USER_BANK_CARD_FAILURE = 29;
	public static final int MSG_ADD_OR_MINUS_USER_POINTS_SUCCESS = 30;
	public static final int MSG_ADD_OR_MINUS_USER_POINTS_FAILURE = 31;
	public static final int MSG_CHECK_UPDATE_SOFTWARE_SUCCESS = 32;
	public static final int MSG_CHECK_UPDATE_SOFTWARE_FAILURE = 33;
	public static final int MSG_GET_ORDER_LIST_SUCCESS = 34;
	public static final int MSG_GET_ORDER_LIST_FAILURE = 35;
	public static final int MSG_GET_ORDER_GOODS_LIST_SUCCESS = 36;
	public static final int MSG_GET_ORDER_GOODS_LIST_FAILURE = 37;
	public static final int MSG_GRAB_ORDER_SUCCESS = 38;
	public static final int MSG_GRAB_ORDER_FAILURE = 39;
	public static final int MSG_LOGOUT_SUCCESS = 40;
	public static final int MSG_LOGOUT_FAILURE = 41;
	public static final int MSG_GETDHTYPE_SUCCESS = 42;
	public static final int MSG_GETDHTYPE_FAILURE = 43;
	
	public static final int MSG_SETDHTYPE_SUCCESS = 44;
	public static final int MSG_SETDHTYPE_FAILURE = 45;
	
	public static final int MSG_FIND_PWD_ONE_SUCCESS = 46;//找回密码第一步成功
	public static final int MSG_FIND_PWD_ONE_FAILURE = 47;//找回密码第一步失败
	public static final int MSG_FIND_PWD_TWO_SUCCESS = 48;//找回密码第二步成功
	public static final int MSG_FIND_PWD_TWO_FAILURE = 49;//找回密码第二步失败
	public static final int MSG_GET_MY_ORDER_LIST_SUCCESS = 50;//获取我的订单列表成功
	public static final int MSG_GET_MY_ORDER_LIST_FAILURE = 51;//获取我的订单列表失败
	
	public static final int MSG_GET_FEEDBACK_SUCCESS = 52;//提交意见反馈成功
	public static final int MSG_GET_FEEDBACK_FAILURE = 53;//提交意见反馈失败
	public static final int MSG_UPLOAD_CHECK_CAR_SUCCESS = 54;//上传验车成功
	public static final int MSG_UPLOAD_CHECK_CAR_FAILURE = 55;//上传验车失败
	
	public static final int MSG_GET_EXCHANGE_POINTS_RECORD_SUCCESS = 56;//积分兑换记录查询成功
	public static final int MSG_GET_EXCHANGE_POINTS_RECORD_FAILURE = 57;//积分兑换记录查询失败
	
	/**
	 * Numbers 58 to 60 are unused before this pair, and 63, 64, 67, 68, 71, 72, 81 and 82 are
	 * skipped further down as well.
	 */
	public static final int MSG_CANCEL_ORDER_SUCCESS = 61;//取消订单请求成功
	public static final int MSG_CANCEL_ORDER_FAILURE = 62;//取消订单请求失败
	
	public static final int MSG_SUBSCRIBE_SUCCESS = 65;//预约成功
	public static final int MSG_SUBSCRIBE_FAILURE = 66;//预约失败
	
	public static final int MSG_GET_CAR_TYPE_SUCCESS = 69;//获取车型成功
	public static final int MSG_GET_CAR_TYPE_FAILURE = 70;//获取车型失败
	public static final int MSG_GET_WORKTYPE_SUCCESS = 73;//获取工种成功
	public static final int MSG_GET_WORKTYPE_FAILURE = 74;//获取工种失败
	public static final int MSG_GET_CAR_TYPE_WITH_ID_SUCCESS = 75;//按ID获取车型成功
	public static final int MSG_GET_CAR_TYPE_WITH_ID_FAILURE = 76;//按ID获取车型失败
	public static final int MSG_GET_WORK_TYPE_WITH_ID_SUCCESS = 77;//按ID获取工种成功
	public static final int MSG_GET_WORK_TYPE_WITH_ID_FAILURE = 78;//按ID获取工种失败
	public static final int MSG_SET_CONTACTED_SUCCESS = 79;//设置已联系成功
	public static final int MSG_SET_CONTACTED_FAILURE = 80;//设置已联系失败
	public static final int MSG_CHECK_VERIFY_CODE_SUCCESS = 83;//验证码校验成功
	public static final int MSG_CHECK_VERIFY_CODE_FAILURE = 84;//验证码校验失败
	public static final int MSG_GET_SLOTMACHINE_PROBABILITY_SUCCESS = 85;//获取摇一摇概率成功
	public static final int MSG_GET_SLOTMACHINE_PROBABILITY_FAILURE = 86;//获取摇一摇概率失败
	public static final int MSG_GET_HELP_INFO_SUCCESS = 87;//获取帮助信息成功
	public static final int MSG_GET_HELP_INFO_FAILURE = 88;//获取帮助信息失败
	
	public static final int MSG_SET_BBS_CONTENT_SUCCESS = 89;//发贴
	public static final int MSG_SET_BBS_CONTENT_FAILURE = 90;//发贴
	public static final int MSG_SET_BBS_COMMENT_SUCCESS = 91;//回帖
	public static final int MSG_SET_BBS_COMMENT_FAILURE = 92;//回帖
	
	public static final int MSG_UPLOAD_BBS_AVATAR_SUCCESS = 93;//上传论坛头像
	public static final int MSG_UPLOAD_BBS_AVATAR_FAILURE = 94;//上传论坛头像
	
	public static final int MSG_UPLOAD_BBS_IMAGE_SUCCESS = 95;//上传论坛图片
	public static final int MSG_UPLOAD_BBS_IMAGE_FAILURE = 96;//上传论坛图片
	
	public static final int MSG_ORDER_SIGN_SUCCESS = 97;//订单签署
	public static final int MSG_ORDER_SIGN_FAILURE = 98;//订单签署
	
	public static final int MSG_GET_ORDER_QUESTION_SUCCESS = 99;//获取订单问题
	public static final int MSG_GET_ORDER_QUESTION_FAILURE = 100;//获取订单问题
	
	public static final int MSG_GET_MY_ORDER_LIST_SEARCH_SUCCESS = 101;//搜索我的订单列表
	public static final int MSG_GET_MY_ORDER_LIST_SEARCH_FAILURE = 102;//搜索我的订单列表
	
	public static final int MSG_UPLOAD_USER_ERROR_LOG_SUCCESS = 103;//上传错误日志
	public static final int MSG_UPLOAD_USER_ERROR_LOG_FAILURE = 104;//上传错误日志
	/**
	 * Sits at 201, far above the 0 to 104 range of every other code, and unlike the rest it has no
	 * matching failure code.
	 */
	public static final int MSG_GET_MY_ORDER_SHOUHOU_LIST_SUCCESS =201;	//获取售后服务订单详情成功
}
