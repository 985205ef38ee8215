/*
 * Shows and edits the user's work types held in the shared list Utils.UserWorkInfos, following the
 * same submit flow as the car-type screen, with one difference. onCreate first reloads that list
 * from the server by Utils.UserWorkIds, unless Utils.isNewAddWorkTypeFlag is set. The add button
 * sets that flag before opening ShangcheUserWorkType, so choices made locally are not overwritten
 * by a reload. The submit button clears it. getUserWorkTypeResult rebuilds the shared list from
 * the response and redraws it. Submitting sends the comma-joined ids through UpdateUserInfoThread,
 * and updateUserMoreInfoResult stores them in Utils.UserWorkIds on status 1.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShangcheUserSelectedWorkType extends Activity
{
	/**
	 * Shared by the fetch and the submit; nulled after each dismiss so the checks in
	 * getUserWorkType, the result methods and onDestroy stay accurate.
	 */
	private ProgressDialog mProgressDlg = null;
	private Button mSelectedAddBtn;
	private Button mSelectedShowPriceBtn;
	private LinearLayout mSelectedWorkTypeLl;
	private ShangcheHandler mHandler;
	/**
	 * Ids from the last submit, copied to Utils.UserWorkIds only when the server reports success.
	 */
	private String mUserWorkIds;
    @Override  
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangcheselectedworktype);
			ShangcheActionBar actionBar = new ShangcheActionBar();
			actionBar.setActivityActionBar(this);
			actionBar.setActionBarTitle(getString(R.string.worktype_title));
			actionBar.setActionBarShowBack();
			actionBar.setActionBarShowMore();
			actionBar.setActionBarMoreText(R.string.worktype_submit);
			actionBar.setMoreClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					updateUserMoreInfo();
					// The flag is cleared right after the submit call, even when that call
					// returned early for no network or an empty list.
					Utils.isNewAddWorkTypeFlag = false;
				}
			});
		mHandler = new ShangcheHandler(this);
		findViewById();
		if(Utils.isNewAddWorkTypeFlag == false)
		{
			// Utils.UserWorkIds is sent unchanged as the "worktypeid" value.
			getUserWorkType(Utils.UserWorkIds);
		}
    }  
    
	protected void onResume()
	{
	 super.onResume();
	 // initView clears the layout itself, so each resume redraws from the shared list without
	 // duplicate rows.
	 initView();
	}

	private void findViewById()
	{
		mSelectedWorkTypeLl = (LinearLayout)this.findViewById(R.id.selected_worktype_ll);
		mSelectedAddBtn = (Button)this.findViewById(R.id.selected_worktype_add_btn);
		mSelectedShowPriceBtn = (Button)this.findViewById(R.id.selected_worktype_showprice_btn);
		mSelectedAddBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Marks local additions as pending so onCreate skips the server reload while the
				// flag stays set.
				Utils.isNewAddWorkTypeFlag = true;
				Intent intent = new Intent();
				intent.setClass(ShangcheUserSelectedWorkType.this, ShangcheUserWorkType.class);
				startActivity(intent);
			}
		});
		mSelectedShowPriceBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens ShangcheShowAnswer with a fixed page address passed as the "web_url"
				// extra.
				Intent intent = new Intent(ShangcheUserSelectedWorkType.this,ShangcheShowAnswer.class);
                intent.putExtra("web_url", "http://www.company.example/Home/news/eidinstallprice");
                startActivity(intent);
			}
		});
	}

	private void initView()
	{
		// Clearing here lets onResume, a delete and the fetch result all call initView without
		// stacking rows.
		mSelectedWorkTypeLl.removeAllViews();
		if(Utils.UserWorkInfos != null && Utils.UserWorkInfos.size() > 0)
		{
			for(final Element data:Utils.UserWorkInfos)
			{
				View view = inflateItemView();
				TextView textview = (TextView)view.findViewById(R.id.selected_worktype_tv);
				textview.setText(data.getContentText());
				ImageButton button = (ImageButton)view.findViewById(R.id.selected_worktype_delete_btn);
				button.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Deletion is refused on the last entry. With 2 entries, one is removed
						// and 1 row is redrawn; with 1 entry, a tip asking to keep at least one
						// work type is shown.
						if(Utils.UserWorkInfos.size() > 1){
							Utils.UserWorkInfos.remove(data);
							mSelectedWorkTypeLl.removeAllViews();
							initView();
						}else{
							Other.tips(ShangcheUserSelectedWorkType.this, "请至少选择一个熟悉的工作", null);
						}
					}
				});
				mSelectedWorkTypeLl.addView(view);
			}
		}
	}
	private void getUserWorkType(String typeId)
	{
		if(NetUtils.isNetworkAvailable() == false)
		{
			return;
		}
		// A dialog is created only when none is open, so repeated fetches do not stack dialogs.
		if (mProgressDlg == null)
		{
			mProgressDlg = Other.progressTips(this, getString(R.string.loading));
			if (mProgressDlg != null)
			{
				mProgressDlg.show();
			}
		}
		Map<String, String> data = new HashMap<String, String>();
		// The request carries a single key, "worktypeid", with the id string as its value.
		data.put("worktypeid", typeId);
		
		ShangcheRunnableApi.GetWorkTypeWithIDThread thread = new ShangcheRunnableApi().new GetWorkTypeWithIDThread(mHandler, data);
		thread.start();
	}

	public void getUserWorkTypeResult(List<Data.WorkInfoResponseData> data)
	{
		if (mProgressDlg != null)
		{
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}

		// A null response leaves the shared list unchanged.
		if (data != null)
		{
			// The list is created or emptied, so server data replaces the current entries rather
			// than being added to them.
			if(Utils.UserWorkInfos == null)
			{
				Utils.UserWorkInfos = new ArrayList<Element>();
			}
			else
			{
				Utils.UserWorkInfos.clear();
			}
			for(Data.WorkInfoResponseData workInfo:data)
			{
				// For nodetype 1 the fourth constructor argument is 0 rather than parentid. In
				// both branches the second argument is nodetype minus one: nodetype 2 with
				// parentid 5 gives Element(name, 1, id, 5, true, false, true).
				if(workInfo.nodetype == 1)
				{
					Element e = new Element(workInfo.workname, workInfo.nodetype - 1, workInfo.id, 0, true, false, true);	
					Utils.UserWorkInfos.add(e);
				}
				else
				{
					Element e = new Element(workInfo.workname, workInfo.nodetype - 1, workInfo.id, workInfo.parentid, true, false, true);	
					Utils.UserWorkInfos.add(e);
				}
			}
		}
		// Rows are redrawn only when the rebuilt list has entries.
		if(Utils.UserWorkInfos != null && Utils.UserWorkInfos.size() > 0)
		{
			initView();
		}
	}

	private View inflateItemView()
	{
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.listview_item_shangcheselectedworktype, null);
	}
	private void updateUserMoreInfo()
	{
		if(NetUtils.isNetworkAvailable() == false)
		{
			return;
		}
		
		
		// An empty or null list aborts with a tip; otherwise the ids are joined with commas except
		// after the last, so ids 4 and 8 give "4,8".
		if(Utils.UserWorkInfos != null && Utils.UserWorkInfos.size() != 0){
			mUserWorkIds = "";
			for(int i = 0;i < Utils.UserWorkInfos.size();i++){
				Element workInfo = Utils.UserWorkInfos.get(i);
				if(i < Utils.UserWorkInfos.size() - 1){
					mUserWorkIds = mUserWorkIds + workInfo.getId() + ",";
				}else{
					mUserWorkIds = mUserWorkIds + workInfo.getId();
				}
			}
		}else{
			Other.tips(this, getString(R.string.userinfo_update_no_fill), null);
			return;
		}
			
		Map<String, String> data;
		try
		{
			// Of the 22 arguments, only the seventh carries data, the work id string; all others
			// are null.
			data = ShangcheXmlApi.updateUserInfoData(
					null,
					null,
					null,
					null,
					null,
					null,
					mUserWorkIds,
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
					null,
					null);
			// The dialog and update thread start only for a non-empty map.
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
			// Exceptions are only printed; no tip is shown.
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
			// Status 0 shows the server's message and keeps the screen open; other statuses
			// besides 1 only close the dialog.
			if (data.status == 0)
			{
				Other.tips(ShangcheUserSelectedWorkType.this, data.info, null);
			} else if (data.status == 1)
			{
				Utils.UserWorkIds = mUserWorkIds;
				Other.tips(ShangcheUserSelectedWorkType.this, data.info, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// The screen closes only after the user confirms the success tip.
						ShangcheUserSelectedWorkType.this.finish();
					}
				});
			}
		} else
		{
			Other.tips(ShangcheUserSelectedWorkType.this,
					ShangcheUserSelectedWorkType.this.getString(R.string.userinfo_update_error), null);
		}
	}
	@Override  
	protected void onDestroy()
	{
		// Closes any dialog still showing when the activity is destroyed during a request.
		if (mProgressDlg != null)
		{
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		super.onDestroy();
	}
}
