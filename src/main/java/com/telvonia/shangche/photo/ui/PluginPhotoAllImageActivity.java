/*
 * Shows the images of one folder in the same grid, and with the same picking rules, as
 * PluginPhotoAlbumActivity, reusing its adapter and static helpers on the shared
 * Bimp.tempSelectBitmap. The list comes from the static dataList, read once in onCreate, and the
 * title from the folderName extra. Back, by button or key, returns to the folder list with the
 * picks kept; cancel empties them and finish keeps them, both returning to
 * PluginPhotoMainActivity.
 */
package com.telvonia.shangche.photo.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.telvonia.shangche.R;
import com.telvonia.shangche.photo.utils.Bimp;
import com.telvonia.shangche.photo.utils.ImageItem;
import com.telvonia.shangche.photo.utils.PublicWay;

import java.util.ArrayList;

/**
 * 一个文件夹里的图片（dataList 由 FolderAdapter 设置），选图规则与相册相同。
 */
public class PluginPhotoAllImageActivity extends Activity {
	/**
	 * Read once in onCreate: an empty list gives an empty grid, changes to the same list appear on
	 * the next refresh, and a new list assigned here later does not reach a screen already open.
	 */
	public static ArrayList<ImageItem> dataList = new ArrayList<ImageItem>();

	private PluginPhotoAlbumActivity.AlbumGridAdapter mAdapter;
	private Button mBtnPreview;
	private Button mBtnOk;
	private ArrayList<ImageItem> mItems;
	private String mFolderName;

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_plugin_photo_all_image);
		PublicWay.activityList.add(this);
		PluginPhotoAlbumActivity.registerDataReceiver(this, mBroadcastReceiver);

		mItems = dataList;
		mFolderName = getIntent().getStringExtra("folderName");
		TextView title = (TextView) findViewById(R.id.plugin_photo_all_image_headertitle);
		// Without a non-empty folderName the layout's own title stays.
		if (mFolderName != null && !mFolderName.isEmpty()) {
			title.setText(mFolderName);
		}

		GridView gridView = (GridView) findViewById(R.id.plugin_photo_all_image_gridview);
		mAdapter = new PluginPhotoAlbumActivity.AlbumGridAdapter(this, mItems);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A blocked add, with the limit reached, changes nothing, so no refresh is needed.
				if (PluginPhotoAlbumActivity.togglePick(PluginPhotoAllImageActivity.this, mItems.get(position))) {
					refresh();
				}
			}
		});

		Button btnBack = (Button) findViewById(R.id.plugin_photo_all_image_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToFolders();
			}
		});
		Button btnCancel = (Button) findViewById(R.id.plugin_photo_all_image_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bimp.tempSelectBitmap.clear();
				PluginPhotoAlbumActivity.backToMain(PluginPhotoAllImageActivity.this);
			}
		});
		mBtnPreview = (Button) findViewById(R.id.plugin_photo_all_image_preview);
		mBtnPreview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Bimp.tempSelectBitmap.size() > 0) {
					Intent intent = new Intent(PluginPhotoAllImageActivity.this, PluginPhotoGalleryActivity.class);
					intent.putExtra("source", "allimage");
					intent.putExtra("location", 0);
					// 预览返回时重新打开本界面要用到
					intent.putExtra("folderName", mFolderName);
					startActivity(intent);
				}
			}
		});
		mBtnOk = (Button) findViewById(R.id.plugin_photo_all_image_ok);
		mBtnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PluginPhotoAlbumActivity.backToMain(PluginPhotoAllImageActivity.this);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Picks removed in the gallery show as unticked when the screen returns.
		refresh();
	}

	private void refresh() {
		mAdapter.notifyDataSetChanged();
		PluginPhotoAlbumActivity.updateButtons(this, mBtnOk, mBtnPreview);
	}

	/**
	 * 回到文件夹列表，保留已选图片
	 */
	private void backToFolders() {
		Intent intent = new Intent(PluginPhotoAllImageActivity.this, PluginPhotoImageFolderActivity.class);
		// CLEAR_TOP finishes the activities above an existing PluginPhotoImageFolderActivity in
		// the task, this screen among them; without the flag a new folder screen would be stacked
		// on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToFolders();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Undoes the receiver registration and list entry made in onCreate.
		unregisterReceiver(mBroadcastReceiver);
		PublicWay.activityList.remove(this);
		super.onDestroy();
	}
}
