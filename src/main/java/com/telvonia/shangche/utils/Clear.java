package com.telvonia.shangche.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除应用的缓存数据。
 * The "cookie" preferences (the stored login, rewritten by logout itself) and the files that hold
 * the area list stay untouched.
 */
public class Clear {

	/**
	 * 退出登录时清除：内部缓存、外部缓存和 WebView 的缓存。
	 */
	public static void cleanApplicationData(Context context) {
		deleteContents(context.getCacheDir());
		deleteContents(context.getExternalCacheDir());
		clearWebViewCache(context);
	}

	/**
	 * 清除 WebView 的缓存数据库和商城页面的缓存目录。
	 */
	public static void clearWebViewCache(Context context) {
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
		File webCache = new File(context.getFilesDir(), "webcache");
		deleteContents(webCache);
		webCache.delete();
	}

	// 删除目录下的全部内容，保留目录本身
	private static void deleteContents(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			deleteContents(f);
			f.delete();
		}
	}
}
