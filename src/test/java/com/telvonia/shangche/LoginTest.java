/*
 * Logs in through the login screen with typed credentials and checks the shared login state in
 * Utils, the next screen started, and the tip shown for a wrong or empty password.
 */
package com.telvonia.shangche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvonia.shangche.ui.ShangcheLogin;
import com.telvonia.shangche.ui.ShangcheUserInfo;
import com.telvonia.shangche.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends WithServer {

	private ShangcheLogin loginWith(String tel, String pwd) {
		ShangcheLogin login = Robolectric.buildActivity(ShangcheLogin.class).setup().get();
		type(login, R.id.login_et_username, tel);
		type(login, R.id.login_et_passwd, pwd);
		login.findViewById(R.id.login_btn_login).performClick();
		return login;
	}

	@Test
	public void aRegisteredTechnicianLogsIn() {
		ShangcheLogin login = loginWith(TEL, PWD);
		// Login is set only after the server replies, so the test polls for it.
		await(() -> Utils.Login);
		assertEquals(TEL, Utils.PhoneCode);
		assertEquals(PWD, Utils.UserPwd);
		assertTrue(Utils.LoginTime > 0);
		assertEquals(ShangcheUserInfo.class.getName(), next(login).getComponent().getClassName());
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() {
		ShangcheLogin login = loginWith(TEL, "wrong");
		String tip = awaitTip();
		assertFalse(tip.isEmpty());
		assertFalse(Utils.Login);
		assertEquals(null, next(login));
	}

	@Test
	public void anEmptyFieldIsRefusedAtOnce() {
		ShangcheLogin login = loginWith(TEL, "");
		// An empty field is refused before any request, so the tip is read at once without
		// waiting.
		assertEquals(login.getString(R.string.login_alert_info_message), tip());
	}
}
