/*
 * Reads every image row from the system media store, newest modification first, and groups the
 * rows by parent folder into ImageBucket objects held in one process-wide instance. getHelper
 * creates that instance and, whenever it gets a Context, swaps in that context's ContentResolver.
 * The grouping is built on the first getImagesBucketList call and again whenever refresh is true.
 * getAllImageList flattens the buckets into one list, bucket by bucket.
 */
package com.telvonia.shangche.photo.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 从系统媒体库读出全部图片，按所在文件夹分组
 */
public class AlbumHelper {
	private static final String TAG = "AlbumHelper";
	private static AlbumHelper instance;

	private ContentResolver cr;
	// 文件夹路径 -> 文件夹，保持媒体库给出的顺序（新图在前）
	private LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	/**
	 * Set before the query runs, so an empty result, a missing resolver or a failed query still
	 * counts as built, and later calls without refresh do not query again.
	 */
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static synchronized AlbumHelper getHelper(Context context) {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		if (context != null) {
			instance.cr = context.getContentResolver();
		}
		return instance;
	}

	private void buildImagesBucketList() {
		bucketList.clear();
		hasBuildImagesBucketList = true;
		if (cr == null) {
			return;
		}
		String[] columns = new String[] {
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cur = null;
		try {
			cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cur == null) {
				return;
			}
			int dataColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			int bucketColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			while (cur.moveToNext()) {
				String path = cur.getString(dataColumn);
				if (path == null || path.isEmpty()) {
					continue;
				}
				File parent = new File(path).getParentFile();
				// Keyed by the full folder path rather than the display name, so two folders both
				// named Camera in different places stay separate buckets; a path with no parent
				// goes under the empty key.
				String folder = parent == null ? "" : parent.getPath();
				ImageBucket bucket = bucketList.get(folder);
				if (bucket == null) {
					bucket = new ImageBucket();
					String name = cur.getString(bucketColumn);
					if (name == null || name.isEmpty()) {
						// The name comes from the first row seen for the folder; with no display
						// name the last path component is used, e.g. /storage/DCIM/Camera gives
						// Camera.
						name = parent == null ? "" : parent.getName();
					}
					bucket.bucketName = name;
					bucket.imageList = new ArrayList<ImageItem>();
					bucketList.put(folder, bucket);
				}
				ImageItem item = new ImageItem();
				item.imagePath = path;
				// 小图直接用原图，由 BitmapCache 缩小显示
				item.thumbnailPath = path;
				bucket.imageList.add(item);
				bucket.count++;
			}
		} catch (RuntimeException e) {
			// Buckets added before the failure are kept and returned.
			Log.e(TAG, "query images failed: " + e);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}

	/**
	 * 图片文件夹列表；refresh 为 true 或还没读过时重新读媒体库
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// Each call returns a new list that callers may change, but the buckets inside it are the
		// shared ones.
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	/**
	 * 所有文件夹里的全部图片
	 */
	public ArrayList<ImageItem> getAllImageList(boolean refresh) {
		ArrayList<ImageItem> all = new ArrayList<ImageItem>();
		for (ImageBucket bucket : getImagesBucketList(refresh)) {
			all.addAll(bucket.imageList);
		}
		return all;
	}
}
