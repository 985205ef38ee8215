/*
 * Runs each remote call of the app on a background thread and reports the outcome to an Android
 * Handler as a Message. Each inner class keeps the Handler and any request input given to its
 * constructor. Its run method makes one ShangcheHttpApi request and accepts only a non-null
 * response with HTTP status 200. In most classes the body then goes through a ShangcheXmlApi or
 * ShangcheJsonApi parser, and the thread sends a success message with the parsed object as obj, or
 * a failure message from Messages. The classes share no mutable state, and the Handler receives
 * their messages on its own Looper thread, not on the worker.
 */
package com.telvonia.shangche.api;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.telvonia.shangche.http.HttpCallBack;
import com.telvonia.shangche.utils.Data.BankCardResponseData;
import com.telvonia.shangche.utils.Data.BbsCommentResponseData;
import com.telvonia.shangche.utils.Data.BbsContentResponseData;
import com.telvonia.shangche.utils.Data.CarInfoResponseData;
import com.telvonia.shangche.utils.Data.GoodsInfoResponseDatas;
import com.telvonia.shangche.utils.Data.HelpInfoResponseData;
import com.telvonia.shangche.utils.Data.HttpResponseData;
import com.telvonia.shangche.utils.Data.MyExchangeRecordResponseDatas;
import com.telvonia.shangche.utils.Data.MyOrderInfoCommentResponseData;
import com.telvonia.shangche.utils.Data.MyOrderInfoResponseDatas;
import com.telvonia.shangche.utils.Data.NormalResponseData;
import com.telvonia.shangche.utils.Data.OrderInfoResponseDatas;
import com.telvonia.shangche.utils.Data.SMProbabilityResponseData;
import com.telvonia.shangche.utils.Data.UpdateResponseData;
import com.telvonia.shangche.utils.Data.UploadBbsImageResponseData;
import com.telvonia.shangche.utils.Data.UserInfoResponseData;
import com.telvonia.shangche.utils.Data.WorkInfoResponseData;
import com.telvonia.shangche.utils.Messages;

import java.util.List;
import java.util.Map;

/**
 * Holds no state of its own. Every thread class below is a non-static inner class, so it can only
 * be created through an instance of this class, as in api.new LoginThread(handler, map).start().
 * Calling start() runs the request on a new thread; calling run() directly would make the blocking
 * network call on the caller's thread instead.
 */
public class ShangcheRunnableApi {
	/**
	 * Gates the responseDataToString calls made after each successful parse. Because it is a
	 * compile-time true, those calls always run; their return value is never used, so they do not
	 * change what the handler receives.
	 */
	public final static boolean DBG = true;
	public final static String TAG = "ShangcheRunnableApi";
	
	
	/**
	 * Nothing to set up; the instance only serves as the enclosing object that the inner thread
	 * classes need.
	 */
	public ShangcheRunnableApi() {
		
	}
	
	/**
	 * Sets the pattern most classes below follow. The request goes out only if the map is
	 * non-null. A null response or any status other than 200 (say 404 or 500) becomes a failure,
	 * as does a parse exception or a null parse result. Only a non-null parsed object becomes a
	 * success message carrying that object. Failures are empty messages, so the handler learns
	 * nothing about the cause.
	 */
	public class LoginThread extends Thread implements Runnable {
		/**
		 * Target of every message this thread sends. It is dereferenced without a check, so a null
		 * handler makes run throw on the worker thread instead of reporting.
		 */
		private Handler mHandler = null;
		/**
		 * Request parameters handed as-is to ShangcheHttpApi.login; if null, run returns without
		 * sending any message.
		 */
		private Map<String, String> mLoginData = null;
		
		public LoginThread(Handler handler, Map<String, String> data) {
			this.mHandler = handler;
			this.mLoginData = data;
		}

		@Override
		public void run() {
			// With a null map no request is made and no message is sent, so a caller waiting for
			// success or failure gets neither.
			if(mLoginData != null) {
				// Blocking network call; this is why the work lives in run rather than on the
				// caller's thread.
				HttpResponseData hRData = ShangcheHttpApi.login(mLoginData);
				// Both a missing response and a non-200 status fall through to the same failure
				// message below, so the handler cannot tell a network error from a server error.
				if(hRData != null && hRData.httpCode == 200) {
					// The try covers parsing and sending, so a malformed body that makes the
					// parser throw is reported as a failure instead of ending the thread with an
					// uncaught exception.
					try {
						NormalResponseData nRData = ShangcheXmlApi.parseLoginDataResponse(hRData.data);
						if(DBG) {
							if(nRData != null) {
								nRData.responseDataToString();
							}
						}
						// A parser that returns null without throwing is also treated as failure,
						// so a success message always has a non-null obj.
						if(nRData != null) {
							// Message.obtain takes a message from the platform pool; the handler
							// should cast obj to NormalResponseData for this success code.
							Message msg = Message.obtain();
							msg.what = Messages.MSG_LOGIN_SUCCESS;
							msg.obj = nRData;
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendEmptyMessage(Messages.MSG_LOGIN_FAILURE);
						}
					} catch (Exception e) {
						// The failure is sent before the stack trace is printed, so the handler is
						// notified even though the exception is swallowed here.
						mHandler.sendEmptyMessage(Messages.MSG_LOGIN_FAILURE);
						e.printStackTrace();
					}
				} else {
					mHandler.sendEmptyMessage(Messages.MSG_LOGIN_FAILURE);
				}
			}
		}
	}
	
	/**
	 * Logout counterpart of LoginThread, with the same null-map silence and the same mapping of
	 * transport, status and parse problems onto one empty failure message.
	 */
	public class LogoutThread extends Thread implements Runnable {
		private Handler mHandler = null;
		private Map<String, String> mLogoutData = null;
		public LogoutThread(Handler handler, Map<String, String> data) {
			this.mHandler = handler;
			this.mLogoutData = data;
		}

		@Override
		public void run() {
			// A null map skips both the request and any message.
			if(mLogoutData != null) {
				HttpResponseData hRData = ShangcheHttpApi.logout(mLogoutData);
				if(hRData != null && hRData.httpCode == 200) {
					try {
						// Logout has its own parser; a null result or an exception from it both
						// end in the logout failure code.
						NormalResponseData nRData = ShangcheXmlApi.parseLogoutDataResponse(hRData.data);
						if(DBG) {
							if(nRData != null) {
								nRData.responseDataToString();
							}
						}
						if(nRData != null) {
							Message msg = Message.obtain();
							msg.what = Messages.MSG_LOGOUT_SUCCESS;
							msg.obj = nRData;
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendEmptyMessage(Messages.MSG_LOGOUT_FAILURE);
						}
					} catch (Exception e) {
						mHandler.sendEmptyMessage(Messages.MSG_LOGOUT_FAILURE);
						e.printStackTrace();
					}
				} else {
					mHandler.sendEmptyMessage(Messages.MSG_LOGOUT_FAILURE);
				}
			}
		}
	}
	
	/**
	 * Registration request in the LoginThread pattern. The map goes to ShangcheHttpApi.register
	 * and the reply is parsed by the register parser.
	 */
	public class RegisterThread extends Thread implements Runnable {
		private Handler mHandler = null;
		private Map<String, String> mRegisterData = null;
		public RegisterThread(Handler handler, Map<String, String> data) {
			this.mHandler = handler;
			this.mRegisterData = data;
		}

		@Override
		public void run() {
			// As with login, a null map means no request and no reply to the handler.
			if(mRegisterData != null) {
				HttpResponseData hRData = ShangcheHttpApi.register(mRegisterData);
				if(hRData != null && hRData.httpCode == 200) {
					try {
						NormalResponseData nRData = ShangcheXmlApi.parseRegisterDataResponse(hRData.data);
						if(DBG) {
							if(nRData != null) {
								nRData.responseDataToString();
							}
						}
						if(nRData != null) {
							Message msg = Message.obtain();
							msg.what = Messages.MSG_REGISTER_SUCCESS;
							msg.obj = nRData;
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendEmptyMessage(Messages.MSG_REGISTER_FAILURE);
						}
					} catch (Exception e) {
						mHandler.sendEmptyMessage(Messages.MSG_REGISTER_FAILURE);
						e.printStackTrace();
					}
				} else {
					mHandler.sendEmptyMessage(Messages.MSG_REGISTER_FAILURE);
				}
			}
		}
	}
	
	/**
	 * Takes no request input, so there is no null guard. Each run makes the request and sends
	 * exactly one message, success with the parsed points data or an empty failure, as long as the
	 * handler is non-null.
	 */
	public class GetUserPointsThread extends Thread implements Runnable {
		private Handler mHandler = null;
		public GetUserPointsThread(Handler handler) {
			this.mHandler = handler;
		}

		@Override
		public void run() {
			HttpResponseData hRData = ShangcheHttpApi.getUserPoints();
			if(hRData != null && hRData.httpCode == 200) {
				try {
					NormalResponseData nRData = ShangcheXmlApi.parseGetUserPointsDataResponse(hRData.data);
					if(DBG) {
						if(nRData != null) {
							nRData.responseDataToString();
						}
					}
					if(nRData != null) {
						Message msg = Message.obtain();
						msg.what = Messages.MSG_GET_USER_POINTS_SUCCESS;
						msg.obj = nRData;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(Messages.MSG_GET_USER_POINTS_FAILURE);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(Messages.MSG_GET_USER_POINTS_FAILURE);
					e.printStackTrace();
				}
			} else {
				mHandler.sendEmptyMessage(Messages.MSG_GET_USER_POINTS_FAILURE);
			}
		}
	}
	
	/**
	 * Asks for a verification code for one phone number. Unlike the map-based threads it has no
	 * input guard, so it always issues the request and always reports back.
	 */
	public class GetVerifyCodeThread extends Thread implements Runnable {
		private Handler mHandler = null;
		/**
		 * The empty default is replaced by the constructor argument, which may itself be null or
		 * empty; it is passed to getVerifyCode unchecked.
		 */
		private String mPhoneNum = "";
		public GetVerifyCodeThread(Handler handler, String phoneNum) {
			this.mHandler = handler;
			this.mPhoneNum = phoneNum;
		}

		@Override
		public void run() {
			HttpResponseData hRData = ShangcheHttpApi.getVerifyCode(mPhoneNum);
			if(hRData != null && hRData.httpCode == 200) {
				try {
					NormalResponseData nRData = ShangcheXmlApi.parseGetVerifyCodeDataResponse(hRData.data);
					if(DBG) {
						if(nRData != null) {
							nRData.responseDataToString();
						}
					}
					if(nRData != null) {
						Message msg = Message.obtain();
						msg.what = Messages.MSG_GET_VERIFY_CODE_SUCCESS;
						msg.obj = nRData;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(Messages.MSG_GET_VERIFY_CODE_FAILURE);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(Messages.MSG_GET_VERIFY_CODE_FAILURE);
					e.printStackTrace();
				}
			} else {
				mHandler.sendEmptyMessage(Messages.MSG_GET_VERIFY_CODE_FAILURE);
			}
		}
	}
	
	/**
	 * Fetches the area file without parsing it. A 200 response is forwarded raw, and only a null
	 * response or another status counts as failure; there is no try block because nothing here
	 * parses.
	 */
	public class GetAreaFileThread extends Thread implements Runnable {
		private Handler mHandler = null;
		
		public GetAreaFileThread(Handler handler) {
			this.mHandler = handler;
		}

		@Override
		public void run() {
			HttpResponseData hRData = ShangcheHttpApi.getAreaFile();
			if(hRData != null && hRData.httpCode == 200) {
				Message msg = Message.obtain();
				msg.what = Messages.MSG_WRITE_AREA_FILE_SUCCESS;
				// The raw response body goes out as obj, so the handler for this success code must
				// do its own decoding or writing of the content.
				msg.obj = hRData.data;
				mHandler.sendMessage(msg);
			} else {
				mHandler.sendEmptyMessage(Messages.MSG_WRITE_AREA_FILE_FAILURE);
			}
		}
	}
	
	/**
	 * Fetches the user profile and delivers it as a UserInfoResponseData rather than the generic
	 * NormalResponseData.
	 */
	public class GetUserInfoThread extends Thread implements Runnable {
		private Handler mHandler = null;
		
		public GetUserInfoThread(Handler handler) {
			this.mHandler = handler;
		}

		@Override
		public void run() {
			HttpResponseData hRData = ShangcheHttpApi.getUserInfo();
			if(hRData != null && hRData.httpCode == 200) {
				try {
					UserInfoResponseData nRData = ShangcheXmlApi.parseGetUserInfoDataResponse(hRData.data);
					if(DBG) {
						if(nRData != null) {
							nRData.responseDataToString();
						}
					}
					if(nRData != null) {
						Message msg = Message.obtain();
						msg.what = Messages.MSG_GET_USERINFO_SUCCESS;
						msg.obj = nRData;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(Messages.MSG_GET_USERINFO_FAILURE);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(Messages.MSG_GET_USERINFO_FAILURE);
					e.printStackTrace();
				}
			} else {
				mHandler.sendEmptyMessage(Messages.MSG_GET_USERINFO_FAILURE);
			}
		}
	}
	
	/**
	 * Sign-in request in the common pattern, with a pause between receiving the response and
	 * reporting it.
	 */
	public class UserSignInThread extends Thread implements Runnable {
		private Handler mHandler = null;
		
		public UserSignInThread(Handler handler) {
			this.mHandler = handler;
		}

		@Override
		public void run() {
			HttpResponseData hRData = ShangcheHttpApi.userSignIn();
			// Waits 500 ms after the request returns, whatever its outcome, so the handler hears
			// back at least half a second after the response arrives. An interrupt only prints its
			// stack trace; the result is still parsed and delivered.
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(hRData != null && hRData.httpCode == 200) {
				try {
					NormalResponseData nRData = ShangcheXmlApi.parseUserSignInDataResponse(hRData.data);
					if(DBG) {
						if(nRData != null) {
							nRData.responseDataToString();
						}
					}
					if(nRData != null) {
						Message msg = Message.obtain();
						msg.what = Messages.MSG_SIGN_IN_SUCCESS;
						msg.obj = nRData;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(Messages.MSG_SIGN_IN_FAILURE);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(Messages.MSG_SIGN_IN_FAILURE);
					e.printStackTrace();
				}
			} else {
				mHandler.sendEmptyMessage(Messages.MSG_SIGN_IN_FAILURE);
			}
		}
	}
	
	/**
	 * Sends updated profile fields from the map. With a null map nothing is requested or reported;
	 * otherwise exactly one update success or failure message follows.
	 */
	public class UpdateUserInfoThread extends Thread implements Runnable {
		private Handler mHandler = null;
		private Map<String, String> mUpdateUserInfoData = null;
		
		public UpdateUserInfoThread(Handler handler, Map<String, String> data) {
			this.mHandler = handler;
			this.mUpdateUserInfoData = data;
		}

		@Override
		public void run() {
			// Null map: silent return, as in LoginThread.
			if(mUpdateUserInfoData != null) {
				HttpResponseData hRData = ShangcheHttpApi.userUpdateInfo(mUpdateUserInfoData);
				if(hRData != null && hRData.httpCode == 200) {
					try {
						NormalResponseData nRData = ShangcheXmlApi.parseUpdateUserInfoDataResponse(hRData.data);
						if(DBG) {
							if(nRData != null) {
								nRData.responseDataToString();
							}
						}
						if(nRData != null) {
							Message msg = Message.obtain();
							msg.what = Messages.MSG_UPDATE_USERINFO_SUCCESS;
							msg.obj = nRData;
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendEmptyMessage(Messages.MSG_UPDATE_USERINFO_FAILURE);
						}
					} catch (Exception e) {
						mHandler.sendEmptyMessage(Messages.MSG_UPDATE_USERINFO_FAILURE);
						e.printStackTrace();
					}
				} else {
					mHandler.sendEmptyMessage(Messages.MSG_UPDATE_USERINFO_FAILURE);
				}
			}
		}
	}
	
	/**
	 * Exchanges points using the fields in the map. The result comes back as NormalResponseData
	 * under the exchange success code.
	 */
	public class UserExchangePointsThread extends Thread implements Runnable {
		private Handler mHandler = null;
		private Map<String, String> mExchangeData = null;
		
		public UserExchangePointsThread(Handler handler, Map<String, String> data) {
			this.mHandler = handler;
			this.mExchangeData = data;
		}

		@Override
		public void run() {
			// Without a map no exchange request is made and the handler receives nothing.
			if(mExchangeData != null) {
				HttpResponseData hRData = ShangcheHttpApi.userExchange(mExchangeData);
				if(hRData != null && hRData.httpCode == 200) {
					try {
						NormalResponseData nRData = ShangcheXmlApi.parseUserExchangeDataResponse(hRData.data);
						if(DBG) {
							if(nRData != null) {
								nRData.responseDataToString();
							}
						}
						if(nRData != null) {
							Message msg = Message.obtain();
							msg.what = Messages.MSG_EXCHANGE_POINTS_SUCCESS;
							msg.obj = nRData;
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendEmptyMessage(Messages.MSG_EXCHANGE_POINTS_FAILURE);
						}
					} catch (Exception e) {
						mHandler.sendEmptyMessage(Messages.MSG_EXCHANGE_POINTS_FAILURE);
						e.printStackTrace();
					}
				} else {
					mHandler.sendEmptyMessage(Messages.MSG_EXCHANGE_POINTS_FAILURE);
				}
			}
		}
	}
	
	/**
	 * Fetches the user's stored payout account details with no input. The reply is parsed into a
	 * BankCardResponseData; a null result or parse exception becomes the empty bank-card failure.
	 */
	public class GetUserBankCardOrZhifubaoThread extends Thread implements Runnable {
		private Handler mHandler = null;
		public GetUserBankCardOrZhifubaoThread(Handler handler) {
			this.mHandler = handler;
		}

		@Override
		public void run() {
			HttpResponseData hRData = ShangcheHttpApi.getUserBankInfo();
			if(hRData != null && hRData.httpCode == 200) {
				try {
					BankCardResponseData nRData = ShangcheXmlApi.parseGetBankCardDataResponse(hRData.data);
					if(DBG) {
						if(nRData != null) {
							nRData.responseDataToString();
						}
					}
					if(nRData != null) {
						Message msg = Message.obtain();
						msg.what = Messages.MSG_GET_BANK_CARD_SUCCESS;
						msg.obj = nRData;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(Messages.MSG_GET_BANK_CARD_FAILURE);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(Messages.MSG_GET_BANK_CARD_FAILURE);
					e.printStackTrace();
				}
			} else {
				mHandler.sendEmptyMessage(Messages.MSG_GET_BANK_CARD_FAILURE);
			}
		}
	}
	
	/**
	 * Posts bank card data from the map. One success code covers both adding and updating, so the
	 * handler cannot tell which happened from the message.
	 */
	public class AddOrUpdateUserBankCardThread extends Thread implements Runnable {
		private Handler mHandler = null;
		private Map<String, String> mAddBankCardData = null;
		
		public AddOrUpdateUserBankCardThread(Handler handler, Map<String, String> data) {
			this.mHandler = handler;
			this.mAddBankCardData = data;
		}

		@Override
		public void run() {
			// Null map: no request and no message.
			if(mAddBankCardData != null) {
				HttpResponseData hRData = ShangcheHttpApi.userAddBankCard(mAddBankCardData);
				if(hRData != null && hRData.httpCode == 200) {
					try {
						NormalResponseData nRData = ShangcheXmlApi.parseAddBankCardDataResponse(hRData.data);
						if(DBG) {
							if(nRData != null) {
								nRData.responseDataToString();
							}
						}
						if(nRData != null) {
							Message msg = Message.obtain();
							msg.what = Messages.MSG_ADD_OR_UPDATE_USER_BANK_CARD_SUCCESS;
							msg.obj = nRData;
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendEmptyMessage(Messages.MSG_ADD_OR_UPDATE_USER_BANK_CARD_FAILURE);
						}
					} catch (Exception e) {
						mHandler.sendEmptyMessage(Messages.MSG_ADD_OR_UPDATE_USER_BANK_CARD_FAILURE);
						e.printStackTrace();
					}
				} else {
					mHandler.sendEmptyMessage(Messages.MSG_ADD_OR_UPDATE_USER_BANK_CARD_FAILURE);
				}
			}
		}
	}
	
	/**
	 * Downloads an avatar image as a Bitmap instead of a parsed response. The caller's flag rides
	 * along in arg1 so one handler can tell apart several avatar requests.
	 */
	public class GetUserAvatarThread extends Thread implements Runnable {
		private Handler mHandler = null;
		private String mAvatarUrl = null;
		/**
		 * Opaque to this class: it is only copied into arg1 of the success message.
		 */
		private int mFlag = 0;
		public GetUserAvatarThread(Handler handler, String avatarUrl, int flag) {
			this.mHandler = handler;
			this.mAvatarUrl = avatarUrl;
			this.mFlag = flag;
		}

		@Override
		public void run() {
			// ShangcheHttpApi returns the decoded image directly, so there is no status check or
			// parse step here; a null Bitmap is the only failure signal.
			Bitmap bitmap = ShangcheHttpApi.userGetAvatarBitmap(mAvatarUrl);
			if(bitmap != null) {
				Message msg = Message.obtain();
				msg.what = Messages.MSG_GET_USER_AVATAR_SUCCESS;
				// Copies the caller's flag so the handler can route the image, for example flag 1
				// for one view and 2 for another.
				msg.arg1 = mFlag;
				msg.obj = bitmap;
				mHandler.sendMessage(msg);
			} else {
				// The failure message is empty, with arg1 0 and no flag, so the handler cannot
				// tell which of several concurrent avatar requests failed.
				mHandler.sendEmptyMessage(Messages.MSG_GET_USER_AVATAR_FAILURE);
			}
		}
	}
	
	/**
	 * Uploads the image file at the given path along with the form fields in the map, then reads
	 * the reply with the generic NormalResponseData parser.
	 */
	public class UpdateUserAvatarThread extends Thread implements Runnable {
		private Handler mHandler = null;
		private Map<String, String> mUploadImageData = null;
		/**
		 * Local file path handed unchanged to userUploadAvatar; only the map is null-checked, not
		 * this path.
		 */
		private String mImageFilePath = "";
		public UpdateUserAvatarThread(Handler handler, Map<String, String> data, String path) {
			this.mHandler = handler;
			this.mUploadImageData = data;
			this.mImageFilePath = path;
		}

		@Override
		public void run() {
			// The guard covers the map only; a null map means nothing is uploaded and the handler
			// is not told.
			if(mUploadImageData != null) {
				HttpResponseData hRData = ShangcheHttpApi.userUploadAvatar(mUploadImageData, mImageFilePath);
				if(hRData != null && hRData.httpCode == 200) {
					try {
						// Uses the shared parseNormalResponse instead of an endpoint-specific
						// parser.
						NormalResponseData nRData = ShangcheXmlApi.parseNormalResponse(hRData.data);
						if(DBG) {
							if(nRData != null) {
								nRData.responseDataToString();
							}
						}
						if(nRData != null) {
							Message msg = Message.obtain();
							msg.what = Messages.MSG_UPLOAD_USER_AVATAR_SUCCESS;
							msg.obj = nRData;
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendEmptyMessage(Messages.MSG_UPLOAD_USER_AVATAR_FAILURE);
						}
					} catch (Exception e) {
						mHandler.sendEmptyMessage(Messages.MSG_UPLOAD_USER_AVATAR_FAILURE);
						e.printStackTrace();
					}
				} else {
					mHandler.sendEmptyMessage(Messages.MSG_UPLOAD_USER_AVATAR_FAILURE);
				}
			}
		}
	}
	
	/**
	 * Uploads the log file at the given path with the fields in the map and reports through the
	 * error-log success and failure codes. Otherwise it follows the avatar upload exactly.
	 */
	public class UpdateUserErrorLogThread extends Thread implements Runnable {
		private Handler mHandler = null;
		private Map<String, String> mUploadLogData = null;
		private String mLogFilePath = "";
		public UpdateUserErrorLogThread(Handler handler, Map<String, String> data, String path) {
			this.mHandler = handler;
			this.mUploadLogData = data;
			this.mLogFilePath = path;
		}

		@Override
		public void run() {
			// As with the avatar upload, only the map is checked; a null map ends run silently.
			if(mUploadLogData != null) {
				HttpResponseData hRData = ShangcheHttpApi.userUploadLog(mUploadLogData, mLogFilePath);
				if(hRData != null && hRData.httpCode == 200) {
					try {
						NormalResponseData nRData = ShangcheXmlApi.parseNormalResponse(hRData.data);
						if(DBG) {
							if(nRData != null) {
								nRData.responseDataToString();
							}
						}
						if(nRData != null) {
							Message msg = Message.obtain();
							msg.what = Messages.MSG_UPLOAD_USER_ERROR_LOG_SUCCESS;
							msg.obj = nRData;
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendEmptyMessage(Messages.MSG_UPLOAD_USER_ERROR_LOG_FAILURE);
						}
					} catch (Exception e) {
						mHandler.sendEmptyMessage(Messages.MSG_UPLOAD_USER_ERROR_LOG_FAILURE);
						e.printStackTrace();
					}
				} else {
					mHandler.sendEmptyMessage(Messages.MSG_UPLOAD_USER_ERROR_LOG_FAILURE);
				}
			}
		}
	}
	
	/**
	 * Sends the password change request from the map and parses the reply with its own
	 * change-password parser.
	 */
	public class UpdateUserPasswordThread extends Thread implements Runnable {
		private Handler mHandler = null;
		private Map<String, String> mChangePasswordData = null;
		
		public UpdateUserPasswordThread(Handler handler, Map<String, String> data) {
			this.mHandler = handler;
			this.mChangePasswordData = data;
		}

		@Override
		public void run() {
			// Null map means no request and no message.
			if(mChangePasswordData != null) {
				HttpResponseData hRData = ShangcheHttpApi.userChangePassword(mChangePasswordData);
				if(hRData != null && hRData.httpCode == 200) {
					try {
						NormalResponseData nRData = ShangcheXmlApi.parseUserChangePasswordDataResponse(hRData.data);
						if(DBG) {
							if(nRData != null) {
								nRData.responseDataToString();
							}
						}
						if(nRData != null) {
							Message msg = Message.obtain();
							msg.what = Messages.MSG_UPDATE_USER_PASSWORD_SUCCESS;
							msg.obj = nRData;
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendEmptyMessage(Messages.MSG_UPDATE_USER_PASSWORD_FAILURE);
						}
					} catch (Exception e) {
						mHandler.sendEmptyMessage(Messages.MSG_UPDATE_USER_PASSWORD_FAILURE);
						e.printStackTrace();
					}
				} else {
					mHandler.sendEmptyMessage(Messages.MSG_UPDATE_USER_PASSWORD_FAILURE);
				}
			}
		}
	}
	
	/**
	 * Fetches the user's order list using the paging or filter fields in the map. The map is
	 * passed on without a null check, so every run issues a request and sends one message.
	 */
	public class GetMyOrderListThread extends Thread implements Runnable {
		private Handler mHandler = null;
		private Map<String, String> mOrderData = null;
		
		public GetMyOrderListThread(Handler handler, Map<String, String> data) {
			this.mHandler = handler;
			this.mOrderData = data;
		}

		@Override
		public void run() {
			// Same endpoint and parser as the after-sales and search variants below; only the
			// success code, and for search the endpoint, differ.
			HttpResponseData hRData = ShangcheHttpApi.getMyOrderList(mOrderData);
			if(hRData != null && hRData.httpCode == 200) {
				try {
					MyOrderInfoResponseDatas nRData = ShangcheXmlApi.parseGetMyOrderDatasResponse(hRData.data);
					if(DBG) {
						if(nRData != null) {
							nRData.responseDataToString();
						}
					}
					if(nRData != null) {
						Message msg = Message.obtain();
						msg.what = Messages.MSG_GET_MY_ORDER_LIST_SUCCESS;
						msg.obj = nRData;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(Messages.MSG_GET_MY_ORDER_LIST_FAILURE);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(Messages.MSG_GET_MY_ORDER_LIST_FAILURE);
					e.printStackTrace();
				}
			} else {
				mHandler.sendEmptyMessage(Messages.MSG_GET_MY_ORDER_LIST_FAILURE);
			}
		}
	}
	
	/**
	 * Uses the same request and parser as GetMyOrderListThread but reports success under its own
	 * code. The handler can therefore put after-sales results in a separate list.
	 */
	public class GetMyOrderListShouHouThread extends Thread implements Runnable {
		private Handler mHandler = null;
		private Map<String, String> mOrderData = null;
		
		public GetMyOrderListShouHouThread(Handler handler, Map<String, String> data) {
			this.mHandler = handler;
			this.mOrderData = data;
		}

		@Override
		public void run() {
			HttpResponseData hRData = ShangcheHttpApi.getMyOrderList(mOrderData);
			if(hRData != null && hRData.httpCode == 200) {
				try {
					MyOrderInfoResponseDatas nRData = ShangcheXmlApi.parseGetMyOrderDatasResponse(hRData.data);
					if(DBG) {
						if(nRData != null) {
							nRData.responseDataToString();
						}
					}
					// Only the success message has a distinct code here.
					if(nRData != null) {
						Message msg = Message.obtain();
						msg.what = Messages.MSG_GET_MY_ORDER_SHOUHOU_LIST_SUCCESS;
						msg.obj = nRData;
						mHandler.sendMessage(msg);
					} else {
						// Failure uses the plain order-list failure code, so a handler running
						// both list threads cannot tell which of them failed.
						mHandler.sendEmptyMessage(Messages.MSG_GET_MY_ORDER_LIST_FAILURE);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(Messages.MSG_GET_MY_ORDER_LIST_FAILURE);
					e.printStackTrace();
				}
			} else {
				mHandler.sendEmptyMessage(Messages.MSG_GET_MY_ORDER_LIST_FAILURE);
			}
		}
	}
	/**
	 * Order search variant. It calls the search endpoint but parses with the same order-list
	 * parser, so its success obj is also a MyOrderInfoResponseDatas.
	 */
	public class GetMyOrderListSearchThread extends Thread implements Runnable {

		private Handler mHandler = null;
		private Map<String, String> mOrderData = null;
		
		public GetMyOrderListSearchThread (Handler handler, Map<String, String> data) {
			this.mHandler = handler;
			this.mOrderData = data;
		}
		@Override
		public void run() {
			// Map passed unchecked to the search request; its contents decide the search.
			HttpResponseData hRData = ShangcheHttpApi.getMyOrderListSearch(mOrderData);
			if(hRData != null && hRData.httpCode == 200) {
				try {
					MyOrderInfoResponseDatas nRData = ShangcheXmlApi.parseGetMyOrderDatasResponse(hRData.data);
					if(DBG) {
						if(nRData != null) {
							nRData.responseDataToString();
						}
					}
					if(nRData != null) {
						Message msg = Message.obtain();
						msg.what = Messages.MSG_GET_MY_ORDER_LIST_SEARCH_SUCCESS;
						msg.obj = nRData;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(Messages.MSG_GET_MY_ORDER_LIST_SEARCH_FAILURE);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(Messages.MSG_GET_MY_ORDER_LIST_SEARCH_FAILURE);
					e.printStackTrace();
				}
			} else {
				mHandler.sendEmptyMessage(Messages.MSG_GET_MY_ORDER_LIST_SEARCH_FAILURE);
			}
		}
	}
	
	/**
	 * Fetches the goods attached to an order, selected by the map, and delivers them as
	 * GoodsInfoResponseDatas.
	 */
	public class GetOrderGoodsListThread extends Thread implements Runnable {
		private Handler mHandler = null;
		private Map<String, String> mGoodsData = null;
		
		public GetOrderGoodsListThread(Handler handler, Map<String, String> data) {
			this.mHandler = handler;
			this.mGoodsData = data;
		}

		@Override
		public void run() {
			HttpResponseData hRData = ShangcheHttpApi.getOrderGoods(mGoodsData);
			if(hRData != null && hRData.httpCode == 200) {
				try {
					GoodsInfoResponseDatas nRData = ShangcheXmlApi.parseGetOrderGoodsDatasResponse(hRData.data);
					if(DBG) {
						if(nRData != null) {
							nRData.responseDataToString();
						}
					}
					if(nRData != null) {
						Message msg = Message.obtain();
						msg.what = Messages.MSG_GET_ORDER_GOODS_LIST_SUCCESS;
						msg.obj = nRData;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(Messages.MSG_GET_ORDER_GOODS_LIST_FAILURE);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(Messages.MSG_GET_ORDER_GOODS_LIST_FAILURE);
					e.printStackTrace();
				}
			} else {
				mHandler.sendEmptyMessage(Messages.MSG_GET_ORDER_GOODS_LIST_FAILURE);
			}
		}
	}
	
	/**
	 * Fetches the feedback or comment data for an order and delivers it as
	 * MyOrderInfoCommentResponseData.
	 */
	public class GetOrderFeedbackThread extends Thread implements Runnable {
		private Handler mHandler = null;
		private Map<String, String> mFeedbackData = null;
		
		public GetOrderFeedbackThread(Handler handler, Map<String, String> data) {
			this.mHandler = handler;
			this.mFeedbackData = data;
		}

		@Override
		public void run() {
			HttpResponseData hRData = ShangcheHttpApi.getOrderFeedback(mFeedbackData);
			if(hRData != null && hRData.httpCode == 200) {
				try {
					MyOrderInfoCommentResponseData nRData = ShangcheXmlApi.parseGetMyOrderInfoCommentDataResponse(hRData.data);
					if(DBG) {
						if(nRData != null) {
							nRData.responseDataToString();
						}
					}
					if(nRData != null) {
						Message msg = Message.obtain();
						msg.what = Messages.MSG_GET_FEEDBACK_SUCCESS;
						msg.obj = nRData;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(Messages.MSG_GET_FEEDBACK_FAILURE);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(Messages.MSG_GET_FEEDBACK_FAILURE);
					e.printStackTrace();
				}
			} else {
				mHandler.sendEmptyMessage(Messages.MSG_GET_FEEDBACK_FAILURE);
			}
		}
	}
	
	/**
	 * First request of password recovery. It keeps no state shared with FindPwdTwoStepThread, so
	 * running the second step only after this one reports success is left to the caller.
	 */
	public class FindPwdOneStepThread extends Thread implements Runnable {
		private Handler mHandler = null;
		private Map<String, String> mFindPwdData = null;
		
		public FindPwdOneStepThread(Handler handler, Map<String, String> data) {
			this.mHandler = handler;
			this.mFindPwdData = data;
		}

		@Override
		public void run() {
			// Map passed unchecked; every run sends either the one-step success or failure code.
			HttpResponseData hRData = ShangcheHttpApi.findPwdOneStep(mFindPwdData);
			if(hRData != null && hRData.httpCode == 200) {
				try {
					NormalResponseData nRData = ShangcheXmlApi.parseFindPwdOneStepResponse(hRData.data);
					if(DBG) {
						if(nRData != null) {
							nRData.responseDataToString();
						}
					}
					if(nRData != null) {
						Message msg = Message.obtain();
						msg.what = Messages.MSG_FIND_PWD_ONE_SUCCESS;
						msg.obj = nRData;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(Messages.MSG_FIND_PWD_ONE_FAILURE);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(Messages.MSG_FIND_PWD_ONE_FAILURE);
					e.printStackTrace();
				}
			} else {
				mHandler.sendEmptyMessage(Messages.MSG_FIND_PWD_ONE_FAILURE);
			}
		}
	}
	
	/**
	 * Second request of password recovery, with its own endpoint, parser and message codes;
	 * nothing here checks that the first step ran.
	 */
	public class FindPwdTwoStepThread extends Thread implements Runnable {
		private Handler mHandler = null;
		private Map<String, String> mFindPwdData = null;
		
		public FindPwdTwoStepThread(Handler handler, Map<String, String> data) {
			this.mHandler = handler;
			this.mFindPwdData = data;
		}

		@Override
		public void run() {
			// Any data the second step needs from the first must already be in this map.
			HttpResponseData hRData = ShangcheHttpApi.findPwdTwoStep(mFindPwdData);
			if(hRData != null && hRData.httpCode == 200) {
				try {
					NormalResponseData nRData = ShangcheXmlApi.parseFindPwdTwoStepResponse(hRData.data);
					if(DBG) {
						if(nRData != null) {
							nRData.responseDataToString();
						}
					}
					if(nRData != null) {
						Message msg = Message.obtain();
						msg.what = Messages.MSG_FIND_PWD_TWO_SUCCESS;
						msg.obj = nRData;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(Messages.MSG_FIND_PWD_TWO_FAILURE);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(Messages.MSG_FIND_PWD_TWO_FAILURE);
					e.printStackTrace();
				}
			} else {
				mHandler.sendEmptyMessage(Messages.MSG_FIND_PWD_TWO_FAILURE);
			}
		}
	}
	
	/**
	 * Sends the dhtype setting from the map; the reply is parsed by the dedicated set-dhtype
	 * parser.
	 */
	public class SetDhtypeDataThread extends Thread implements Runnable {
		private Handler mHandler = null;
		private Map<String, String> mDhtypeData = null;
		
		public SetDhtypeDataThread(Handler handler, Map<String, String> data) {
			this.mHandler = handler;
			this.mDhtypeData = data;
		}

		@Override
		public void run() {
			HttpResponseData hRData = ShangcheHttpApi.setDhtype(mDhtypeData);
			if(hRData != null && hRData.httpCode == 200) {
				try {
					NormalResponseData nRData = ShangcheXmlApi.parseSetDhtypeDataResponse(hRData.data);
					if(DBG) {
						if(nRData != null) {
							nRData.responseDataToString();
						}
					}
					if(nRData != null) {
						Message msg = Message.obtain();
						msg.what = Messages.MSG_SETDHTYPE_SUCCESS;
						msg.obj = nRData;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(Messages.MSG_SETDHTYPE_FAILURE);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(Messages.MSG_SETDHTYPE_FAILURE);
					e.printStackTrace();
				}
			} else {
				mHandler.sendEmptyMessage(Messages.MSG_SETDHTYPE_FAILURE);
			}
		}
	}
	
	/**
	 * Reads the dhtype setting back with no input. The reply is parsed by the get-dhtype parser
	 * and sent under its own success and failure codes.
	 */
	public class GetDhtypeThread extends Thread implements Runnable {
		private Handler mHandler = null;
		
		public GetDhtypeThread(Handler handler) {
			this.mHandler = handler;
		}

		@Override
		public void run() {
			HttpResponseData hRData = ShangcheHttpApi.getDhtype();
			if(hRData != null && hRData.httpCode == 200) {
				try {
					NormalResponseData nRData = ShangcheXmlApi.parseGetDhtypeDataResponse(hRData.data);
					if(DBG) {
						if(nRData != null) {
							nRData.responseDataToString();
						}
					}
					if(nRData != null) {
						Message msg = Message.obtain();
						msg.what = Messages.MSG_GETDHTYPE_SUCCESS;
						msg.obj = nRData;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(Messages.MSG_GETDHTYPE_FAILURE);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(Messages.MSG_GETDHTYPE_FAILURE);
					e.printStackTrace();
				}
			} else {
				mHandler.sendEmptyMessage(Messages.MSG_GETDHTYPE_FAILURE);
			}
		}
	}
	
	/**
	 * Success is 97 with the parsed NormalResponseData. Failure uses two codes: a null response or
	 * a non-200 status sends 66, while a parse exception or null parse result sends 98. A handler
	 * that treats 66 as failure must therefore also handle 98. A failure carries the callback, if
	 * any, as its obj.
	 */
	public class SetOrderSignThread extends Thread implements Runnable {
		/**
		 * Must be non-null; every branch of run sends through it.
		 */
		private Handler mHandler = null;
		/**
		 * Passed unchecked to setOrderSign.
		 */
		private Map<String, String> mOrderSignData = null;
		/**
		 * Stays null when the two-argument constructor is used, so failure messages then carry a
		 * null obj and the success data carries a null callBack.
		 */
		private HttpCallBack mCallBack = null;
		public SetOrderSignThread(Handler handler, Map<String, String> data) {
			this.mHandler = handler;
			this.mOrderSignData = data;
		}
		public SetOrderSignThread(Handler handler, Map<String, String> data, HttpCallBack callBack) {
			this.mHandler = handler;
			this.mOrderSignData = data;
			this.mCallBack = callBack;
		}

		@Override
		public void run() {
			HttpResponseData hRData = ShangcheHttpApi.setOrderSign(mOrderSignData);
			// A null response is reported with the callback as obj so the handler can still reach
			// the caller's callback.
			if(hRData == null) {
				mHandler.obtainMessage(66, mCallBack).sendToTarget();
			} else {
				// A non-200 status gets the same treatment as a null response.
				if(hRData.httpCode != 200) {
					mHandler.obtainMessage(66, mCallBack).sendToTarget();
				} else {
					try {
						NormalResponseData nRData = ShangcheXmlApi.parseNormalResponse(hRData.data);
						// Runs before the null check, so a null parse result throws
						// NullPointerException here. The catch then sends the order-sign failure
						// with the callback, and the null branch further down is not reached.
						nRData.callBack = mCallBack;
						if(DBG) {
							if(nRData != null) {
								nRData.responseDataToString();
							}
						}
						if(nRData != null) {
							Message msg = Message.obtain();
							// On success the callback is carried inside the parsed object, not as
							// obj, so the handler reads it from nRData.callBack.
							msg.what = Messages.MSG_ORDER_SIGN_SUCCESS;
							msg.obj = nRData;
							mHandler.sendMessage(msg);
						} else {
							mHandler.obtainMessage(Messages.MSG_ORDER_SIGN_FAILURE, mCallBack).sendToTarget();
						}
					} catch (Exception e) {
						// Parse errors, including the null case above, land here with the callback
						// as obj.
						mHandler.obtainMessage(Messages.MSG_ORDER_SIGN_FAILURE, mCallBack).sendToTarget();
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Success is 99 with the parsed NormalResponseData. Transport failure and parse failure both
	 * send 100, with the callback, if any, as obj. The map is passed on without a null check.
	 */
	public class GetOrderQuestionThread extends Thread implements Runnable {
		/**
		 * Must be non-null; all paths send through it.
		 */
		private Handler mHandler = null;
		private Map<String, String> mOrderQuestionData = null;
		/**
		 * Null when the two-argument constructor is used.
		 */
		private HttpCallBack mCallBack;
		public GetOrderQuestionThread(Handler handler, Map<String, String> data) {
			this.mHandler = handler;
			this.mOrderQuestionData = data;
		}
		public GetOrderQuestionThread(Handler handler, Map<String, String> data, HttpCallBack callBack) {
			this.mHandler = handler;
			this.mOrderQuestionData = data;
			this.mCallBack = callBack;
		}

		@Override
		public void run() {
			// Any response other than a non-null one with status 200 goes to the failure message
			// with the callback.
			HttpResponseData hRData = ShangcheHttpApi.getOrderQuestion(mOrderQuestionData);
			if(hRData != null && hRData.httpCode == 200) {
				try {
					NormalResponseData nRData = ShangcheXmlApi.parseNormalResponse(hRData.data);
					// As in SetOrderSignThread, a null parse result throws here and is reported by
					// the catch as the question failure.
					nRData.callBack = mCallBack;
					if(DBG) {
						if(nRData != null) {
							nRData.responseDataToString();
						}
					}
					if(nRData != null) {
						Message msg = Message.obtain();
						msg.what = Messages.MSG_GET_ORDER_QUESTION_SUCCESS;
						msg.obj = nRData;
						mHandler.sendMessage(msg);
					} else {
						mHandler.obtainMessage(Messages.MSG_GET_ORDER_QUESTION_FAILURE, mCallBack).sendToTarget();
					}
				} catch (Exception e) {
					mHandler.obtainMessage(Messages.MSG_GET_ORDER_QUESTION_FAILURE, mCallBack).sendToTarget();
					e.printStackTrace();
				}
			} else {
				mHandler.obtainMessage(Messages.MSG_GET_ORDER_QUESTION_FAILURE, mCallBack).sendToTarget();
			}
		}
	}
	
	/**
	 * Checks a verification code against the server using the fields in the map. The reply is
	 * delivered as NormalResponseData under the check-code success code.
	 */
	public class CheckVerifyCodeThread extends Thread implements Runnable {
		private Handler mHandler = null;
		private Map<String, String> mCheckData = null;
		
		public CheckVerifyCodeThread(Handler handler, Map<String, String> data) {
			this.mHandler = handler;
			this.mCheckData = data;
		}

		@Override
		public void run() {
			HttpResponseData hRData = ShangcheHttpApi.checkVerifyCode(mCheckData);
			if(hRData != null && hRData.httpCode == 200) {
				try {
					NormalResponseData nRData = ShangcheXmlApi.parseCheckVerifyCodeDataResponse(hRData.data);
					if(DBG) {
						if(nRData != null) {
							nRData.responseDataToString();
						}
					}
					if(nRData != null) {
						Message msg = Message.obtain();
						msg.what = Messages.MSG_CHECK_VERIFY_CODE_SUCCESS;
						msg.obj = nRData;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(Messages.MSG_CHECK_VERIFY_CODE_FAILURE);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(Messages.MSG_CHECK_VERIFY_CODE_FAILURE);
					e.printStackTrace();
				}
			} else {
				mHandler.sendEmptyMessage(Messages.MSG_CHECK_VERIFY_CODE_FAILURE);
			}
		}
	}
	
	/**
	 * Posts forum content from the map. Unlike the XML-based threads, the reply is parsed as JSON
	 * into a BbsContentResponseData.
	 */
	public class SetBbsContentThread extends Thread implements Runnable {
		private Handler mHandler = null;
		private Map<String, String> mBbsContent = null;
		public SetBbsContentThread(Handler handler, Map<String, String> data) {
			this.mHandler = handler;
			this.mBbsContent = data;
		}

		@Override
		public void run() {
			HttpResponseData hRData = ShangcheHttpApi.setBbsContent(mBbsContent);
			if(hRData != null && hRData.httpCode == 200) {
				try {
					// JSON parsing errors are caught below and become the empty content failure.
					BbsContentResponseData nRData = ShangcheJsonApi.parseBbsContentDataResponse(hRData.data);
					if(DBG) {
						if(nRData != null) {
							nRData.responseDataToString();
						}
					}
					if(nRData != null) {
						Message msg = Message.obtain();
						msg.what = Messages.MSG_SET_BBS_CONTENT_SUCCESS;
						msg.obj = nRData;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(Messages.MSG_SET_BBS_CONTENT_FAILURE);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(Messages.MSG_SET_BBS_CONTENT_FAILURE);
					e.printStackTrace();
				}
			} else {
				mHandler.sendEmptyMessage(Messages.MSG_SET_BBS_CONTENT_FAILURE);
			}
		}
	}
	
	/**
	 * Posts a forum comment and parses the JSON reply into a BbsCommentResponseData.
	 */
	public class SetBbsCommentThread extends Thread implements Runnable {
		private Handler mHandler = null;
		private Map<String, String> mBbsComment = null;
		
		public SetBbsCommentThread(Handler handler, Map<String, String> data) {
			this.mHandler = handler;
			this.mBbsComment = data;
		}

		@Override
		public void run() {
			HttpResponseData hRData = ShangcheHttpApi.setBbsComment(mBbsComment);
			if(hRData != null && hRData.httpCode == 200) {
				try {
					BbsCommentResponseData nRData = ShangcheJsonApi.parseBbsCommentDataResponse(hRData.data);
					if(DBG) {
						if(nRData != null) {
							nRData.responseDataToString();
						}
					}
					if(nRData != null) {
						Message msg = Message.obtain();
						msg.what = Messages.MSG_SET_BBS_COMMENT_SUCCESS;
						msg.obj = nRData;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(Messages.MSG_SET_BBS_COMMENT_FAILURE);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(Messages.MSG_SET_BBS_COMMENT_FAILURE);
					e.printStackTrace();
				}
			} else {
				mHandler.sendEmptyMessage(Messages.MSG_SET_BBS_COMMENT_FAILURE);
			}
		}
	}
	
	/**
	 * Uploads a forum image from a file path with the map's fields and parses the JSON reply into
	 * an UploadBbsImageResponseData.
	 */
	public class UpdateBbsImageThread extends Thread implements Runnable {
		private Handler mHandler = null;
		private Map<String, String> mUploadImageData = null;
		private String mImageFilePath = "";
		
		public UpdateBbsImageThread(Handler handler, Map<String, String> data, String path) {
			this.mHandler = handler;
			this.mUploadImageData = data;
			this.mImageFilePath = path;
		}

		@Override
		public void run() {
			// Only the map is checked; a null map ends run with no message.
			if(mUploadImageData != null) {
				HttpResponseData hRData = ShangcheHttpApi.bbsUploadImage(mUploadImageData, mImageFilePath);
				if(hRData != null && hRData.httpCode == 200) {
					try {
						UploadBbsImageResponseData nRData = ShangcheJsonApi.parseUploadImageDataResponse(hRData.data);
						if(DBG) {
							if(nRData != null) {
								nRData.responseDataToString();
							}
						}
						if(nRData != null) {
							Message msg = Message.obtain();
							msg.what = Messages.MSG_UPLOAD_BBS_IMAGE_SUCCESS;
							msg.obj = nRData;
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendEmptyMessage(Messages.MSG_UPLOAD_BBS_IMAGE_FAILURE);
						}
					} catch (Exception e) {
						mHandler.sendEmptyMessage(Messages.MSG_UPLOAD_BBS_IMAGE_FAILURE);
						e.printStackTrace();
					}
				} else {
					mHandler.sendEmptyMessage(Messages.MSG_UPLOAD_BBS_IMAGE_FAILURE);
				}
			}
		}
	}
	
	/**
	 * Uploads a forum avatar and passes the user id to the request alongside the file. It shares
	 * the JSON image-upload parser and result type with UpdateBbsImageThread but has its own
	 * message codes.
	 */
	public class UpdateBbsAvatarThread extends Thread implements Runnable {
		private Handler mHandler = null;
		private Map<String, String> mUploadImageData = null;
		private String mImageFilePath = "";
		/**
		 * Handed to bbsUploadAvatar as given; the empty default applies only until the constructor
		 * assigns it.
		 */
		private String mUserId = "";
		public UpdateBbsAvatarThread(Handler handler, Map<String, String> data, String path, String userId) {
			this.mHandler = handler;
			this.mUploadImageData = data;
			this.mImageFilePath = path;
			this.mUserId = userId;
		}

		@Override
		public void run() {
			// A null map skips the upload and sends nothing.
			if(mUploadImageData != null) {
				HttpResponseData hRData = ShangcheHttpApi.bbsUploadAvatar(mUploadImageData, mImageFilePath, mUserId);
				if(hRData != null && hRData.httpCode == 200) {
					try {
						UploadBbsImageResponseData nRData = ShangcheJsonApi.parseUploadImageDataResponse(hRData.data);
						if(DBG) {
							if(nRData != null) {
								nRData.responseDataToString();
							}
						}
						if(nRData != null) {
							Message msg = Message.obtain();
							msg.what = Messages.MSG_UPLOAD_BBS_AVATAR_SUCCESS;
							msg.obj = nRData;
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendEmptyMessage(Messages.MSG_UPLOAD_BBS_AVATAR_FAILURE);
						}
					} catch (Exception e) {
						mHandler.sendEmptyMessage(Messages.MSG_UPLOAD_BBS_AVATAR_FAILURE);
						e.printStackTrace();
					}
				} else {
					mHandler.sendEmptyMessage(Messages.MSG_UPLOAD_BBS_AVATAR_FAILURE);
				}
			}
		}
	}
	
	/**
	 * Fetches help content with no input and delivers it as HelpInfoResponseData.
	 */
	public class GetHelpInfoThread extends Thread implements Runnable {
		private Handler mHandler = null;
		
		public GetHelpInfoThread(Handler handler) {
			this.mHandler = handler;
		}

		@Override
		public void run() {
			HttpResponseData hRData = ShangcheHttpApi.getHelpInfo();
			if(hRData != null && hRData.httpCode == 200) {
				try {
					HelpInfoResponseData nRData = ShangcheXmlApi.parseGetHelpInfoResponse(hRData.data);
					if(DBG) {
						if(nRData != null) {
							nRData.responseDataToString();
						}
					}
					if(nRData != null) {
						Message msg = Message.obtain();
						msg.what = Messages.MSG_GET_HELP_INFO_SUCCESS;
						msg.obj = nRData;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(Messages.MSG_GET_HELP_INFO_FAILURE);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(Messages.MSG_GET_HELP_INFO_FAILURE);
					e.printStackTrace();
				}
			} else {
				mHandler.sendEmptyMessage(Messages.MSG_GET_HELP_INFO_FAILURE);
			}
		}
	}
	
	/**
	 * Fetches the slot-machine probability settings with no input. They are parsed into
	 * SMProbabilityResponseData and sent under the probability success code.
	 */
	public class GetSMProbabilityThread extends Thread implements Runnable {
		private Handler mHandler = null;
		public GetSMProbabilityThread(Handler handler) {
			this.mHandler = handler;
		}

		@Override
		public void run() {
			HttpResponseData hRData = ShangcheHttpApi.getProbability();
			if(hRData != null && hRData.httpCode == 200) {
				try {
					SMProbabilityResponseData nRData = ShangcheXmlApi.parseGetSMProbabilityResponseData(hRData.data);
					if(DBG) {
						if(nRData != null) {
							nRData.responseDataToString();
						}
					}
					if(nRData != null) {
						Message msg = Message.obtain();
						msg.what = Messages.MSG_GET_SLOTMACHINE_PROBABILITY_SUCCESS;
						msg.obj = nRData;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(Messages.MSG_GET_SLOTMACHINE_PROBABILITY_FAILURE);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(Messages.MSG_GET_SLOTMACHINE_PROBABILITY_FAILURE);
					e.printStackTrace();
				}
			} else {
				mHandler.sendEmptyMessage(Messages.MSG_GET_SLOTMACHINE_PROBABILITY_FAILURE);
			}
		}
	}
	
	/**
	 * Marks something as contacted using the map. It parses the reply with the order-goods parser,
	 * so the success obj is a GoodsInfoResponseDatas and not a NormalResponseData.
	 */
	public class SetContactedThread extends Thread implements Runnable {
		private Handler mHandler = null;
		private Map<String, String> mContactedData = null;
		public SetContactedThread(Handler handler, Map<String, String> data) {
			this.mHandler = handler;
			this.mContactedData = data;
		}

		@Override
		public void run() {
			HttpResponseData hRData = ShangcheHttpApi.setContacted(mContactedData);
			if(hRData != null && hRData.httpCode == 200) {
				try {
					// Same parser as GetOrderGoodsListThread; the handler must cast obj to
					// GoodsInfoResponseDatas for this success code.
					GoodsInfoResponseDatas nRData = ShangcheXmlApi.parseGetOrderGoodsDatasResponse(hRData.data);
					if(DBG) {
						if(nRData != null) {
							nRData.responseDataToString();
						}
					}
					if(nRData != null) {
						Message msg = Message.obtain();
						msg.what = Messages.MSG_SET_CONTACTED_SUCCESS;
						msg.obj = nRData;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(Messages.MSG_SET_CONTACTED_FAILURE);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(Messages.MSG_SET_CONTACTED_FAILURE);
					e.printStackTrace();
				}
			} else {
				mHandler.sendEmptyMessage(Messages.MSG_SET_CONTACTED_FAILURE);
			}
		}
	}
	
	/**
	 * Subscribes using the given map. Success is 65 with the parsed NormalResponseData; any
	 * failure is 66, with the callback, if any, as obj. The same 66 is also the transport-failure
	 * code of SetOrderSignThread, so a handler serving both cannot tell from the code alone which
	 * request failed.
	 */
	public class SubscribeInfoThread extends Thread implements Runnable {
		/**
		 * Used without a check in the null-response and non-200 branches of run.
		 */
		private Handler mHandler = null;
		private Map<String, String> mSubscribeInfoData = null;
		private int mTabs = -1;
		/**
		 * Set only by the three-argument constructor with a callback; the other two leave it null.
		 */
		private HttpCallBack mCallBack = null;
		/**
		 * Records tabs alongside the handler and map; the callback stays null.
		 */
		public SubscribeInfoThread(Handler handler, int tabs, Map<String, String> data) {
			this.mHandler = handler;
			this.mSubscribeInfoData = data;
			this.mTabs = tabs;
		}
		public SubscribeInfoThread(Handler handler, Map<String, String> data) {
			this.mHandler = handler;
			this.mSubscribeInfoData = data;
		}
		/**
		 * The only constructor that supplies a callback, which then travels with every message
		 * this thread sends.
		 */
		public SubscribeInfoThread(Handler handler, Map<String, String> data, HttpCallBack callBack) {
			this.mHandler = handler;
			this.mSubscribeInfoData = data;
			this.mCallBack = callBack;
		}

		@Override
		public void run() {
			HttpResponseData hRData = ShangcheHttpApi.subscribe(mSubscribeInfoData);
			// A missing response is reported as a subscribe failure with the callback as obj.
			if(hRData == null) {
				mHandler.obtainMessage(Messages.MSG_SUBSCRIBE_FAILURE, mCallBack).sendToTarget();
			} else {
				if(hRData != null && hRData.httpCode == 200) {
					try {
						NormalResponseData nRData = ShangcheXmlApi.parseSubscribeInfoResponse(hRData.data);
						// A null parse result throws NullPointerException here, so the catch below
						// reports it instead of the later else branch.
						nRData.callBack = mCallBack;
						if(DBG) {
							if(nRData != null) {
								nRData.responseDataToString();
							}
						}
						if(nRData != null) {
							Message msg = Message.obtain();
							// Success carries the callback inside nRData.callBack rather than as
							// obj.
							msg.what = Messages.MSG_SUBSCRIBE_SUCCESS;
							msg.obj = nRData;
							mHandler.sendMessage(msg);
						} else {
							if(mHandler != null) {
								mHandler.obtainMessage(Messages.MSG_SUBSCRIBE_FAILURE, mCallBack).sendToTarget();
							}
						}
					} catch (Exception e) {
						if(mHandler != null) {
							mHandler.obtainMessage(Messages.MSG_SUBSCRIBE_FAILURE, mCallBack).sendToTarget();
						}
						e.printStackTrace();
					}
				} else {
					mHandler.obtainMessage(Messages.MSG_SUBSCRIBE_FAILURE, mCallBack).sendToTarget();
				}
			}
		}
	}
	
	/**
	 * Fetches the list of work types. Null response and non-200 status are tested separately but
	 * lead to the same empty failure message.
	 */
	public class GetWorkTypeInfoThread extends Thread implements Runnable {
		private Handler mHandler = null;
		
		public GetWorkTypeInfoThread(Handler handler) {
			this.mHandler = handler;
		}

		@Override
		public void run() {
			HttpResponseData hRData = ShangcheHttpApi.getWorkType();
			if(hRData == null) {
				mHandler.sendEmptyMessage(Messages.MSG_GET_WORKTYPE_FAILURE);
			} else {
				if(hRData.httpCode != 200) {
					mHandler.sendEmptyMessage(Messages.MSG_GET_WORKTYPE_FAILURE);
				} else {
					try {
						// This parser yields a List rather than a single response object, so the
						// success obj is List<WorkInfoResponseData>.
						List<WorkInfoResponseData> nRData = ShangcheXmlApi.parseWorkTypeDataResponse(hRData.data);
						if(DBG) {
							if(nRData != null) {
								// Each element is logged on its own because a List has no
								// responseDataToString.
								for (WorkInfoResponseData workInfoResponseData : nRData) {
									workInfoResponseData.responseDataToString();
								}
							}
						}
						// An empty but non-null list still counts as success, so the handler must
						// handle zero items.
						if(nRData != null) {
							Message msg = Message.obtain();
							msg.what = Messages.MSG_GET_WORKTYPE_SUCCESS;
							msg.obj = nRData;
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendEmptyMessage(Messages.MSG_GET_WORKTYPE_FAILURE);
						}
					} catch (Exception e) {
						mHandler.sendEmptyMessage(Messages.MSG_GET_WORKTYPE_FAILURE);
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Fetches the list of car types and delivers a List<CarInfoResponseData>, following the same
	 * branch layout as GetWorkTypeInfoThread.
	 */
	public class GetCarTypeInfoThread extends Thread implements Runnable {
		private Handler mHandler = null;
		
		public GetCarTypeInfoThread(Handler handler) {
			this.mHandler = handler;
		}

		@Override
		public void run() {
			HttpResponseData hRData = ShangcheHttpApi.getCarType();
			if(hRData == null) {
				mHandler.sendEmptyMessage(Messages.MSG_GET_CAR_TYPE_FAILURE);
			} else {
				if(hRData.httpCode != 200) {
					mHandler.sendEmptyMessage(Messages.MSG_GET_CAR_TYPE_FAILURE);
				} else {
					try {
						List<CarInfoResponseData> nRData = ShangcheXmlApi.parseCarTypeDataResponse(hRData.data);
						if(DBG) {
							if(nRData != null) {
								for (CarInfoResponseData carInfoResponseData : nRData) {
									carInfoResponseData.responseDataToString();
								}
							}
						}
						// As with work types, an empty list is a success, not a failure.
						if(nRData != null) {
							Message msg = Message.obtain();
							msg.what = Messages.MSG_GET_CAR_TYPE_SUCCESS;
							msg.obj = nRData;
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendEmptyMessage(Messages.MSG_GET_CAR_TYPE_FAILURE);
						}
					} catch (Exception e) {
						mHandler.sendEmptyMessage(Messages.MSG_GET_CAR_TYPE_FAILURE);
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Fetches work types filtered by the id fields in the map. It reuses the work-type list
	 * parser, so success gives a List<WorkInfoResponseData> under the with-id codes.
	 */
	public class GetWorkTypeWithIDThread extends Thread implements Runnable {
		private Handler mHandler = null;
		private Map<String, String> mWorkTypeDatas = null;
		public GetWorkTypeWithIDThread(Handler handler, Map<String, String> datas) {
			this.mHandler = handler;
			this.mWorkTypeDatas = datas;
		}

		@Override
		public void run() {
			// Map passed unchecked; every run sends one with-id success or failure message.
			HttpResponseData hRData = ShangcheHttpApi.getWorkTypeWithID(mWorkTypeDatas);
			if(hRData == null) {
				mHandler.sendEmptyMessage(Messages.MSG_GET_WORK_TYPE_WITH_ID_FAILURE);
			} else {
				if(hRData.httpCode != 200) {
					mHandler.sendEmptyMessage(Messages.MSG_GET_WORK_TYPE_WITH_ID_FAILURE);
				} else {
					try {
						List<WorkInfoResponseData> nRData = ShangcheXmlApi.parseWorkTypeDataResponse(hRData.data);
						if(DBG) {
							if(nRData != null) {
								for (WorkInfoResponseData workInfoResponseData : nRData) {
									workInfoResponseData.responseDataToString();
								}
							}
						}
						if(nRData != null) {
							Message msg = Message.obtain();
							msg.what = Messages.MSG_GET_WORK_TYPE_WITH_ID_SUCCESS;
							msg.obj = nRData;
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendEmptyMessage(Messages.MSG_GET_WORK_TYPE_WITH_ID_FAILURE);
						}
					} catch (Exception e) {
						mHandler.sendEmptyMessage(Messages.MSG_GET_WORK_TYPE_WITH_ID_FAILURE);
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Fetches car types filtered by the map and reuses the car-type list parser, reporting under
	 * the with-id codes.
	 */
	public class GetCarTypeWithIDThread extends Thread implements Runnable {
		private Handler mHandler = null;
		private Map<String, String> mCarTypeData = null;
		
		public GetCarTypeWithIDThread(Handler handler, Map<String, String> carTypeData) {
			this.mHandler = handler;
			this.mCarTypeData = carTypeData;
		}

		@Override
		public void run() {
			HttpResponseData hRData = ShangcheHttpApi.getCarTypeWithID(mCarTypeData);
			if(hRData == null) {
				mHandler.sendEmptyMessage(Messages.MSG_GET_CAR_TYPE_WITH_ID_FAILURE);
			} else {
				if(hRData.httpCode != 200) {
					mHandler.sendEmptyMessage(Messages.MSG_GET_CAR_TYPE_WITH_ID_FAILURE);
				} else {
					try {
						List<CarInfoResponseData> nRData = ShangcheXmlApi.parseCarTypeDataResponse(hRData.data);
						if(DBG) {
							if(nRData != null) {
								for (CarInfoResponseData carInfoResponseData : nRData) {
									carInfoResponseData.responseDataToString();
								}
							}
						}
						// A non-null list, even an empty one, is reported as success.
						if(nRData != null) {
							Message msg = Message.obtain();
							msg.what = Messages.MSG_GET_CAR_TYPE_WITH_ID_SUCCESS;
							msg.obj = nRData;
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendEmptyMessage(Messages.MSG_GET_CAR_TYPE_WITH_ID_FAILURE);
						}
					} catch (Exception e) {
						mHandler.sendEmptyMessage(Messages.MSG_GET_CAR_TYPE_WITH_ID_FAILURE);
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Uploads vehicle inspection data from the map and reports the NormalResponseData reply under
	 * the check-car success code.
	 */
	public class UploadCheckCarInfoThread extends Thread implements Runnable {
		private Handler mHandler = null;
		private Map<String, String> mCheckCarInfoData = null;
		
		public UploadCheckCarInfoThread(Handler handler, Map<String, String> data) {
			this.mHandler = handler;
			this.mCheckCarInfoData = data;
		}

		@Override
		public void run() {
			HttpResponseData hRData = ShangcheHttpApi.uploadCheckCarInfo(mCheckCarInfoData);
			if(hRData != null && hRData.httpCode == 200) {
				try {
					NormalResponseData nRData = ShangcheXmlApi.parseCheckCarInfoResponse(hRData.data);
					if(DBG) {
						if(nRData != null) {
							nRData.responseDataToString();
						}
					}
					if(nRData != null) {
						Message msg = Message.obtain();
						msg.what = Messages.MSG_UPLOAD_CHECK_CAR_SUCCESS;
						msg.obj = nRData;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(Messages.MSG_UPLOAD_CHECK_CAR_FAILURE);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(Messages.MSG_UPLOAD_CHECK_CAR_FAILURE);
					e.printStackTrace();
				}
			} else {
				mHandler.sendEmptyMessage(Messages.MSG_UPLOAD_CHECK_CAR_FAILURE);
			}
		}
	}
	
	/**
	 * Fetches the points-exchange history selected by the map and delivers it as
	 * MyExchangeRecordResponseDatas.
	 */
	public class GetExchangePointsRecordThread extends Thread implements Runnable {
		private Handler mHandler = null;
		private Map<String, String> mRecordsData = null;
		
		public GetExchangePointsRecordThread(Handler handler, Map<String, String> data) {
			this.mHandler = handler;
			this.mRecordsData = data;
		}

		@Override
		public void run() {
			HttpResponseData hRData = ShangcheHttpApi.getExchangePointsRecord(mRecordsData);
			if(hRData != null && hRData.httpCode == 200) {
				try {
					MyExchangeRecordResponseDatas nRData = ShangcheXmlApi.parseGetMyExchangeRecordDatasResponse(hRData.data);
					if(DBG) {
						if(nRData != null) {
							nRData.responseDataToString();
						}
					}
					if(nRData != null) {
						Message msg = Message.obtain();
						msg.what = Messages.MSG_GET_EXCHANGE_POINTS_RECORD_SUCCESS;
						msg.obj = nRData;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(Messages.MSG_GET_EXCHANGE_POINTS_RECORD_FAILURE);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(Messages.MSG_GET_EXCHANGE_POINTS_RECORD_FAILURE);
					e.printStackTrace();
				}
			} else {
				mHandler.sendEmptyMessage(Messages.MSG_GET_EXCHANGE_POINTS_RECORD_FAILURE);
			}
		}
	}
	
	/**
	 * Cancels the order identified in the map; a null result, a parse error, or a non-200 reply
	 * all produce the same empty failure.
	 */
	public class CancelOrderThread extends Thread implements Runnable {
		private Handler mHandler = null;
		private Map<String, String> mOrderData = null;
		
		public CancelOrderThread(Handler handler, Map<String, String> data) {
			this.mHandler = handler;
			this.mOrderData = data;
		}

		@Override
		public void run() {
			HttpResponseData hRData = ShangcheHttpApi.cancelOrder(mOrderData);
			if(hRData != null && hRData.httpCode == 200) {
				try {
					NormalResponseData nRData = ShangcheXmlApi.parseCancelorderDataResponse(hRData.data);
					if(DBG) {
						if(nRData != null) {
							nRData.responseDataToString();
						}
					}
					if(nRData != null) {
						Message msg = Message.obtain();
						msg.what = Messages.MSG_CANCEL_ORDER_SUCCESS;
						msg.obj = nRData;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(Messages.MSG_CANCEL_ORDER_FAILURE);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(Messages.MSG_CANCEL_ORDER_FAILURE);
					e.printStackTrace();
				}
			} else {
				mHandler.sendEmptyMessage(Messages.MSG_CANCEL_ORDER_FAILURE);
			}
		}
	}
	
	/**
	 * Fetches the general order list, not the user's own, and delivers it as
	 * OrderInfoResponseDatas. This is a different type from the MyOrderInfoResponseDatas of
	 * GetMyOrderListThread.
	 */
	public class GetOrderListThread extends Thread implements Runnable {
		private Handler mHandler = null;
		private Map<String, String> mOrdersData = null;
		
		public GetOrderListThread(Handler handler, Map<String, String> data) {
			this.mHandler = handler;
			this.mOrdersData = data;
		}

		@Override
		public void run() {
			HttpResponseData hRData = ShangcheHttpApi.getOrderList(mOrdersData);
			if(hRData != null && hRData.httpCode == 200) {
				try {
					OrderInfoResponseDatas nRData = ShangcheXmlApi.parseGetOrderDatasResponse(hRData.data);
					if(DBG) {
						if(nRData != null) {
							nRData.responseDataToString();
						}
					}
					if(nRData != null) {
						Message msg = Message.obtain();
						msg.what = Messages.MSG_GET_ORDER_LIST_SUCCESS;
						msg.obj = nRData;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(Messages.MSG_GET_ORDER_LIST_FAILURE);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(Messages.MSG_GET_ORDER_LIST_FAILURE);
					e.printStackTrace();
				}
			} else {
				mHandler.sendEmptyMessage(Messages.MSG_GET_ORDER_LIST_FAILURE);
			}
		}
	}
	
	/**
	 * Requests to take the order named in the map. The outcome is in the parsed
	 * NormalResponseData; the message code only says whether a response was parsed.
	 */
	public class GrabOrderThread extends Thread implements Runnable {
		private Handler mHandler = null;
		private Map<String, String> mOrderData = null;
		
		public GrabOrderThread(Handler handler, Map<String, String> data) {
			this.mHandler = handler;
			this.mOrderData = data;
		}

		@Override
		public void run() {
			HttpResponseData hRData = ShangcheHttpApi.grabOrder(mOrderData);
			if(hRData != null && hRData.httpCode == 200) {
				try {
					NormalResponseData nRData = ShangcheXmlApi.parseGraborderDataResponse(hRData.data);
					if(DBG) {
						if(nRData != null) {
							nRData.responseDataToString();
						}
					}
					if(nRData != null) {
						Message msg = Message.obtain();
						msg.what = Messages.MSG_GRAB_ORDER_SUCCESS;
						msg.obj = nRData;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(Messages.MSG_GRAB_ORDER_FAILURE);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(Messages.MSG_GRAB_ORDER_FAILURE);
					e.printStackTrace();
				}
			} else {
				mHandler.sendEmptyMessage(Messages.MSG_GRAB_ORDER_FAILURE);
			}
		}
	}
	
	/**
	 * Checks for a newer app version and delivers the parsed UpdateResponseData. Setting obj
	 * before what makes no difference, since both are read only after sending.
	 */
	public class CheckUpdateSoftWareThread extends Thread implements Runnable {
		private Handler mHandler = null;
		
		public CheckUpdateSoftWareThread(Handler handler) {
			this.mHandler = handler;
		}

		@Override
		public void run() {
			HttpResponseData hRData = ShangcheHttpApi.getSoftwareUpdateInfo();
			if(hRData != null && hRData.httpCode == 200) {
				try {
					UpdateResponseData responseData = ShangcheXmlApi.parseGetSoftwareUpdateDataResponse(hRData.data);
					if(DBG) {
						if(responseData != null) {
							responseData.responseDataToString();
						}
					}
					if(responseData != null) {
						Message msg = Message.obtain();
						msg.obj = responseData;
						msg.what = Messages.MSG_CHECK_UPDATE_SOFTWARE_SUCCESS;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(Messages.MSG_CHECK_UPDATE_SOFTWARE_FAILURE);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(Messages.MSG_CHECK_UPDATE_SOFTWARE_FAILURE);
					e.printStackTrace();
				}
			} else {
				mHandler.sendEmptyMessage(Messages.MSG_CHECK_UPDATE_SOFTWARE_FAILURE);
			}
		}
	}
	
	/**
	 * One thread for both adding and subtracting points, chosen by the boolean at construction.
	 * Both directions report through a single pair of success and failure codes.
	 */
	public class AddOrMinusUserPointsThread extends Thread implements Runnable {
		private Handler mHandler = null;
		/**
		 * Fields for whichever points request is chosen; a null map makes run return without any
		 * request or message.
		 */
		private Map<String, String> mLinkServerData = null;
		/**
		 * True selects addUserPoints and its parser; false selects minusUserPoints and its parser.
		 * The value is fixed for the life of the thread.
		 */
		private boolean mLinkServerAdd;
		
		public AddOrMinusUserPointsThread(Handler handler, Map<String, String> data, boolean add) {
			this.mHandler = handler;
			this.mLinkServerData = data;
			this.mLinkServerAdd = add;
		}

		@Override
		public void run() {
			if(mLinkServerData != null) {
				HttpResponseData hRData;
				// Picks the endpoint from the flag; the parse step below reads the same flag, so
				// reply and parser always match.
				if(mLinkServerAdd) {
					hRData = ShangcheHttpApi.addUserPoints(mLinkServerData);
				} else {
					hRData = ShangcheHttpApi.minusUserPoints(mLinkServerData);
				}
				if(hRData != null && hRData.httpCode == 200) {
					try {
						NormalResponseData nRData;
						// The parser must match the request made above; mixing them would parse
						// one endpoint's reply with the other's rules.
						if(mLinkServerAdd) {
							nRData = ShangcheXmlApi.parseAddUserPointsDataResponse(hRData.data);
						} else {
							nRData = ShangcheXmlApi.parseMinusUserPointsDataResponse(hRData.data);
						}
						if(DBG) {
							if(nRData != null) {
								nRData.responseDataToString();
							}
						}
						if(nRData != null) {
							Message msg = Message.obtain();
							// Add and subtract share this code, so the handler cannot tell which
							// was done; the caller has to track the direction it requested.
							msg.what = Messages.MSG_ADD_OR_MINUS_USER_POINTS_SUCCESS;
							msg.obj = nRData;
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendEmptyMessage(Messages.MSG_ADD_OR_MINUS_USER_POINTS_FAILURE);
						}
					} catch (Exception e) {
						mHandler.sendEmptyMessage(Messages.MSG_ADD_OR_MINUS_USER_POINTS_FAILURE);
						e.printStackTrace();
					}
				} else {
					mHandler.sendEmptyMessage(Messages.MSG_ADD_OR_MINUS_USER_POINTS_FAILURE);
				}
			}
		}
	}
}
