/*
 * Shows the account menu screen: it sets a title bar with a back button and wires four rows, three
 * of which open other activities (profile change, password change, extra info). The fourth row,
 * for store info, only writes a log line. The lifecycle overrides only pass through to the
 * superclass, and no state is kept beyond the row views.
 */
package com.telvonia.shangche.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.telvonia.shangche.R;
import com.telvonia.shangche.ui.widget.ShangcheActionBar;

/**
 * 类描述：我的账户界面
 */
public class ShangcheUserAccount extends Activity {
	private View mInfoChangeItem;
	private View mPasswordChangeItem;
	private View mMoreInfoChangeItem;
	private View mStoreInfoChangeItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 设置Activity的layout视图
		this.setContentView(R.layout.activity_shangcheuseraccout);
		
		   // 设置标题栏
        ShangcheActionBar actionBar = new ShangcheActionBar();
		actionBar.setActivityActionBar(this);
		actionBar.setActionBarTitle(this.getString(R.string.useraccout_title));
		actionBar.setActionBarShowBack();
		
		// Views are looked up only after setContentView, because before it findViewById returns
		// null and the following setOnClickListener call would throw.
		mInfoChangeItem = this.findViewById(R.id.useraccout_user_info_change_item);
		mInfoChangeItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "user accout info change item click!");
				// Explicit intent using this activity as context, so the profile screen opens on
				// top and back returns here.
				Intent intent = new Intent(ShangcheUserAccount.this, ShangcheUserChangeInfo.class);
				ShangcheUserAccount.this.startActivity(intent);
			}
		});
		
		mPasswordChangeItem = this.findViewById(R.id.useraccout_user_password_change_item);
		mPasswordChangeItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "user accout password change item click!");
				// Delegates to userChangePassword instead of building the intent inline; the
				// effect is the same kind of explicit start as the other rows.
				ShangcheUserAccount.this.userChangePassword();
			}
		});
		
		mMoreInfoChangeItem = this.findViewById(R.id.useraccout_user_more_info_item);
		mMoreInfoChangeItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "user more info item click!");
				Intent intent = new Intent(ShangcheUserAccount.this, ShangcheUserChangeMoreInfo.class);
				ShangcheUserAccount.this.startActivity(intent);
			}
		});
		
		// This listener only logs, with the same message as the more-info row, and starts no
		// activity.
		mStoreInfoChangeItem = this.findViewById(R.id.useraccout_user_store_info_item);
		mStoreInfoChangeItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "user more info item click!");
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 描述：用户修改密码
	 */
	private void userChangePassword() {
		Intent intent = new Intent(this, ShangcheUserChangePassword.class);
    	this.startActivity(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
    }
	
	/**
	 * Tag for the Log.d calls made by the row click listeners.
	 */
	private static final String TAG = "ShangcheUserAccount";
	private static final boolean DBG = true;
}
