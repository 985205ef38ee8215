/*
 * Exercises the main page after login: profile and points load, a leftover error log is uploaded
 * and cleared, a restart from the stored login goes through the welcome and help screens back to
 * it, a newer help package is downloaded, unpacked and paged through, and a new avatar is uploaded
 * and loaded again from the server. Time-based screens are advanced by idling the main looper for
 * set durations.
 */
package com.telvonia.shangche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.telvonia.shangche.app.ScApplication;
import com.telvonia.shangche.ui.ShangcheHelp;
import com.telvonia.shangche.ui.ShangcheUserInfo;
import com.telvonia.shangche.ui.ShangcheUserStore;
import com.telvonia.shangche.ui.ShangcheWelcome;
import com.telvonia.shangche.update.DownloadFile;
import com.telvonia.shangche.utils.Cache;
import com.telvonia.shangche.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

public class MainPageTest extends WithServer {

	/**
	 * Returns only once both replies have landed, so callers can read the name and the 120 points
	 * at once.
	 */
	private static ShangcheUserInfo mainPage() {
		ShangcheUserInfo page = Robolectric.buildActivity(ShangcheUserInfo.class).setup().get();
		// the profile and the points come back on separate requests
		await(() -> text(page, R.id.userinfo_user_points).contains("120")
				&& text(page, R.id.userinfo_user_name).equals("张师傅"));
		return page;
	}

	/** A new start of the app: it forgets what it held and reads the stored login. */
	private static void restart() {
		// Only these four fields are reset; the other Utils fields keep their values across the
		// simulated start.
		Utils.Login = false;
		Utils.PhpSessID = "";
		Utils.UserName = "";
		Utils.Points = 0;
		((ScApplication) RuntimeEnvironment.getApplication()).onCreate();
	}

	@Test
	public void afterLoginTheMainPageShowsTheTechnicianAndARestartComesBackToIt() throws Exception {
		File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "log_20160601.txt");
		try (FileOutputStream out = new FileOutputStream(log)) {
			out.write("crash\n".getBytes("UTF-8"));
		}
		Utils.ErrorFilename = log.getPath();
		// Stores the log path so the next main page treats it as the last run's error log.
		Cache.writeErrorFileName();
		login();

		ShangcheUserInfo page = mainPage();
		assertEquals("张师傅", text(page, R.id.userinfo_user_name));
		// the error log left by the last run went up and is cleared
		await(() -> !log.exists());
		Cache.readErrorFileName();
		assertEquals("", Utils.ErrorFilename);

		restart();
		ShangcheWelcome welcome = Robolectric.buildActivity(ShangcheWelcome.class).setup().get();
		// The welcome screen moves on after a delay, covered by idling three seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		ShangcheHelp help = Robolectric.buildActivity(ShangcheHelp.class, next(welcome)).setup().get();
		((ViewPager) help.findViewById(R.id.help_welcome_pager)).setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(ShangcheUserInfo.class.getName(), next(help).getComponent().getClassName());
		assertEquals("张师傅", text(mainPage(), R.id.userinfo_user_name));
	}

	@Test
	public void aNewHelpPackageIsDownloadedUnpackedAndShown() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Utils.HelpCode = 0;
		server.setHelpCode(5);
		login();
		ShangcheUserInfo page = mainPage();
		Intent download = shadowOf(page).getNextStartedService();
		assertEquals(DownloadFile.class.getName(), download.getComponent().getClassName());
		assertEquals(2, download.getIntExtra("Key_File_Type", 0));

		// The shadow only records started services, so the service is created and started by hand
		// with flags 0 and start id 1.
		Robolectric.buildService(DownloadFile.class, download).create().startCommand(0, 1);
		await(() -> Utils.HelpCode == 5);
		// The package is unpacked under HelpPath, which is where help.xml turns up.
		assertTrue(new File(Utils.HelpPath, "help.xml").exists());

		// the guide shows the three downloaded pages; the last one links to the store page
		ShangcheHelp help = Robolectric.buildActivity(ShangcheHelp.class, new Intent().putExtra("jumpto", 1))
				.setup().get();
		ViewPager pager = (ViewPager) help.findViewById(R.id.help_welcome_pager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		// A down and an up 50 ms and 2 pixels apart make a tap rather than a swipe, so the pager's
		// page receives a click.
		long t = SystemClock.uptimeMillis();
		float x = pager.getWidth() / 2f, y = pager.getHeight() / 2f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + 2, y, 0));
		Intent store = next(help);
		assertEquals(ShangcheUserStore.class.getName(), store.getComponent().getClassName());
		// The store page is opened with the address held in Utils.MSCYPURL.
		assertEquals("http://www.carapp.example", store.getStringExtra("web_url"));
	}

	@Test
	public void anUploadedAvatarIsShownAfterAReload() throws Exception {
		File picture = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg"), 40, 30,
				Color.TRANSPARENT);
		login();
		ShangcheUserInfo page = mainPage();
		page.findViewById(R.id.userinfo_user_avatar).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = next(page);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// One picture comes back as the result's data Uri, not as ClipData.
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		await(() -> Utils.UserServerAvatar.startsWith(server.url() + "/files/"));
		String url = Utils.UserServerAvatar;
		await(() -> url.equals(server.user(TEL).get("face")));

		// a fresh install: no stored login, no cached pictures; the avatar comes from the server
		Cache.deleteCookie();
		// Emptying the external files folder removes cached pictures, so the avatar has to come
		// from the server.
		for (File f : RuntimeEnvironment.getApplication().getExternalFilesDir(null).listFiles()) {
			f.delete();
		}
		Utils.UserServerAvatar = "";
		restart();
		login();
		ImageView avatar = (ImageView) mainPage().findViewById(R.id.userinfo_user_avatar);
		// Width 40 matches the uploaded 40 by 30 picture, so the shown bitmap is the uploaded
		// avatar.
		await(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 40);
		assertEquals(url, Utils.UserServerAvatar);
	}
}
