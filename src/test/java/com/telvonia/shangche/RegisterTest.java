/*
 * Drives the two-step sign-up flow against the test server. The first test asks for a code,
 * follows the agreement link and registers with a referrer phone. It then checks the shared Utils
 * login state and the stored account, and logs in with the new password. The second test feeds
 * each kind of bad input in turn: no phone, no agreement, a wrong code, a phone already registered
 * and mismatched passwords. It checks that each is refused with its own tip and that nothing is
 * created or started.
 */
package com.telvonia.shangche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telvonia.shangche.ui.ShangcheLogin;
import com.telvonia.shangche.ui.ShangcheRegister;
import com.telvonia.shangche.ui.ShangcheRegisterDetails;
import com.telvonia.shangche.ui.ShangcheShowRule;
import com.telvonia.shangche.ui.ShangcheUserChangeInfo;
import com.telvonia.shangche.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class RegisterTest extends WithServer {
	private static final String NEW_TEL = "13800000099";

	/** Asks for a code on step 1 and waits until its progress dialog has gone. */
	private static String getCode(ShangcheRegister reg, String tel) {
		type(reg, R.id.register_et_phone_code, tel);
		reg.findViewById(R.id.register_btn_getcode).performClick();
		// Waiting for the progress dialog to close means the request has been answered, so the
		// server already holds the code for this phone.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		return server.lastCode(tel);
	}

	@Test
	public void aNewTechnicianRegistersAndThenLogsIn() {
		ShangcheRegister reg = Robolectric.buildActivity(ShangcheRegister.class).setup().get();
		String code = getCode(reg, NEW_TEL);
		Button getCode = (Button) reg.findViewById(R.id.register_btn_getcode);
		// While the countdown runs, the button label ends with the time-unit string instead of the
		// plain label.
		assertTrue(getCode.getText().toString().endsWith(reg.getString(R.string.register_get_verify_code_time_unit)));
		// Advancing the main looper by 121 seconds lets the countdown run out; the next assertion
		// proves the button text falls back to the plain label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
		assertEquals(reg.getString(R.string.register_btn_getcode), getCode.getText().toString());

		// the agreement link opens the rule page
		TextView link = (TextView) reg.findViewById(R.id.register_tv_argeement);
		Spanned text = (Spanned) link.getText();
		// The agreement text carries a ClickableSpan; clicking the first one is what a tap on the
		// link does.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
		Intent rule = next(reg);
		assertEquals(ShangcheShowRule.class.getName(), rule.getComponent().getClassName());
		ShangcheShowRule page = Robolectric.buildActivity(ShangcheShowRule.class, rule).setup().get();
		// The rule page must load exactly the URL it was handed in the web_url extra.
		assertEquals(rule.getStringExtra("web_url"),
				shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

		// The code is typed only after the countdown and link checks, so those steps do not
		// disturb the field.
		type(reg, R.id.register_et_verification_code, code);
		((CheckBox) reg.findViewById(R.id.register_chkbox_agreement)).setChecked(true);
		reg.findViewById(R.id.register_btn_next_step).performClick();
		Intent step2 = awaitNext(reg);
		assertEquals(ShangcheRegisterDetails.class.getName(), step2.getComponent().getClassName());
		// Step 2 receives the phone and the verified code as extras; registration there depends on
		// both.
		assertEquals(NEW_TEL, step2.getStringExtra("tel"));
		assertEquals(code, step2.getStringExtra("code"));

		// Cleared so that the assertTrue on Utils.Login below can only pass if registration itself
		// logged the user in.
		Utils.Login = false;
		ShangcheRegisterDetails details = Robolectric.buildActivity(ShangcheRegisterDetails.class, step2).setup().get();
		type(details, R.id.register_et_passwd, "secret9");
		type(details, R.id.register_et_passwd_too, "secret9");
		// The existing account's phone goes into the referrer field; the parentid check below
		// expects the new account to be linked to it.
		type(details, R.id.register_et_phone_code, TEL);
		details.findViewById(R.id.register_btn_register).performClick();
		Intent info = awaitNext(details);
		assertEquals(ShangcheUserChangeInfo.class.getName(), info.getComponent().getClassName());
		assertTrue(info.getBooleanExtra("register", false));
		assertTrue(Utils.Login);
		assertEquals(NEW_TEL, Utils.PhoneCode);
		assertEquals("secret9", Utils.UserPwd);
		// The referrer's phone resolves to parent id 1001 on the new account.
		assertEquals("1001", server.user(NEW_TEL).get("parentid"));

		Utils.Login = false;
		// With the login flag and session both cleared, the login screen must do a full sign-in
		// with the new credentials.
		Utils.PhpSessID = "";
		ShangcheLogin login = Robolectric.buildActivity(ShangcheLogin.class).setup().get();
		type(login, R.id.login_et_username, NEW_TEL);
		type(login, R.id.login_et_passwd, "secret9");
		login.findViewById(R.id.login_btn_login).performClick();
		await(() -> Utils.Login);
	}

	@Test
	public void mistakesAndAWrongCodeAreRefused() {
		ShangcheRegister reg = Robolectric.buildActivity(ShangcheRegister.class).setup().get();
		// Clicking for a code with an empty phone field gives the alert tip and sends nothing.
		reg.findViewById(R.id.register_btn_getcode).performClick();
		assertEquals(reg.getString(R.string.register_alert_info_message), awaitTip());

		String code = getCode(reg, NEW_TEL);
		// Guarantees a wrong code whatever the server sent: if the real code is 000000 the test
		// types 111111, otherwise it types 000000.
		type(reg, R.id.register_et_verification_code, code.equals("000000") ? "111111" : "000000");
		reg.findViewById(R.id.register_btn_next_step).performClick();
		// The agreement box is checked before the code, so the unchecked tip comes first even
		// though the code is wrong.
		assertEquals(reg.getString(R.string.register_next_step_info_nocheck), awaitTip());

		((CheckBox) reg.findViewById(R.id.register_chkbox_agreement)).setChecked(true);
		reg.findViewById(R.id.register_btn_next_step).performClick();
		// With the agreement ticked, the server now rejects the code ("验证码错误").
		assertEquals("验证码错误", awaitTip());
		// Switching the phone to the already registered account while keeping the wrong code; the
		// tip shows the registered-phone check wins over the code check.
		type(reg, R.id.register_et_phone_code, TEL);
		reg.findViewById(R.id.register_btn_next_step).performClick();
		assertEquals("该手机号已注册", awaitTip());
		// None of the refusals started step 2.
		assertNull(next(reg));

		// Step 2 is built by hand with a valid phone and code, so only the password check can
		// fail.
		Intent step2 = new Intent().putExtra("tel", NEW_TEL).putExtra("code", code);
		ShangcheRegisterDetails details = Robolectric.buildActivity(ShangcheRegisterDetails.class, step2).setup().get();
		type(details, R.id.register_et_passwd, "secret9");
		type(details, R.id.register_et_passwd_too, "secret8");
		details.findViewById(R.id.register_btn_register).performClick();
		assertEquals(details.getString(R.string.register_check_password_too_info), awaitTip());
		// A password mismatch is caught before any request: the server has no account for the
		// phone and the screen stays open.
		assertNull(server.user(NEW_TEL));
		assertFalse(details.isFinishing());
	}
}
