/*
 * Lists every image found by AlbumHelper in a grid and lets the user tick images into the shared
 * list Bimp.tempSelectBitmap, which PluginPhotoAllImageActivity and PluginPhotoGalleryActivity
 * also read and change. Each tap goes through togglePick, and a change, a resume or a data
 * broadcast runs refresh, so the grid's check marks and the counter on the finish button follow
 * that list. The static helpers below hold the picking rules and navigation that
 * PluginPhotoAllImageActivity reuses. Back and finish keep the picks and cancel empties them; all
 * three return to PluginPhotoMainActivity.
 */
package com.telvonia.shangche.photo.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.telvonia.shangche.R;
import com.telvonia.shangche.app.ScApplication;
import com.telvonia.shangche.photo.utils.AlbumHelper;
import com.telvonia.shangche.photo.utils.Bimp;
import com.telvonia.shangche.photo.utils.BitmapCache;
import com.telvonia.shangche.photo.utils.ImageItem;
import com.telvonia.shangche.photo.utils.PublicWay;
import com.telvonia.shangche.utils.Other;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册：列出手机里的全部图片，点选加入 Bimp.tempSelectBitmap（最多 PluginPhotoMainActivity.mTotalPhotos 张）。
 */
public class PluginPhotoAlbumActivity extends Activity {
	// PluginPhotoGalleryActivity 删光图片时发出的广播
	public static final String ACTION_DATA_BROADCAST = "data.broadcast.action";

	private Button mBtnPreview;
	private Button mBtnOk;
	private AlbumGridAdapter mAdapter;
	private ArrayList<ImageItem> mDataList;

	/**
	 * Redraws the grid and buttons when the gallery screen broadcasts ACTION_DATA_BROADCAST, since
	 * the selection shown here may have changed there.
	 */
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
		setContentView(R.layout.activity_plugin_photo_album);
		PublicWay.activityList.add(this);
		// Registered here and unregistered in onDestroy; the two must stay paired, because
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		registerDataReceiver(this, mBroadcastReceiver);

		// The adapter holds this same list, so the grid and the click handler index the same items
		// by position.
		mDataList = AlbumHelper.getHelper(ScApplication.getInstance()).getAllImageList(true);
		GridView gridView = (GridView) findViewById(R.id.plugin_photo_album_gridview);
		mAdapter = new AlbumGridAdapter(this, mDataList);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// togglePick returns false only when the limit blocked an add, so nothing changed
				// and no refresh is needed.
				if (togglePick(PluginPhotoAlbumActivity.this, mDataList.get(position))) {
					refresh();
				}
			}
		});

		// 进入文件夹列表
		Button btnFolders = (Button) findViewById(R.id.plugin_photo_album_back);
		btnFolders.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PluginPhotoAlbumActivity.this, PluginPhotoImageFolderActivity.class);
				startActivity(intent);
			}
		});
		// 取消：清空选择，回到发帖界面
		Button btnCancel = (Button) findViewById(R.id.plugin_photo_album_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bimp.tempSelectBitmap.clear();
				backToMain(PluginPhotoAlbumActivity.this);
			}
		});
		mBtnPreview = (Button) findViewById(R.id.plugin_photo_album_preview);
		mBtnPreview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The gallery opens only with at least one pick, starting at the first;
				// updateButtons also disables the button when there are none.
				if (Bimp.tempSelectBitmap.size() > 0) {
					Intent intent = new Intent(PluginPhotoAlbumActivity.this, PluginPhotoGalleryActivity.class);
					intent.putExtra("source", "album");
					intent.putExtra("location", 0);
					startActivity(intent);
				}
			}
		});
		mBtnOk = (Button) findViewById(R.id.plugin_photo_album_ok);
		mBtnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToMain(PluginPhotoAlbumActivity.this);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 预览界面里可能删掉了图片
		refresh();
	}

	private void refresh() {
		mAdapter.notifyDataSetChanged();
		updateButtons(this, mBtnOk, mBtnPreview);
	}

	/**
	 * 返回键保留已选图片，回到发帖界面
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToMain(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		PublicWay.activityList.remove(this);
		super.onDestroy();
	}

	static void registerDataReceiver(Context context, BroadcastReceiver receiver) {
		context.registerReceiver(receiver, new IntentFilter(ACTION_DATA_BROADCAST));
	}

	/**
	 * CLEAR_TOP with SINGLE_TOP finishes the activities above an existing PluginPhotoMainActivity
	 * in the task and hands this intent to that instance instead of creating a new one, so the
	 * picker screens close together.
	 */
	static void backToMain(Activity activity) {
		Intent intent = new Intent(activity, PluginPhotoMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}

	/**
	 * 完成按钮显示 已选/上限，没有选中图片时不能预览
	 */
	static void updateButtons(Context context, Button ok, Button preview) {
		// With two picks and a limit of 9, for example, the button shows the finish text followed
		// by (2/9).
		int size = Bimp.tempSelectBitmap.size();
		ok.setText(context.getString(R.string.finish) + "(" + size + "/" + PluginPhotoMainActivity.mTotalPhotos + ")");
		preview.setEnabled(size > 0);
	}

	/**
	 * 在已选图片中的位置（按路径比较），没有选中时为 -1
	 */
	static int indexOfPicked(ImageItem item) {
		for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
			String path = Bimp.tempSelectBitmap.get(i).imagePath;
			// Matching by path means two ImageItem objects for the same file count as one pick,
			// and an item whose path is null never matches.
			if (path != null && path.equals(item.imagePath)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 选中或取消一张图片；已到上限时提示并返回 false
	 */
	static boolean togglePick(Activity activity, ImageItem item) {
		int index = indexOfPicked(item);
		// Removal is checked before the limit, so an image can still be unticked when the list is
		// full: at a limit of 9 with 9 picked, tapping a ticked image removes it and returns true,
		// while tapping a new one shows the tip and returns false.
		if (index >= 0) {
			Bimp.tempSelectBitmap.remove(index);
			return true;
		}
		if (Bimp.tempSelectBitmap.size() >= PluginPhotoMainActivity.mTotalPhotos) {
			Other.tips(activity, activity.getString(R.string.plugin_photo_max_tips,
					PluginPhotoMainActivity.mTotalPhotos), null);
			return false;
		}
		Bimp.tempSelectBitmap.add(item);
		return true;
	}

	/**
	 * 图片网格：小图加上是否选中
	 */
	public static class AlbumGridAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<ImageItem> mItems;
		private BitmapCache mCache = new BitmapCache();
		/**
		 * Sets a bitmap only when params[0] equals the tag that getView last put on the view, the
		 * row's imagePath, so a late result for a recycled row now showing another image is
		 * dropped.
		 */
		private BitmapCache.ImageCallback mCallback = new BitmapCache.ImageCallback() {
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
				if (imageView != null && bitmap != null) {
					String url = (String) params[0];
					if (url != null && url.equals(imageView.getTag())) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		};

		public AlbumGridAdapter(Context context, List<ImageItem> items) {
			mInflater = LayoutInflater.from(context);
			mItems = items;
		}

		public int getCount() {
			return mItems.size();
		}

		public Object getItem(int position) {
			return mItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through the ViewHolder kept as the view's tag; the image view's tag is
		 * set before displayBmp so the callback can compare it, and the check box is set on every
		 * call because a recycled row keeps its old state.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_plugin_photo_select_item, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.plugin_photo_select_image);
				holder.check = (CheckBox) convertView.findViewById(R.id.plugin_photo_select_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageItem item = mItems.get(position);
			holder.image.setTag(item.imagePath);
			mCache.displayBmp(holder.image, item.thumbnailPath, item.imagePath, mCallback);
			holder.check.setChecked(indexOfPicked(item) >= 0);
			return convertView;
		}

		private class ViewHolder {
			ImageView image;
			CheckBox check;
		}
	}
}
