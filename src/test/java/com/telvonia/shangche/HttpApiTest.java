/*
 * Checks HttpApi's callbacks and a points thread against the test server. Five requests run at
 * once and the test waits until each callback has filled its Answer; success and failure are told
 * apart by the text prefix. The points case then checks the server total and the main page's
 * points label.
 */
package com.telvonia.shangche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.telvonia.shangche.api.ShangcheRunnableApi;
import com.telvonia.shangche.api.ShangcheXmlApi;
import com.telvonia.shangche.http.HttpApi;
import com.telvonia.shangche.http.HttpCallBack;
import com.telvonia.shangche.http.HttpConstant;
import com.telvonia.shangche.ui.ShangcheUserInfo;
import com.telvonia.shangche.utils.Data;
import com.telvonia.shangche.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

public class HttpApiTest extends WithServer {

	/** What one HttpApi call answered: "ok:<type>:<data>" or "fail:<type>:<code>:<msg>". */
	private static final class Answer implements HttpCallBack<String> {
		/**
		 * Null until a callback runs, which is what await polls for.
		 */
		String text;

		@Override
		public void onSuccess(String data, String type) {
			text = "ok:" + type + ":" + data;
		}

		@Override
		public void onFail(int code, String msg, String type) {
			text = "fail:" + type + ":" + code + ":" + msg;
		}
	}

	@Test
	public void getAndPostPassTheDataOnOrTheFailure() {
		Context context = RuntimeEnvironment.getApplication();
		Answer areas = new Answer();
		HttpApi.get(context, HttpConstant.GETAREA, "area", areas);
		Answer missing = new Answer();
		Map<String, String> params = new HashMap<String, String>();
		params.put("tel", TEL);
		// A path the server does not serve ends in onFail with code 404.
		HttpApi.post(context, HttpConstant.URL + "/api/area/none", params, "none", missing);
		Answer posted = new Answer();
		HttpApi.post(context, HttpConstant.GETAREA, params, "area", posted);
		Answer notFound = new Answer();
		HttpApi.get(context, HttpConstant.URL + "/files/none", "file", notFound);
		// a code-0 reply without data
		Answer noData = new Answer();
		// Even a code-0 reply without data reaches onSuccess; the test expects the passed text to
		// start with a brace.
		HttpApi.postResultData(context, HttpConstant.URL + "/api/bbsUploadImage", "image", new HashMap<String, String>(), noData);
		await(() -> areas.text != null && missing.text != null && posted.text != null && notFound.text != null
				&& noData.text != null);

		assertTrue(areas.text, areas.text.startsWith("ok:area:[{"));
		assertTrue(areas.text, areas.text.contains("\"id\":1725"));
		assertTrue(missing.text, missing.text.startsWith("fail:none:404:"));
		assertTrue(posted.text, posted.text.startsWith("ok:area:[{"));
		assertTrue(notFound.text, notFound.text.startsWith("fail:file:404:"));
		assertTrue(noData.text, noData.text.startsWith("ok:image:{"));
	}

	@Test
	public void addedPointsShowOnTheMainPage() throws Exception {
		login();
		// the points calls are signed with the user id the main page keeps
		Utils.UserID = "1001";
		final Message[] added = new Message[1];
		// The thread is an inner class, so it needs an outer ShangcheRunnableApi instance to be
		// created.
		new ShangcheRunnableApi().new AddOrMinusUserPointsThread(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The looper recycles a message once handleMessage returns, so a copy is kept for
				// the assertions.
				added[0] = Message.obtain(msg);
			}
		}, ShangcheXmlApi.addUserPointsData("30"), true).start();
		await(() -> added[0] != null);
		// what carries the 30 points added, and the reply status is 1.
		assertEquals(30, added[0].what);
		assertEquals(1, ((Data.NormalResponseData) added[0].obj).status);
		// The technician starts with 120 points, the value MainPageTest's mainPage waits for, so
		// adding 30 gives 150.
		assertEquals("150", server.user(TEL).get("points"));

		ShangcheUserInfo main = Robolectric.buildActivity(ShangcheUserInfo.class).setup().get();
		String shown = main.getString(R.string.userinfo_points_text, 150);
		TextView points = (TextView) main.findViewById(R.id.userinfo_user_points);
		// The label fills in asynchronously, so the test polls until it reads the formatted 150.
		await(() -> points.getText().toString().equals(shown));
	}
}
