/*
 * Lets the user choose between two exchange targets, bank card (type 1) and Zhifubao (type 2), and
 * stores the choice on the server. onCreate wires both radio buttons and calls getDhtype, which
 * starts a ShangcheRunnableApi thread to fetch the current type. getExchangeTypeResult marks the
 * matching button and copies the type into Utils.ExchangeType and mExchangeType. A tap on the
 * other button sets mExchangeType and calls setDhtype to send it. setExchangeTypeResult then marks
 * the button or restores the previous type. The check mark is a drawable shown at the right of the
 * chosen button, and setSelectRadio places it.
 */
package com.telvonia.shangche.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.telvonia.shangche.R;
import com.telvonia.shangche.api.ShangcheRunnableApi;
import com.telvonia.shangche.api.ShangcheXmlApi;
import com.telvonia.shangche.handler.ShangcheHandler;
import com.telvonia.shangche.ui.widget.ShangcheActionBar;
import com.telvonia.shangche.utils.Data;
import com.telvonia.shangche.utils.Other;
import com.telvonia.shangche.utils.Utils;

import java.util.Map;

public class ShangcheUserExchangeType extends Activity
{

	private RadioButton mRadioBankCard = null;
	private RadioButton mRadioZhifubao = null;

	/**
	 * The button last tapped; setExchangeTypeResult marks it only once the server accepts the
	 * change.
	 */
	private RadioButton mRadioChecked = null;

	private Drawable mDrawable = null;

	private ProgressDialog mProgressDlg = null;

	private ShangcheHandler mHandler = null;

	/**
	 * Stays 0 until the current type arrives, so before then a tap on either button sends a
	 * request.
	 */
	private int mExchangeType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangcheuserexchangetype);

		ShangcheActionBar mActionBar = new ShangcheActionBar();
		mActionBar.setActivityActionBar(this);
		mActionBar.setActionBarTitle(getString(R.string.userexchangetype_title));
		mActionBar.setActionBarShowBack();

		mHandler = new ShangcheHandler(this);

		mRadioBankCard = (RadioButton) findViewById(R.id.bank_card_radio);
		mRadioBankCard.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tapping the type already held only records the button and sends nothing.
				mRadioChecked = (RadioButton) v;
				if (mExchangeType != 1)
				{
					mExchangeType = 1;
					setDhtype(mExchangeType);
				}
			}
		});

		mRadioZhifubao = (RadioButton) findViewById(R.id.zhifubao_radio);
		mRadioZhifubao.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mRadioChecked = (RadioButton) v;
				if (mExchangeType != 2)
				{
					mExchangeType = 2;
					setDhtype(mExchangeType);
				}
			}
		});

		mDrawable = getResources().getDrawable(R.drawable.userinfo_radio_selected);
		// setCompoundDrawables draws with whatever bounds the drawable already has, so they are
		// set here from its minimum size; without them the mark would not appear.
		mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());

		getDhtype();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	private void setSelectRadio(int id)
	{
		// An id other than the two buttons changes nothing.
		switch (id)
		{
		case R.id.bank_card_radio:
			mRadioBankCard.setCompoundDrawables(null, null, mDrawable, null);
			mRadioZhifubao.setCompoundDrawables(null, null, null, null);
			break;
		case R.id.zhifubao_radio:
			mRadioZhifubao.setCompoundDrawables(null, null, mDrawable, null);
			mRadioBankCard.setCompoundDrawables(null, null, null, null);
			break;
		default:
			break;
		}
	}

	private void getDhtype()
	{

		mProgressDlg = Other.progressTips(this, getString(R.string.loading));
		if (mProgressDlg != null)
		{
			mProgressDlg.show();
		}

		ShangcheRunnableApi api = new ShangcheRunnableApi();

		ShangcheRunnableApi.GetDhtypeThread thread = api.new GetDhtypeThread(mHandler);
		thread.start();
	}

	public void getExchangeTypeResult(Data.NormalResponseData mResDatas)
	{
		if (mProgressDlg != null)
		{
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}

		if (mResDatas != null)
		{
			if (mResDatas.status == 0)
			{
				Other.tips(this, mResDatas.info, null);
			}
			else if (mResDatas.status == 1)
			{
				// With status 1 the info text carries the type: "1" or "2" marks that button, and
				// anything else is shown as a tip and falls back to bank card, type 1.
				if (mResDatas.info.equals("1"))
				{
					setSelectRadio(mRadioBankCard.getId());
					Utils.ExchangeType = 1;
					mExchangeType = 1;
				}
				else if (mResDatas.info.equals("2"))
				{
					setSelectRadio(mRadioZhifubao.getId());
					Utils.ExchangeType = 2;
					mExchangeType = 2;
				}
				else
				{
					Other.tips(this, mResDatas.info, null);
					setSelectRadio(mRadioBankCard.getId());
					Utils.ExchangeType = 1;
					mExchangeType = 1;
				}
			}
		}
		else
		{
			// A null answer, like status 0, leaves mExchangeType at 0 and no button marked.
			Other.tips(this, getString(R.string.get_exchange_type_error), null);
		}
	}

	private void setDhtype(int type)
	{
		try
		{
			Map<String, String> data = ShangcheXmlApi.setDhtypeData(String.valueOf(type));
			// A null or empty map sends nothing and shows no dialog.
			if (data != null && !data.isEmpty())
			{
				mProgressDlg = Other.progressTips(this, getString(R.string.loading));
				if (mProgressDlg != null)
				{
					mProgressDlg.show();
				}

				ShangcheRunnableApi api = new ShangcheRunnableApi();

				ShangcheRunnableApi.SetDhtypeDataThread thread = api.new SetDhtypeDataThread(mHandler, data);
				thread.start();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * mExchangeType already changed at click time. Only the check mark and Utils.ExchangeType wait
	 * for status 1 here; any other answer puts mExchangeType back, so the type can be sent again.
	 */
	public void setExchangeTypeResult(Data.NormalResponseData mResDatas)
	{
		if (mProgressDlg != null)
		{
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}

		if (mResDatas != null)
		{
			if (mResDatas.status == 0)
			{
				Other.tips(this, mResDatas.info, null);
			}
			else if (mResDatas.status == 1)
			{
				Other.tips(this, mResDatas.info, null);
				// mRadioChecked is set only by a tap, so it is null until the first one.
				if (mRadioChecked != null)
				{
					setSelectRadio(mRadioChecked.getId());
					Utils.ExchangeType = mExchangeType;
				}
			}
		}
		else
		{
			Other.tips(this, getString(R.string.set_exchange_type_error), null);
		}
		mExchangeType = Utils.ExchangeType;
	}

	@Override
	protected void onDestroy()
	{
		if (mProgressDlg != null)
		{
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}

		super.onDestroy();
	}

}
