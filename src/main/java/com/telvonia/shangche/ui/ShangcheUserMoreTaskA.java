/*
 * Hosts five order-list tabs in a ViewPager driven by a custom indicator. Each tab is a
 * ShangcheUserMoreTaskF told its position through setFlag. onCreate binds the views, creates the
 * handler and builds the tabs in initData; onNewIntent clears the old fragments and builds them
 * again. getMoreTaskHandler exposes the shared handler, and list responses are routed to the tab
 * whose index equals data.flag. The back key and the action bar both return to ShangcheUserInfo.
 */
package com.telvonia.shangche.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.telvonia.shangche.R;
import com.telvonia.shangche.handler.ShangcheHandler;
import com.telvonia.shangche.ui.widget.ShangcheActionBar;
import com.telvonia.shangche.ui.widget.ShangcheViewPagerIndicator;
import com.telvonia.shangche.utils.Data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *  我的更多任务界面
 */
public class ShangcheUserMoreTaskA extends FragmentActivity {
	private FragmentPagerAdapter mAdapter;
	private ViewPager mViewPager;
	private ShangcheHandler mHandler;
	private List<String> mFragmentTitles;
	/**
	 * A tab's position in this list equals the flag it was given, so getMyOrderList,
	 * fragmentPageRefresh and result routing can all index by flag.
	 */
	private List<Fragment> mTabContents = new ArrayList<Fragment>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangcheusermoretask);
		ShangcheActionBar actionBar = new ShangcheActionBar();
		actionBar.setActivityActionBar(this);
		actionBar.setActionBarTitle(getString(R.string.usermoretask_title));
		actionBar.setActionBarShowBack();
		actionBar.setBackClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jumpToUserInfo();
			}
		});
		// The extra action-bar button opens the order search screen.
		actionBar.setActionBarMoreText(R.string.taskdetails_order_search);
		actionBar.setActionBarShowMore();
		actionBar.setMoreClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShangcheUserMoreTaskA.this, ShangcheUserTaskSearch.class);
				startActivity(intent);
			}
		});
		
		// Views must be bound before initData, which uses mViewPager and mIndicator.
		findViewById();
		initHandler();
		initData();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        // Rebuilds all tabs and a new adapter when an intent arrives for an existing instance. The
        // old tabs are removed first, or the new adapter would find them by tag and show them.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (Fragment f : mTabContents) {
			ft.remove(f);
		}
		ft.commit();
		getSupportFragmentManager().executePendingTransactions();
        initData();
	}
	
	private void initData() {
		mFragmentTitles = Arrays.asList(getString(R.string.moretask_all), getString(R.string.moretask_unsubscribe), 
				getString(R.string.moretask_subscribed), getString(R.string.moretask_finished), getString(R.string.moretask_commented));
		// Cleared so that a rebuild from onNewIntent replaces the tabs instead of appending five
		// more.
		mTabContents.clear();
		
		for (int i = 0; i < mFragmentTitles.size(); i++) {
			ShangcheUserMoreTaskF taskFragment = ShangcheUserMoreTaskF.newInstance(mFragmentTitles.get(i));
			mTabContents.add(taskFragment);
			// Flag i matches list index i, for example 0 for the all-orders tab.
			taskFragment.setFlag(i);
		}
		
		// The adapter serves the fragments in mTabContents directly by position.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager())
		{
			@Override
			public int getCount()
			{
				return mTabContents.size();
			}
			
			@Override
			public Fragment getItem(int position)
			{
				return mTabContents.get(position);
			}
		};
		
		mIndicator.setTabItemTitles(mFragmentTitles);
		mViewPager.setAdapter(mAdapter);
		// Starts on tab 0, the all-orders tab.
		mIndicator.setViewPager(mViewPager, 0);
		
		// All three callbacks are empty, so page changes trigger no extra loading here.
		mIndicator.setOnPageChangeListener(new ShangcheViewPagerIndicator.PageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	// State is deliberately not saved; the fragments are rebuilt in initData()
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	/**
	 * flag must be 0 to 4, or the list lookup throws IndexOutOfBoundsException.
	 */
	public void getMyOrderList(int flag) {
		((ShangcheUserMoreTaskF)mTabContents.get(flag)).onRefresh();
	}
	
	/**
	 *  初始化控件
	 */
	private void findViewById() {
		mViewPager = (ViewPager) findViewById(R.id.miui_id_vp);
		mIndicator = (ShangcheViewPagerIndicator) findViewById(R.id.miui_id_indicator);
	}
	
	/**
	 *  初始化句柄
	 */
	private void initHandler() {
		mHandler = new ShangcheHandler(this);
	}
	
	public ShangcheHandler getMoreTaskHandler() {
		return mHandler;
	}
	
	/**
	 *  获取订单回调
	 */
	public void getMyOrderListResult(Data.MyOrderInfoResponseDatas data) {
	    // A null response is ignored; data.flag picks which tab receives it.
	    if (data != null) {
		    ((ShangcheUserMoreTaskF)mTabContents.get(data.flag)).getMyOrderListResult(data);  
	    }
	}
	
	
	/**
	 * Calls the fragment's onResume directly to make it refresh.
	 */
	public void fragmentPageRefresh(int flag) {
		((ShangcheUserMoreTaskF)mTabContents.get(flag)).onResume(); 
	}
	
	/**
	 * Assigned in findViewById before initData uses it.
	 */
	private ShangcheViewPagerIndicator mIndicator;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			jumpToUserInfo();ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
    }
	
	private void jumpToUserInfo() {
		Intent intent = new Intent(ShangcheUserMoreTaskA.this, ShangcheUserInfo.class);
		// CLEAR_TOP with SINGLE_TOP reuses a ShangcheUserInfo already on the stack and drops
		// everything above it; finish removes this screen as well.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
}
