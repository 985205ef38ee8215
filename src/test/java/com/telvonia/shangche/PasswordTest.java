/*
 * Tests password recovery and password change. The recovery screen asks the test server for a
 * code, types back the code the server last issued, and opens the change screen with the phone
 * number and a findpwd flag; that screen then sends the user back to login. A fresh login screen
 * checks which password the server now accepts. The last test checks each refusal: first those
 * made on the device, then the server's when the code step was skipped.
 */
package com.telvonia.shangche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telvonia.shangche.ui.ShangcheLogin;
import com.telvonia.shangche.ui.ShangcheUserChangePassword;
import com.telvonia.shangche.ui.ShangcheUserFindPwd;
import com.telvonia.shangche.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PasswordTest extends WithServer {

	/**
	 * Returns the screen so the caller can read the tip it shows or the intent it starts.
	 */
	private static ShangcheUserChangePassword changeScreen(Intent intent, String pwd, String pwdToo) {
		ShangcheUserChangePassword screen = Robolectric.buildActivity(ShangcheUserChangePassword.class, intent).setup().get();
		type(screen, R.id.change_password_edittext, pwd);
		type(screen, R.id.change_password_edittext_too, pwdToo);
		screen.findViewById(R.id.change_password_btn).performClick();
		return screen;
	}

	private static boolean logsIn(String pwd) {
		// Utils holds static state shared by all screens, so the flag is reset to make the wait
		// below reflect only this attempt. That wait ends either on a successful login or on any
		// tip.
		Utils.Login = false;
		ShangcheLogin login = Robolectric.buildActivity(ShangcheLogin.class).setup().get();
		type(login, R.id.login_et_username, TEL);
		type(login, R.id.login_et_passwd, pwd);
		login.findViewById(R.id.login_btn_login).performClick();
		await(() -> Utils.Login || tip() != null);
		return Utils.Login;
	}

	@Test
	public void aForgottenPasswordIsReplacedInTwoSteps() {
		ShangcheUserFindPwd find = Robolectric.buildActivity(ShangcheUserFindPwd.class).setup().get();
		type(find, R.id.find_pwd_et_phone_code, TEL);
		find.findViewById(R.id.find_pwd_btn_getcode).performClick();
		// The code request has ended once its latest dialog stops showing, so lastCode can be read
		// safely after this.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		type(find, R.id.find_pwd_et_verification_code, server.lastCode(TEL));
		find.findViewById(R.id.find_pwd_btn_next_step).performClick();
		Intent step2 = awaitNext(find);
		assertEquals(ShangcheUserChangePassword.class.getName(), step2.getComponent().getClassName());
		assertEquals(TEL, step2.getStringExtra("tel"));
		assertTrue(step2.getBooleanExtra("findpwd", false));

		ShangcheUserChangePassword change = changeScreen(step2, "654321", "654321");
		awaitTip();
		Intent back = next(change);
		assertEquals(ShangcheLogin.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals(TEL, Utils.PhoneCode);
		assertEquals("654321", Utils.UserPwd);

		assertTrue(logsIn("654321"));
		// The old password no longer logs in.
		assertFalse(logsIn(PWD));
	}

	@Test
	public void theLoggedInTechnicianChangesThePassword() throws Exception {
		login();
		changeScreen(new Intent(), "abcdef", "abcdef");
		assertFalse(awaitTip().isEmpty());
		assertEquals("abcdef", Utils.UserPwd);
		assertEquals("abcdef", server.user(TEL).get("password"));
	}

	@Test
	public void mistakesAreRefusedBeforeOrByTheServer() {
		ShangcheUserFindPwd find = Robolectric.buildActivity(ShangcheUserFindPwd.class).setup().get();
		// No phone number has been typed yet.
		find.findViewById(R.id.find_pwd_btn_getcode).performClick();
		assertEquals(find.getString(R.string.find_pwd_alert_info_message), awaitTip());
		type(find, R.id.find_pwd_et_phone_code, TEL);
		find.findViewById(R.id.find_pwd_btn_next_step).performClick();
		assertEquals(find.getString(R.string.find_pwd_next_step_info_failure), awaitTip());
		// A wrong code reaches the server, whose message is shown, and no next screen is started.
		type(find, R.id.find_pwd_et_verification_code, "000000");
		find.findViewById(R.id.find_pwd_btn_next_step).performClick();
		assertEquals("验证码错误", awaitTip());
		assertNull(next(find));

		// Built by hand the way step 1 would build it, but without a verified code.
		Intent recovery = new Intent().putExtra("tel", TEL).putExtra("findpwd", true);
		ShangcheUserChangePassword change = changeScreen(recovery, "654321", "");
		assertEquals(change.getString(R.string.change_password_error_a), awaitTip());
		changeScreen(recovery, "654321", "654322");
		assertEquals(change.getString(R.string.change_password_error_b), awaitTip());
		// step 2 without a passed step 1 is refused by the server
		changeScreen(recovery, "654321", "654321");
		assertEquals("请先验证手机号", awaitTip());
		// The refused request left the stored password unchanged.
		assertEquals(PWD, server.user(TEL).get("password"));
	}
}
