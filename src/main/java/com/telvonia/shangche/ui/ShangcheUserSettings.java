/*
 * Shows the user settings screen, whose rows open account management, help and about screens,
 * start an update check, or log out. An update check creates a new Update bound to mHandler, and
 * getCheckSoftwareResult passes the response to that instance. Logout asks for confirmation in a
 * bottom popup, sends a logout request on a LogoutThread, and waits for logoutResult. On status 1,
 * logoutForSuccess wipes application data, stops the push service and resets the shared session
 * fields in Utils. The screen then opens ShangcheLogin in a cleared task and finishes.
 */
package com.telvonia.shangche.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.baidu.android.pushservice.PushManager;
import com.telvonia.shangche.R;
import com.telvonia.shangche.api.ShangcheRunnableApi;
import com.telvonia.shangche.api.ShangcheXmlApi;
import com.telvonia.shangche.handler.ShangcheHandler;
import com.telvonia.shangche.ui.widget.ShangcheActionBar;
import com.telvonia.shangche.ui.widget.ShangcheExitView;
import com.telvonia.shangche.update.Update;
import com.telvonia.shangche.utils.Cache;
import com.telvonia.shangche.utils.Clear;
import com.telvonia.shangche.utils.Data;
import com.telvonia.shangche.utils.NetUtils;
import com.telvonia.shangche.utils.Other;
import com.telvonia.shangche.utils.Utils;

import java.util.Map;

public class ShangcheUserSettings extends Activity
{
	private static final String TAG = "ShangcheUserSettings";
	/**
	 * With DBG true, every row click writes a debug log line.
	 */
	private static final boolean DBG = true;

	private View mUserAccountManagementItem;
	private View mUserHelpItem;
	private View mAppUpdateItem;
	private View mAppAboutItem;
	private Button mUserInfoLogout;
	/**
	 * Null until the first update check; update results arriving while it is null are dropped.
	 */
	private Update mUpdateManager;
	private ShangcheHandler mHandler;
	private ProgressDialog mProgressDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangcheusersettings);
		ShangcheActionBar actionBar = new ShangcheActionBar();
		actionBar.setActivityActionBar(this);
		actionBar.setActionBarTitle(this.getString(R.string.usersettings_title));
		actionBar.setActionBarShowBack();
		actionBar.setBackClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The action bar back button closes the screen the same way the back key does in
				// onKeyDown.
				ShangcheUserSettings.this.finish();
			}
		});
		mHandler = new ShangcheHandler(this);
		/** 获取控件 */
		mUserAccountManagementItem = this
				.findViewById(R.id.userinfo_user_account_management_item);
		mUserAccountManagementItem.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (ShangcheUserSettings.DBG)
				{
					Log.d(ShangcheUserSettings.TAG,
							"user accout management item click!");
				}
				Intent intent = new Intent(ShangcheUserSettings.this,
						ShangcheUserAccount.class);
				ShangcheUserSettings.this.startActivity(intent);
			}
		});

		mUserHelpItem = this.findViewById(R.id.userinfo_user_help_item);
		mUserHelpItem.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (ShangcheUserSettings.DBG)
				{
					Log.d(ShangcheUserSettings.TAG, "user help item click!");
				}
				Intent intent = new Intent(ShangcheUserSettings.this,
						ShangcheHelp.class);
				intent.putExtra("jumpto", 0);
				ShangcheUserSettings.this.startActivity(intent);
			}
		});

		mAppUpdateItem = this.findViewById(R.id.userinfo_app_update_item);
		mAppUpdateItem.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (ShangcheUserSettings.DBG)
				{
					Log.d(ShangcheUserSettings.TAG, "app update item click!");
				}
				checkAppUpdate();
			}
		});

		mAppAboutItem = this.findViewById(R.id.userinfo_app_about_item);
		mAppAboutItem.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (ShangcheUserSettings.DBG)
				{
					Log.d(ShangcheUserSettings.TAG, "app about item click!");
				}
				Intent intent = new Intent(ShangcheUserSettings.this,
						ShangcheAbout.class);
				ShangcheUserSettings.this.startActivity(intent);
			}
		});
		mUserInfoLogout = (Button) this.findViewById(R.id.userinfo_logout);
		mUserInfoLogout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (ShangcheUserSettings.DBG)
				{
					Log.d(ShangcheUserSettings.TAG,
							"user logout!");
				}
				// The popup is anchored bottom-center on the main layout; logout starts only from
				// its exit action, not from the button press itself.
				ShangcheExitView exitView = new ShangcheExitView(ShangcheUserSettings.this);
				exitView.showAtLocation((View) ShangcheUserSettings.this
						.findViewById(R.id.userinfo_main_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				exitView.setOnExitUser(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						ShangcheUserSettings.this.logout();
					}
				});
			}
		});
		// Reset so that no update result is forwarded before a check has been started here.
		mUpdateManager = null;
	}

	private void checkAppUpdate()
	{
		// With no network the check is skipped without any message.
		if (NetUtils.isNetworkAvailable() == false)
		{
			return;
		}

		// Each click creates a new Update, which replaces any earlier one as the target of
		// getCheckSoftwareResult.
		mUpdateManager = new Update(this, mHandler, false);
		mUpdateManager.checkUpdate();
	}

	private void logout()
	{
		try
		{
			Map<String, String> data = ShangcheXmlApi.logoutData(Utils.PhoneCode);
			// A null request map means no dialog and no request.
			if (data != null)
			{
				mProgressDlg = Other.progressTips(this,
						getString(R.string.loading));
				if (mProgressDlg != null)
				{
					mProgressDlg.show();
				}

				ShangcheRunnableApi.LogoutThread thread = new ShangcheRunnableApi().new LogoutThread(
						mHandler, data);
				thread.start();
			}
		} catch (Exception e)
		{
			// Failures are only printed; the progress dialog is not shown in that case.
			e.printStackTrace();
		}
	}

	/**
	 * Runs only after a confirmed logout. It wipes application data, stops push notifications,
	 * resets every session field in Utils, then writes the cookie last.
	 */
	private void logoutForSuccess()
	{
		/** 退出时需要清除的内容 */
		Clear.cleanApplicationData(this);
		// 停止百度通知服务
		PushManager.stopWork(getApplicationContext());
		// 退出时需要将session置为空
		Utils.PhpSessID = "";
		Utils.UserID = "";
		Utils.UserName = "";
		Utils.Login = false;
		Utils.LoginTime = 0;
		Utils.ExchangeType = 1;
		Utils.UserAreaID = "";
		Utils.Province = "";
		Utils.City = "";
		Utils.Country = "";
		Utils.UserNickName = "";
		Utils.UserWorkTime = 0;
		Utils.UserCard = "";
		Utils.UserCardId = "";
		Utils.UserServiceType = 0;
		Utils.UserServiceStoreName = "";
		Utils.UserServiceStoreHeader = "";
		Utils.UserServiceStoreStation = "";
		Utils.UserServiceAddr = "";
		Utils.UserRank = "";
		Utils.UserRankName = "";
		Utils.HelpTime = 0;
		// Most fields return to empty or zero, but ExchangeType goes back to 1 and ChangeFlag to
		// true.
		Utils.ChangeFlag = true;
		Utils.UserRealName = "";
		Utils.BankAddr = "";
		Utils.BankCard = "";
		Utils.BankOrZhifubaoExist = false;
		Utils.Zhifubao = "";
		Utils.UserWorkIds = "";
		// The type lists become null rather than empty; the selected-type screens check for null
		// before reading them.
		Utils.UserWorkInfos = null;
		Utils.UserCarIds = "";
		Utils.UserCarInfos = null;
		// 保存cookie
		Cache.writeCookie();
	}

	public void logoutResult(Data.NormalResponseData data)
	{
		if (mProgressDlg != null)
		{
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		// Only status 1 counts as success. A null response or any other status keeps the session
		// and shows an error tip.
		if (data != null && data.status == 1)
		{
			logoutForSuccess();

			/**退出应用程序，直接跳转到用户登陆系统界面*/
			Intent intent = new Intent(this, ShangcheLogin.class);
			// NEW_TASK together with CLEAR_TASK removes every activity in the task, so back from
			// the login screen cannot return to logged-in screens.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); 
            this.startActivity(intent);
            /**将用户设置界面，摧毁掉*/
            this.finish();
		} else
		{
			Other.tips(this, getString(R.string.userinfo_logout_error_text),
					null);
		}
	}

	/**
	 * Passes the response to the Update created by the latest check, if there is one.
	 */
	public void getCheckSoftwareResult(Data.UpdateResponseData data)
	{

		if (mUpdateManager != null)
		{
			mUpdateManager.getCheckSoftwareResult(data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				ShangcheUserSettings.this.finish();
				// Returning true marks the back key as handled after the screen is finished.
				ret = true;
				break;
			default:
				// All other keys get the default Activity handling.
				ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onDestroy()
	{
		if (mProgressDlg != null)
		{
			// Closes a logout dialog still showing if the screen is destroyed before the response
			// arrives.
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		super.onDestroy();
	}

}
