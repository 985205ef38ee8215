/*
 * Lists the device's image folders in a grid, using the buckets AlbumHelper returns and a
 * FolderAdapter. The back key and the cancel button both return to PluginPhotoMainActivity with
 * CLEAR_TOP and SINGLE_TOP, reusing its existing instance. Only cancel clears the shared
 * Bimp.tempSelectBitmap selection, so back keeps what was chosen.
 */
package com.telvonia.shangche.photo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.telvonia.shangche.R;
import com.telvonia.shangche.app.ScApplication;
import com.telvonia.shangche.photo.adapter.FolderAdapter;
import com.telvonia.shangche.photo.utils.AlbumHelper;
import com.telvonia.shangche.photo.utils.Bimp;
import com.telvonia.shangche.photo.utils.ImageBucket;
import com.telvonia.shangche.photo.utils.PublicWay;

import java.util.List;

public class PluginPhotoImageFolderActivity extends Activity {
	private FolderAdapter mFolderAdapter;
	private Button mBtnCancel;
	private List<ImageBucket> mImageBuckets;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_plugin_photo_image_folder);
		// Joins the shared PublicWay.activityList like the other photo screens.
		PublicWay.activityList.add(this);
		mBtnCancel = (Button) findViewById(R.id.plugin_photo_image_folder_cancel);
		mBtnCancel.setOnClickListener(new CancelListener());
		GridView gridView = (GridView) findViewById(R.id.plugin_photo_image_folder_gridview);
		TextView textView = (TextView) findViewById(R.id.plugin_photo_image_folder_headertitle);
		textView.setText(getString(R.string.photo));
		// Loaded once with the application context; the list is not refreshed while this activity
		// stays alive.
		mImageBuckets = AlbumHelper.getHelper(ScApplication.getInstance()).getImagesBucketList(false);
		mFolderAdapter = new FolderAdapter(this, mImageBuckets);
		gridView.setAdapter(mFolderAdapter);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// finish() is not called; CLEAR_TOP removes this screen only when the main screen is
			// below it in the task.
			Intent intent=new Intent(PluginPhotoImageFolderActivity.this, PluginPhotoMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class CancelListener implements View.OnClickListener { // 取消监听
		public void onClick(View v) {
			// Cleared before navigating so the main screen sees an empty selection.
			Bimp.tempSelectBitmap.clear();
			Intent intent = new Intent(PluginPhotoImageFolderActivity.this, PluginPhotoMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}
}
