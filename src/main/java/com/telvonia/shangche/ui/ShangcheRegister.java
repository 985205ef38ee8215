/*
 * Runs the first registration step: the user enters a phone number, asks for a verification code,
 * ticks the agreement box and submits the code for checking. getVerifyCode and checkVerifyCode
 * check the input, show a progress dialog, start the countdown and start a request thread from
 * ShangcheRunnableApi with mHandler. getVerifyCodeResult and checkVerifyCodeResult close that
 * dialog and report the reply. The dialog field and the single TimeCount instance are shared by
 * all these steps. A status of 1 from the check opens ShangcheRegisterDetails with the phone
 * number and code.
 */
package com.telvonia.shangche.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telvonia.shangche.R;
import com.telvonia.shangche.api.ShangcheRunnableApi;
import com.telvonia.shangche.handler.ShangcheHandler;
import com.telvonia.shangche.ui.widget.ShangcheActionBar;
import com.telvonia.shangche.utils.Data;
import com.telvonia.shangche.utils.NetUtils;
import com.telvonia.shangche.utils.Other;

import java.util.HashMap;
import java.util.Map;

//注册界面
public class ShangcheRegister extends Activity{
	
	/**
	 * Built with this activity and handed to every request thread started here.
	 */
	private ShangcheHandler mHandler;
	/**
	 * Holds the one progress dialog currently shown; each result method and onDestroy dismiss it
	 * and reset it to null.
	 */
	private ProgressDialog mProgressDlg = null;
	
	//下一步按钮
	private Button mBtnNextStep;
	//获取验证码按钮
	private Button mBtnGetCode;
	//手机号码编辑框
	private EditText mRegisterEtPhoneCode;
	//验证码编辑框
	private EditText mRegisterEtVerifyCode;
	//勾选框
	private CheckBox mRegisterChkboxAgreement;
	
	/**
	 * Set from the input fields just before each request, and read again in checkVerifyCodeResult
	 * to pass on to the next screen.
	 */
	public String mTel;
	public String mCode;
	/**
	 * Counts down 120 seconds in 1-second steps and keeps mBtnGetCode unclickable while running.
	 */
	private TimeCount mTimeCount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangcheregister);
		
		//设置AcitonBar
		ShangcheActionBar actionBar = new ShangcheActionBar();
		actionBar.setActivityActionBar(this);
		actionBar.setActionBarTitle(getString(R.string.register_title));
		actionBar.setActionBarShowBack();
		
		mHandler = new ShangcheHandler(this);
		
		mBtnGetCode = (Button) findViewById(R.id.register_btn_getcode);
		mBtnNextStep = (Button) findViewById(R.id.register_btn_next_step);
		
		mRegisterEtPhoneCode = (EditText) findViewById(R.id.register_et_phone_code);
		mRegisterEtVerifyCode = (EditText) findViewById(R.id.register_et_verification_code);
		mRegisterChkboxAgreement = (CheckBox) findViewById(R.id.register_chkbox_agreement);
		
		/**
		 * 同意条款
		 * */
		/* 设置要链接的文字，使用html超链接标签。 */
		TextView tv = (TextView) findViewById(R.id.register_tv_argeement);
		tv.setTextSize(16);
		String html = "<a href=\"#\">"
				+ getResources().getString(R.string.register_tv_argeement_text)
				+ "</a>";
		tv.setText(Html.fromHtml(html));
		/* 使文本中的链接可点击，必须要有下面这一句代码。 */
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		
		CharSequence text = tv.getText();
		// Html.fromHtml turned the anchor into a URLSpan; when the text is Spannable, each URLSpan
		// is swapped for a MyURLSpan over the same range, so a tap runs MyURLSpan.onClick instead
		// of the default link handling. If the text isn't Spannable, the original spans stay.
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) tv.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// Clearing first drops the URLSpans copied into the builder, so only the replacement
			// spans remain clickable.
			style.clearSpans();// 移除所有样式
			for (URLSpan url : urls) {
				// 给所有超链接设置特殊样式
				MyURLSpan myURLSpan = new MyURLSpan(this, url.getURL());
				style.setSpan(myURLSpan, sp.getSpanStart(url),
						sp.getSpanEnd(url),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);	//设置为其他样式
			}
			tv.setText(style);
		}
		
		mBtnGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getVerifyCode();
			}
		});
		
		mBtnNextStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkVerifyCode();
			}
		});
		
		// Created once here and started by both getVerifyCode and checkVerifyCode; with these
		// values onTick runs about once a second for two minutes.
		mTimeCount = new TimeCount(120000, 1000);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void getVerifyCode() {
		// With no network the tap returns before any input is read.
		if (!NetUtils.isNetworkAvailable()) {
			return ;
		}
		
		mTel = mRegisterEtPhoneCode.getText().toString().trim();
		// The text was trimmed, so input of only spaces counts as empty; an empty number shows a
		// tip and starts neither the countdown nor the request.
		if (!mTel.isEmpty()) {
			mProgressDlg = Other.progressTips(this, getString(R.string.register_get_verify_code_info));
			if (mProgressDlg != null) {
				mProgressDlg.show();
			}
			
			//启动倒计时
			mTimeCount.start();
			
			//获取验证码
			ShangcheRunnableApi app = new ShangcheRunnableApi();
			// The thread gets mHandler and the phone number; the progress dialog stays open until
			// getVerifyCodeResult runs.
			ShangcheRunnableApi.GetVerifyCodeThread getVerifyCodeTask = app.new GetVerifyCodeThread (mHandler, mTel);
			getVerifyCodeTask.start();
		} else {
			Other.tips(this, getString(R.string.register_alert_info_message), null);
		}
	}
	
	/**
	 * Closes the pending dialog, then shows the server's info text only for status 0; a null
	 * result shows the generic failure string, and any other status shows nothing.
	 */
	public void getVerifyCodeResult(Data.NormalResponseData result) {
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		if (result != null) {
			if (result.status == 0) {
				Other.tips(this, result.info, null);
			}
		} else {
			Other.tips(this, getString(R.string.register_get_verify_code_info_failure), null);
		}
	}
	
	private void checkVerifyCode() {
		if (!NetUtils.isNetworkAvailable()) {
			return ;
		}
		
		mTel = mRegisterEtPhoneCode.getText().toString().trim();
		mCode = mRegisterEtVerifyCode.getText().toString().trim();
		// Both fields must be non-empty after trimming, and then the agreement box must be ticked,
		// before the dialog, countdown and request start.
		if (!mTel.isEmpty() && !mCode.isEmpty() ) {
			boolean b = mRegisterChkboxAgreement.isChecked();
			if (!b) {
				Other.tips(this, getString(R.string.register_next_step_info_nocheck), null);
			} else {
				mProgressDlg = Other.progressTips(this, getString(R.string.register_get_verify_code_info));
				if (mProgressDlg != null) {
					mProgressDlg.show();
				}
				
				//启动倒计时
				mTimeCount.start();
				
				// 放入请求参数
				Map<String, String> params = new HashMap<String, String>();
				// The check request sends the keys tel and code.
				params.put("tel", mTel);
				params.put("code", mCode);
				
				//校验验证码
				ShangcheRunnableApi app = new ShangcheRunnableApi();
				ShangcheRunnableApi.CheckVerifyCodeThread checkVerifyCodeTask = app.new CheckVerifyCodeThread (mHandler, params);
				checkVerifyCodeTask.start();
			}
		} else {
			Other.tips(this, getString(R.string.register_next_step_info_failure), null);
		}
	}
	
	/**
	 * Status 0 shows the server's info text, status 1 opens ShangcheRegisterDetails, null shows
	 * the failure string, and any other status only closes the dialog.
	 */
	public void checkVerifyCodeResult(Data.NormalResponseData result) {
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		if (result != null) {
			if (result.status == 0) {
				Other.tips(this, result.info, null);
			}else if (result.status == 1) {
				//页面跳转
				Intent registerDetails = new Intent(this, ShangcheRegisterDetails.class);
				// ShangcheRegisterDetails reads these extras under the same keys, tel and code, so
				// the names must stay in step.
				registerDetails.putExtra("tel", mTel);
				registerDetails.putExtra("code", mCode);
				startActivity(registerDetails);
			}
		} else {
			Other.tips(this, getString(R.string.register_get_verify_code_info_failure), null);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		// Cancelling the timer stops onTick and onFinish from updating the button after the
		// activity is gone; dismissing the dialog keeps its window from outliving the activity.
		mTimeCount.cancel();
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		super.onDestroy();
	}

	private class MyURLSpan extends ClickableSpan {
		private String mUrl;
		private Context mCtx;

		MyURLSpan(Context ctx, String url) {
			mCtx = ctx;
			mUrl = url;
		}

		@Override
		public void onClick(View widget) {
			// Acts only when the span's URL contains a hash and the network is available;
			// otherwise the tap does nothing. The rules page opens in ShangcheShowRule with a
			// fixed address passed as web_url.
			if (mUrl.contains("#") && NetUtils.isNetworkAvailable()) {
				Intent showRule = new Intent(mCtx, ShangcheShowRule.class);
				showRule.putExtra("web_url", "http://www.carapp.example/home/news/Singlepage/id/71");
				mCtx.startActivity(showRule);
			}
		}
	}
	
	/*定义一个倒计时的内部类*/
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the original label and lets the user request a code again.
			mBtnGetCode.setText(R.string.register_btn_getcode);
			mBtnGetCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Shows the whole seconds left, followed by the unit string; for example, 119600 ms
			// gives 119. Setting the button unclickable on every tick keeps it disabled for the
			// whole countdown.
			mBtnGetCode.setText(millisUntilFinished / 1000
					+ getText(R.string.register_get_verify_code_time_unit).toString());
			mBtnGetCode.setClickable(false);
		}
	}
}
