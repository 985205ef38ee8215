/*
 * Lets the user turn points into an amount at ten points per unit and sends that request in the
 * background. onCreate computes the largest possible amount for the hint and guards the button
 * with mExchangeFlag so only one request runs at a time. exchangePoints checks the typed amount,
 * builds the request map with ShangcheXmlApi and starts a ShangcheRunnableApi thread that carries
 * mHandler. userExchangePointsResult takes the answer, closes the progress dialog, lowers
 * Utils.Points on success and clears the flag. mPoints is shared: it first holds the maximum
 * amount, then the points cost of the pending request.
 */
package com.telvonia.shangche.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telvonia.shangche.R;
import com.telvonia.shangche.api.ShangcheRunnableApi;
import com.telvonia.shangche.api.ShangcheXmlApi;
import com.telvonia.shangche.handler.ShangcheHandler;
import com.telvonia.shangche.ui.widget.ShangcheActionBar;
import com.telvonia.shangche.utils.Data;
import com.telvonia.shangche.utils.Other;
import com.telvonia.shangche.utils.Utils;

import java.util.Map;

public class ShangcheUserExchangePoints extends Activity
{

	private EditText mExchangePoints = null;
	private Button mExchangeBtn = null;

	private int mPoints;
	/**
	 * True from the button tap until the entry fails a check or the answer arrives; while it is
	 * set, further taps are ignored.
	 */
	private boolean mExchangeFlag;

	private ProgressDialog mProgressDlg = null;

	private ShangcheHandler mHandler = null;

	private Map<String, String> mExchangeData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_shangcheuserexchangepoints);

		ShangcheActionBar mActionBar = new ShangcheActionBar();
		mActionBar.setActivityActionBar(this);
		mActionBar.setActionBarTitle(getString(R.string.userexchangepoints_title));
		mActionBar.setActionBarShowBack();
		mActionBar.setBackClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		mHandler = new ShangcheHandler(this);

		// 最多可兑换的数量，10积分折算1
		mPoints = (int) (Utils.Points / 10.0F);
		mExchangeFlag = false;

		mExchangePoints = (EditText) findViewById(R.id.exchange_points_edittext);
		mExchangePoints.setHint(getString(R.string.exchange_max_points_before_hint) + String.valueOf(mPoints)
				+ getString(R.string.exchange_max_points_after_hint));

		mExchangeBtn = (Button) findViewById(R.id.exchange_points_btn);
		mExchangeBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mExchangeFlag == false)
				{
					mExchangeFlag = true;
					exchangePoints();
				}
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	private void exchangePoints()
	{
		int exchangePoints = 0;
		String exchangePointsStr = mExchangePoints.getText().toString().trim();
		if (exchangePointsStr == null || exchangePointsStr.isEmpty())
		{
			Other.tips(this, getString(R.string.userexchangepoints_error_gral_null), null);
			mExchangeFlag = false;
			return;
		}

		// A leading zero rejects both "0" and padded entries such as "05" before parsing.
		if (exchangePointsStr.charAt(0) == '0')
		{
			Other.tips(this, getString(R.string.userexchangepoints_error_gral_error), null);
			mExchangeFlag = false;
			return;
		}

		exchangePoints = Integer.valueOf(exchangePointsStr);
		// 换算为所需积分
		mPoints = exchangePoints * 10;
		if (mPoints > Utils.Points)
		{
			Other.tips(this, getString(R.string.userexchangepoints_error_gral_more), null);
			mExchangeFlag = false;
			return;
		}

		if (mPoints == 0)
		{
			Other.tips(this, getString(R.string.userexchangepoints_error_gral_zero), null);
			mExchangeFlag = false;
			return;
		}

		try
		{
			Map<String, String> data = ShangcheXmlApi.exchangeData(String.valueOf(mPoints));
			// A null or empty map sends nothing and shows no dialog.
			if (data != null && !data.isEmpty())
			{
				mProgressDlg = Other.progressTips(this, getString(R.string.loading));
				if (mProgressDlg != null)
				{
					mProgressDlg.show();
				}
				mExchangeData = data;
				ShangcheRunnableApi api = new ShangcheRunnableApi();
				ShangcheRunnableApi.UserExchangePointsThread thread = api.new UserExchangePointsThread(mHandler, mExchangeData);
				thread.start();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Handles the answer to the request that exchangePoints started. Status 0 shows the server's
	 * text. Status 1 subtracts the sent points from Utils.Points (with 125 held and 120 sent, 5
	 * remain) and closes the screen once the tip is confirmed. Any other status shows nothing, and
	 * a null answer gets a generic failure tip. In every case mExchangeFlag is cleared so another
	 * request can be made.
	 */
	public void userExchangePointsResult(Data.NormalResponseData data)
	{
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
				Utils.Points = Utils.Points - mPoints;
				Other.tips(this, data.info, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						finish();
					}
				});
			}
		}
		else
		{
			Other.tips(this, getString(R.string.userexchangepoints_failure_message), null);
		}

		mExchangeFlag = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = false;
		// Back closes the screen and returns true so the key counts as handled; every other key
		// goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			this.finish();
			ret = true;
		}
		else
		{
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	@Override
	protected void onDestroy()
	{
		// Dismissing here keeps a dialog that is still open from outliving the activity's window.
		if (mProgressDlg != null)
		{
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}

		super.onDestroy();
	}

}
