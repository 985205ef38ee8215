/*
 * Runs the second registration step. It takes the phone number and verification code passed in by
 * ShangcheRegister and lets the user enter and confirm a password, plus an optional referrer
 * number. register builds the request body with ShangcheXmlApi.registerData and starts a
 * RegisterThread with mHandler. registerResult then closes the dialog and, on status 1, stores the
 * login state in Utils and moves on to ShangcheUserChangeInfo.
 */
package com.telvonia.shangche.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.telvonia.shangche.utils.Utils;

import java.util.Map;

//注册详细信息界面
public class ShangcheRegisterDetails extends Activity{

	private ShangcheHandler mHandler;
	private ProgressDialog mProgressDlg = null;
	
	//密码
	private EditText mRegisterEtPasswd;
	//密码确认
	private EditText mRegisterEtPasswdToo;
	//邀请号码
	private EditText mRegisterEtRecommendPhoneNum;
	
	//注册按钮
	private Button mBtnRegister;
	
	/**
	 * The request map from ShangcheXmlApi.registerData that was last handed to the register
	 * thread.
	 */
	private Map<String, String> mRegisterData = null;
	
	/**
	 * Copies of the phone number and password taken when the request is sent, so registerResult
	 * can store them on success.
	 */
	private String phoneCode = null;
	private String userPwd = null;
	private String mTel = null;
	private String mCode = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangcheregisterdetails);
        
        //设置AcitonBar
      	ShangcheActionBar actionBar = new ShangcheActionBar();
      	actionBar.setActivityActionBar(this);
      	actionBar.setActionBarTitle(getString(R.string.register_title));
      	actionBar.setActionBarShowBack();
      	
      	mHandler = new ShangcheHandler(this);
      	
      	// Filled from the extras that ShangcheRegister puts under the keys tel and code.
      	mTel = getIntent().getStringExtra("tel");
      	mCode = getIntent().getStringExtra("code");
        
      	mBtnRegister = (Button) findViewById(R.id.register_btn_register);
      	
      	mRegisterEtPasswd = (EditText) findViewById(R.id.register_et_passwd);
      	mRegisterEtPasswdToo = (EditText) findViewById(R.id.register_et_passwd_too);
      	mRegisterEtRecommendPhoneNum = (EditText) findViewById(R.id.register_et_phone_code);
      	
      	mBtnRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				register();
			}
		});
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    private void register() {
    	if (!NetUtils.isNetworkAvailable()) {
			return ;
		}
    	
    	String passwd = mRegisterEtPasswd.getText().toString().trim();
    	String passwdToo = mRegisterEtPasswdToo.getText().toString().trim();
    	String recomTel = mRegisterEtRecommendPhoneNum.getText().toString().trim();
    	// The referrer number is the only input allowed to be empty; passwords are compared after
    	// trimming, so surrounding spaces don't count.
    	if (mTel.isEmpty() || passwd.isEmpty() || passwdToo.isEmpty() || mCode.isEmpty()) {
    		Other.tips(this, getString(R.string.register_parameter_not_full), null);
    	} else {
    		if (!passwd.equals(passwdToo)) {
    			Other.tips(this, getString(R.string.register_check_password_too_info), null);
    		} else {
    			// Any exception while building or sending the request is only printed, and no
    			// dialog or request follows.
    			try {
    				Map<String, String> result = ShangcheXmlApi.registerData("1725",
    						mCode, passwd, mTel,recomTel);
    				
    				// The dialog and thread start only when registerData returned a non-null,
    				// non-empty map; otherwise the tap has no visible effect.
    				if (result != null && !result.isEmpty()) {
    					mProgressDlg = Other.progressTips(this, getString(R.string.loading));
    					if (mProgressDlg != null) {
    						mProgressDlg.show();
    					}
    					
    					mRegisterData = result;
    					
    					phoneCode = mTel;
    					userPwd = passwd;
    					
    					ShangcheRunnableApi app = new ShangcheRunnableApi();
    					ShangcheRunnableApi.RegisterThread userRegisterThreadTask = app.new RegisterThread(
    								mHandler, mRegisterData);
    						userRegisterThreadTask.start();
    				}
    			} catch (Exception e) {
					e.printStackTrace();
				}
    		}
    	}
    }
    
    public void registerResult(Data.NormalResponseData result) {
    	if (mProgressDlg != null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		if (result != null) {
			if (result.status == 0) {
				Other.tips(this, result.info, null);
			}else if (result.status == 1) {
				// On status 1 the phone number and password saved in register become the logged-in
				// user in Utils, with the current time as the login time.
				Utils.PhoneCode = phoneCode;
				Utils.UserPwd = userPwd;
				Utils.Login = true;
				Utils.LoginTime = System.currentTimeMillis();
				Intent userInfo = new Intent(this, ShangcheUserChangeInfo.class);
				userInfo.putExtra("register", true);
				startActivity(userInfo);
				// Finishing removes this screen, so going back from ShangcheUserChangeInfo doesn't
				// return to the password form.
				finish();
			}
		} else {
			// A null result shows the same incomplete-input message as the checks in register.
			Other.tips(this, getString(R.string.register_parameter_not_full), null);
		}
    }
    
    @Override
	protected void onDestroy() {
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		super.onDestroy();
	}
}
