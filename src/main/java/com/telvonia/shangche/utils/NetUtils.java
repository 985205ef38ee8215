/*
 * Tells whether an active network is connected, via the application instance's
 * ConnectivityManager; a missing manager or no active network both read as offline.
 */
package com.telvonia.shangche.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telvonia.shangche.app.ScApplication;

public class NetUtils {

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) ScApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
