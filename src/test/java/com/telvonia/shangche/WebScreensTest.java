/*
 * Tests the store, community and training screens by building each under Robolectric, calling its
 * WebView's JavaScript interface (registered as "myInterfaceName") the way the loaded page would,
 * and checking what the screen evaluates back in the WebView, shows or starts next. Payment and
 * share results come from the payment screens and SDK classes on the test classpath, which never
 * pay or share, so each test steers the outcome through Robolectric's recorded intents and
 * results. The server inherited from WithServer is reset before each test, so recorded comments
 * start empty.
 */
package com.telvonia.shangche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.telvonia.shangche.alipay.AlipayActivity;
import com.telvonia.shangche.photo.ui.PluginPhotoMainActivity;
import com.telvonia.shangche.ui.ShangcheShowCommunity;
import com.telvonia.shangche.ui.ShangcheShowRule;
import com.telvonia.shangche.ui.ShangcheUserStore;
import com.telvonia.shangche.ui.ShangcheUserTrain;
import com.telvonia.shangche.utils.Utils;
import com.telvonia.shangche.wxpay.WXPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class WebScreensTest extends WithServer {

	private static WebView web(Activity activity, int id) {
		return (WebView) activity.findViewById(id);
	}

	/** Pays through the Alipay stand-in as the page asks and hands its answer back to the store. */
	private static String payByAlipay(ShangcheUserStore store, ShangcheUserStore.WebAppInterface page) {
		page.setAlipayInfo("T1", "机油", "保养", "http://n", "http://r", "0.01", "p", "s");
		// setAlipayInfo starts the pay screen for a result; the shadow records that request
		// instead of launching it, so the test builds AlipayActivity itself from the recorded
		// intent.
		ShadowActivity.IntentForResult pay = shadowOf(store).getNextStartedActivityForResult();
		AlipayActivity alipay = Robolectric.buildActivity(AlipayActivity.class, pay.intent).setup().get();
		// AlipayActivity calls setResult(ALIPAY_RESQ_FAILURE_CODE) and finishes in onCreate, so
		// its shadow result code is that failure code; receiveResult hands it to the store's
		// onActivityResult.
		shadowOf(store).receiveResult(pay.intent, shadowOf(alipay).getResultCode(), null);
		// The store answers the page by evaluating JavaScript in its WebView, so the last
		// evaluated string is the store's verdict on the payment.
		return shadowOf(web(store, R.id.showshopping_webview)).getLastEvaluatedJavascript();
	}

	private static void shareRow(ShangcheUserStore store, int row) {
		// The more button opens a popup window whose grid lists the share targets; rows are picked
		// by position.
		more(store).performClick();
		GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.gridView);
		grid.performItemClick(null, row, row);
		// Runs whatever the row click posted to the main looper, such as a toast, before the
		// caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theStorePaysOnlyWhenThePaymentAnswersPaid() {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ShangcheUserStore.class).putExtra("web_url", Utils.MSCYPURL);
		// The controller is kept because the WeChat step below needs it to deliver a new intent to
		// this same store.
		ActivityController<ShangcheUserStore> controller = Robolectric.buildActivity(ShangcheUserStore.class, open).setup();
		ShangcheUserStore store = controller.get();
		WebView webView = web(store, R.id.showshopping_webview);
		assertEquals(Utils.MSCYPURL, shadowOf(webView).getLastLoadedUrl());
		ShangcheUserStore.WebAppInterface page =
				(ShangcheUserStore.WebAppInterface) shadowOf(webView).getJavascriptInterface("myInterfaceName");

		// A failure result code must end in pay_error, never pay_success.
		assertEquals("javascript:pay_error();", payByAlipay(store, page));
		// the stand-in never pays: the test hands the store a paid answer itself
		page.setAlipayInfo("T3", "机油", "保养", "http://n", "http://r", "0.01", "p", "s");
		// getNextStartedActivityForResult removes the request it returns; the first request was
		// already taken inside payByAlipay, so this reads the T3 one.
		Intent paid = shadowOf(store).getNextStartedActivityForResult().intent;
		shadowOf(store).receiveResult(paid, ShangcheUserStore.ALIPAY_RESQ_SUCCESS_CODE, null);
		assertEquals("javascript:pay_success();", shadowOf(webView).getLastEvaluatedJavascript());

		// WeChat Pay answers by bringing the store back with its result
		page.setWxpayInfo("T2", "机油", "保养", "http://n", "http://r", "0.01");
		Intent wx = shadowOf(store).getNextStartedActivityForResult().intent;
		WXPayActivity wxpay = Robolectric.buildActivity(WXPayActivity.class, wx).setup().get();
		// WXPayActivity does not return a result: it starts the store with WXPAY_RESULT_CODE set
		// to the failure code. next() takes that intent, and newIntent hands it to the running
		// store's onNewIntent, as SINGLE_TOP would.
		controller.newIntent(next(wxpay));
		assertEquals("javascript:pay_error();", shadowOf(webView).getLastEvaluatedJavascript());
	}

	@Test
	public void aShareWithoutQqInstalledReportsFailure() {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ShangcheUserStore.class).putExtra("web_url", Utils.MSCYPURL);
		ShangcheUserStore store = Robolectric.buildActivity(ShangcheUserStore.class, open).setup().get();
		ShangcheUserStore.WebAppInterface page = (ShangcheUserStore.WebAppInterface) shadowOf(
				web(store, R.id.showshopping_webview)).getJavascriptInterface("myInterfaceName");
		page.setShareContent("机油保养套餐", Utils.MSCYPURL + "/goods/1", server.url() + "/files/none.jpg");
		// Runs work the interface call posted to the main looper; the more button is checked only
		// after that.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, more(store).getVisibility());
		// WeChat (row 0) takes the request without a word; QQ (row 2) reports the failure
		shareRow(store, 0);
		shareRow(store, 2);
		// ShadowToast counts every toast in the test, so a count of 1 shows that the WeChat row
		// showed none and the QQ row showed exactly one.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCommunityCommentReachesTheServerAndClosesTheBox() {
		ShangcheShowCommunity community = Robolectric.buildActivity(ShangcheShowCommunity.class).setup().get();
		WebView webView = web(community, R.id.showrule_webview);
		assertEquals("http://www.carapp.example", shadowOf(webView).getLastLoadedUrl());
		ShangcheShowCommunity.WebAppInterface page =
				(ShangcheShowCommunity.WebAppInterface) shadowOf(webView).getJavascriptInterface("myInterfaceName");

		// The first argument comes back below as user_id and the third as post_id.
		page.doPostComment("1001", "3", "12", "1002", "55");
		shadowOf(Looper.getMainLooper()).idle();
		more(community).performClick();
		View box = community.findViewById(R.id.showrule_ll);
		assertEquals(View.VISIBLE, box.getVisibility());
		EditText comment = (EditText) community.findViewById(R.id.showrule_et);
		comment.setText("安装很及时");
		// The send action posts the comment on a request thread; awaitTip runs the looper until
		// the prompt shows, then presses its positive button.
		comment.onEditorAction(EditorInfo.IME_ACTION_SEND);

		assertEquals(community.getString(R.string.showrule_submit_success), awaitTip());
		assertEquals(View.GONE, box.getVisibility());
		// Posted comments are recorded in order, and the server was reset before this test, so
		// index 0 is this comment.
		Map<String, String> sent = server.comments().get(0);
		assertEquals("安装很及时", sent.get("content"));
		assertEquals("12", sent.get("post_id"));
		assertEquals("1001", sent.get("user_id"));

		// The second argument must reach the photo screen as its weibaid extra.
		page.doPostContent("1001", "3");
		Intent post = next(community);
		assertEquals(PluginPhotoMainActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("3", post.getStringExtra("weibaid"));
	}

	@Test
	public void theTrainingRowsOpenTheirPages() {
		// The screen reads these Utils fields when it builds its URLs, so they are set before the
		// activity is built.
		Utils.UserID = "1001";
		Utils.UserName = "张师傅";
		Utils.UserRealName = "";
		ShangcheUserTrain train = Robolectric.buildActivity(ShangcheUserTrain.class).setup().get();
		String[] urls = new String[3];
		int[] rows = {R.id.userinfo_engineer_rule_item, R.id.userinfo_engineer_manual_item, R.id.userinfo_engineer_demo_item};
		for (int i = 0; i < rows.length; i++) {
			train.findViewById(rows[i]).performClick();
			// next() removes the intent it returns, so each row's click is read on its own; a row
			// that starts nothing gives null and fails on getComponent.
			Intent open = next(train);
			assertEquals(ShangcheShowRule.class.getName(), open.getComponent().getClassName());
			urls[i] = open.getStringExtra("web_url");
			// The viewer is built from the row's own intent to check that it loads web_url exactly
			// as passed.
			ShangcheShowRule viewer = Robolectric.buildActivity(ShangcheShowRule.class, open).setup().get();
			assertEquals(urls[i], shadowOf(web(viewer, R.id.webView)).getLastLoadedUrl());
		}
		assertTrue(urls[0].endsWith("/id/73"));
		assertTrue(urls[1].endsWith("/id/74"));
		// The third row's URL carries the user id and the user name set above as query parameters,
		// the name percent-encoded, with utype=2.
		assertTrue(urls[2].contains("userid=1001&username=%E5%BC%A0%E5%B8%88%E5%82%85&utype=2"));
	}
}
