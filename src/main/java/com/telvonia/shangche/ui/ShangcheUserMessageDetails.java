/*
 * Shows one order whose details arrive as intent extras, loads the order's product list and lets
 * the user grab the order. onCreate reads the extras, fills the views in setOrderData and then
 * starts the product-list request. Grabbing the order and later recording a contact time are
 * further background requests, each handed mHandler. Each request opens a progress dialog held in
 * mProgressDlg, which the matching public result method dismisses before it checks the response
 * status. A successful grab starts a chain of prompts (call the client, then text them, then
 * confirm); the phone and SMS activities come back through onActivityResult, and the back key and
 * action bar leave through jumpToFocusPage.
 */
package com.telvonia.shangche.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvonia.shangche.R;
import com.telvonia.shangche.api.ShangcheRunnableApi;
import com.telvonia.shangche.api.ShangcheXmlApi;
import com.telvonia.shangche.handler.ShangcheHandler;
import com.telvonia.shangche.ui.widget.ShangcheActionBar;
import com.telvonia.shangche.utils.Data;
import com.telvonia.shangche.utils.NetUtils;
import com.telvonia.shangche.utils.Other;
import com.telvonia.shangche.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 *  抢单信息界面
 */
public class ShangcheUserMessageDetails extends Activity {
	/**
	 * Made visible only after the product list loads with status 1.
	 */
	private LinearLayout mMainView;
	/**
	 * Receives one inflated row per product from addOrderGoods.
	 */
	private LinearLayout mGoodsView;
	private Button mGrabBtn;
	
	/**
	 * Product list from the last successful response; set to null whenever the list request fails
	 * or returns nothing.
	 */
	private List<Data.GoodsInfoResponseData> mData;
	/**
	 * One field shared by the list, grab and subscribe requests; whichever request runs sets it,
	 * and the matching result method or onDestroy dismisses it and sets it to null.
	 */
	private ProgressDialog mProgressDlg;
	private TextView mOrderID;
	private TextView mOrderState;
	private TextView mOrderUsername;
	private TextView mOrderPhone;
	private TextView mOrderInformation;
	private TextView mOrderAddress;
	private TextView mOrderAddTime;
	private TextView mOrderPayTime;
	private TextView mOrderInstallFee;
	private TextView mOrderType;
	/**
	 * Order fields copied from intent extras. mIsQD "0" means not yet grabbed. mClientPhone and
	 * mClientName feed the call and SMS intents.
	 */
	private String mOrderId;
	private String mUserMsg;
	private String mAddress;
	private String mAddTime;
	private String mPayTime;
	private String mInstallFee;
	private String mInstallSubsidyFee;
	private String mIsQD;
	private String mClientName;
	private String mClientPhone;
	private String mInstallType;
	private String mFunction;
	
	/**
	 * onActivityResult uses these codes to pick the next prompt: coming back from the dialer leads
	 * to the SMS prompt, and coming back from the SMS app leads to the confirm prompt.
	 */
	private static final int PHONE_REQUEST_CODE = 0;
	private static final int SMS_REQUEST_CODE = 1;
	private ShangcheHandler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangcheusermessagedetails);
		ShangcheActionBar actionBar = new ShangcheActionBar();
		actionBar.setActivityActionBar(this);
		actionBar.setActionBarTitle(getString(R.string.usermessagedetails_title));
		actionBar.setActionBarShowBack();
		actionBar.setBackClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jumpToFocusPage();
			}
		});
		
		mHandler = new ShangcheHandler(this);
		// These extras must be read before setOrderData, which reads mOrderId, mInstallType and
		// mIsQD.
		mOrderId = getIntent().getStringExtra("orderid");
		mInstallType = getIntent().getStringExtra("install_type");
		mFunction = getIntent().getStringExtra("function");
		mIsQD = getIntent().getStringExtra("isQD");
		setOrderData();
		
		// mGrabBtn is assigned inside setOrderData, so the listener can only be attached after
		// that call.
		mGrabBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An order marked "1" shows a notice and leaves when the notice is dismissed,
				// without sending a grab request.
				if (mIsQD.equals("1"))
				{
					Other.tips(ShangcheUserMessageDetails.this, getString(R.string.details_order_is_grabed), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							jumpToFocusPage();
						}
					});
				} else {
					grabOrder();
				}
			}
		});
		
		// Requested last, after the views are bound, so the result callback can fill mGoodsView
		// and show mMainView.
		getOrderGoodsList();
	}
	
	private void setOrderData() {
		mMainView = (LinearLayout) findViewById(R.id.messagedetails_main_ll);
		mGoodsView = (LinearLayout) findViewById(R.id.messagedetails_goods_ll);
		
		mOrderID = (TextView) findViewById(R.id.details_order_id_textview);
		mOrderID.setText(mOrderId);
		mOrderUsername = (TextView) findViewById(R.id.details_order_username_textview);
		mOrderUsername.setText(mClientName = getIntent().getStringExtra("username"));
		mOrderPhone = (TextView) findViewById(R.id.details_order_phone_textview);
		mClientPhone = getIntent().getStringExtra("phone");
		// The phone number is kept only in mClientPhone for the call and SMS intents; the field on
		// screen is left blank.
		mOrderPhone.setText("");
		mOrderInformation = (TextView) findViewById(R.id.details_order_information_textview);
		mOrderInformation.setText(mUserMsg = getIntent().getStringExtra("user_msg"));
		mOrderAddress = (TextView) findViewById(R.id.details_order_address_textview);
		mOrderAddress.setText(mAddress = getIntent().getStringExtra("address"));
		mOrderAddTime = (TextView) findViewById(R.id.details_order_addtime_textview);
		mOrderAddTime.setText(mAddTime = getIntent().getStringExtra("addtime"));
		mOrderPayTime = (TextView) findViewById(R.id.details_order_paytime_textview);
		mOrderPayTime.setText(mPayTime = getIntent().getStringExtra("paytime"));
		mOrderInstallFee = (TextView) findViewById(R.id.details_order_install_fee_textview);
		mInstallFee = getIntent().getStringExtra("install_fee");
		mInstallSubsidyFee = getIntent().getStringExtra("install_subsidy_fee");
		// Example: install_fee "120" with install_subsidy_fee "20" gives "120元【包含补贴20元】". A
		// subsidy of 0 or less, or the 0 fallback passed to strToDouble, leaves just "120元".
		String feeStr = mInstallFee + "元";
		if (Other.strToDouble(mInstallSubsidyFee, 0) > 0) {
			feeStr = mInstallFee + "元【包含补贴" + mInstallSubsidyFee + "元】";
		}
		mOrderInstallFee.setText(feeStr);
		mOrderType = (TextView) findViewById(R.id.details_order_type_textview);
		
		// "1" selects the door text and "2" the store text; any other value also falls back to the
		// door text.
		if (mInstallType.equals("1")) {
			mOrderType.setText(getString(R.string.details_order_type_door_text));
		} else if (mInstallType.equals("2")) {
			mOrderType.setText(getString(R.string.details_order_type_store_text));
		} else {
			mOrderType.setText(getString(R.string.details_order_type_door_text));
		}
		mGrabBtn = (Button) findViewById(R.id.messagedetails_order_grab_btn);
		mOrderState = (TextView) findViewById(R.id.details_order_state_textview);
		// Only "0" counts as not grabbed and enables the button; any other value shows the grabbed
		// state with the button disabled.
		if (mIsQD.equals("0")) {
			mOrderState.setText(getString(R.string.details_order_state_ungrab_text));
			mGrabBtn.setEnabled(true);
		} else {
			mOrderState.setText(getString(R.string.details_order_state_grabed_text));
			mGrabBtn.setEnabled(false);
		}
	}
	
	/**
	 *  获取订单的产品清单
	 */
	private void getOrderGoodsList() {
		// With no network or an empty order id, nothing is sent and no dialog appears, so this
		// path never makes mMainView visible.
		if (NetUtils.isNetworkAvailable() && !mOrderId.isEmpty()) {
			try {
				mProgressDlg = Other.progressTips(ShangcheUserMessageDetails.this, getString(R.string.loading));
				if (mProgressDlg != null) {
					mProgressDlg.show();
				}
				Map<String, String> data = ShangcheXmlApi.getOrderGoodsData(mOrderId);
				// The request runs on its own thread with mHandler; getGoodsListResult is the
				// matching callback that closes the dialog and handles the data.
				ShangcheRunnableApi.GetOrderGoodsListThread thread = new ShangcheRunnableApi().new GetOrderGoodsListThread(mHandler, data);
				thread.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 *  抢单
	 */
	private void grabOrder() {
		// Same guard as the list request; grabOrderResult is the matching callback.
		if (NetUtils.isNetworkAvailable() && !mOrderId.isEmpty()) {
			try {
				mProgressDlg = Other.progressTips(ShangcheUserMessageDetails.this, getString(R.string.loading));
				if (mProgressDlg != null) {
					mProgressDlg.show();
				}
				Map<String, String> data = ShangcheXmlApi.grabOrderData(mOrderId);
				ShangcheRunnableApi.GrabOrderThread thread = new ShangcheRunnableApi().new GrabOrderThread(mHandler, data);
				thread.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Inflates one row per entry in mData and appends it to mGoodsView, so rows are added, not
	 * replaced. A description link appears only for a non-empty descUrl.
	 */
	private void addOrderGoods() {
		View convertView;
		TextView goodsName_tv, goodsDesc_tv;
		for (final Data.GoodsInfoResponseData data : mData) {
			convertView = LayoutInflater.from(ShangcheUserMessageDetails.this).inflate(R.layout.listview_item_shangchemessagedetails, null);
			goodsName_tv = (TextView) convertView.findViewById(R.id.goods_name_textview);
			goodsDesc_tv = (TextView) convertView.findViewById(R.id.goods_desc_textview);
			
			goodsName_tv.setText(data.goodsName);
			if (data.descUrl != null && !data.descUrl.isEmpty()) {
				goodsDesc_tv.setVisibility(View.VISIBLE);
				goodsDesc_tv.setText(data.descUrl);
				goodsDesc_tv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
				goodsDesc_tv.setTextColor(Color.BLUE);
				goodsDesc_tv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Taps are ignored while offline.
						if (NetUtils.isNetworkAvailable()) {
							// The URL is read back from the tapped view's text, which was set to
							// descUrl above.
							String descUrl = ((TextView)v).getText().toString().trim();
							Intent intent = new Intent(ShangcheUserMessageDetails.this, ShangcheShowRule.class);
							intent.putExtra("web_url", descUrl);
							startActivity(intent);
						}
					}
				});
			}
			mGoodsView.addView(convertView);
		}
	}
	
	/**
	 *  返回上一界面
	 */
	private void jumpToFocusPage() {
		// When opened from a notification, this relaunches the task list with CLEAR_TOP so that
		// back lands there. Otherwise it only finishes and returns to the caller.
		if (mFunction.equals("notification")) {
			Intent intent = new Intent(ShangcheUserMessageDetails.this, ShangcheUserMoreTaskA.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}
	
	/**
	 *  获取产品清单回调
	 *
	 *  data  返回的产品清单数据
	 */
	public void getGoodsListResult(Data.GoodsInfoResponseDatas data) {
		// The dialog is cleared first on every path, including a null response.
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		
		if (data != null) {
			// Status 1 renders the products. Any other status shows the server's info text and
			// leaves once it is dismissed.
			if (data.status == 1) {
				mData = data.datas;
				addOrderGoods();
				mMainView.setVisibility(View.VISIBLE);
			} else {
				Other.tips(ShangcheUserMessageDetails.this, data.info, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						jumpToFocusPage();
					}
				});
				mData = null;
			}
		} else {
			Other.tips(ShangcheUserMessageDetails.this, getString(R.string.messagedetails_order_null_goods_list), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					jumpToFocusPage();
				}
			});
			mData = null;
		}
	}
	
	/**
	 *  抢单回调
	 *
	 *  data  返回信息
	 */
	public void grabOrderResult(Data.NormalResponseData data) {
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		
		if (data != null) {
			// Status 0 shows the server message and stays on this screen, and status 1 starts the
			// contact prompts. Any other status only closes the dialog.
			if (data.status == 0) {
				Other.tips(ShangcheUserMessageDetails.this, data.info, null);
			} else if (data.status == 1) {
				setCallNotification(data.info);
			}
		} else {
			Other.tips(ShangcheUserMessageDetails.this, getString(R.string.details_order_grab_error), null);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// The back key goes through jumpToFocusPage; returning true consumes it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			jumpToFocusPage();ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any return from the dialer or SMS app moves on to the next
		// prompt.
		switch (requestCode) {
		case PHONE_REQUEST_CODE:
			setSmsNotification();
			break;

		case SMS_REQUEST_CODE:
			setConfirmNotification();
			break;
		}
	}
	
	/**
	 * The positive button leaves. The negative button dials the client through ACTION_CALL when a
	 * phone number exists, and the return arrives under PHONE_REQUEST_CODE.
	 */
	private void setCallNotification(String info) {
		Other.tipsForOrderTwo(ShangcheUserMessageDetails.this, info, getString(R.string.details_contacted_phone), getString(R.string.details_contacted_cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					jumpToFocusPage();
				} else if (which == DialogInterface.BUTTON_NEGATIVE) {
					if (mClientPhone != null && !mClientPhone.isEmpty())
					{
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mClientPhone));
						startActivityForResult(intent, PHONE_REQUEST_CODE);
					}
				}
			}
		});
	}
	
	/**
	 * The positive button opens a prefilled SMS composer, but only when both phone and name are
	 * present. The negative button skips texting and records the contact time straight away.
	 */
	private void setSmsNotification() {
		Other.tipsForOrderTwo(ShangcheUserMessageDetails.this, getString(R.string.details_phone_contacted), getString(R.string.details_contacted_phoned), getString(R.string.details_contacted_sms), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					if (mClientPhone != null && !mClientPhone.isEmpty() && 
							mClientName != null && !mClientName.isEmpty())
					{		
						Uri uri = Uri.parse("smsto:" + mClientPhone);  
					    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);  
					    // The body combines the client's name with the engineer's name and number
					    // held statically in Utils.
					    intent.putExtra("sms_body", "尊敬的" + mClientName + "，您好，我是示例汽配的工程师" + Utils.UserRealName + "（电话" + Utils.PhoneCode + "）为您提供上门安装服务，请您保持手机畅通，祝您生活愉快！"); 
						startActivityForResult(intent, SMS_REQUEST_CODE);
					}
				} else if (which == DialogInterface.BUTTON_NEGATIVE) {
					setSubscribeTime();
				}
			}
		});
	}
	
	/**
	 * Shown after returning from the SMS app: the positive button leaves, and the negative button
	 * records the contact time.
	 */
	private void setConfirmNotification() {
		Other.tipsForOrderTwo(ShangcheUserMessageDetails.this, getString(R.string.details_sms_contacted), getString(R.string.details_contacted_smsed), getString(R.string.details_contacted_cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					jumpToFocusPage();
				} else if (which == DialogInterface.BUTTON_NEGATIVE) {
					setSubscribeTime();
				}
			}
		});
	}
	
	private void setSubscribeTime() {
		if (NetUtils.isNetworkAvailable()) {
			try {
				mProgressDlg = Other.progressTips(ShangcheUserMessageDetails.this, getString(R.string.loading));
				if (mProgressDlg != null) {
					mProgressDlg.show();
				}
				// The time is sent as whole Unix seconds. For example, 1700000000123 ms becomes
				// "1700000000".
				Map<String, String> data = ShangcheXmlApi.subscribeInfoData(mOrderId, String.valueOf(System.currentTimeMillis() / 1000));
				ShangcheRunnableApi.SubscribeInfoThread thread = new ShangcheRunnableApi().new SubscribeInfoThread(mHandler, data);
				thread.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 *  设置预约时间回调
	 *
	 *  data  返回信息
	 */
	public void setSubscribeTimeResult(Data.NormalResponseData data) {
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		
		if (data != null) {
			// Status 0 shows the message and stays. Status 1 shows the message and leaves once it
			// is dismissed.
			if (data.status == 0) {
				Other.tips(ShangcheUserMessageDetails.this, data.info, null);
			} else if (data.status == 1) {
				Other.tips(ShangcheUserMessageDetails.this, data.info, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						jumpToFocusPage();
					}
				});
			}
		} else {
			Other.tips(ShangcheUserMessageDetails.this, getString(R.string.subscribe_sub_error), null);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog from outliving the activity's window.
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		super.onDestroy();
	}
}
