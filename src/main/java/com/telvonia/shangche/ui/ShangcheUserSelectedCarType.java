/*
 * Shows the car types kept in the shared list Utils.UserCarInfos, lets the user delete entries
 * while keeping at least one, and opens ShangcheUserCarType to add more. onResume rebuilds the
 * rows each time, so entries added on that screen appear on return. The action bar's submit button
 * joins the ids into a comma-separated string and builds a request map. It shows a progress dialog
 * and starts UpdateUserInfoThread with mHandler. updateUserMoreInfoResult then closes the dialog
 * and, only on status 1, copies the submitted ids into Utils.UserCarIds and finishes once the user
 * dismisses the tip.
 */
package com.telvonia.shangche.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvonia.shangche.R;
import com.telvonia.shangche.api.ShangcheRunnableApi;
import com.telvonia.shangche.api.ShangcheXmlApi;
import com.telvonia.shangche.handler.ShangcheHandler;
import com.telvonia.shangche.tree.Element;
import com.telvonia.shangche.ui.widget.ShangcheActionBar;
import com.telvonia.shangche.utils.Data;
import com.telvonia.shangche.utils.NetUtils;
import com.telvonia.shangche.utils.Other;
import com.telvonia.shangche.utils.Utils;

import java.util.Map;

public class ShangcheUserSelectedCarType extends Activity
{
	/**
	 * Set to null after every dismiss, so the result method and onDestroy can both test it without
	 * dismissing twice.
	 */
	private ProgressDialog mProgressDlg = null;
	private Button mSelectedAddBtn;
	private LinearLayout mSelectedCarTypeLl;
	private ShangcheHandler mHandler;
	/**
	 * Holds the ids from the last submit so the result method can store them in Utils.UserCarIds
	 * only after the server accepts them.
	 */
	private String mUserCarIds;
    @Override  
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangcheselectedcartype);
			ShangcheActionBar actionBar = new ShangcheActionBar();
			actionBar.setActivityActionBar(this);
			actionBar.setActionBarTitle(getString(R.string.cartype_title));
			actionBar.setActionBarShowBack();
			actionBar.setActionBarShowMore();
			actionBar.setActionBarMoreText(R.string.worktype_submit);
			actionBar.setMoreClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					updateUserMoreInfo();
				}
			});
		// The handler is built around this activity and handed to the update thread together with
		// the request map.
		mHandler = new ShangcheHandler(this);
		findViewById();
    }  
    
	protected void onResume()
	{
	 super.onResume();
	 // initView only appends rows, so the old rows must be removed first or each resume would
	 // duplicate the list.
	 mSelectedCarTypeLl.removeAllViews();
	 initView();
	}

	private void findViewById()
	{
		mSelectedCarTypeLl = (LinearLayout)this.findViewById(R.id.selected_cartype_ll);
		mSelectedAddBtn = (Button)this.findViewById(R.id.selected_cartype_add_btn);
		mSelectedAddBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(ShangcheUserSelectedCarType.this, ShangcheUserCarType.class);
				startActivity(intent);
			}
		});
	}

	private void initView()
	{
		// A null or empty list leaves the layout empty.
		if(Utils.UserCarInfos != null && Utils.UserCarInfos.size() > 0)
		{
			// data is final so each row's delete listener captures its own element.
			for(final Element data:Utils.UserCarInfos)
			{
				View view = inflateItemView();
				TextView textview = (TextView)view.findViewById(R.id.selected_cartype_tv);
				textview.setText(data.getContentText());
				ImageButton button = (ImageButton)view.findViewById(R.id.selected_cartype_delete_btn);
				button.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Deletion is refused on the last entry. With 3 entries, one is removed
						// and 2 rows are redrawn; with 1 entry, a tip asking to keep at least one
						// is shown instead.
						if(Utils.UserCarInfos.size() > 1){
							// This removes the element from the shared static list itself, not
							// from a copy local to this screen.
							Utils.UserCarInfos.remove(data);
							mSelectedCarTypeLl.removeAllViews();
							initView();
						}else{
							Other.tips(ShangcheUserSelectedCarType.this, "请至少选择一个熟悉的车型", null);
						}
					}
				});
				mSelectedCarTypeLl.addView(view);
			}
		}
	}

	private View inflateItemView()
	{
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The row is inflated without a parent; addView in initView attaches it.
        return inflater.inflate(R.layout.listview_item_shangcheselectedcartype, null);
	}
	private void updateUserMoreInfo()
	{
		// With no network the submit returns without any tip.
		if(NetUtils.isNetworkAvailable() == false)
		{
			return;
		}
		
		
		if(Utils.UserCarInfos != null && Utils.UserCarInfos.size() != 0){
			mUserCarIds = "";
			// A comma is appended after every id except the last; ids 3, 7, 9 give "3,7,9".
			for(int i = 0;i < Utils.UserCarInfos.size();i++){
				Element carInfo = Utils.UserCarInfos.get(i);
				if(i < Utils.UserCarInfos.size() - 1){
					mUserCarIds = mUserCarIds + carInfo.getId() + ",";
				}else{
					mUserCarIds = mUserCarIds + carInfo.getId();
				}
			}
		}else{
			// An empty or null list aborts the submit with a tip, and no request is sent.
			Other.tips(this, getString(R.string.userinfo_update_no_fill), null);
			return;
		}
			
		Map<String, String> data;
		try
		{
			// Of the 22 arguments, only the eighth carries data, the car id string; all others are
			// null.
			data = ShangcheXmlApi.updateUserInfoData(
					null,
					null,
					null,
					null,
					null,
					null,
					null,
					mUserCarIds,
					null,
					null,
					null,
					null,
					null,
					null,
					null,
					null,
					null,
					null,
					null,
					null,
					null,
					null);
			// The dialog and thread start only for a non-empty map; otherwise the click has no
			// visible effect.
			if (data != null && !data.isEmpty())
			{
				mProgressDlg = Other.progressTips(this, this.getString(R.string.loading));
				if (mProgressDlg != null)
				{
					mProgressDlg.show();
				}
				ShangcheRunnableApi.UpdateUserInfoThread thread = new ShangcheRunnableApi().new UpdateUserInfoThread(mHandler, data);
				thread.start();
			}
		} catch (Exception e)
		{
			// Exceptions while building the request are only printed; the user sees no message.
			e.printStackTrace();
		}
	}
	
	public void updateUserMoreInfoResult(Data.NormalResponseData data)
	{
		if (mProgressDlg != null)
		{
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}

		if (data != null)
		{
			// Status 0 shows the server's message and keeps the screen open for edits. Any status
			// other than 0 or 1 only closes the dialog.
			if (data.status == 0)
			{
				Other.tips(ShangcheUserSelectedCarType.this, data.info, null);
			} else if (data.status == 1)
			{
				// The shared ids change only here, after the server confirms the update.
				Utils.UserCarIds = mUserCarIds;
				Other.tips(ShangcheUserSelectedCarType.this, data.info, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// The screen closes only when the user confirms the success tip.
						ShangcheUserSelectedCarType.this.finish();
					}
				});
			}
		} else
		{
			// A null response shows a generic update error.
			Other.tips(ShangcheUserSelectedCarType.this,
					ShangcheUserSelectedCarType.this.getString(R.string.userinfo_update_error), null);
		}
	}
	@Override  
	protected void onDestroy()
	{
		// Dismisses a dialog still showing when the activity is destroyed while a request is
		// pending, so it does not outlive its window.
		if (mProgressDlg != null)
		{
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		super.onDestroy();
	}
}
