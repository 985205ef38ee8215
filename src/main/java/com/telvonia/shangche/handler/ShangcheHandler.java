/*
 * Routes the results of background requests to the screen that owns this handler, on the thread of
 * the handler's looper. Each request posts a Message whose what is a success or failure code from
 * Messages and whose obj is a response object, a Bitmap, a List or a callback. handleMessage first
 * fires any HttpCallBack tied to the message, then switches on what and checks the runtime type of
 * the stored Context to call the matching result method on that screen. Success codes pass obj
 * cast to the type the screen expects, and failure codes pass null, so every result method has to
 * handle null. A code with no case, or a context of no listed type, gets only the callback step.
 */
package com.telvonia.shangche.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.telvonia.shangche.http.HttpCallBack;
import com.telvonia.shangche.ui.ShangcheLogin;
import com.telvonia.shangche.ui.ShangcheRegister;
import com.telvonia.shangche.ui.ShangcheRegisterDetails;
import com.telvonia.shangche.ui.ShangcheShowCommunity;
import com.telvonia.shangche.ui.ShangcheUserAddAccount;
import com.telvonia.shangche.ui.ShangcheUserCarType;
import com.telvonia.shangche.ui.ShangcheUserChangeInfo;
import com.telvonia.shangche.ui.ShangcheUserChangeMoreInfo;
import com.telvonia.shangche.ui.ShangcheUserChangePassword;
import com.telvonia.shangche.ui.ShangcheUserCheckCarDetails;
import com.telvonia.shangche.ui.ShangcheUserCheckImages;
import com.telvonia.shangche.ui.ShangcheUserComment;
import com.telvonia.shangche.ui.ShangcheUserExchangePoints;
import com.telvonia.shangche.ui.ShangcheUserExchangeRecord;
import com.telvonia.shangche.ui.ShangcheUserExchangeType;
import com.telvonia.shangche.ui.ShangcheUserFindPwd;
import com.telvonia.shangche.ui.ShangcheUserInfo;
import com.telvonia.shangche.ui.ShangcheUserMessage;
import com.telvonia.shangche.ui.ShangcheUserMessageDetails;
import com.telvonia.shangche.ui.ShangcheUserMoreTaskA;
import com.telvonia.shangche.ui.ShangcheUserSelectedCarType;
import com.telvonia.shangche.ui.ShangcheUserSelectedWorkType;
import com.telvonia.shangche.ui.ShangcheUserSettings;
import com.telvonia.shangche.ui.ShangcheUserShouHou;
import com.telvonia.shangche.ui.ShangcheUserSignIn;
import com.telvonia.shangche.ui.ShangcheUserSubscribe;
import com.telvonia.shangche.ui.ShangcheUserTaskDetails;
import com.telvonia.shangche.ui.ShangcheUserTaskSearch;
import com.telvonia.shangche.ui.ShangcheUserWorkType;
import com.telvonia.shangche.utils.Data.BankCardResponseData;
import com.telvonia.shangche.utils.Data.BbsCommentResponseData;
import com.telvonia.shangche.utils.Data.GoodsInfoResponseDatas;
import com.telvonia.shangche.utils.Data.HelpInfoResponseData;
import com.telvonia.shangche.utils.Data.MyExchangeRecordResponseDatas;
import com.telvonia.shangche.utils.Data.MyOrderInfoCommentResponseData;
import com.telvonia.shangche.utils.Data.MyOrderInfoResponseDatas;
import com.telvonia.shangche.utils.Data.NormalResponseData;
import com.telvonia.shangche.utils.Data.OrderInfoResponseDatas;
import com.telvonia.shangche.utils.Data.UpdateResponseData;
import com.telvonia.shangche.utils.Data.UserInfoResponseData;
import com.telvonia.shangche.utils.Messages;

import java.util.List;

//
// a common handler to handle all ShangcheRunnableApi results
//
public class ShangcheHandler extends Handler {

	/**
	 * When true, each case writes a debug log line under TAG before it dispatches; setting it to
	 * false silences those lines and leaves routing unchanged.
	 */
	private static final boolean DBG = true;
	private static final String TAG = "ShangcheHandler";
	/**
	 * The screen that results are delivered to. Only its runtime type is read: a case calls a
	 * method on it only when it is an instance of a screen class that case lists. A handler built
	 * with any other Context still runs the callback step and nothing else.
	 */
	private Context mContext;

	/**
	 * Without a Looper argument the Handler superclass binds to the Looper of the constructing
	 * thread. It must therefore be built on a thread that has one, such as the main thread, and
	 * the screen methods then run on that thread.
	 */
	public ShangcheHandler(Context ctx) {
		mContext = ctx;
	}

	/**
	 * Binds delivery to the given looper, so the callbacks and screen result methods all run on
	 * that looper's thread. Screen methods that touch views need the main looper here.
	 */
	public ShangcheHandler(Context ctx, Looper loop) {
		super(loop);
		mContext = ctx;
	}

	/**
	 * Two steps run in a fixed order for each message: the callback step on obj, then the switch
	 * on what. Both read the same obj, so the sender must put a value in obj whose type matches
	 * what the case for its code casts to.
	 */
	@Override
	public void handleMessage(Message msg) {
		// Runs before the switch for every message whose obj is a NormalResponseData, failure
		// codes included, so the callback always fires ahead of the screen method. onSuccess
		// therefore does not mean the request succeeded; the callback has to read the code string
		// to tell. For example, what 2 reaches it as "2". A request that got no response sends its
		// callback as obj, and that gets onFail.
		if (msg.obj instanceof NormalResponseData) {
			HttpCallBack callBack = ((NormalResponseData) msg.obj).callBack;
			if (callBack != null) {
				callBack.onSuccess("" + msg.what, msg.obj);
			}
		} else if (msg.obj instanceof HttpCallBack) {
			((HttpCallBack) msg.obj).onFail(msg.what, null, null);
		}

		// A success case casts obj without checking its type. A success code whose obj is some
		// other type, such as a bare HttpCallBack, throws ClassCastException here after the
		// callback has already run. A success code with a null obj passes through the cast, and
		// the screen gets the same null a failure code would give it.
		switch (msg.what) {

		// Example: a login response that carries a callback reaches the callback's onSuccess
		// first, then ShangcheLogin.loginResult with the same object. If the context is any other
		// screen, only the callback sees it.
		case Messages.MSG_LOGIN_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_LOGIN_SUCCESS");
			if (mContext instanceof ShangcheLogin) {
				((ShangcheLogin) mContext)
						.loginResult((NormalResponseData) msg.obj);
			}
			break;

		// On failure the screen never sees obj: loginResult gets null even if obj held a response,
		// though the callback step above may already have seen it.
		case Messages.MSG_LOGIN_FAILURE:
			if (DBG)
				Log.d(TAG, "MSG_LOGIN_FAILURE");
			if (mContext instanceof ShangcheLogin) {
				((ShangcheLogin) mContext).loginResult(null);
			}
			break;

		case Messages.MSG_REGISTER_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_REGISTER_SUCCESS");
			if (mContext instanceof ShangcheRegisterDetails) {
				((ShangcheRegisterDetails) mContext)
						.registerResult((NormalResponseData) msg.obj);
			}
			break;

		case Messages.MSG_REGISTER_FAILURE:
			if (DBG)
				Log.d(TAG, "MSG_REGISTER_FAILURE");
			if (mContext instanceof ShangcheRegisterDetails) {
				((ShangcheRegisterDetails) mContext).registerResult(null);
			}
			break;

		// The points result goes to ShangcheUserInfo as a plain NormalResponseData. The same
		// screen also collects the bank card, user info, avatar, update check, help info and error
		// log results below, each through its own method.
		case Messages.MSG_GET_USER_POINTS_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_GET_USER_POINTS_SUCCESS");
			if (mContext instanceof ShangcheUserInfo) {
				((ShangcheUserInfo) mContext)
						.getUserPointsResult((NormalResponseData) msg.obj);
			}
			break;

		case Messages.MSG_GET_USER_POINTS_FAILURE:
			if (DBG)
				Log.d(TAG, "MSG_GET_USER_POINTS_FAILURE");
			if (mContext instanceof ShangcheUserInfo) {
				((ShangcheUserInfo) mContext).getUserPointsResult(null);
			}
			break;

		// One code serves two screens through separate if checks rather than else-if, so a context
		// of both types would get both calls. Each screen's method gets the same response object.
		case Messages.MSG_GET_VERIFY_CODE_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_GET_VERIFY_CODE_SUCCESS");
			if (mContext instanceof ShangcheUserFindPwd) {
				((ShangcheUserFindPwd) mContext)
						.getVerifyCodeResult((NormalResponseData) msg.obj);
			}

			if (mContext instanceof ShangcheRegister) {
				((ShangcheRegister) mContext)
						.getVerifyCodeResult((NormalResponseData) msg.obj);
			}
			break;

		case Messages.MSG_GET_VERIFY_CODE_FAILURE:
			if (DBG)
				Log.d(TAG, "MSG_GET_VERIFY_CODE_FAILURE");
			if (mContext instanceof ShangcheUserFindPwd) {
				((ShangcheUserFindPwd) mContext).getVerifyCodeResult(null);
			}

			if (mContext instanceof ShangcheRegister) {
				((ShangcheRegister) mContext).getVerifyCodeResult(null);
			}
			break;

		// The same code feeds three screens through two method names. The info-editing screen gets
		// updateUserInfoResult, while the car-type and work-type selection screens get
		// updateUserMoreInfoResult.
		case Messages.MSG_UPDATE_USERINFO_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_UPDATE_USERINFO_SUCCESS");
			if (mContext instanceof ShangcheUserChangeInfo) {
				((ShangcheUserChangeInfo) mContext)
						.updateUserInfoResult((NormalResponseData) msg.obj);
			}
			if (mContext instanceof ShangcheUserSelectedCarType) {
				((ShangcheUserSelectedCarType) mContext)
						.updateUserMoreInfoResult((NormalResponseData) msg.obj);
			}
			if (mContext instanceof ShangcheUserSelectedWorkType) {
				((ShangcheUserSelectedWorkType) mContext)
						.updateUserMoreInfoResult((NormalResponseData) msg.obj);
			}
			break;

		case Messages.MSG_UPDATE_USERINFO_FAILURE:
			if (DBG)
				Log.d(TAG, "MSG_UPDATE_USERINFO_FAILURE");
			if (mContext instanceof ShangcheUserChangeInfo) {
				((ShangcheUserChangeInfo) mContext).updateUserInfoResult(null);
			}
			if (mContext instanceof ShangcheUserSelectedCarType) {
				((ShangcheUserSelectedCarType) mContext)
						.updateUserMoreInfoResult(null);
			}
			if (mContext instanceof ShangcheUserSelectedWorkType) {
				((ShangcheUserSelectedWorkType) mContext)
						.updateUserMoreInfoResult(null);
			}
			break;

		// The sign-in result goes only to ShangcheUserSignIn and is separate from the login codes
		// above, which go to ShangcheLogin.
		case Messages.MSG_SIGN_IN_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_SIGN_IN_SUCCESS");
			if (mContext instanceof ShangcheUserSignIn) {
				((ShangcheUserSignIn) mContext)
						.userSignInResult((NormalResponseData) msg.obj);
			}
			break;

		case Messages.MSG_SIGN_IN_FAILURE:
			if (DBG)
				Log.d(TAG, "MSG_SIGN_IN_FAILURE");
			if (mContext instanceof ShangcheUserSignIn) {
				((ShangcheUserSignIn) mContext).userSignInResult(null);
			}
			break;

		// The points exchange result goes to ShangcheUserExchangePoints. Listing past exchanges
		// uses the record codes further down, which go to ShangcheUserExchangeRecord.
		case Messages.MSG_EXCHANGE_POINTS_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_EXCHANGE_POINTS_SUCCESS");
			if (mContext instanceof ShangcheUserExchangePoints) {
				((ShangcheUserExchangePoints) mContext)
						.userExchangePointsResult((NormalResponseData) msg.obj);
			}
			break;

		case Messages.MSG_EXCHANGE_POINTS_FAILURE:
			if (DBG)
				Log.d(TAG, "MSG_EXCHANGE_POINTS_FAILURE");
			if (mContext instanceof ShangcheUserExchangePoints) {
				((ShangcheUserExchangePoints) mContext)
						.userExchangePointsResult(null);
			}
			break;

		// Here obj must be a BankCardResponseData rather than a plain NormalResponseData; any
		// other non-null type makes the cast throw.
		case Messages.MSG_GET_BANK_CARD_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_GET_BANK_CARD_SUCCESS");
			if (mContext instanceof ShangcheUserInfo) {
				((ShangcheUserInfo) mContext)
						.getUserBankCardOrZhifubaoResult((BankCardResponseData) msg.obj);
			}
			break;

		case Messages.MSG_GET_BANK_CARD_FAILURE:
			if (DBG)
				Log.d(TAG, "MSG_GET_BANK_CARD_FAILURE");
			if (mContext instanceof ShangcheUserInfo) {
				((ShangcheUserInfo) mContext)
						.getUserBankCardOrZhifubaoResult(null);
			}
			break;

		// obj must be a UserInfoResponseData for this code; the failure case below passes null to
		// the same method.
		case Messages.MSG_GET_USERINFO_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_GET_USERINFO_SUCCESS");
			if (mContext instanceof ShangcheUserInfo) {
				((ShangcheUserInfo) mContext)
						.getUserInfoResult((UserInfoResponseData) msg.obj);
			}
			break;

		case Messages.MSG_GET_USERINFO_FAILURE:
			if (DBG)
				Log.d(TAG, "MSG_GET_USERINFO_FAILURE");
			if (mContext instanceof ShangcheUserInfo) {
				((ShangcheUserInfo) mContext).getUserInfoResult(null);
			}
			break;

		// The avatar upload code is shared by three upload flows: the user info screen's avatar,
		// the car-check screen's image and the info-editing screen's store image. Each gets the
		// same NormalResponseData through its own method.
		case Messages.MSG_UPLOAD_USER_AVATAR_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_UPLOAD_USER_AVATAR_SUCCESS");
			if (mContext instanceof ShangcheUserInfo) {
				((ShangcheUserInfo) mContext)
						.uploadUserAvatarResult((NormalResponseData) msg.obj);
			}
			if (mContext instanceof ShangcheUserCheckCarDetails) {
				((ShangcheUserCheckCarDetails) mContext)
						.uploadImageResult((NormalResponseData) msg.obj);
			}
			if (mContext instanceof ShangcheUserChangeInfo) {
				((ShangcheUserChangeInfo) mContext)
						.uploadStoreImageResult((NormalResponseData) msg.obj);
			}
			break;

		case Messages.MSG_UPLOAD_USER_AVATAR_FAILURE:
			if (DBG)
				Log.d(TAG, "MSG_UPLOAD_USER_AVATAR_FAILURE");
			if (mContext instanceof ShangcheUserInfo) {
				((ShangcheUserInfo) mContext).uploadUserAvatarResult(null);
			}
			if (mContext instanceof ShangcheUserCheckCarDetails) {
				((ShangcheUserCheckCarDetails) mContext).uploadImageResult(null);
			}
			if (mContext instanceof ShangcheUserChangeInfo) {
				((ShangcheUserChangeInfo) mContext).uploadStoreImageResult(null);
			}
			break;

		// obj is a Bitmap rather than a response object, so the callback step above does nothing
		// for this code. The sender's arg1 goes unchanged to the two image screens next to the
		// bitmap, while ShangcheUserInfo gets only the bitmap.
		case Messages.MSG_GET_USER_AVATAR_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_GET_USER_AVATAR_SUCCESS");
			if (mContext instanceof ShangcheUserInfo) {
				((ShangcheUserInfo) mContext)
						.getUserAvatarResult((Bitmap) msg.obj);
			}
			if (mContext instanceof ShangcheUserCheckImages) {
				((ShangcheUserCheckImages) mContext).getImageResult(
						(Bitmap) msg.obj, msg.arg1);
			}
			if (mContext instanceof ShangcheUserChangeInfo) {
				((ShangcheUserChangeInfo) mContext).getImageResult(
						(Bitmap) msg.obj, msg.arg1);
			}
			break;

		// On failure the image screens still get arg1 with a null bitmap, so the value the sender
		// put in arg1 reaches them even when no image came back.
		case Messages.MSG_GET_USER_AVATAR_FAILURE:
			if (DBG)
				Log.d(TAG, "MSG_GET_USER_AVATAR_SUCCESS");
			if (mContext instanceof ShangcheUserInfo) {
				((ShangcheUserInfo) mContext).getUserAvatarResult(null);
			}
			if (mContext instanceof ShangcheUserCheckImages) {
				((ShangcheUserCheckImages) mContext)
						.getImageResult(null, msg.arg1);
			}
			if (mContext instanceof ShangcheUserChangeInfo) {
				((ShangcheUserChangeInfo) mContext).getImageResult(null,
						msg.arg1);
			}
			break;

		// The ordinary password-change result goes to ShangcheUserChangePassword, which also gets
		// the second recovery step's result further down through a different method.
		case Messages.MSG_UPDATE_USER_PASSWORD_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_UPDATE_USER_PASSWORD_SUCCESS");
			if (mContext instanceof ShangcheUserChangePassword) {
				((ShangcheUserChangePassword) mContext)
						.changePasswordResult((NormalResponseData) msg.obj);
			}
			break;

		case Messages.MSG_UPDATE_USER_PASSWORD_FAILURE:
			if (DBG)
				Log.d(TAG, "MSG_UPDATE_USER_PASSWORD_FAILURE");
			if (mContext instanceof ShangcheUserChangePassword) {
				((ShangcheUserChangePassword) mContext)
						.changePasswordResult(null);
			}
			break;

		// Adding and updating an account share one code pair, and both go to
		// ShangcheUserAddAccount.addUserAccountResult.
		case Messages.MSG_ADD_OR_UPDATE_USER_BANK_CARD_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_ADD_OR_UPDATE_USER_BANK_CARD_SUCCESS");
			if (mContext instanceof ShangcheUserAddAccount) {
				((ShangcheUserAddAccount) mContext)
						.addUserAccountResult((NormalResponseData) msg.obj);
			}
			break;

		case Messages.MSG_ADD_OR_UPDATE_USER_BANK_CARD_FAILURE:
			if (DBG)
				Log.d(TAG, "MSG_ADD_OR_UPDATE_USER_BANK_CARD_FAILURE");
			if (mContext instanceof ShangcheUserAddAccount) {
				((ShangcheUserAddAccount) mContext).addUserAccountResult(null);
			}
			break;

		// The update check result goes to both the user info screen and the settings screen, each
		// through getCheckSoftwareResult with an UpdateResponseData.
		case Messages.MSG_CHECK_UPDATE_SOFTWARE_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_CHECK_UPDATE_SOFTWARE_SUCCESS");
			if (mContext instanceof ShangcheUserInfo) {
				((ShangcheUserInfo) mContext)
						.getCheckSoftwareResult((UpdateResponseData) msg.obj);
			}
			if (mContext instanceof ShangcheUserSettings) {
				((ShangcheUserSettings) mContext)
						.getCheckSoftwareResult((UpdateResponseData) msg.obj);
			}
			break;

		case Messages.MSG_CHECK_UPDATE_SOFTWARE_FAILURE:
			if (DBG)
				Log.d(TAG, "MSG_CHECK_UPDATE_SOFTWARE_FAILURE");
			if (mContext instanceof ShangcheUserInfo) {
				((ShangcheUserInfo) mContext).getCheckSoftwareResult(null);
			}
			if (mContext instanceof ShangcheUserSettings) {
				((ShangcheUserSettings) mContext).getCheckSoftwareResult(null);
			}
			break;

		// The open order list arrives as OrderInfoResponseDatas and goes to ShangcheUserMessage.
		// Lists of the user's own orders come under different codes and as a different type.
		case Messages.MSG_GET_ORDER_LIST_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_GET_ORDER_LIST_SUCCESS");
			if (mContext instanceof ShangcheUserMessage) {
				((ShangcheUserMessage) mContext)
						.getOrderListResult((OrderInfoResponseDatas) msg.obj);
			}
			break;

		case Messages.MSG_GET_ORDER_LIST_FAILURE:
			if (DBG)
				Log.d(TAG, "MSG_GET_ORDER_LIST_FAILURE");
			if (mContext instanceof ShangcheUserMessage) {
				((ShangcheUserMessage) mContext).getOrderListResult(null);
			}
			break;

		// The goods list and the grab-order result below both go to the task details screen and
		// the message details screen, so either screen can handle them for the same order flow.
		case Messages.MSG_GET_ORDER_GOODS_LIST_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_GET_ORDER_GOODS_LIST_SUCCESS");
			if (mContext instanceof ShangcheUserTaskDetails) {
				((ShangcheUserTaskDetails) mContext)
						.getGoodsListResult((GoodsInfoResponseDatas) msg.obj);
			}
			if (mContext instanceof ShangcheUserMessageDetails) {
				((ShangcheUserMessageDetails) mContext)
						.getGoodsListResult((GoodsInfoResponseDatas) msg.obj);
			}
			break;

		case Messages.MSG_GET_ORDER_GOODS_LIST_FAILURE:
			if (DBG)
				Log.d(TAG, "MSG_GET_ORDER_GOODS_LIST_FAILURE");
			if (mContext instanceof ShangcheUserTaskDetails) {
				((ShangcheUserTaskDetails) mContext).getGoodsListResult(null);
			}
			if (mContext instanceof ShangcheUserMessageDetails) {
				((ShangcheUserMessageDetails) mContext).getGoodsListResult(null);
			}
			break;

		case Messages.MSG_GRAB_ORDER_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_GRAB_ORDER_SUCCESS");
			if (mContext instanceof ShangcheUserTaskDetails) {
				((ShangcheUserTaskDetails) mContext)
						.grabOrderResult((NormalResponseData) msg.obj);
			}
			if (mContext instanceof ShangcheUserMessageDetails) {
				((ShangcheUserMessageDetails) mContext)
						.grabOrderResult((NormalResponseData) msg.obj);
			}
			break;

		case Messages.MSG_GRAB_ORDER_FAILURE:
			if (DBG)
				Log.d(TAG, "MSG_GRAB_ORDER_SUCCESS");
			if (mContext instanceof ShangcheUserTaskDetails) {
				((ShangcheUserTaskDetails) mContext).grabOrderResult(null);
			}
			if (mContext instanceof ShangcheUserMessageDetails) {
				((ShangcheUserMessageDetails) mContext).grabOrderResult(null);
			}
			break;

		// The logout result goes only to the settings screen; any other screen gets only the
		// callback step.
		case Messages.MSG_LOGOUT_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_LOGOUT_SUCCESS");
			if (mContext instanceof ShangcheUserSettings) {
				((ShangcheUserSettings) mContext)
						.logoutResult((NormalResponseData) msg.obj);
			}
			break;

		case Messages.MSG_LOGOUT_FAILURE:
			if (DBG)
				Log.d(TAG, "MSG_LOGOUT_FAILURE");
			if (mContext instanceof ShangcheUserSettings) {
				((ShangcheUserSettings) mContext).logoutResult(null);
			}
			break;
		// The get and set exchange-type codes both land on ShangcheUserExchangeType through
		// separate methods, so that screen can tell a fetched value from the outcome of setting
		// one.
		case Messages.MSG_GETDHTYPE_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_GETDHTYPE_SUCCESS");
			if (mContext instanceof ShangcheUserExchangeType) {
				((ShangcheUserExchangeType) mContext)
						.getExchangeTypeResult((NormalResponseData) msg.obj);
			}
			break;
		case Messages.MSG_GETDHTYPE_FAILURE:
			if (DBG)
				Log.d(TAG, "MSG_GETDHTYPE_FAILURE");
			if (mContext instanceof ShangcheUserExchangeType) {
				((ShangcheUserExchangeType) mContext).getExchangeTypeResult(null);
			}
			break;

		case Messages.MSG_SETDHTYPE_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_SETDHTYPE_SUCCESS");
			if (mContext instanceof ShangcheUserExchangeType) {
				((ShangcheUserExchangeType) mContext)
						.setExchangeTypeResult((NormalResponseData) msg.obj);
			}
			break;
		case Messages.MSG_SETDHTYPE_FAILURE:
			if (DBG)
				Log.d(TAG, "MSG_SETDHTYPE_FAILURE");
			if (mContext instanceof ShangcheUserExchangeType) {
				((ShangcheUserExchangeType) mContext).setExchangeTypeResult(null);
			}
			break;
		// Password recovery is split across screens. The first step's result goes to
		// ShangcheUserFindPwd, and the second step's result below goes to
		// ShangcheUserChangePassword.
		case Messages.MSG_FIND_PWD_ONE_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_FIND_PWD_ONE_SUCCESS");
			if (mContext instanceof ShangcheUserFindPwd) {
				((ShangcheUserFindPwd) mContext)
				        .findOnePasswordResult((NormalResponseData) msg.obj);
			}
			break;
		case Messages.MSG_FIND_PWD_ONE_FAILURE:
			if (DBG)
				Log.d(TAG, "MSG_FIND_PWD_ONE_FAILURE");
			if (mContext instanceof ShangcheUserFindPwd) {
				((ShangcheUserFindPwd) mContext).findOnePasswordResult(null);
			}
			break;
		case Messages.MSG_FIND_PWD_TWO_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_FIND_PWD_TWO_SUCCESS");
			if (mContext instanceof ShangcheUserChangePassword) {
				((ShangcheUserChangePassword) mContext)
				         .findTwoPasswordResult((NormalResponseData) msg.obj);
			}
			break;
		case Messages.MSG_FIND_PWD_TWO_FAILURE:
			if (DBG)
				Log.d(TAG, "MSG_FIND_PWD_TWO_FAILURE");
			if (mContext instanceof ShangcheUserChangePassword) {
				((ShangcheUserChangePassword) mContext).findTwoPasswordResult(null);
			}
			break;
		// obj is MyOrderInfoResponseDatas. The same type also arrives under the search code and
		// the shouhou list code, each sent to its own screen, so the code, not the data type,
		// decides which screen sees a list.
		case Messages.MSG_GET_MY_ORDER_LIST_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_GET_MY_ORDER_LIST_SUCCESS");
			if (mContext instanceof ShangcheUserMoreTaskA) {
				((ShangcheUserMoreTaskA) mContext)
						.getMyOrderListResult((MyOrderInfoResponseDatas) msg.obj);
			}
			break;

		case Messages.MSG_GET_MY_ORDER_LIST_FAILURE:
			if (DBG)
				Log.d(TAG, "MSG_GET_MY_ORDER_LIST_FAILURE");
			if (mContext instanceof ShangcheUserMoreTaskA) {
				((ShangcheUserMoreTaskA) mContext).getMyOrderListResult(null);
			}
			break;
		case Messages.MSG_GET_FEEDBACK_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_GET_FEEDBACK_SUCCESS");
			if (mContext instanceof ShangcheUserComment) {
				((ShangcheUserComment) mContext)
						.getUserCommentResult((MyOrderInfoCommentResponseData) msg.obj);
			}
			break;
		case Messages.MSG_GET_FEEDBACK_FAILURE:
			if (DBG)
				Log.d(TAG, "MSG_GET_FEEDBACK_FAILURE");
			if (mContext instanceof ShangcheUserComment) {
				((ShangcheUserComment) mContext).getUserCommentResult(null);
			}
			break;
		// The car check upload result goes to checkCarDetailsResult. That screen's image uploads
		// come back under the avatar upload code through uploadImageResult, so the two results
		// stay apart.
		case Messages.MSG_UPLOAD_CHECK_CAR_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_UPLOAD_CHECK_CAR_SUCCESS");
			if (mContext instanceof ShangcheUserCheckCarDetails) {
				((ShangcheUserCheckCarDetails) mContext)
						.checkCarDetailsResult((NormalResponseData) msg.obj);
			}
			break;

		case Messages.MSG_UPLOAD_CHECK_CAR_FAILURE:
			if (DBG)
				Log.d(TAG, "MSG_UPLOAD_CHECK_CAR_FAILURE");
			if (mContext instanceof ShangcheUserCheckCarDetails) {
				((ShangcheUserCheckCarDetails) mContext).checkCarDetailsResult(null);
			}
			break;
		// obj must be a MyExchangeRecordResponseDatas for the record screen.
		case Messages.MSG_GET_EXCHANGE_POINTS_RECORD_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_GET_EXCHANGE_POINTS_RECORD_SUCCESS");
			if (mContext instanceof ShangcheUserExchangeRecord) {
				((ShangcheUserExchangeRecord) mContext)
						.getUserExchangeRecordResult((MyExchangeRecordResponseDatas) msg.obj);
			}
			break;
		case Messages.MSG_GET_EXCHANGE_POINTS_RECORD_FAILURE:
			if (DBG)
				Log.d(TAG, "MSG_GET_EXCHANGE_POINTS_RECORD_FAILURE");
			if (mContext instanceof ShangcheUserExchangeRecord) {
				((ShangcheUserExchangeRecord) mContext).getUserExchangeRecordResult(null);
			}
			break;
		// ShangcheUserShouHou appears only in success cases in this switch, so this handler never
		// passes it null.
		case Messages.MSG_GET_MY_ORDER_SHOUHOU_LIST_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_GET_MY_ORDER_SHOUHOU_LIST_SUCCESS");
			if (mContext instanceof ShangcheUserShouHou) {
				((ShangcheUserShouHou) mContext)
						.getOrderListResult((MyOrderInfoResponseDatas) msg.obj);
			}
			break;
		case Messages.MSG_CANCEL_ORDER_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_CANCEL_ORDER_SUCCESS");
			if (mContext instanceof ShangcheUserTaskDetails) {
				((ShangcheUserTaskDetails) mContext).cancelOrderResult((NormalResponseData) msg.obj);
			}
			break;
		case Messages.MSG_CANCEL_ORDER_FAILURE:
			if (DBG)
				Log.d(TAG, "MSG_CANCEL_ORDER_FAILURE");
			if (mContext instanceof ShangcheUserTaskDetails) {
				((ShangcheUserTaskDetails) mContext).cancelOrderResult(null);
			}
			break;
		// Four screens react to a subscribe success. Three get the response through
		// setSubscribeTimeResult, while ShangcheUserShouHou has onClickYuyue called with no
		// arguments, so it never sees the response object.
		case Messages.MSG_SUBSCRIBE_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_SUBSCRIBE_SUCCESS");
			if (mContext instanceof ShangcheUserTaskDetails) {
				((ShangcheUserTaskDetails) mContext).setSubscribeTimeResult((NormalResponseData) msg.obj);
			}
			if (mContext instanceof ShangcheUserMessageDetails) {
				((ShangcheUserMessageDetails) mContext).setSubscribeTimeResult((NormalResponseData) msg.obj);
			}
			if (mContext instanceof ShangcheUserSubscribe) {
				((ShangcheUserSubscribe) mContext).setSubscribeTimeResult((NormalResponseData) msg.obj);
			}
			if (mContext instanceof ShangcheUserShouHou) {
				((ShangcheUserShouHou) mContext).onClickYuyue();
			}
			break;
		// The failure case sends null to the three screens that take a result; ShangcheUserShouHou
		// gets no call here.
		case Messages.MSG_SUBSCRIBE_FAILURE:
			if (DBG)
				Log.d(TAG, "MSG_SUBSCRIBE_FAILURE");
			if (mContext instanceof ShangcheUserTaskDetails) {
				((ShangcheUserTaskDetails) mContext).setSubscribeTimeResult(null);
			}
			if (mContext instanceof ShangcheUserMessageDetails) {
				((ShangcheUserMessageDetails) mContext).setSubscribeTimeResult(null);
			}
			if (mContext instanceof ShangcheUserSubscribe) {
				((ShangcheUserSubscribe) mContext).setSubscribeTimeResult(null);
			}
			break;
		// Car type and work type lists arrive as raw List objects, and the casts are unchecked.
		// Their elements are whatever type the sender put in, and the screen has to expect that
		// type.
		case Messages.MSG_GET_CAR_TYPE_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_GET_CAR_TYPE_SUCCESS");
			if (mContext instanceof ShangcheUserCarType) {
				((ShangcheUserCarType) mContext).getCarTypeResult((List) msg.obj);
			}
			break;
		case Messages.MSG_GET_CAR_TYPE_FAILURE:
			if (DBG) Log.d(TAG, "MSG_GET_CAR_TYPE_FAILURE");
			if (mContext instanceof ShangcheUserCarType) {
				((ShangcheUserCarType) mContext).getCarTypeResult(null);
			}
			break;
		case Messages.MSG_GET_WORKTYPE_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_GET_WORKTYPE_SUCCESS");
			if (mContext instanceof ShangcheUserWorkType) {
				((ShangcheUserWorkType) mContext).getWorkTypeResult((List) msg.obj);
			}
			break;
		case Messages.MSG_GET_WORKTYPE_FAILURE:
			if (DBG) Log.d(TAG, "MSG_GET_WORKTYPE_FAILURE");
			if (mContext instanceof ShangcheUserWorkType) {
				((ShangcheUserWorkType) mContext).getWorkTypeResult(null);
			}
			break;
		// The with-id variants go to different screens. The user's car type list goes to
		// ShangcheUserChangeMoreInfo, and the work type list below goes to both the info-editing
		// screen and the work-type selection screen.
		case Messages.MSG_GET_CAR_TYPE_WITH_ID_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_GET_CAR_TYPE_WITH_ID_SUCCESS");
			if (mContext instanceof ShangcheUserChangeMoreInfo) {
				((ShangcheUserChangeMoreInfo) mContext).getUserCarTypeResult((List) msg.obj);
			}
			break;
		case Messages.MSG_GET_CAR_TYPE_WITH_ID_FAILURE:
			if (DBG) Log.d(TAG, "MSG_GET_CAR_TYPE_WITH_ID_FAILURE");
			if (mContext instanceof ShangcheUserChangeMoreInfo) {
				((ShangcheUserChangeMoreInfo) mContext).getUserCarTypeResult(null);
			}
			break;
		case Messages.MSG_GET_WORK_TYPE_WITH_ID_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_GET_WORK_TYPE_WITH_ID_SUCCESS");
			if (mContext instanceof ShangcheUserChangeInfo) {
				((ShangcheUserChangeInfo) mContext).getUserWorkTypeResult((List) msg.obj);
			}
			if (mContext instanceof ShangcheUserSelectedWorkType) {
				((ShangcheUserSelectedWorkType) mContext).getUserWorkTypeResult((List) msg.obj);
			}
			break;
		case Messages.MSG_GET_WORK_TYPE_WITH_ID_FAILURE:
			if (DBG) Log.d(TAG, "MSG_GET_WORK_TYPE_WITH_ID_FAILURE");
			if (mContext instanceof ShangcheUserChangeInfo) {
				((ShangcheUserChangeInfo) mContext).getUserWorkTypeResult(null);
			}
			if (mContext instanceof ShangcheUserSelectedWorkType) {
				((ShangcheUserSelectedWorkType) mContext).getUserWorkTypeResult(null);
			}
			break;
		// Checking a verify code is routed only to ShangcheRegister, while fetching a code above
		// also reaches ShangcheUserFindPwd.
		case Messages.MSG_CHECK_VERIFY_CODE_SUCCESS:
			if (DBG) Log.d(TAG, "MSG_CHECK_VERIFY_CODE_SUCCESS");
			if (mContext instanceof ShangcheRegister) {
				((ShangcheRegister) mContext).checkVerifyCodeResult((NormalResponseData) msg.obj);
			}
			break;
		case Messages.MSG_CHECK_VERIFY_CODE_FAILURE:
			if (DBG) Log.d(TAG, "MSG_CHECK_VERIFY_CODE_FAILURE");
			if (mContext instanceof ShangcheRegister) {
				((ShangcheRegister) mContext).checkVerifyCodeResult(null);
			}
			break;
		// The order question result and the order sign result below both go only to
		// ShangcheUserTaskDetails.
		case Messages.MSG_GET_ORDER_QUESTION_SUCCESS:
			if (DBG) Log.d(TAG, "MSG_GET_ORDER_QUESTION_SUCCESS");
			if (mContext instanceof ShangcheUserTaskDetails) {
				((ShangcheUserTaskDetails) mContext).getOrderQuestionResult((NormalResponseData) msg.obj);
			}
			break;
		case Messages.MSG_GET_ORDER_QUESTION_FAILURE:
			if (DBG) Log.d(TAG, "MSG_GET_ORDER_QUESTION_FAILURE");
			if (mContext instanceof ShangcheUserTaskDetails) {
				((ShangcheUserTaskDetails) mContext).getOrderQuestionResult(null);
			}
			break;
		case Messages.MSG_ORDER_SIGN_SUCCESS:
			if (DBG) Log.d(TAG, "MSG_ORDER_SIGN_SUCCESS");
			if (mContext instanceof ShangcheUserTaskDetails) {
				((ShangcheUserTaskDetails) mContext).setOrderSignResult((NormalResponseData) msg.obj);
			}
			break;
		case Messages.MSG_ORDER_SIGN_FAILURE:
			if (DBG) Log.d(TAG, "MSG_ORDER_SIGN_FAILURE");
			if (mContext instanceof ShangcheUserTaskDetails) {
				((ShangcheUserTaskDetails) mContext).setOrderSignResult(null);
			}
			break;
		// Search results have the same type as the plain order list but go to
		// ShangcheUserTaskSearch under their own code, so a search never updates
		// ShangcheUserMoreTaskA.
		case Messages.MSG_GET_MY_ORDER_LIST_SEARCH_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_GET_MY_ORDER_LIST_SEARCH_SUCCESS");
			if (mContext instanceof ShangcheUserTaskSearch) {
				((ShangcheUserTaskSearch) mContext)
						.getMyOrderListResult((MyOrderInfoResponseDatas) msg.obj);
			}
			break;

		case Messages.MSG_GET_MY_ORDER_LIST_SEARCH_FAILURE:
			if (DBG)
				Log.d(TAG, "MSG_GET_MY_ORDER_LIST_SEARCH_FAILURE");
			if (mContext instanceof ShangcheUserTaskSearch) {
				((ShangcheUserTaskSearch) mContext).getMyOrderListResult(null);
			}
			break;
		
		// obj must be a HelpInfoResponseData. The error log upload below also reports to
		// ShangcheUserInfo.
		case Messages.MSG_GET_HELP_INFO_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_GET_HELP_INFO_SUCCESS");
			if (mContext instanceof ShangcheUserInfo) {
				((ShangcheUserInfo) mContext)
						.getHelpInfoResult((HelpInfoResponseData) msg.obj);
			}
			break;
		case Messages.MSG_GET_HELP_INFO_FAILURE:
			if (DBG)
				Log.d(TAG, "MSG_GET_HELP_INFO_FAILURE");
			if (mContext instanceof ShangcheUserInfo) {
				((ShangcheUserInfo) mContext).getHelpInfoResult(null);
			}
			break;
		case Messages.MSG_UPLOAD_USER_ERROR_LOG_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_UPLOAD_USER_ERROR_LOG_SUCCESS");
			if (mContext instanceof ShangcheUserInfo) {
				((ShangcheUserInfo) mContext)
						.uploadErrorLogResult((NormalResponseData) msg.obj);
			}
			break;
		case Messages.MSG_UPLOAD_USER_ERROR_LOG_FAILURE:
			if (DBG)
				Log.d(TAG, "MSG_UPLOAD_USER_ERROR_LOG_FAILURE");
			if (mContext instanceof ShangcheUserInfo) {
				((ShangcheUserInfo) mContext).uploadErrorLogResult(null);
			}
			break;
			
		// obj must be a BbsCommentResponseData for the community screen.
		case Messages.MSG_SET_BBS_COMMENT_SUCCESS:
			if (DBG)
				Log.d(TAG, "MSG_SET_BBS_COMMENT_SUCCESS");
			if (mContext instanceof ShangcheShowCommunity) {
				((ShangcheShowCommunity) mContext)
						.setBbsCommentResult((BbsCommentResponseData) msg.obj);
			}
			break;
		case Messages.MSG_SET_BBS_COMMENT_FAILURE:
			if (DBG)
				Log.d(TAG, "MSG_SET_BBS_COMMENT_FAILURE");
			if (mContext instanceof ShangcheShowCommunity) {
				((ShangcheShowCommunity) mContext).setBbsCommentResult(null);
			}
			break;
			
		// A code with no case ends here and does nothing more. The callback step has already
		// handled obj by then, so a request whose only consumer is its callback needs no case in
		// this switch.
		default:
			break;
		}

	}

}
