package com.telvonia.shangche.app;

import android.app.Application;

import com.telvonia.shangche.utils.Cache;

public class ScApplication extends Application {
	private static ScApplication mInstance = null;

	// where the open task came from, set by the task lists ("6" is a Tmall order)
	public static String isfrom = "";

	public static ScApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// the stored login decides where the start goes
		Cache.readCookie();
	}
}
