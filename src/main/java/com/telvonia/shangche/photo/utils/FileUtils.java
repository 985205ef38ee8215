/*
 * Chooses one picture directory at class load and writes bitmaps into it as JPEG files. SDPATH
 * prefers the app's external pictures directory and falls back to a folder under the external
 * storage root when there is no application context or no external files directory; it always ends
 * with a separator.
 */
package com.telvonia.shangche.photo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.telvonia.shangche.app.ScApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照得到的图片保存在 SDPATH 下
 */
public class FileUtils {
	private static final String TAG = "FileUtils";

	/**
	 * Computed once, when the class is first used; if ScApplication.getInstance() is null at that
	 * moment, the fallback path is used until the field is reassigned.
	 */
	public static String SDPATH = getPhotoPath();

	private static String getPhotoPath() {
		File dir = null;
		Context ctx = ScApplication.getInstance();
		if (ctx != null) {
			dir = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		}
		if (dir == null) {
			dir = new File(Environment.getExternalStorageDirectory(), "Telvonia" + File.separator + "photo");
		}
		return dir.getPath() + File.separator;
	}

	/**
	 * 把图片以 JPEG 保存为 SDPATH + picName + ".JPEG"
	 */
	public static void saveBitmap(Bitmap bm, String picName) {
		if (bm == null) {
			Log.d(TAG, "bitmap is null!");
			return;
		}
		File dir = new File(SDPATH);
		if (!dir.exists()) {
			// The result of mkdirs is not checked; a directory that cannot be made surfaces as the
			// IOException caught below.
			dir.mkdirs();
		}
		File f = new File(SDPATH, picName + ".JPEG");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			// Quality 90 of 100; an existing file with the same name is overwritten.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
