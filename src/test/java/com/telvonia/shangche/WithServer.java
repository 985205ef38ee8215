package com.telvonia.shangche;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.telvonia.shangche.api.ShangcheHttpApi;
import com.telvonia.shangche.api.ShangcheXmlApi;
import com.telvonia.shangche.server.ShangcheServer;
import com.telvonia.shangche.utils.Utils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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

	/** The next activity the screen started, or null. */
	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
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
