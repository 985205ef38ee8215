/*
 * Login screen: it checks the typed user name and password, builds a request map with
 * ShangcheXmlApi.loginData and sends it on a LoginThread that is given a ShangcheHandler.
 * loginResult handles the reply. On success it saves the credentials and login time in Utils and
 * opens user info; otherwise it shows a message. The fields are filled in advance from Utils. The
 * register and find-password links are HTML anchors that are replaced with clickable spans that
 * open those screens. Both the Back key and the action bar back button send the user to the
 * launcher through Other.jumpToLauncher.
 */
package com.telvonia.shangche.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.Map;

/**
 * 登陆
 *
 */
public class ShangcheLogin extends Activity
{
	private EditText mLoginEtUsername;
	private EditText mLoginEtPasswd;
	private TextView mRegister;
	private TextView mFindPwd;

	private ProgressDialog mProgressDlg;
	/**
	 * Request map of the login in progress; phoneCode and userPwd keep the typed values until
	 * loginResult saves them after a successful login.
	 */
	private Map<String, String> mLoginData = null;
	private ShangcheHandler mHandler;
	private String phoneCode = null;
	private String userPwd = null;
	/**
	 * True while the password field holds the stored password; the first focus change on that
	 * field clears the text so the password has to be typed again.
	 */
	private boolean mIsAutoFillFlags;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_shangchelogin);

		ShangcheActionBar actionBar = new ShangcheActionBar();
		actionBar.setActivityActionBar(this);
		actionBar.setActionBarTitle(getString(R.string.login_title));
		actionBar.setActionBarShowBack();
		actionBar.setBackClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Other.jumpToLauncher(ShangcheLogin.this);
			}
		});

		mHandler = new ShangcheHandler(this);
		mLoginEtUsername = (EditText) findViewById(R.id.login_et_username);
		mLoginEtPasswd = (EditText) findViewById(R.id.login_et_passwd);
		mLoginEtPasswd.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (mIsAutoFillFlags)
				{
					mLoginEtPasswd.setText("");
					mIsAutoFillFlags = false;
				}
			}
		});
		
		mRegister = (TextView) findViewById(R.id.login_tv_link_register);
		// MyURLSpan matches on the href fragments "#register" and "#findpwd", so these strings
		// must agree with its onClick.
		String register = " <a href=\"#register\">" + getResources().getString(R.string.login_tv_link_register) + "</a>";
		setMyUrl(mRegister, register);

		mFindPwd = (TextView) findViewById(R.id.login_tv_find_pwd);
		String findPwd = "<a href=\"#findpwd\">" + getResources().getString(R.string.login_tv_find_pwd_text) + "</a>";
		setMyUrl(mFindPwd, findPwd);

		Button btn = (Button) findViewById(R.id.login_btn_login);
		btn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// With no network the click does nothing, not even show a message.
				if (NetUtils.isNetworkAvailable())
				{
					String username = mLoginEtUsername.getText().toString().trim();
					String passwd = mLoginEtPasswd.getText().toString().trim();
					// Input is trimmed first, so a value of only spaces counts as empty and
					// triggers the alert.
					if ((username == null) || username.isEmpty() || (passwd == null) || passwd.isEmpty())
					{
						Other.tips(ShangcheLogin.this, getString(R.string.login_alert_info_message), null);
						return;
					}

					try
					{
						Map<String, String> data = ShangcheXmlApi.loginData(username, passwd);
						// The thread starts only for a non-empty request map, and the dialog is
						// shown before the thread so that loginResult has a dialog to dismiss.
						if ((data != null) && !data.isEmpty())
						{
							mProgressDlg = Other.progressTips(ShangcheLogin.this,getString(R.string.loading));
							if (mProgressDlg != null)
							{
								mProgressDlg.show();
							}
							mLoginData = data;
							// The typed credentials are kept here and copied to Utils only when
							// the reply has status 1.
							phoneCode = username;
							userPwd = passwd;
							ShangcheRunnableApi.LoginThread thread = new ShangcheRunnableApi().new LoginThread(mHandler, mLoginData);
							thread.start();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		});
		setUserPhoneAndPassword();
	}

	private void setUserPhoneAndPassword() {
		mLoginEtUsername.setText(Utils.PhoneCode);
		mLoginEtPasswd.setText(Utils.UserPwd);
		// Auto-fill counts only when both stored values are non-empty.
		if(!Utils.PhoneCode.isEmpty() && !Utils.UserPwd.isEmpty())
		{
			mIsAutoFillFlags = true;
		}
	}
	
	@Override
	protected void onResume() {
		// Forces portrait before super.onResume whenever another orientation was requested.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
	}

	/**
	 * Html.fromHtml turns each anchor into a URLSpan; the copy has all its spans cleared, and each
	 * URLSpan is replaced by a MyURLSpan over the same range, so a tap opens a screen in the app
	 * and not a browser.
	 */
	private void setMyUrl(TextView tv, String text) {
		tv.setText(Html.fromHtml(text));
		tv.setMovementMethod(LinkMovementMethod.getInstance());

		CharSequence cs = tv.getText();
		if (cs instanceof Spannable)
		{
			int end = cs.length();
			Spannable sp = (Spannable) tv.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(cs);
			style.clearSpans();

			for (URLSpan url : urls)
			{
				MyURLSpan myURLSpan = new MyURLSpan(this, url.getURL());
				style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			tv.setText(style);
		}
	}

	private class MyURLSpan extends ClickableSpan
	{
		private String mUrl;
		private Context mCtx;

		MyURLSpan(Context ctx, String url) {
			mCtx = ctx;
			mUrl = url;
		}

		@Override
		public void onClick(View widget) {
			// Matches by substring of the href; a link with neither fragment does nothing when
			// tapped.
			if (mUrl.contains("#register"))
			{
				Intent intent = new Intent(mCtx, ShangcheRegister.class);
				mCtx.startActivity(intent);
			}
			else if (mUrl.contains("#findpwd"))
			{
				Intent intent = new Intent(mCtx, ShangcheUserFindPwd.class);
				mCtx.startActivity(intent);
			}
		}
	}

	/**
	 * A null reply shows the network-failure message, status 0 shows the server's info text,
	 * status 1 completes the login, and any other status only closes the dialog.
	 */
	public void loginResult(Data.NormalResponseData data) {
		if (mProgressDlg != null)
		{
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		if (data != null)
		{
			if (data.status == 0)
			{
				Other.tips(this, data.info, null);
			}
			else if (data.status == 1)
			{
				Utils.PhoneCode = phoneCode;
				Utils.UserPwd = userPwd;
				Utils.Login = true;
				Utils.LoginTime = System.currentTimeMillis();
				jumpToUserInfo();
			}
		}
		else
		{
			Other.tips(this, getString(R.string.login_network_failure_info_message), null);
		}
	}

	private void jumpToUserInfo() {
		Intent intent = new Intent(this, ShangcheUserInfo.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode)
		{
			// The Back key is consumed, so the activity is not finished the usual way and the user
			// goes to the launcher instead.
			case KeyEvent.KEYCODE_BACK:
				Other.jumpToLauncher(this);
				flag = true;
				break;
			default:
				flag = super.onKeyDown(keyCode, event);
				break;
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		// Closes a dialog that is still showing so it does not outlive the activity's window.
		if (mProgressDlg != null)
		{
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		super.onDestroy();
	}
}
