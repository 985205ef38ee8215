/*
 * Runs the first step of password recovery: the user enters a phone number, asks for a
 * verification code, then submits the number and code together. Both requests run on threads from
 * ShangcheRunnableApi that are given mHandler. Their replies arrive at getVerifyCodeResult and
 * findOnePasswordResult, which close the shared progress dialog. A two-minute TimeCount locks the
 * code button while it runs. When the server answers status 1 with "step2", the stored number goes
 * to ShangcheUserChangePassword with a findpwd flag.
 */
package com.telvonia.shangche.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telvonia.shangche.R;
import com.telvonia.shangche.api.ShangcheRunnableApi;
import com.telvonia.shangche.api.ShangcheXmlApi;
import com.telvonia.shangche.handler.ShangcheHandler;
import com.telvonia.shangche.ui.widget.ShangcheActionBar;
import com.telvonia.shangche.utils.Data;
import com.telvonia.shangche.utils.NetUtils;
import com.telvonia.shangche.utils.Other;

import java.util.Map;

public class ShangcheUserFindPwd extends Activity{
	
	//保存获取验证码手机号
	private String mTel;
	//“下一步”按钮
	private Button       mBtnNextStep;
	//“点击获取验证码”按钮
	private Button       mBtnGetCode;
	//倒计时的控制变量
	private TimeCount    mTimeCount;
	//用于获取用户手机号码的输入框
	private EditText     mFindPwdEtPhoneCode;
	//用于获取用户验证码的输入框
	private EditText     mFindPwdEtVerificationCode;
	//等待请求进度条
	private ProgressDialog mProgressDlg = null;
	//总Handler
	private ShangcheHandler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangcheuserfindpwd);
		
		ShangcheActionBar mActionBar = new ShangcheActionBar();
		mActionBar.setActivityActionBar(this);
		mActionBar.setActionBarTitle(getString(R.string.userfindpwd_title));
		mActionBar.setActionBarShowBack();
		
		mHandler = new ShangcheHandler(this);
		mBtnGetCode = (Button) findViewById(R.id.find_pwd_btn_getcode);
		mBtnNextStep = (Button) findViewById(R.id.find_pwd_btn_next_step);
		mFindPwdEtPhoneCode = (EditText) findViewById(R.id.find_pwd_et_phone_code);
		mFindPwdEtVerificationCode = (EditText) findViewById(R.id.find_pwd_et_verification_code);
		
		mBtnGetCode.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				getVerifyCode();
			}
		});
		
		mBtnNextStep.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				findPwdOneStep();
			}
		});
		
		// 120000 ms in 1000 ms steps gives a 120-second lock on the code button; only
		// getVerifyCode starts the timer.
		mTimeCount = new TimeCount(120000, 1000);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	/**
	 * 找回密码第一步
	 */
	private void findPwdOneStep(){
		// 网络是否可用
		if (NetUtils.isNetworkAvailable() == false) {
			// With no network the click does nothing: no tip and no dialog.
			return;
		}
		String tel = mFindPwdEtPhoneCode.getText().toString().trim();
		String code = mFindPwdEtVerificationCode.getText().toString().trim();
		// An empty number or code shows a failure tip and stops here; any dialog still open from
		// an earlier request is closed first.
		if(tel == null || tel.isEmpty() || code == null || code.isEmpty()){
			if (mProgressDlg != null) {
				mProgressDlg.dismiss();
				mProgressDlg = null;
			}
			Other.tips(ShangcheUserFindPwd.this,
					getString(R.string.find_pwd_next_step_info_failure), null);
			return;
		}
		//xml生成
		Map<String, String> data = null;
		try {
			// The request map is built with a fixed "1" as its second argument; if building throws
			// or gives an empty map, no request is sent and the user sees nothing.
			data = ShangcheXmlApi.findPwdOneStepData(tel, "1", code);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(data != null && data.isEmpty() == false){
			//进度条
			mProgressDlg = Other.progressTips(this, getString(R.string.loading));
			if (mProgressDlg != null) {
				mProgressDlg.show();
			}
			//暂存手机号，跳转修改密码页面时使用
			mTel = tel;
			//生成Thread
			ShangcheRunnableApi api = new ShangcheRunnableApi();
			ShangcheRunnableApi.FindPwdOneStepThread thread = api.new FindPwdOneStepThread(mHandler, data);
			thread.start();
		}
	}
	
	/**
	 * 获取验证码
	 */
	private void getVerifyCode(){
		// 网络是否可用
		if (NetUtils.isNetworkAvailable() == false) {
			return;
		}
		
		mTel = mFindPwdEtPhoneCode.getText().toString().trim();
		// The code request goes out only for a non-empty number. The countdown starts when the
		// request is sent, before any reply, so the button stays locked for the full 120 seconds
		// even if the request fails.
		if(mTel.isEmpty() == false){
			// 进度条
			mProgressDlg = Other.progressTips(this, getString(R.string.loading));
			if (mProgressDlg != null) {
				mProgressDlg.show();
			}
			
			mTimeCount.start();
			
			//生成Thread
			ShangcheRunnableApi api = new ShangcheRunnableApi();
			ShangcheRunnableApi.GetVerifyCodeThread thread = api.new GetVerifyCodeThread(mHandler, mTel);
			thread.start();
			
		}else{
			Other.tips(ShangcheUserFindPwd.this,
					getString(R.string.find_pwd_alert_info_message), null);
		}
		
	}
	
	/**
	 * 获取验证码服务端返回结果
	 * 
	 * @param info
	 *            返回信息Data
	 */
	public void getVerifyCodeResult(Data.NormalResponseData info) {
		// The dialog is closed whatever the reply. Status 0 shows the server's message, status 1
		// shows nothing, and a null reply shows a generic failure tip.
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		if (info != null) {
			if (info.status == 0) {
				Other.tips(ShangcheUserFindPwd.this, info.info, null);
			} else if (info.status == 1) {
				
			}
		} else {
			Other.tips(ShangcheUserFindPwd.this,
					getString(R.string.find_pwd_get_verify_code_info_failure), null);
		}
	}
	
	/**
	 * 服务端找回密码第一步返回结果
	 * @param info
	 */
	public void findOnePasswordResult(Data.NormalResponseData info) {
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		if (info != null) {
			if (info.status == 0) {
				Other.tips(ShangcheUserFindPwd.this, info.info, null);
			} else if (info.status == 1) {
				// Only the exact message "step2" moves on; mTel was set when the step-one request
				// was sent, so the next page gets the number that was checked.
				if (info.info.equals("step2")){
					// 跳转到修改密码页面
					Intent intent = new Intent(ShangcheUserFindPwd.this,
							ShangcheUserChangePassword.class);
					intent.putExtra("tel", mTel);
					intent.putExtra("findpwd", true);
					startActivity(intent);
				}else{
					Other.tips(ShangcheUserFindPwd.this, info.info, null);
				}
			}
		} else {
			// 找回密码第一步请求失败
			Other.tips(ShangcheUserFindPwd.this, getString(R.string.find_pwd_next_step_error), null);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancels the countdown so its callbacks no longer touch the button after the activity is
		// gone, then closes any open dialog.
		mTimeCount.cancel();
		// 关闭加载进度条
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		super.onDestroy();
	}
	
	/* 定义一个倒计时的内部类 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			mBtnGetCode.setText(R.string.find_pwd_btn_getcode);
			mBtnGetCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Shows whole seconds left, so 119600 ms gives 119 followed by the unit text, and
			// keeps the button unclickable on each tick; onFinish restores the label and clicks.
			mBtnGetCode.setText(millisUntilFinished / 1000 + getText(R.string.find_pwd_get_verify_code_time_unit).toString());
			mBtnGetCode.setClickable(false);
		}
	}
}
