/*
 * Checks the shake-to-sign-in screen against the test server. The shake helper builds the screen
 * and feeds two accelerometer readings 100 ms apart to the registered listeners. It idles past the
 * 1.2-second animation, then opens the result screen and reads its text. The test signs in twice.
 * The first shake raises the points to 130. The second shows a different message that is not the
 * generic failure text and leaves the points unchanged.
 */
package com.telvonia.shangche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import com.telvonia.shangche.ui.ShangcheUserSignIn;
import com.telvonia.shangche.ui.ShangcheUserSignInResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

public class SignInTest extends WithServer {

	/** Opens the sign-in screen, shakes the phone and returns the text of the result screen. */
	private static String shake() {
		ActivityController<ShangcheUserSignIn> screen = Robolectric.buildActivity(ShangcheUserSignIn.class).setup();
		// Events are pushed through the shadow, which delivers them straight to the listeners the
		// screen registered.
		ShadowSensorManager sensors = shadowOf(screen.get().getSystemService(SensorManager.class));
		// The sensor must already have been added to the shadow manager, or this returns null.
		Sensor accelerometer = screen.get().getSystemService(SensorManager.class).getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		long t = System.nanoTime();
		// A resting reading, gravity on z, then a sharp jump on all three axes; the change between
		// them is what counts as a shake.
		float[][] readings = {{0f, 0f, 9.8f}, {25f, 20f, -15f}};
		for (float[] values : readings) {
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setTimestamp(t).setValues(values).build());
			// Timestamps are in nanoseconds, so the readings are 100 ms apart.
			t += 100_000_000L;
		}
		// the two halves part and close (1.2 s), then the request goes out
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		Intent result = awaitNext(screen.get());
		assertEquals(ShangcheUserSignInResult.class.getName(), result.getComponent().getClassName());
		// The first screen is torn down before the result is opened, so a second call starts a
		// fresh screen.
		screen.pause().stop().destroy();
		ShangcheUserSignInResult shown = Robolectric.buildActivity(ShangcheUserSignInResult.class, result).setup().get();
		return ((TextView) shown.findViewById(R.id.usersigninresult_textview)).getText().toString();
	}

	@Test
	public void aShakeSignsInOnceADay() throws Exception {
		login();
		// Added before any screen is built, so the screen finds an accelerometer when it
		// registers.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

		String signedIn = shake();
		assertFalse(signedIn.isEmpty());
		// The first sign-in credits points; the account stands at 130 afterwards.
		assertEquals("130", server.user(TEL).get("points"));

		String refused = shake();
		assertFalse(refused.isEmpty());
		// The second shake the same day gets the server's own refusal message, not a second
		// success.
		assertNotEquals(signedIn, refused);
		assertNotEquals(RuntimeEnvironment.getApplication().getString(R.string.usersignin_sign_in_failure_message), refused);
		// The refusal leaves the points where the first sign-in put them.
		assertEquals("130", server.user(TEL).get("points"));
	}
}
