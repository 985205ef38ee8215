/*
 * Walks the settings screen's rows against the test server. One test checks where each row leads:
 * account, help opened in its non-timed mode and the about page's version text. Another logs out
 * through the exit popup and proves both the local state and the server session are ended. Two
 * more cover the update check. When the server reports version 2, the download service stores the
 * APK, posts a notification and opens the installer. When there is no newer version, only a tip is
 * shown.
 */
package com.telvonia.shangche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvonia.shangche.api.ShangcheHttpApi;
import com.telvonia.shangche.api.ShangcheXmlApi;
import com.telvonia.shangche.ui.ShangcheAbout;
import com.telvonia.shangche.ui.ShangcheHelp;
import com.telvonia.shangche.ui.ShangcheLogin;
import com.telvonia.shangche.ui.ShangcheUserAccount;
import com.telvonia.shangche.ui.ShangcheUserSettings;
import com.telvonia.shangche.update.DownloadFile;
import com.telvonia.shangche.utils.Data;
import com.telvonia.shangche.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

public class SettingsTest extends WithServer {

	/**
	 * Class name of the activity an intent targets, used to compare started screens by name.
	 */
	private static String name(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void theRowsOpenAccountGuideAndAbout() {
		ShangcheUserSettings settings = Robolectric.buildActivity(ShangcheUserSettings.class).setup().get();
		settings.findViewById(R.id.userinfo_user_account_management_item).performClick();
		assertEquals(ShangcheUserAccount.class.getName(), name(next(settings)));

		settings.findViewById(R.id.userinfo_user_help_item).performClick();
		Intent helpIntent = next(settings);
		// The default is 1, so reading 0 proves the settings row passed jumpto 0 explicitly rather
		// than leaving it out.
		assertEquals(0, helpIntent.getIntExtra("jumpto", 1));
		ShangcheHelp help = Robolectric.buildActivity(ShangcheHelp.class, helpIntent).setup().get();
		// no timer in this mode: a left swipe on the last page leaves
		ViewPager pager = (ViewPager) help.findViewById(R.id.help_welcome_pager);
		// Page 2 is the last of the three guide pages.
		pager.setCurrentItem(2);
		// A touch down at x=300 then a move to x=100 50 ms later is a 200-pixel drag to the left.
		// On the last page that leaves the guide and returns to settings.
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
		assertEquals(ShangcheUserSettings.class.getName(), name(next(help)));

		settings.findViewById(R.id.userinfo_app_about_item).performClick();
		Intent aboutIntent = next(settings);
		ShangcheAbout about = Robolectric.buildActivity(ShangcheAbout.class, aboutIntent).setup().get();
		// The version string is the about_version_text format filled with "1.0".
		assertEquals(about.getString(R.string.about_version_text, "1.0"),
				((TextView) about.findViewById(R.id.about_tv_version)).getText().toString());
	}

	@Test
	public void logoutEndsTheSessionAndOpensLogin() throws Exception {
		login();
		// Set to a non-empty value so the check that logout blanks it is meaningful.
		Utils.UserID = "1001";
		// The session id is kept so the server can be asked afterwards whether it still accepts
		// it.
		String session = Utils.PhpSessID;
		ShangcheUserSettings settings = Robolectric.buildActivity(ShangcheUserSettings.class).setup().get();
		settings.findViewById(R.id.userinfo_logout).performClick();
		// Logout shows a popup window rather than a dialog; its exit button does the actual
		// logout.
		PopupWindow exit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		exit.getContentView().findViewById(R.id.btn_user_exit).performClick();
		await(() -> !Utils.Login);
		assertEquals("", Utils.UserID);
		// once the server has answered, the login screen opens once, in a new, cleared task
		Intent loginIntent = next(settings);
		assertEquals(ShangcheLogin.class.getName(), name(loginIntent));
		// Login must open with FLAG_ACTIVITY_CLEAR_TASK so earlier screens are not left under it.
		assertTrue((loginIntent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		// A second null from next shows login was started only once.
		assertNull(next(settings));

		// the server ended the session
		Utils.PhpSessID = session;
		Data.NormalResponseData points = ShangcheXmlApi.parseGetUserPointsDataResponse(ShangcheHttpApi.getUserPoints().data);
		// The points request with the old session now returns "请重新登录", showing the server dropped
		// the session.
		assertEquals("请重新登录", points.info);
	}

	@Test
	public void aNewerVersionIsDownloadedAndHandedToTheInstaller() {
		// The download needs external storage mounted; Robolectric reports it unmounted unless
		// told otherwise.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Version 2 on the server is newer than the app's, so the update dialog appears instead of
		// the no-update tip.
		server.setUpdateVersionCode(2);
		ShangcheUserSettings settings = Robolectric.buildActivity(ShangcheUserSettings.class).setup().get();
		settings.findViewById(R.id.userinfo_app_update_item).performClick();
		// the update dialog follows the progress dialog
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the click handler queued on the main looper, which starts the download service.
		shadowOf(Looper.getMainLooper()).idle();

		Intent download = shadowOf(settings).getNextStartedService();
		assertEquals(DownloadFile.class.getName(), name(download));
		// The service is built from the exact intent the settings screen sent, so its extras reach
		// onStartCommand.
		DownloadFile service = Robolectric.buildService(DownloadFile.class, download).create().startCommand(0, 1).get();
		// The installer activity is started only once the download has finished, so waiting for it
		// also waits for the file.
		await(() -> shadowOf(service).peekNextStartedActivity() != null);
		// The file name carries the server's version code.
		File apk = new File(Environment.getExternalStorageDirectory(), "Telvonia/shangche_2.apk");
		assertTrue(apk.length() > 0);
		NotificationManager notes = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 100 is the download progress notification; it uses a custom content
		// view.
		assertTrue(shadowOf(notes).getNotification(100).contentView != null);
		Intent install = shadowOf(service).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer intent uses the APK MIME type and points at the downloaded file.
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void noNewerVersionSaysSo() {
		ShangcheUserSettings settings = Robolectric.buildActivity(ShangcheUserSettings.class).setup().get();
		settings.findViewById(R.id.userinfo_app_update_item).performClick();
		assertEquals(settings.getString(R.string.update_soft_no_update), awaitTip());
	}
}
