/*
 * Lets the user pick car types from a tree of up to three levels. On create, a worker thread
 * fetches the full type list through mHandler, and the reply comes in via getCarTypeResult. A
 * second plain thread then builds Element nodes, links parents and children and marks the nodes
 * already in Utils.UserCarInfos. The view is built afterwards through a post to mHandler. Leaving
 * by the back button, the more button or the back key goes through goBack, which writes the
 * selected nodes back into Utils.UserCarInfos.
 */
package com.telvonia.shangche.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.telvonia.shangche.R;
import com.telvonia.shangche.api.ShangcheRunnableApi;
import com.telvonia.shangche.handler.ShangcheHandler;
import com.telvonia.shangche.tree.Element;
import com.telvonia.shangche.tree.TreeViewAdapter;
import com.telvonia.shangche.tree.TreeViewItemClickListener;
import com.telvonia.shangche.ui.widget.ShangcheActionBar;
import com.telvonia.shangche.utils.Data;
import com.telvonia.shangche.utils.NetUtils;
import com.telvonia.shangche.utils.Other;
import com.telvonia.shangche.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 类描述：选择车型详细信息界面
 */
public class ShangcheUserCarType extends Activity {
	
	/**
	 * mElements holds only the roots (node_level 1); mElementsData holds every node and is what
	 * selection is read from.
	 */
	private ArrayList<Element> mElements;
	private ArrayList<Element> mElementsData;
	private ShangcheHandler mHandler;
	
	private ProgressDialog mProgressDlg = null;
	private List<Data.CarInfoResponseData> mAllDatas = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 设置Activity的layout视图
		this.setContentView(R.layout.activity_shangchecartype);
		
		// 设置标题栏
        ShangcheActionBar actionBar = new ShangcheActionBar();
		actionBar.setActivityActionBar(this);
		actionBar.setActionBarTitle(this.getString(R.string.cartype_title));
		actionBar.setActionBarShowBack();
		// Back and the more button both run goBack, so either one saves the current selection.
		actionBar.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		actionBar.setActionBarShowMore();
		actionBar.setActionBarMoreText(R.string.cartype_enter);
		actionBar.setMoreClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		mHandler = new ShangcheHandler(this);
		getCarType();
	}
	
	private void getCarType() {
		// Without a network nothing is requested and no dialog is shown; mElementsData stays null,
		// so goBack saves nothing and keeps the earlier selection.
		if (NetUtils.isNetworkAvailable()) {
			mProgressDlg = Other.progressTips(this, getText(R.string.loading).toString());
			if (mProgressDlg != null) {
				mProgressDlg.show();
			}
			
			ShangcheRunnableApi shangcheRunnableApi = new ShangcheRunnableApi();
    		ShangcheRunnableApi.GetCarTypeInfoThread thread = shangcheRunnableApi.new GetCarTypeInfoThread(mHandler);
    		thread.start();
		}
	}
	
	/**
	 * On success the progress dialog stays open until the tree is built; on a null reply it is
	 * closed and an error tip is shown.
	 */
	public void getCarTypeResult(List<Data.CarInfoResponseData> data) {
		if (data != null) {
			mAllDatas = data;
			setThreadData();
		} else {
			if (mProgressDlg != null) {
				mProgressDlg.dismiss();
				mProgressDlg = null;
			}
			Other.tips(ShangcheUserCarType.this, getString(R.string.cartype_download_error), null);
		}
	}
	
	/**
     * 描述：设置数据
     */
    private void setThreadData() {
    	// initData runs on its own thread so a large list does not block; initView is posted
    	// through mHandler so the ListView is set up only after the data is complete, and the
    	// dialog is closed at the same point.
    	new Thread(new Runnable(){

			@Override
			public void run() {
				ShangcheUserCarType.this.initData();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mProgressDlg != null) {
							mProgressDlg.dismiss();
							mProgressDlg = null;
						}
						ShangcheUserCarType.this.initView();
					}
				});
			}
    	}).start();
    }
	
	private void addChildren(Element e){
		//前两级节点才挂接子节点
		if(e.getLevel() < 2){
			boolean hasChildren=false;
			Iterator<Element> it=mElementsData.iterator();
			while(it.hasNext()){
				Element element=it.next();
				if(element.getParentId()==e.getId()){
					e.addChild(element);
					element.setParent(e);
					hasChildren=true;
				}
			}
			if(hasChildren){
				e.setHasChildren(true);
			}
		}
	}
	
	private void initData() {
		//先构建所有节点，保存在mElementsData
        mElements = new ArrayList<Element>();
        mElementsData = new ArrayList<Element>();
        
        for (Data.CarInfoResponseData data : mAllDatas) {
        	// Levels are stored zero-based: node_level 1 becomes level 0.
        	Element e = new Element(data.node_name, data.node_level-1, 
        			data.id, data.parent_id, false, false, false);
        	mElementsData.add(e);
        	if (data.node_level == 1) {
        		mElements.add(e);
        	}
        }
        
        Iterator<Element> it = mElementsData.iterator();
	    while(it.hasNext()){
	    	Element element = it.next();
	    	addChildren(element);
	    }
	    
	    //处理已经选择的节点
	    if (Utils.UserCarInfos != null && Utils.UserCarInfos.size() > 0) {
	    	it = mElementsData.iterator();
		    while(it.hasNext()){
		    	Element element=it.next();
		    	for (Element selectedE : Utils.UserCarInfos) {
		    		if (element.getId() == selectedE.getId()) {
		    			element.setSelected(true);
		    			break;
		    		}
		    	}
		    }
	    }
	}
	
	private void initView(){
		//获取ListView实例对象
        ListView mTreeview = (ListView) findViewById(R.id.cartype_treeview);
        //mElements数组转化为ListView适配器
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The adapter gets the roots plus the full node list it needs for expanding children.
        TreeViewAdapter mTreeViewAdapter = new TreeViewAdapter(mElements, mElementsData,  mLayoutInflater);
        TreeViewItemClickListener mTreeViewItemClickListener=new TreeViewItemClickListener(mTreeViewAdapter);
        mTreeview.setAdapter(mTreeViewAdapter);
         //设置监听器
        mTreeview.setOnItemClickListener(mTreeViewItemClickListener);
        
	}
	
	private void goBack() {
		// 本地保存
		if (mElementsData != null && mElementsData.size() > 0) {
			// Saving replaces the old selection rather than adding to it.
			if (Utils.UserCarInfos == null) {
				Utils.UserCarInfos = new ArrayList<Element>();
			} else {
				Utils.UserCarInfos.clear();
			}
			
			for (Element e : mElementsData) {
				if (e.isSelected()) {
					// A selected child is stored only if its parent is not selected, and a
					// selected root is always stored. Example: root A and its child B both
					// selected stores only A; with A unselected, B is stored.
					if (e.getParent() != null && !e.getParent().isSelected()) {
						Utils.UserCarInfos.add(e);
					}
					if (e.getParent() == null) {
						Utils.UserCarInfos.add(e);
					}
				}
			}
		}
		// The activity finishes even when there was no data to save.
		finish();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
		// Back goes through goBack so the selection is saved, and the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
    protected void onDestroy() {
		// Closes a dialog that is still showing, for example when the screen is left while
		// loading.
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		super.onDestroy();
	}
}
