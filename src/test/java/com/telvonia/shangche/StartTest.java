/*
 * Checks the first-run path with no login: the launcher activity is the welcome screen, and after
 * three seconds it opens the guide with jumpto 2. The guide has three pages. From the last one it
 * opens the login screen four seconds later without any touch.
 */
package com.telvonia.shangche;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.telvonia.shangche.ui.ShangcheHelp;
import com.telvonia.shangche.ui.ShangcheLogin;
import com.telvonia.shangche.ui.ShangcheWelcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Intent welcomeToHelp() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher entry in the manifest must be the welcome screen.
		assertEquals(ShangcheWelcome.class.getName(), launch.getComponent().getClassName());
		ShangcheWelcome welcome = Robolectric.buildActivity(ShangcheWelcome.class, launch).setup().get();
		// Three seconds of looper time lets the welcome screen's delay run out and start the
		// guide.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent help = shadowOf(welcome).getNextStartedActivity();
		assertEquals(ShangcheHelp.class.getName(), help.getComponent().getClassName());
		return help;
	}

	@Test
	public void withoutLoginTheGuidePagesLeadToLogin() {
		Intent helpIntent = welcomeToHelp();
		// The default of 0 differs from the expected 2, so the extra must be set explicitly.
		assertEquals(2, helpIntent.getIntExtra("jumpto", 0));

		ShangcheHelp help = Robolectric.buildActivity(ShangcheHelp.class, helpIntent).setup().get();
		ViewPager pager = (ViewPager) help.findViewById(R.id.help_welcome_pager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		// On the last page, four seconds pass and the guide moves on by itself to login.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(ShangcheLogin.class.getName(),
				shadowOf(help).getNextStartedActivity().getComponent().getClassName());
	}
}
