/*
 * Shows the points-exchange menu and sends each tapped row to another screen through an explicit
 * Intent. onCreate attaches a click listener to every row. Each listener logs when DBG is set and
 * calls a small private method that starts one activity. Two rows open ShangcheShowRule with a web
 * address in the "web_url" extra, and one of those addresses is built from Utils.UserID. The
 * static flag Utils.BankOrZhifubaoExist, read in onCreate, picks the label of the add-card row and
 * decides whether the show-card row opens the account screen or only shows a tip.
 */
package com.telvonia.shangche.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.telvonia.shangche.R;
import com.telvonia.shangche.ui.widget.ShangcheActionBar;
import com.telvonia.shangche.utils.NetUtils;
import com.telvonia.shangche.utils.Other;
import com.telvonia.shangche.utils.Utils;

public class ShangcheUserExchange extends Activity
{

	private static final String TAG = "ShangcheUserExchange";
	/**
	 * Gates the debug logging in every click listener below; with false, no listener logs
	 * anything.
	 */
	private static final boolean DBG = true;

	private View mUserTypeItem = null;
	private View mUserExchangeItem = null;
	private View mUserRuleItem = null;
	private View mUserRecordItem = null;
	/**
	 * Second record row; unlike mUserRecordItem it opens a web page through ShangcheShowRule
	 * rather than the native record list.
	 */
	private View mUserRecordItem_mx = null;

	private View mAddBankCardItem = null;
	private View mGetBankCardItem = null;

	private TextView mAddBankCardText = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_shangcheuserexchange);

		ShangcheActionBar mActionBar = new ShangcheActionBar();
		mActionBar.setActivityActionBar(this);
		mActionBar.setActionBarTitle(getString(R.string.userexchange_title));
		mActionBar.setActionBarShowBack();

		mUserTypeItem = findViewById(R.id.userexchange_type);
		mUserTypeItem.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (DBG)
					Log.d(TAG, "user exchange points type item click!");
				userExchangeType();
			}
		});

		mUserExchangeItem = findViewById(R.id.userexchange_exchange);
		mUserExchangeItem.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (DBG)
					Log.d(TAG, "user exchange points exchange item click!");
				userExchangePoints();
			}
		});

		mUserRuleItem = findViewById(R.id.userexchange_rule);
		mUserRuleItem.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (DBG)
					Log.d(TAG, "user exchange points rule item click!");
				userExchangeRule();
			}
		});

		mUserRecordItem = findViewById(R.id.userexchange_record);
		mUserRecordItem.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (DBG)
					Log.d(TAG, "user exchange points record item click!");
				userExchangeRecord();
			}
		});
		
		mUserRecordItem_mx = findViewById(R.id.userexchange_record_mx);
		mUserRecordItem_mx.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (DBG)
					Log.d(TAG, "user exchange points record item click!");
				userExchangeRecord_mx();
			}
		});

		mAddBankCardItem = findViewById(R.id.useraccout_user_add_bank_card_item);
		mAddBankCardItem.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (DBG)
					Log.d(TAG, "user add bank card item click!");
				Intent intent = new Intent(ShangcheUserExchange.this, ShangcheUserAddAccount.class);
				startActivity(intent);
			}
		});

		mGetBankCardItem = findViewById(R.id.useraccout_user_get_bank_card_item);
		mGetBankCardItem.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (DBG)
					Log.d(TAG, "user get bank card item click!");
				// With no stored bank card or Zhifubao account there is nothing to show, so the
				// tap only shows a tip and opens no screen.
				if (Utils.BankOrZhifubaoExist == false)
				{
					Other.tips(ShangcheUserExchange.this, getString(R.string.show_bank_card_error), null);
				}
				else
				{
					userShowBankCard();
				}
			}
		});

		mAddBankCardText = (TextView) findViewById(R.id.useraccout_user_add_bank_card);
		// The label is chosen once, here; onResume does not redo it, so an account added on
		// another screen changes this text only when the activity is created again.
		if (Utils.BankOrZhifubaoExist == false)
		{
			mAddBankCardText.setText(R.string.useraccout_user_add_bank_card_text);
		}
		else
		{
			mAddBankCardText.setText(R.string.useraccout_user_change_bank_card_text);
		}

	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	private void userExchangePoints()
	{
		Intent intent = new Intent(ShangcheUserExchange.this, ShangcheUserExchangePoints.class);
		startActivity(intent);
	}

	private void userExchangeType()
	{
		Intent intent = new Intent(ShangcheUserExchange.this, ShangcheUserExchangeType.class);
		startActivity(intent);
	}

	private void userExchangeRule()
	{
		// With no network the tap does nothing; the rule page opens only when NetUtils reports a
		// connection.
		if (!NetUtils.isNetworkAvailable())
		{
			return;
		}

		Intent intent = new Intent(ShangcheUserExchange.this, ShangcheShowRule.class);
		intent.putExtra("web_url", "http://www.carpoints.example/home/news/Singlepage/id/70");
		startActivity(intent);
	}
	
	private void userExchangeRecord()
	{
		Intent intent = new Intent(ShangcheUserExchange.this, ShangcheUserExchangeRecord.class);
		startActivity(intent);
	}
	
	
	private void userExchangeRecord_mx()
	{
		Intent intent = new Intent(ShangcheUserExchange.this, ShangcheShowRule.class);
		// The user's ID is appended to the path, so each user gets a different address;
		// Utils.UserID must already be set when this row is tapped.
		intent.putExtra("web_url", "http://www.carpoints.example/Home/Index/appgraldetails/engid/"+Utils.UserID);
		startActivity(intent);
	}
	

	private void userShowBankCard()
	{
		Intent intent = new Intent(ShangcheUserExchange.this, ShangcheUserShowAccount.class);
		startActivity(intent);
	}

}
