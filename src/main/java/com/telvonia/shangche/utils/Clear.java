package com.telvonia.shangche.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import java.io.File;

/**
 * 清除应用的缓存数据。
 * The "cookie" preferences (the stored login, rewritten by logout itself) and the files that hold
 * the area list stay untouched.
 */
public class Clear {

	private static final String TAG = "Clear";
	private static final boolean DBG = true;

	// the store page's own cache folder in the files dir (ShangcheUserStore)
	private static final String WEB_CACHE_DIRNAME = "webcache";
	// the WebView's cache folders in the cache dir (old and Chromium WebViews)
	private static final String[] WEBVIEW_CACHE_DIRS = {"webviewCache", "WebView", "org.chromium.android_webview"};
	// the WebView's databases (old WebViews)
	private static final String[] WEBVIEW_DATABASES = {"webview.db", "webviewCache.db"};

	/**
	 * 退出登录时清除：内部缓存、外部缓存、WebView 的缓存、数据库、Cookie 和网页存储。
	 */
	public static void cleanApplicationData(Context context) {
		deleteContents(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
		clearWebViewCache(context);
		try {
			CookieManager.getInstance().removeAllCookies(null);
			WebStorage.getInstance().deleteAllData();
		} catch (Exception e) {
			// no WebView on this device: nothing of it is stored either
			e.printStackTrace();
		}
	}

	/**
	 * 清除 WebView 的缓存文件与数据库。
	 */
	public static void clearWebViewCache(Context context) {
		for (String name : WEBVIEW_DATABASES) {
			try {
				context.deleteDatabase(name);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		delete(new File(context.getFilesDir(), WEB_CACHE_DIRNAME));
		File cacheDir = context.getCacheDir();
		if (cacheDir != null) {
			for (String name : WEBVIEW_CACHE_DIRS) {
				delete(new File(cacheDir, name));
			}
		}
	}

	// 删除目录下的全部内容，保留目录本身
	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
	}

	private static boolean isLink(File file) {
		try {
			File parent = file.getAbsoluteFile().getParentFile();
			File expected = new File(parent.getCanonicalFile(), file.getName());
			return !file.getCanonicalFile().equals(expected);
		} catch (Exception e) {
			return true;
		}
	}

	private static void delete(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// a linked folder is removed as a link, never followed
		if (file.isDirectory() && !isLink(file)) {
			deleteContents(file);
		}
		if (!file.delete() && DBG) {
			Log.d(TAG, "cannot delete " + file.getPath());
		}
	}
}
