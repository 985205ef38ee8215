/*
 * Shows the user's car type in a read-only field; tapping it opens ShangcheUserSelectedCarType. On
 * every onResume it requests the types for Utils.UserCarIds through a worker thread bound to
 * mHandler, and the reply arrives in getUserCarTypeResult. That method rebuilds Utils.UserCarInfos
 * from the reply as pre-selected Element nodes and shows the first node's text followed by " ...".
 * Because the request repeats on each resume, the field refreshes after returning from the
 * selection screen.
 */
package com.telvonia.shangche.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.telvonia.shangche.R;
import com.telvonia.shangche.api.ShangcheRunnableApi;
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

/**
 * 类描述：修改车主额外信息界面
 */
public class ShangcheUserChangeMoreInfo extends Activity {

	private EditText mUserCarType;
	private ProgressDialog mProgressDlg = null;
	
	private ShangcheHandler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // 设置Activity的layout视图
		this.setContentView(R.layout.activity_shangcheuserchangemoreinfo);
        
        // 设置标题栏
        ShangcheActionBar actionBar = new ShangcheActionBar();
		actionBar.setActivityActionBar(this);
		actionBar.setActionBarTitle(this.getString(R.string.changemoreinfo_title));
		actionBar.setActionBarShowBack();
		actionBar.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShangcheUserChangeMoreInfo.this.finish();
			}
		});
		
		// Calls the private no-argument method of the same name, not Activity.findViewById(int).
		findViewById();
		initHandler();
	}
	
	/**
	 * 描述：控件初始化.
	 */
	private void findViewById() {
		// 拥有车辆类型
		mUserCarType = (EditText)this.findViewById(R.id.changeuserinfo_edittext_cartype);
		// TYPE_NULL stops the soft keyboard from opening, so the field behaves like a button that
		// opens the selection screen.
		mUserCarType.setInputType(InputType.TYPE_NULL); 
		mUserCarType.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ShangcheUserChangeMoreInfo.this, ShangcheUserSelectedCarType.class);
				ShangcheUserChangeMoreInfo.this.startActivity(intent);
			}
		});
	}
	
	private void initHandler() {
		mHandler = new ShangcheHandler(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first display and again on each return to this screen.
		getUserCarType(Utils.UserCarIds);
	}
	
	/**
     * 描述：根据编号获取车辆类型.
     * @param typeId
     */
    private void getUserCarType(String typeId) {
    	if (NetUtils.isNetworkAvailable()) {
    		// A dialog is created only when none is showing, so quick repeated resumes do not
    		// stack dialogs.
    		if (mProgressDlg == null) {
				mProgressDlg = Other.progressTips(this, getString(R.string.loading));
				if (mProgressDlg != null) {
					mProgressDlg.show();
				}
			}
    		
    		Map<String, String> data = new HashMap<String, String>();
    		data.put("cartypeid", typeId);
    		ShangcheRunnableApi shangcheRunnableApi = new ShangcheRunnableApi();
    		ShangcheRunnableApi.GetCarTypeWithIDThread thread = shangcheRunnableApi.new GetCarTypeWithIDThread(mHandler, data);
    		thread.start();
    	}
    }
	
    public void getUserCarTypeResult(List<Data.CarInfoResponseData> data) {
    	// Closed whatever the result; a null reply leaves Utils.UserCarInfos and the field
    	// unchanged.
    	if (mProgressDlg != null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
    	if (data != null) {
    		Element e;
    		// The shared list is reused or created, then cleared, so it holds only this reply.
    		if (Utils.UserCarInfos == null) {
    			Utils.UserCarInfos = new ArrayList<Element>();
    		} else {
    			Utils.UserCarInfos.clear();
    		}
    		
    		for (Data.CarInfoResponseData carInfo : data) {
    			// Roots get parent id 0 and other nodes keep the server's parent_id; levels become
    			// zero-based, as in ShangcheUserCarType.
    			if (carInfo.node_level == 1) {
    				e = new Element(carInfo.node_name, carInfo.node_level-1, 
    		    			carInfo.id, 0, true, false, true);
    				Utils.UserCarInfos.add(e);
    			} else {
    				e = new Element(carInfo.node_name, carInfo.node_level-1, 
    		    			carInfo.id, carInfo.parent_id, true, false, true);
    				Utils.UserCarInfos.add(e);
    			}
    		}
    		// An empty reply leaves the list empty and the field keeps its previous text.
    		if (Utils.UserCarInfos != null && Utils.UserCarInfos.size() > 0) {
    			e = Utils.UserCarInfos.get(0);
    			mUserCarType.setText(e.getContentText() + " ...");
    		}
    	}
    }
    
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        boolean ret = true;
        // Back closes the screen and returns true so the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	this.finish();
        }else {
        	ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
	
	@Override
    protected void onDestroy() {
		// Dismisses a dialog left showing when the activity is destroyed during a request.
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		super.onDestroy();
	}
}
