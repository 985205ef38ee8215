/*
 * Shows the check photos of an order, one ImageView per comma-separated URL from the intent's
 * images extra, stacked in a LinearLayout. For each index the local cache is tried first under the
 * key orderId-index.jpg. On a miss a background download starts through mHandler, and
 * getImageResult saves the bitmap under that same key and then shows it from the cache.
 * mImageViews keeps the views in URL order, so a result's index finds its view.
 */
package com.telvonia.shangche.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvonia.shangche.R;
import com.telvonia.shangche.api.ShangcheRunnableApi;
import com.telvonia.shangche.handler.ShangcheHandler;
import com.telvonia.shangche.ui.widget.ShangcheActionBar;
import com.telvonia.shangche.utils.Cache;
import com.telvonia.shangche.utils.NetUtils;
import com.telvonia.shangche.utils.Other;

import java.util.ArrayList;
import java.util.List;

public class ShangcheUserCheckImages extends Activity {

	private ShangcheHandler mHandler;
	
	private ProgressDialog mProgressDlg;
	private String mOrderId;
	private String mImages;
	private LinearLayout mImageViewLl;
	private String[] mImageUrls;
	private List<ImageView> mImageViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangcheusercheckimages);

		ShangcheActionBar mActionBar = new ShangcheActionBar();
		mActionBar.setActivityActionBar(ShangcheUserCheckImages.this);
		mActionBar.setActionBarTitle(getString(R.string.usercheckimages_title));
		mActionBar.setActionBarShowBack();
		mActionBar.setBackClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ShangcheUserCheckImages.this.finish();
			}
		});
		
		mHandler = new ShangcheHandler(ShangcheUserCheckImages.this);
		
		mOrderId = getIntent().getStringExtra("orderid");
		mImages = getIntent().getStringExtra("images");
		mImageViewLl = (LinearLayout)findViewById(R.id.checkimages_ll);
		mImageViews = new ArrayList<ImageView>();
		// A string without commas gives one entry, and an empty string gives a single empty entry.
		mImageUrls = mImages.split(",");
		for (int i=0; i<mImageUrls.length; i++){
			ImageView imageView = new ImageView(ShangcheUserCheckImages.this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 10, 10, 10);
			imageView.setLayoutParams(lp);
			mImageViews.add(imageView);
			mImageViewLl.addView(imageView);
			
			// For order "123" and i = 2 the cache key is "123-2.jpg".
			if (!setImage(imageView, mOrderId + "-" + i +".jpg")){
				getImage(mImageUrls[i], i);
			}
		}
	}
	
	//=================display orderinfoimage
	/* get cache image */
	private boolean setImage(ImageView imageView, String path) {
		boolean found = false;
		Bitmap bm = Cache.getBitmap(path);
		if (bm!=null) {
			imageView.setImageBitmap(bm);
			found = true;
		}
		return found;
	}
	/* network image */
	private void getImage(String url, int index){
		if (NetUtils.isNetworkAvailable()){
			// One dialog is shared by all downloads: it is created only if none exists, and the
			// first result to arrive dismisses it.
			if (mProgressDlg==null) {
				mProgressDlg = Other.progressTips(ShangcheUserCheckImages.this, getString(R.string.loading));
			}
			if (mProgressDlg!=null) mProgressDlg.show();
			ShangcheRunnableApi.GetUserAvatarThread  orderinfoimage = new ShangcheRunnableApi().new GetUserAvatarThread(mHandler, url, index);
			orderinfoimage.start();
		}
	}
	/**
	 * Called with each download's bitmap and its index; a null bitmap only closes the dialog. The
	 * image is saved and then read back through setImage, so it shows only if the cache returns
	 * it.
	 */
	public void getImageResult(Bitmap result, int index) {
		if (mProgressDlg!=null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		if (result != null){
			Cache.saveBitmap(ShangcheUserCheckImages.this, mOrderId + "-" +index +".jpg", result);
			setImage(mImageViews.get(index), mOrderId + "-" +index +".jpg");
		}
	}
	
	@Override
	protected void onDestroy() {
		if (mProgressDlg!=null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		super.onDestroy();
	}

}
