/*
 * Steps through the app from its launch intent and prints each screen's visible texts, with no
 * assertions. Each loop builds the activity named by the current intent and idles the looper. It
 * prints the visible tree, skips guide pages to the last one, and waits four seconds so timers can
 * fire. The next started activity becomes the next intent. The walk stops when a screen starts
 * nothing or after ten screens.
 */
package com.telvonia.shangche;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvonia.shangche.server.ShangcheServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start command (./start): launches the app from its launcher activity under Robolectric and
 * prints each screen it reaches with the texts it shows. Not a test: surefire runs it only when
 * named with -Dtest=ShangcheStart.
 */
@RunWith(RobolectricTestRunner.class)
public class ShangcheStart {

	@Test
	public void start() throws Exception {
		// Prints where the app's requests go, for reading the output.
		System.out.println("server stand-in: " + ShangcheServer.shared().url());
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The cap of ten screens stops the walk if screens keep starting each other in a loop.
		for (int screens = 0; intent != null && screens < 10; screens++) {
			Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("== " + activity.getClass().getSimpleName());
			print(activity.getWindow().getDecorView());
			View pager = activity.findViewById(R.id.help_welcome_pager);
			if (pager instanceof ViewPager) {
				// the guide pages go on from the last one
				ViewPager guide = (ViewPager) pager;
				// Jumping to the last page lets the guide move on without swipes; an empty adapter
				// would give -1 here.
				guide.setCurrentItem(guide.getAdapter().getCount() - 1);
			}
			// Four seconds of looper time lets timed screens, such as the splash and guide, start
			// their next activity.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			// Null when the screen started nothing, which ends the loop.
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// The intent targets a class on the app's own classpath, so a missing one is treated
			// as a broken state, not a result.
			throw new IllegalStateException(e);
		}
	}

	private static void print(View view) {
		// Hidden views and their whole subtree are skipped, so only what is on screen is printed.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty text falls back to the hint; concatenating a null hint gives the string
			// "null", which the next check drops.
			String shown = text.getText().length() > 0 ? text.getText().toString() : "" + text.getHint();
			if (!shown.isEmpty() && !shown.equals("null")) {
				System.out.println("   " + shown);
			}
		}
		// Recursion visits children in layout order, so texts print top to bottom as laid out.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
