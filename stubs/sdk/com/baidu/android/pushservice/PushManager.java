/*
 * Stand-in for the Baidu push SDK's PushManager (com.baidu.android.pushservice), which cannot be
 * had from any registry; not the real library. It holds only the call the app makes and does no
 * pushing: stopWork only logs.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

	private static final String TAG = "PushManager";

	/** Stops the push service for this app; the stand-in has none running, so it only logs. */
	public static void stopWork(Context context) {
		Log.d(TAG, "stopWork (push stand-in, no service)");
	}
}
