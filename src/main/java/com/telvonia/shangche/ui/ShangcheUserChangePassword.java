/*
 * Lets the user set a new password typed twice, either as an ordinary change or as the second
 * recovery step for the phone number from the intent. The recovery path is used when the intent's
 * findpwd flag is true. A click runs changePassword, which checks the fields, builds the request
 * map with ShangcheXmlApi, shows a progress dialog and starts the matching ShangcheRunnableApi
 * thread with mHandler. The reply arrives in changePasswordResult or findTwoPasswordResult, which
 * close the dialog, show the server's info and on status 1 store the new values in Utils.
 */
package com.telvonia.shangche.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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

public class ShangcheUserChangePassword extends Activity {
	private EditText mPassword;
	private EditText mPasswordToo;
	private Button mChangePassword;
	
	private ShangcheHandler mHandler;
	private ProgressDialog mProgressDlg = null;
	private Map<String, String> mChangePasswordData = null;
	private boolean mFindPwdFlags = false;
	private String mNewTel = "";
	private String mNewPassword = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangcheuserchangepassword);
		
		ShangcheActionBar mActionBar = new ShangcheActionBar();
		mActionBar.setActivityActionBar(ShangcheUserChangePassword.this);
		mActionBar.setActionBarTitle(getString(R.string.userchangepassword_title));
		mActionBar.setActionBarShowBack();
		
		mHandler = new ShangcheHandler(ShangcheUserChangePassword.this);
		
		mNewTel = getIntent().getStringExtra("tel");
		mFindPwdFlags = getIntent().getBooleanExtra("findpwd", false);
		mPassword = (EditText)findViewById(R.id.change_password_edittext);
		mPasswordToo = (EditText)findViewById(R.id.change_password_edittext_too);
		mChangePassword = (Button)findViewById(R.id.change_password_btn);
		mChangePassword.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				changePassword();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Runs on each click. Both fields are trimmed before comparison, so "abc " and "abc" match. An
	 * empty field gives the error_a tip and a mismatch gives the error_b tip. With no network
	 * nothing happens and no tip is shown.
	 */
	private void changePassword(){
		if (NetUtils.isNetworkAvailable()) {
			String change_password = mPassword.getText().toString().trim();
			String change_password_too = mPasswordToo.getText().toString().trim();
			if (!change_password.isEmpty() && !change_password_too.isEmpty()) {
				if (!change_password.equals(change_password_too)) {
					Other.tips(ShangcheUserChangePassword.this, getString(R.string.change_password_error_b), null);
				} else {
					try {
						Map<String, String> data = null;
						if (!mFindPwdFlags) {
							data = ShangcheXmlApi.changePasswordData(change_password);
						} else {
							data = ShangcheXmlApi.findPwdTwoStepData(mNewTel, "2", change_password);
						}
						// A null or empty map sends nothing and shows no dialog; any exception
						// from building the map or starting the thread is only printed.
						if (data != null && !data.isEmpty()) {
							
							mProgressDlg = Other.progressTips(ShangcheUserChangePassword.this, getString(R.string.loading));
							if (mProgressDlg!=null) mProgressDlg.show();
							mChangePasswordData = data;
							
							// Kept so the result handlers store the password that was actually
							// sent, even if the fields are edited while the request runs.
							mNewPassword = change_password;
							if (!mFindPwdFlags) {
								ShangcheRunnableApi.UpdateUserPasswordThread updatePassword = new ShangcheRunnableApi().new UpdateUserPasswordThread(mHandler,mChangePasswordData);
								updatePassword.start();
							} else {
								ShangcheRunnableApi.FindPwdTwoStepThread findPasswordTwo = new ShangcheRunnableApi().new FindPwdTwoStepThread(mHandler,mChangePasswordData);
								findPasswordTwo.start();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				Other.tips(ShangcheUserChangePassword.this, getString(R.string.change_password_error_a), null);
			}
		}
	}
	
	//修改密码
	public void changePasswordResult(Data.NormalResponseData result){
		// Handles the reply to an ordinary change. Status 0 shows the server's info; status 1
		// shows it and updates Utils.UserPwd; any other status only closes the dialog.
		if (mProgressDlg!=null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		if ((result != null)){
			if (result.status == 0){//failure
				Other.tips(ShangcheUserChangePassword.this, result.info, null);
			} else if (result.status == 1){//success
				Other.tips(ShangcheUserChangePassword.this, result.info, null);
				Utils.UserPwd = mNewPassword;
			}
		} else {
			Other.tips(ShangcheUserChangePassword.this, getString(R.string.change_password_failure), null);
		}
	}
	/**
	 * Attached to the recovery success tip. Its button opens ShangcheLogin with
	 * FLAG_ACTIVITY_CLEAR_TOP, so an existing login instance in the task is brought forward and
	 * the screens above it are removed.
	 */
	private DialogInterface.OnClickListener mFindPwdListener =  new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent(ShangcheUserChangePassword.this, ShangcheLogin.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ShangcheUserChangePassword.this.startActivity(intent);
		}
	};
	public void findTwoPasswordResult(Data.NormalResponseData result){
		if (mProgressDlg!=null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		
		if ((result != null)){
			if (result.status == 0){//failure
				Other.tips(ShangcheUserChangePassword.this, result.info, null);
			} else if (result.status == 1){//success
				Other.tips(ShangcheUserChangePassword.this, result.info, mFindPwdListener);
				// Only on recovery success are both the phone number and the password written to
				// Utils, after the tip is shown.
				Utils.PhoneCode = mNewTel;
				Utils.UserPwd = mNewPassword;
			}
		} else {
			Other.tips(ShangcheUserChangePassword.this, getString(R.string.change_password_failure), null);
		}
	}
	
	@Override
	protected void onDestroy() {
		if (mProgressDlg!=null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		super.onDestroy();
	}
	
}
