/*
 * Shows the currently selected photos full-screen in a swipeable pager and lets the user delete
 * them one at a time. Each entry of the shared Bimp.tempSelectBitmap list becomes one PhotoView
 * page in the same order, so a pager index is also an index into that list and into mViews. The
 * "source" extra decides where the back key and deleting the last photo lead, and the "location"
 * extra picks the first page shown. The send button label shows the selected count over
 * PluginPhotoMainActivity.mTotalPhotos.
 */
package com.telvonia.shangche.photo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.telvonia.shangche.R;
import com.telvonia.shangche.photo.utils.Bimp;
import com.telvonia.shangche.photo.utils.PublicWay;
import com.telvonia.shangche.photo.zoom.PhotoView;
import com.telvonia.shangche.photo.zoom.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

public class PluginPhotoGalleryActivity extends Activity{
	private Button mBtnBack, mBtnSend, mBtnDel;
	private ViewPagerFixed mViewPager;
	private MyPageAdapter mAdapter;
	private Intent mIntent;
	private Context mContext;
	private String mSource;
	/**
	 * Index of the visible page, kept current by pageChangeListener; delete uses it as the index
	 * into both Bimp.tempSelectBitmap and mViews.
	 */
	private int mLocation=0;
	/**
	 * Stays null when nothing is selected, in which case the adapter reports zero pages.
	 */
	private ArrayList<View> mViews = null;
	public List<Bitmap> bmp = new ArrayList<Bitmap>();
	public List<String> drr = new ArrayList<String>();
	public List<String> del = new ArrayList<String>();
	RelativeLayout mPhotoRel;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_plugin_photo_gallery);
		// Registers this screen in the shared PublicWay.activityList.
		PublicWay.activityList.add(this);
		mContext = this;
		mBtnBack = (Button) findViewById(R.id.plugin_photo_gallery_back);
		mBtnSend = (Button) findViewById(R.id.plugin_photo_gallery_send);
		mBtnDel = (Button) findViewById(R.id.plugin_photo_gallery_del);
		mBtnBack.setOnClickListener(new BackListener());
		mBtnSend.setOnClickListener(new GallerySendListener());
		mBtnDel.setOnClickListener(new DelListener());
		mIntent = getIntent();
		mSource = mIntent.getStringExtra("source");
		
		// Must run after mBtnSend is looked up, since it writes to that button.
		isShowOkBt();
		mViewPager = (ViewPagerFixed) findViewById(R.id.plugin_photo_gallery_gallery01);
		mViewPager.setOnPageChangeListener(pageChangeListener);
		// One page per selected item, in list order, which keeps page indexes aligned with
		// Bimp.tempSelectBitmap for deletion.
		for(int i=0;i<Bimp.tempSelectBitmap.size();i++){
			initListViews(Bimp.tempSelectBitmap.get(i).getBitmap());
		}
		
		mAdapter = new MyPageAdapter(mViews);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setPageMargin(10);
		// mLocation is set here as well, so a delete before any swipe removes the page that was
		// opened.
		mLocation=mIntent.getIntExtra("location", 0);
		mViewPager.setCurrentItem(mLocation);
	}

	private void initListViews(Bitmap bm) {
		if (mViews == null) {
			mViews = new ArrayList<View>();
		}
		PhotoView img = new PhotoView(this);
		img.setBackgroundColor(0xff000000);
		img.setImageBitmap(bm);
		img.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		mViews.add(img);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageSelected(int position) {
			mLocation = position;
		}
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		public void onPageScrollStateChanged(int state) {
		}
	};
	
	/**
	 * With 3 selected and mTotalPhotos 9 the label gets "(3/9)" appended; with none the button is
	 * greyed and unclickable and its text is left unchanged.
	 */
	public void isShowOkBt() {
		if (Bimp.tempSelectBitmap.size() > 0) {
			mBtnSend.setText(getString(R.string.finish) + "("+Bimp.tempSelectBitmap.size()+"/"+PluginPhotoMainActivity.mTotalPhotos+")");
			mBtnSend.setPressed(true);
			mBtnSend.setClickable(true);
			mBtnSend.setTextColor(Color.WHITE);
		} else {
			mBtnSend.setPressed(false);
			mBtnSend.setClickable(false);
			mBtnSend.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}



	private class BackListener implements View.OnClickListener { // 返回监听
		public void onClick(View v) {
			// Reuses the incoming intent, so its extras go along; CLEAR_TOP returns to an existing
			// folder screen and finishes the activities above it.
			mIntent.setClass(PluginPhotoGalleryActivity.this, PluginPhotoImageFolderActivity.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mIntent);
		}
	}
	/**
	 * Serves a fixed list of prebuilt views; the page count is cached, so after changing the list,
	 * setListViews must be called before the adapter is set again.
	 */
	class MyPageAdapter extends PagerAdapter {
		private int size;
		private ArrayList<View> mListViews;

		public MyPageAdapter(ArrayList<View> mListViews) {
			this.mListViews = mListViews;
			size = mListViews == null ? 0 : mListViews.size();
		}

		public void setListViews(ArrayList<View> mListViews) {
			this.mListViews = mListViews;
			size = mListViews == null ? 0 : mListViews.size();
		}
		
		public int getCount() {
			return size;
		}
		public int getItemmPosition(Object object) {
			return PagerAdapter.POSITION_NONE;
		}
		public void destroyItem(View container, int position, Object object) {
			((ViewPagerFixed) container).removeView(mListViews.get(position % size));

		}

		public void finishUpdate(View container) {
		}

		/**
		 * position % size maps the pager position into the list; a failed addView is only logged
		 * and the view is still returned as the page key.
		 */
		public Object instantiateItem(View container, int position) {
			try {
				((ViewPagerFixed) container).addView(mListViews.get(position % size), 0);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return mListViews.get(position % size);
		}

		/**
		 * Each page's key object is its view, so identity comparison is enough.
		 */
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	private class GallerySendListener implements View.OnClickListener { // 完成监听

		public void onClick(View v) {
			// CLEAR_TOP with SINGLE_TOP brings back the existing main screen with this intent
			// instead of creating a new one.
			mIntent.setClass(mContext, PluginPhotoMainActivity.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(mIntent);
		}

	}

	private class DelListener implements View.OnClickListener { // 删除功能
		public void onClick(View v) {
			// When one photo is left, the whole selection is cleared instead of removing one page,
			// then the screen closes.
			if (mViews == null || mViews.size() == 1) {
				Bimp.tempSelectBitmap.clear();
				mBtnSend.setText(getString(R.string.finish) + "("
						+ Bimp.tempSelectBitmap.size() + "/"
						+ PluginPhotoMainActivity.mTotalPhotos + ")");
				// Album-based sources are told by broadcast, the main source is navigated to;
				// finish() runs either way.
				if(mSource.equals("allimage")||mSource.equals("album")){
					Intent intent = new Intent("data.broadcast.action");
					sendBroadcast(intent);
				}
				if(mSource.equals("main")){
					Intent intent=new Intent(PluginPhotoGalleryActivity.this, PluginPhotoMainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
				finish();
			} else {
				// Removing the same index from both lists keeps them aligned.
				Bimp.tempSelectBitmap.remove(mLocation);
				// Clears the pager's children so the removed view is not left attached when the
				// adapter is set again.
				mViewPager.removeAllViews();
				mViews.remove(mLocation);
				mAdapter.setListViews(mViews);
				// Deleting the last page moves back one; e.g. 3 pages at index 2 leave 2 pages,
				// and mLocation becomes 1.
				if(mLocation>=mViews.size()){
					mLocation=mLocation-1;
				}
				mBtnSend.setText(getString(R.string.finish) + "("
						+ Bimp.tempSelectBitmap.size() + "/"
						+ PluginPhotoMainActivity.mTotalPhotos + ")");
				// Setting the adapter again makes the pager rebuild from the shortened list.
				mViewPager.setAdapter(mAdapter);
				mViewPager.setCurrentItem(mLocation);
			}
		}

	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Routes back by source; an unknown source just finishes, and the key is always
			// consumed.
			if(mSource.equals("main")){
				mIntent.setClass(PluginPhotoGalleryActivity.this, PluginPhotoMainActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(mIntent);
			}else if(mSource.equals("allimage")){
				mIntent.setClass(PluginPhotoGalleryActivity.this, PluginPhotoAllImageActivity.class);
				startActivity(mIntent);
			}else if(mSource.equals("album")){
				mIntent.setClass(PluginPhotoGalleryActivity.this, PluginPhotoAlbumActivity.class);
				startActivity(mIntent);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
