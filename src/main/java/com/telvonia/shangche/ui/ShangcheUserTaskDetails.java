/*
 * Shows one work order's details, taken entirely from the launching Intent's extras, and lets the
 * user act on it according to four status flags (mIsQD, mSubscribed, mCompleted, mAppraise) that
 * are each compared only with "0" or "1". onCreate reads the extras and wires both buttons, then
 * setOrderData fills the labels and picks row visibility and button captions, and
 * getOrderGoodsList starts the first server request. Each request method shows a loading dialog
 * and starts a ShangcheRunnableApi worker thread carrying mHandler and a parameter map. The public
 * ...Result methods take the replies; each first dismisses the shared dialog in mProgressDlg. The
 * main layout is made visible only after a successful goods-list reply.
 */
package com.telvonia.shangche.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvonia.shangche.R;
import com.telvonia.shangche.api.ShangcheRunnableApi;
import com.telvonia.shangche.api.ShangcheXmlApi;
import com.telvonia.shangche.app.ScApplication;
import com.telvonia.shangche.handler.ShangcheHandler;
import com.telvonia.shangche.ui.widget.ShangcheActionBar;
import com.telvonia.shangche.utils.Data;
import com.telvonia.shangche.utils.NetUtils;
import com.telvonia.shangche.utils.Other;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 *	任务详情
 */
public class ShangcheUserTaskDetails extends Activity {
	/**
	 * Created once in onCreate, before any request, and handed to every worker thread this class
	 * starts.
	 */
	private ShangcheHandler     mHandler;				//	申明handler
	/**
	 * One shared slot: each request method replaces it with a new dialog, and each result method
	 * and onDestroy dismisses it and sets it to null, so only the latest dialog is tracked.
	 */
	private ProgressDialog      mProgressDlg;			//	申明进度条

	private TextView            mOrderID; 				// 	工单号
    private TextView            mOrderUsername;			//	用户名
    private TextView            mOrderPhone;			//	电话
    private TextView            mOrderSupportPhone;		//	厂家电话
    private TextView            mOrderInformation;		//	用户信息
    private TextView            mOrderAddress;			//	地址
    private TextView            mOrderAddTime;		 	//	订单下发时间
    private TextView            mOrderOtherTipsTime;	//	服务时间
    private TextView            mOrderInstallGral;		//	安装费用(用户评价)
    private TextView            mOrderScore;			//	打分(用户评价)
    private LinearLayout        mOrderOtherTimeLl;		//	动态隐藏布局
    private LinearLayout        mOrderInstallGralLl;	//	动态隐藏布局
    private LinearLayout        mOrderScoreLl;			//	动态隐藏布局
    private TextView            mOrderOtherTime;		//	其他时间,提交预约时间时间,确定完成的时间,评论的时间
    private TextView            mOrderInstallFee;		//	安装费用金额
    private LinearLayout        mOrderInstallFeeLl;		//	动态隐藏布局
    private TextView            mOrderInstallType;		//	服务方式
    private TextView            mOrderInstallContent;	//	服务内容
    private TextView            mOrderState;			//	订单状态
    private LinearLayout        mOrderGoodsLl;			//	商品列表
    /**
     * Both its caption (set in setOrderData) and its click action (chosen in onCreate) come from
     * the same four status flags.
     */
    private Button              mGrabBtn;				// 	接受/预约/检车/退出/查看评论
    /**
     * Hidden for unaccepted orders; otherwise its caption and action follow the same flag
     * combinations as the grab button.
     */
    private Button              mCancelBtn;				// 	取消/提交问题/查看检车图片
    private String              mOrderId;				//	工单号
    private String              mInstallType;			//	服务方式	
    /**
     * Each of these four flags is compared only against the strings "0" and "1", so a null or any
     * other value matches no branch and leaves the related buttons and rows at their layout
     * defaults.
     */
    private String              mIsQD;					//	是否接单:0未接单 1已接单
    private String              mSubscribed;			//	是否预约:0未预约,1已预约
    private String              mCompleted;				//	是否确认:0未确认,1已确认
    private String              mAppraise;				//	是否评价:0未评价,1已评价
    private String              mOrderType;  			//  工单类型
    private String              mImages;     			//  提交检车的图片地址
    private LinearLayout        mMainLl;				//	主布局

    /**
     * Created anew on each submitCheck call; getOrderQuestionResult writes server text into
     * whichever instance is current.
     */
    private EditText mQuestionEt;
    /**
     * Holds the goods from the last successful list reply and is set to null when that reply
     * fails.
     */
    private List<Data.GoodsInfoResponseData> mGoodsDatas;
    private String mOrderContent;						//	服务内容
    private String mGoodsType;
    private String invlidcode;
    /**
     * The default true is also the fallback used in onCreate when the "isHaveCode" extra is
     * absent.
     */
    private boolean isHaveCode =true;
    private String  schxcode;
    private String  codestatus;
    
	//	程序主体入口
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangcheusertaskdetails);
        
        // The action bar's back arrow closes the page through the same jumpToFocusPage path as the
        // hardware back key.
        ShangcheActionBar actionBar = new ShangcheActionBar();
        actionBar.setActivityActionBar(this);
        actionBar.setActionBarTitle(getString(R.string.usertaskdetails_title));
        actionBar.setActionBarShowBack();
        actionBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToFocusPage();
            }
        });
        
        mHandler = new ShangcheHandler(this);
        
        // Every extra is read once here; "orderid", "content", "install_type" and
        // ScApplication.isfrom are later dereferenced without null checks, so callers must supply
        // them.
        mOrderId        = getIntent().getStringExtra("orderid");
        mOrderType      = getIntent().getStringExtra("order_type");
        mInstallType    = getIntent().getStringExtra("install_type" );
        mImages         = getIntent().getStringExtra("images");
        mIsQD           = getIntent().getStringExtra("isQD");
        mSubscribed     = getIntent().getStringExtra("subscribed");
        mCompleted      = getIntent().getStringExtra("completed");
        mAppraise       = getIntent().getStringExtra("appraise");
        mGoodsType		= getIntent().getStringExtra("goodstype");
        mOrderContent	= getIntent().getStringExtra("content");
        invlidcode      = getIntent().getStringExtra("invlidcode");
        isHaveCode      = getIntent().getBooleanExtra("isHaveCode",true ); 
        schxcode        = getIntent().getStringExtra("schxcode");
        codestatus      = getIntent().getStringExtra("codestatus");
        // A missing "content" extra would make isEmpty throw here; an empty one is replaced with 无
        // so the service-content row never shows blank.
        if(mOrderContent.isEmpty()){
        	mOrderContent = "无";
        }
     // 获取系统对应页面
        mMainLl = (LinearLayout) findViewById(R.id.taskdetails_main_ll);
        // These rows must be looked up before setOrderData runs, because that method toggles their
        // visibility.
        mOrderGoodsLl = (LinearLayout) findViewById(R.id.taskdetails_order_goods_ll);
        mOrderOtherTimeLl = (LinearLayout) findViewById(R.id.details_order_other_time_ll);
        mOrderInstallGralLl = (LinearLayout) findViewById(R.id.details_order_install_gral_ll);
        mOrderScoreLl = (LinearLayout) findViewById(R.id.details_order_score_ll);
        mOrderInstallFeeLl = (LinearLayout) findViewById(R.id.details_order_install_fee_ll);
        mOrderInstallContent = (TextView) findViewById(R.id.details_order_installtype_value);
        mOrderInstallContent.setText(mOrderContent);
        mGrabBtn = (Button) findViewById(R.id.taskdetails_order_grab_btn);
        // The chained conditions each pin down the flags completely, so at most one action runs
        // per tap; for example isQD "1", subscribed "1", completed "0" goes to checkCar.
        mGrabBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsQD != null && mIsQD.equals("0")) {
                    grabOrder();
                } else if (mIsQD != null && mIsQD.equals("1")
                        && mSubscribed != null && mSubscribed.equals("0")) {
                    // Accepted but not yet subscribed: a confirm dialog whose positive button
                    // opens the subscribe screen for this order id; the negative listener passed
                    // is null.
                    Other.mytipstwo(ShangcheUserTaskDetails.this,
                            ShangcheUserTaskDetails.this.getString(R.string.details_order_contact_text),
                            ShangcheUserTaskDetails.this.getString(R.string.details_order_contact_ok),
                            ShangcheUserTaskDetails.this.getString(R.string.details_order_contact_cancel),
                            new DialogInterface.OnClickListener() {
                               
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(ShangcheUserTaskDetails.this, ShangcheUserSubscribe.class);
									intent.putExtra("orderid", mOrderId);
									startActivity(intent);
								}
                            },null);
                } else if (mIsQD != null && mIsQD.equals("1")
                        && mSubscribed != null && mSubscribed.equals("1")
                        && mCompleted != null && mCompleted.equals("0")) {
                    // Unlike the matching cancel-button branch, this one does not look at
                    // mAppraise.
                    checkCar();
                } else if (mIsQD != null && mIsQD.equals("1")
                        && mSubscribed != null && mSubscribed.equals("1")
                        && mCompleted != null && mCompleted.equals("1")
                        && mAppraise != null && mAppraise.equals("0")) {
                    // Completed but not yet appraised: the grab button, captioned as exit in
                    // setOrderData, only closes this page.
                    jumpToFocusPage();
                } else if (mIsQD != null && mIsQD.equals("1")
                        && mSubscribed != null && mSubscribed.equals("1")
                        && mCompleted != null && mCompleted.equals("1")
                        && mAppraise != null && mAppraise.equals("1")) {
                    lookComment();
                }
            }
        });
        mCancelBtn = (Button) findViewById(R.id.taskdetails_order_cancel_btn);
        // Accepted and unsubscribed asks to cancel; subscribed but not completed or appraised
        // opens the question dialog; completed shows the check images whether or not it has been
        // appraised. An unaccepted order matches nothing, and setOrderData hides this button then.
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsQD != null && mIsQD.equals("1")
                        && mSubscribed != null && mSubscribed.equals("0")) {
                    Other.mytipstwo(ShangcheUserTaskDetails.this,
                            ShangcheUserTaskDetails.this.getString(R.string.details_order_cancel_text),
                            ShangcheUserTaskDetails.this.getString(R.string.details_order_cancel_ok),
                            ShangcheUserTaskDetails.this.getString(R.string.details_order_cancel_cancel),
                            new DialogInterface.OnClickListener() {
                               
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// cancelOrder runs only after the user confirms in this
									// dialog.
									cancelOrder();
								}
                            },null);
                } else if (mIsQD != null && mIsQD.equals("1")
                        && mSubscribed != null && mSubscribed.equals("1")
                        && mCompleted != null && mCompleted.equals("0")
                        && mAppraise != null && mAppraise.equals("0")) {
                    submitCheck();
                } else if (mIsQD != null && mIsQD.equals("1")
                        && mSubscribed != null && mSubscribed.equals("1")
                        && mCompleted != null && mCompleted.equals("1")
                        && mAppraise != null && mAppraise.equals("0")) {
                    lookCheckImages();
                } else if (mIsQD != null && mIsQD.equals("1")
                        && mSubscribed != null && mSubscribed.equals("1")
                        && mCompleted != null && mCompleted.equals("1")
                        && mAppraise != null && mAppraise.equals("1")) {
                    lookCheckImages();
                }
            }
        });
        
        // setOrderData has to follow the button lookups above, since it sets their captions and
        // visibility; the goods request comes last so its loading dialog appears over a filled
        // page.
        setOrderData();
        getOrderGoodsList();

    }

    /**
	 * 
	 *	设置订单详情
	 */
    private void setOrderData() {
        mOrderID = (TextView) findViewById(R.id.details_order_id_textview);
        // ScApplication.isfrom is a shared static that must be non-null here; only when it equals
        // "6" does the id get the fixed suffix.
        if(!ScApplication.isfrom.equals("6")){
        	mOrderID.setText(mOrderId);
        }else{
        	mOrderID.setText(mOrderId+"(天猫订单)");
        }
        
        mOrderUsername = (TextView) findViewById(R.id.details_order_username_textview);
        String username = getIntent().getStringExtra("username");
        mOrderUsername.setText(username);
        mOrderPhone = (TextView) findViewById(R.id.details_order_phone_textview);
        String phone = getIntent().getStringExtra("phone");
        
        // The number is shown only once the order is accepted; before that the view keeps its
        // layout text.
        if (mIsQD != null && mIsQD.equals("1")) {
        	mOrderPhone.setText(phone);
        	mOrderPhone.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        	mOrderPhone.setTextColor(Color.BLUE);
        }
        // The click handler dials whatever text the view currently shows, so when no number has
        // been set and that text is empty, a tap does nothing.
        mOrderPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = mOrderPhone.getText().toString().trim();
				if (phone != null && !phone.isEmpty()) {

					// ACTION_CALL places the call at once instead of opening the dialer, which on
					// Android needs the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + phone));

					startActivity(intent);

				}
			}
		});
        
        
        mOrderSupportPhone = (TextView) findViewById(R.id.details_order_support_phone_textview);
        String supportPhone = getIntent().getStringExtra("support_phone");
        // Same rule as the customer phone: the support number appears and becomes a tappable link
        // only after acceptance.
        if (mIsQD != null && mIsQD.equals("1")) {
        	mOrderSupportPhone.setText(supportPhone);
        	mOrderSupportPhone.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        	mOrderSupportPhone.setTextColor(Color.BLUE);
        }
        mOrderSupportPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String supportPhone = mOrderSupportPhone.getText().toString().trim();
				if (supportPhone != null && !supportPhone.isEmpty()) {

					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + supportPhone));

					startActivity(intent);

				}
			}
		});
        
        
        mOrderInformation = (TextView) findViewById(R.id.details_order_information_textview);
        mOrderInformation.setText(getIntent().getStringExtra("user_msg"));
        mOrderAddress = (TextView) findViewById(R.id.details_order_address_textview);
        mOrderAddress.setText(getIntent().getStringExtra("address"));
        mOrderAddTime = (TextView) findViewById(R.id.details_order_addtime_textview);
        mOrderAddTime.setText(getIntent().getStringExtra("addtime"));
        mOrderOtherTipsTime = (TextView) findViewById(R.id.details_order_other_time_tips_textview);
        mOrderOtherTime = (TextView) findViewById(R.id.details_order_other_time_textview);
        mOrderInstallGral = (TextView) findViewById(R.id.details_order_install_gral_textview);
        mOrderScore = (TextView) findViewById(R.id.details_order_score_textview);

        // These blocks use disjoint flag combinations, so at most one applies. For example, all
        // four flags "1" takes the last block: the commented time, fee amount and score rows show
        // and the fee row is hidden.
        if (mIsQD != null && mIsQD.equals("0")) {
            mOrderOtherTimeLl.setVisibility(View.GONE);
            mOrderInstallGralLl.setVisibility(View.GONE);
            mOrderScoreLl.setVisibility(View.GONE);
            mGrabBtn.setText(R.string.taskdetails_order_grab);
            mCancelBtn.setVisibility(View.GONE);
        }

        // Accepted but not subscribed: the time, fee and score rows are hidden and the cancel
        // button is shown for the cancel action.
        if (mIsQD != null && mIsQD.equals("1") && mSubscribed != null && mSubscribed.equals("0")) {
            mOrderOtherTimeLl.setVisibility(View.GONE);
            mOrderInstallGralLl.setVisibility(View.GONE);
            mOrderScoreLl.setVisibility(View.GONE);
            mGrabBtn.setText(getString(R.string.taskdetails_order_subscribe));

            mCancelBtn.setVisibility(View.VISIBLE);
        } 
        
        // Subscribed but not completed: the time row stays visible and shows the "yytime" extra
        // under the subscribed-time label.
        if (mIsQD != null && mIsQD.equals("1") && mSubscribed != null 
							&& mSubscribed.equals("1") && mCompleted != null 
							&& mCompleted.equals("0")) {
            mOrderOtherTipsTime.setText(R.string.details_order_subscribed_time_tips_text);
            mOrderOtherTime.setText(getIntent().getStringExtra("yytime"));
            mOrderInstallGralLl.setVisibility(View.GONE);
            mOrderScoreLl.setVisibility(View.GONE);
            mGrabBtn.setText(R.string.taskdetails_order_check);

            mCancelBtn.setText(R.string.taskdetails_order_twice);
            mCancelBtn.setVisibility(View.VISIBLE);
        }
        // Completed but not appraised: the time row shows "completedtime" and the cancel button
        // switches to viewing the check images.
        if (mIsQD != null && mIsQD.equals("1") && mSubscribed != null 
				&& mSubscribed.equals("1") && mCompleted != null 
				&& mCompleted.equals("1") && mAppraise != null
				&& mAppraise.equals("0")) {
            mOrderOtherTipsTime.setText(R.string.details_order_completed_time_tips_text);
            mOrderOtherTime.setText(getIntent().getStringExtra("completedtime"));
            mOrderInstallGralLl.setVisibility(View.GONE);
            mOrderScoreLl.setVisibility(View.GONE);
            mGrabBtn.setText(R.string.taskdetails_order_exit);
            mCancelBtn.setText(R.string.taskdetails_order_checkimage);
            mCancelBtn.setVisibility(View.VISIBLE);
        }
        
        if (mIsQD != null && mIsQD.equals("1") && mSubscribed != null
				&& mSubscribed.equals("1") && mCompleted != null
				&& mCompleted.equals("1") && mAppraise != null
				&& mAppraise.equals("1")) {
            mOrderOtherTipsTime.setText(R.string.details_order_commented_time_tips_text);
            mOrderOtherTime.setText(getIntent().getStringExtra("commentedtime"));
            // Only in the commented state do the amount and score rows stay visible, with 元 and 分
            // appended to the raw extras.
            mOrderInstallGral.setText(getIntent().getStringExtra("installgral") + "元");
            mOrderScore.setText(getIntent().getStringExtra("score") + "分");
            mOrderInstallFeeLl.setVisibility(View.GONE);
            mGrabBtn.setText(R.string.taskdetails_order_comment);
            mCancelBtn.setText(R.string.taskdetails_order_checkimage);
            mCancelBtn.setVisibility(View.VISIBLE);
        }

        mOrderInstallFee = (TextView) findViewById(R.id.details_order_install_fee_textview);
        String  installFee =  getIntent().getStringExtra("install_fee");
        String  installSubsidyFee =  getIntent().getStringExtra("install_subsidy_fee");
        // For example, install_fee "120" and install_subsidy_fee "20" give 120元【包含补贴20元】; a
        // subsidy that strToDouble turns into 0.0 or less leaves just 120元.
        String feeStr = installFee + "元";
        if (Other.strToDouble(installSubsidyFee, 0.0) > 0.0) {
        	feeStr = installFee + "元【包含补贴" + installSubsidyFee + "元】";
        }
        mOrderInstallFee.setText(feeStr);
        mOrderInstallType = (TextView) findViewById(R.id.details_order_type_textview);
        // Only "2" selects the store text; "1" and every other value fall back to the door text.
        if (mInstallType.equals("1")) {
            mOrderInstallType.setText(R.string.details_order_type_door_text);
        } else if (mInstallType.equals("2")) {
            mOrderInstallType.setText(R.string.details_order_type_store_text);
        } else {
            mOrderInstallType.setText(R.string.details_order_type_door_text);
        }
        // Each later check overwrites the earlier label and does not test the previous flags, so
        // the most advanced "1" flag wins; for example completed "1" with appraise "0" shows the
        // uncommented label.
        mOrderState = (TextView) findViewById(R.id.details_order_state_textview);
        mOrderState.setText(R.string.moretask_order_ungrab);
        if (mIsQD != null && mIsQD.equals("1")){
            mOrderState.setText(R.string.moretask_order_grabed);
        }

        if (mSubscribed != null && mSubscribed.equals("1")){
            mOrderState.setText(R.string.taskdetails_order_subscribed);
        }
            
        if (mCompleted != null && mCompleted.equals("1")){
            mOrderState.setText(R.string.taskdetails_order_uncomment);
        }
              
        if (mAppraise != null && mAppraise.equals("1")){
            mOrderState.setText(R.string.taskdetails_order_commented);
        }
       
    }

    /**
	 * 
	 * 获取订单商品列表
	 */
    private void getOrderGoodsList() {
        // With no network or an empty id, no dialog is shown and no request is made, so mMainLl
        // stays as the layout defines it.
        if (NetUtils.isNetworkAvailable() && !mOrderId.isEmpty()) {
            try {
                mProgressDlg = Other.progressTips(this, this.getString(R.string.loading));
                if (mProgressDlg != null) {
                    mProgressDlg.show();
                }
                Map<String, String> data = ShangcheXmlApi.getOrderGoodsData(mOrderId);
                // The thread is an inner class of ShangcheRunnableApi, so it needs a fresh outer
                // instance; start() sends the request off the UI thread.
                ShangcheRunnableApi.GetOrderGoodsListThread thread = new ShangcheRunnableApi().new GetOrderGoodsListThread(mHandler, data);
                thread.start();
                
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
	 * 
	 *	接受订单
	 */
    private void grabOrder() {
        // Same guard as the goods request: nothing happens offline or with an empty order id.
        if (NetUtils.isNetworkAvailable() && !mOrderId.isEmpty()) {
            try {
                mProgressDlg = Other.progressTips(this, this.getString(R.string.loading));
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

    /**
	 * 
	 *	设置预约时间
	 */
    private void setSubscribeTime() {
        if (NetUtils.isNetworkAvailable()) {
            try {
                mProgressDlg = Other.progressTips(this, this.getString(R.string.loading));
                if (mProgressDlg != null) {
                    mProgressDlg.show();
                }
                // The server gets whole seconds since the epoch as a string; for example 1234567
                // ms becomes "1234".
                String date = String.valueOf(System.currentTimeMillis() / 1000);
                Map<String, String> data = ShangcheXmlApi.subscribeInfoData(mOrderId, date);
                ShangcheRunnableApi.SubscribeInfoThread thread = new ShangcheRunnableApi().new SubscribeInfoThread(mHandler, data);
                thread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
	 * 
	 *	取消订单
	 */
    private void cancelOrder() {
        // Runs only from the confirm dialog in the cancel-button listener.
        if (NetUtils.isNetworkAvailable() && !mOrderId.isEmpty()) {
            try {
                mProgressDlg = Other.progressTips(this, this.getString(R.string.loading));
                if (mProgressDlg != null) {
                    mProgressDlg.show();
                }
                Map<String, String> data = ShangcheXmlApi.cancelOrderData(mOrderId);
                ShangcheRunnableApi.CancelOrderThread thread = new ShangcheRunnableApi().new CancelOrderThread(mHandler, data);
                thread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
	 * 
	 *	获取问题
	 */
    private void getOrderQuestion() {
        if (NetUtils.isNetworkAvailable()) {
            try {
                mProgressDlg = Other.progressTips(this, this.getString(R.string.loading));
                if (mProgressDlg != null) {
                    mProgressDlg.show();
                }
                // This request sends the id under the key "oid", while setOrderSign uses
                // "order_id"; each thread's map keys differ.
                Map<String, String> data = new HashMap<String, String>();
                data.put("oid", mOrderId);
                ShangcheRunnableApi.GetOrderQuestionThread thread = new ShangcheRunnableApi().new GetOrderQuestionThread(mHandler, data);
                thread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
	 * 
	 *	提交问题内容
	 */
    private void setOrderSign(int flags, String desc) {
        // Sends the order id with a numeric flag (as a string) and free text; submitCheck passes
        // flag 2 with the user's question.
        if (NetUtils.isNetworkAvailable()) {
            try {
                mProgressDlg = Other.progressTips(this, this.getString(R.string.loading));
                if (mProgressDlg != null) {
                    mProgressDlg.show();
                }
                Map<String, String> data = new HashMap<String, String>();
                data.put("order_id", mOrderId);
                data.put("flags", String.valueOf(flags));
                data.put("desc", desc);
                ShangcheRunnableApi.SetOrderSignThread thread = new ShangcheRunnableApi().new SetOrderSignThread(mHandler, data);
                thread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
	 * 
	 *	查看评论
	 */
    private void lookComment() {
        Intent intent = new Intent(this, ShangcheUserComment.class);
        // FLAG_ACTIVITY_CLEAR_TOP: if that screen is already in the task, the activities above it
        // are closed and it is brought forward instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("orderid", mOrderId);

        startActivity(intent);
    }

    /**
	 * 
	 *	输入并提交问题
	 */
    private void submitCheck() {
        EditText et = new EditText(this);
        // The dialog is built around mQuestionEt and shown before getOrderQuestion runs, so the
        // field exists when the reply writes the stored question into it.
        mQuestionEt = new EditText(this);
        new AlertDialog.Builder(this).setTitle("请输入问题").setView(mQuestionEt)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
                        String question = mQuestionEt.getText().toString();
                        // Only an exactly empty string is rejected; whitespace-only input is still
                        // sent.
                        if (!question.equals("")) {
                            setOrderSign(2, question);
                        } else {
                            Toast.makeText(
                                    ShangcheUserTaskDetails.this.getApplicationContext(), "问题不能为空",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }).setNegativeButton("取消", null).show();
        getOrderQuestion();
    }

    /**
	 * 
	 *	查看检车图片
	 */
    private void lookCheckImages() {
        // Forwards the "images" extra received by this page unchanged, along with the order id.
        Intent intent = new Intent(this, ShangcheUserCheckImages.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("orderid", mOrderId);
        intent.putExtra("images", mImages);
        startActivity(intent);
    }

    /**
	 * 
	 *	检车
	 */
    private void checkCar() {
    	
    	
        boolean isBaoyang = false;
    	Log.i("TAG", "");
    	
        // 该标志始终为false,总是进入检车详情
        if (isBaoyang) {
        	
            Intent intent = new Intent(this, ShangcheUserCheckCar.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("orderid", mOrderId);
            intent.putExtra("order_type", mOrderType);
            intent.putExtra("goodstype", mGoodsType);
            startActivity(intent);
        } else {
            // The vehicle fields go out blank, mileage as int 0, and the code extras are passed on
            // unchanged; the invlidcode value travels under the key "validcode".
            Intent intent = new Intent(this, ShangcheUserCheckCarDetails.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("orderid", mOrderId);
            intent.putExtra("order_type", mOrderType);
            intent.putExtra("goodstype", mGoodsType);
            intent.putExtra("license", "");
            intent.putExtra("model", "");
            intent.putExtra("mileage", 0);
            intent.putExtra("photograph", "");
            intent.putExtra("valuables", "");
            intent.putExtra("build", "");
            intent.putExtra("validcode", invlidcode);
            intent.putExtra("isHaveCode", isHaveCode);
            intent.putExtra("schxcode", schxcode);
            intent.putExtra("codestatus", codestatus);
            
            startActivity(intent);
        }
    }

    /**
	 * 
	 * 获取商品列表结果
	 * 
	 * @param data
	 */
    public void getGoodsListResult(Data.GoodsInfoResponseDatas data) {
        // Like every result method, it first closes the loading dialog, whatever the outcome.
        if (mProgressDlg != null) {
            mProgressDlg.dismiss();
            mProgressDlg = null;
        }
        if (data != null) {
            // Status 1 builds the goods rows and only then reveals the main layout; any other
            // status or a null reply shows a message whose OK closes the page.
            if (data.status == 1) {
                mGoodsDatas = data.datas;
                addOrderGoods();
                mMainLl.setVisibility(View.VISIBLE);
            } else {
                Other.tips(ShangcheUserTaskDetails.this, data.info,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                jumpToFocusPage();
                            }
                        });
                mGoodsDatas = null;
            }
        } else {
            Other.tips(ShangcheUserTaskDetails.this,
                    this.getString(R.string.taskdetails_order_goods_error),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            jumpToFocusPage();
                        }
                    });
            mGoodsDatas = null;
        }
    }

    /**
	 * 
	 * 接受订单结果
	 * 
	 * @param data
	 */
    public void grabOrderResult(Data.NormalResponseData data) {
        if (mProgressDlg != null) {
            mProgressDlg.dismiss();
            mProgressDlg = null;
        }
        if (data != null) {
            // Status 0 shows the message and stays on the page; status 1 closes the page after OK;
            // any other status shows nothing.
            if (data.status == 0) {
                Other.tips(ShangcheUserTaskDetails.this, data.info, null);
            } else if (data.status == 1) {
                Other.tips(ShangcheUserTaskDetails.this, data.info,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                jumpToFocusPage();
                            }
                        });
            }
        } else {
            Other.tips(ShangcheUserTaskDetails.this,
                    this.getString(R.string.taskdetails_order_grab_error), null);
        }
    }

    /**
	 * 
	 * 获取订单问题结果
	 * 
	 * @param data
	 */
    public void getOrderQuestionResult(Data.NormalResponseData data) {
        if (mProgressDlg != null) {
            mProgressDlg.dismiss();
            mProgressDlg = null;
        }
        // Only a status-1 reply fills the question field, and only if the field exists; failures
        // are silent.
        if (data != null) {
            if (data.status == 1) {
                if (mQuestionEt != null) {
                    mQuestionEt.setText(data.info);
                }
            }
        }
    }

    /**
	 * 
	 * 设置订单提交结果
	 * 
	 * @param data
	 */
    public void setOrderSignResult(Data.NormalResponseData data) {
        if (mProgressDlg != null) {
            mProgressDlg.dismiss();
            mProgressDlg = null;
        }
        // The server message is shown whatever the status; a null reply shows a fixed failure
        // text.
        if (data != null) {
            Other.tips(ShangcheUserTaskDetails.this, data.info, null);
        } else {
            Other.tips(ShangcheUserTaskDetails.this, "提交失败", null);
        }
    }

    /**
	 * 
	 * 设置订单取消结果
	 * 
	 * @param data
	 */
    public void cancelOrderResult(Data.NormalResponseData data) {
        if (mProgressDlg != null) {
            mProgressDlg.dismiss();
            mProgressDlg = null;
        }
        // Same pattern as grabOrderResult: status 0 just informs, status 1 closes the page after
        // OK, a null reply shows the cancel-error string.
        if (data != null) {
            if (data.status == 0) {
                Other.tips(ShangcheUserTaskDetails.this, data.info, null);
            } else if (data.status == 1) {
                Other.tips(ShangcheUserTaskDetails.this, data.info,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                jumpToFocusPage();
                            }
                        });
            }
        } else {
            Other.tips(ShangcheUserTaskDetails.this,
                    this.getString(R.string.taskdetails_order_cancel_error), null);
        }
    }

    /**
	 * 
	 * 设置预约时间结果
	 * 
	 * @param data
	 */
    public void setSubscribeTimeResult(Data.NormalResponseData data) {
        if (mProgressDlg != null) {
            mProgressDlg.dismiss();
            mProgressDlg = null;
        }
        // Same pattern again, with the subscribe-error string used for a null reply.
        if (data != null) {
            if (data.status == 0) {
                Other.tips(ShangcheUserTaskDetails.this, data.info, null);
            } else if (data.status == 1) {
                Other.tips(ShangcheUserTaskDetails.this, data.info,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                jumpToFocusPage();
                            }
                        });
            }
        } else {
            Other.tips(ShangcheUserTaskDetails.this,
                    this.getString(R.string.subscribe_sub_error), null);
        }
    }

    /**
	 * 
	 * 添加订单商品到列表布局
	 */
    private void addOrderGoods() {

        // One row is inflated per goods item (with no parent) and appended, so rows from earlier
        // calls stay in mOrderGoodsLl.
        for (Data.GoodsInfoResponseData data : mGoodsDatas) {
            View convertView = LayoutInflater.from(this).inflate(
                    R.layout.listview_item_shangchetaskdetails, null);
            TextView goodsName_tv = (TextView) convertView.findViewById(R.id.goods_name_textview);
            TextView goodsDesc_tv = (TextView) convertView.findViewById(R.id.goods_desc_textview);

            goodsName_tv.setText(data.goodsName);
            // The description becomes a blue underlined link only when descUrl is non-empty;
            // otherwise that view keeps its layout visibility.
            if (data.descUrl != null && !data.descUrl.isEmpty()) {
                goodsDesc_tv.setVisibility(View.VISIBLE);
                goodsDesc_tv.setText(data.descUrl);
                goodsDesc_tv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                goodsDesc_tv.setTextColor(Color.BLUE);

                goodsDesc_tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (NetUtils.isNetworkAvailable()) {
                            // The URL is read back from the tapped view's text, and the tap is
                            // ignored when there is no network.
                            String descUrl = ((TextView) v).getText().toString().trim();
                            Intent intent = new Intent(ShangcheUserTaskDetails.this,
                                    ShangcheShowRule.class);
                            intent.putExtra("web_url", descUrl);
                            startActivity(intent);
                        }
                    }
                });
            }
            mOrderGoodsLl.addView(convertView);
        }

    }

    //	关闭当前页面
    private void jumpToFocusPage() {
        // Every exit route goes through here: the action-bar back, the hardware back key, and the
        // OK buttons in the result dialogs.
        this.finish();
    }

    //	监听物理按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            jumpToFocusPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onDestroy() {
        // Dismissing here stops a dialog that is still showing from outliving its activity's
        // window.
        if (mProgressDlg != null) {
            mProgressDlg.dismiss();
            mProgressDlg = null;
        }
        super.onDestroy();
    }
    
}
