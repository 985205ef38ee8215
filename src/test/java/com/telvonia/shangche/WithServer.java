package com.telvonia.shangche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvonia.shangche.api.ShangcheHttpApi;
import com.telvonia.shangche.api.ShangcheXmlApi;
import com.telvonia.shangche.server.ShangcheServer;
import com.telvonia.shangche.ui.widget.xlistview.XListView;
import com.telvonia.shangche.utils.Utils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that talk to the server stand-in: one server for the whole run (the app reads
 * its address once), reset to its seed state before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WithServer {
	/** Seed technician of the stand-in. */
	protected static final String TEL = "13800000001";
	protected static final String PWD = "123456";

	protected static ShangcheServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ShangcheServer.shared();
	}

	@Before
	public void resetServer() {
		server.reset();
		Utils.PhpSessID = "";
	}

	/** Runs the main looper until the condition holds; the app's requests run on their own threads. */
	protected static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The message of the app's prompt dialog (CustomDialog) now showing, or null. */
	protected static String tip() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		TextView message = (TextView) dialog.findViewById(R.id.dialog_message);
		return message == null ? null : message.getText().toString();
	}

	/** Waits for a prompt and answers it with its positive button. */
	protected static String awaitTip() {
		await(() -> tip() != null);
		String text = tip();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return text;
	}

	/** The AlertDialog now showing that is not a progress spinner. */
	protected static AlertDialog alert() {
		AlertDialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
				found = (AlertDialog) d;
			}
		}
		return found;
	}

	/** The next activity the screen started, or null. */
	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits until the screen starts another activity and returns its intent. */
	protected static Intent awaitNext(Activity activity) {
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return next(activity);
	}

	/** Starts the screen the intent names, after checking that it names this one. */
	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The "more" button at the right of the screen's action bar. */
	protected static View more(Activity activity) {
		return activity.getActionBar().getCustomView().findViewById(R.id.action_more);
	}

	/** Pulls the list to refresh and waits until the reply is in and laid out. */
	protected static ListView refresh(ListView list) {
		((XListView) list).startOnRefresh();
		View spinner = list.findViewById(R.id.xlistview_header_progressbar);
		await(() -> spinner.getVisibility() != View.VISIBLE);
		return list;
	}

	/** Sets the device's network (null = offline) and returns the one it had. */
	protected static NetworkInfo network(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo before = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(info);
		return before;
	}

	/** Writes a small one-colour JPEG picture to the file. */
	protected static File jpeg(File file, int width, int height, int color) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** Logs the seed technician in as the login screen leaves it (session and stored login). */
	protected static void login() throws Exception {
		ShangcheHttpApi.login(ShangcheXmlApi.loginData(TEL, PWD));
		Utils.PhoneCode = TEL;
		Utils.UserPwd = PWD;
		Utils.Login = true;
		Utils.LoginTime = System.currentTimeMillis();
	}
}
