/*
 * Drives the car-check screen against the test server: a damaged row gets a remark from a separate
 * screen, photos come back from the picker as ClipData, and commit is tapped until the server
 * records the check. Each step idles the main looper so posted results land before the next
 * assertion. One case shows an offline send failing and the retry still sending both photos; the
 * other shows unanswered rows and missing photos stopping the upload.
 */
package com.telvonia.shangche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvonia.shangche.ui.ShangcheUserCheckCarAdvice;
import com.telvonia.shangche.ui.ShangcheUserCheckCarDetails;
import com.telvonia.shangche.ui.ShangcheUserMoreTaskA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.URLDecoder;
import java.util.Map;

public class CheckCarTest extends WithServer {

	/** The check screen as a scheduled task opens it (ShangcheUserTaskDetails.checkCar). */
	private ShangcheUserCheckCarDetails openCheck() {
		// The order id here is the one whose completed flag the first test reads back from the
		// server afterwards.
		Intent intent = new Intent().putExtra("orderid", "1606010008").putExtra("order_type", "0")
				.putExtra("goodstype", "1").putExtra("license", "").putExtra("model", "").putExtra("mileage", 0)
				.putExtra("photograph", "").putExtra("valuables", "").putExtra("build", "")
				.putExtra("validcode", "").putExtra("isHaveCode", true).putExtra("schxcode", "100000008")
				.putExtra("codestatus", "");
		return Robolectric.buildActivity(ShangcheUserCheckCarDetails.class, intent).setup().get();
	}

	/** Taps the grid's add cell, chooses the album and answers the picker with the Uris. */
	private static void pick(ShangcheUserCheckCarDetails check, Uri... uris) {
		GridView grid = (GridView) check.findViewById(R.id.usercheckcar_gridview);
		// The add cell is the grid's last item, so its position is the count minus one.
		int add = grid.getCount() - 1;
		grid.performItemClick(grid.getChildAt(add), add, 0);
		// Item 0 of the chooser dialog is the album, which starts a content picker for a result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult picker = shadowOf(check).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		Intent result = new Intent();
		// The first Uri creates the ClipData and each further Uri is added as an item, so at least
		// one Uri must be passed; two Uris give a clip of two items.
		ClipData clip = ClipData.newRawUri("", uris[0]);
		for (int i = 1; i < uris.length; i++) {
			clip.addItem(new ClipData.Item(uris[i]));
		}
		result.setClipData(clip);
		shadowOf(check).receiveResult(picker.intent, Activity.RESULT_OK, result);
		// Idling lets the screen handle the result posted to the main looper before the caller
		// goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aCheckWithTwoPhotosAndARemarkIsUploaded() throws Exception {
		login();
		ShangcheUserCheckCarDetails check = openCheck();
		ListView list = (ListView) check.findViewById(R.id.usercheckcar_listview);

		// the body is damaged: "no" opens the remark screen for that row
		list.getChildAt(0).findViewById(R.id.check_car_item_no_rb).performClick();
		ShadowActivity.IntentForResult remarkIntent = shadowOf(check).getNextStartedActivityForResult();
		assertEquals(0, remarkIntent.requestCode);
		ShangcheUserCheckCarAdvice remark = Robolectric
				.buildActivity(ShangcheUserCheckCarAdvice.class, remarkIntent.intent).setup().get();
		type(remark, R.id.check_car_advice_edittext, "左前门有划痕");
		remark.findViewById(R.id.check_car_advice_commit).performClick();
		shadowOf(check).receiveResult(remarkIntent.intent, shadowOf(remark).getResultCode(),
				shadowOf(remark).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("左前门有划痕", ((TextView) list.getChildAt(0).findViewById(R.id.check_car_advice_textview))
				.getText().toString());

		// the rows below take their default answer once scrolled into view
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		check.findViewById(R.id.check_car_info_commit).performClick();
		pick(check, Uri.fromFile(jpeg(new File(check.getCacheDir(), "a.jpg"), 64, 48, Color.RED)),
				Uri.fromFile(jpeg(new File(check.getCacheDir(), "b.jpg"), 64, 48, Color.BLUE)));
		type(check, R.id.check__advice_edittext1, "LSV123");
		// offline the first send fails; the retry still sends both photos
		NetworkInfo online = network(null);
		check.findViewById(R.id.check_car_info_commit).performClick();
		assertEquals("网络错误，请检查是否联网", awaitTip());
		network(online);
		check.findViewById(R.id.check_car_info_commit).performClick();

		assertEquals("验车信息提交成功", awaitTip());
		Map<String, String> sent = server.lastCheckCar();
		// The server receives the image addresses joined by commas: two photos give two entries,
		// each under the server's /files/ path.
		String[] images = sent.get("images").split(",");
		assertEquals(2, images.length);
		for (String image : images) {
			assertTrue(image, image.startsWith(server.url() + "/files/"));
		}
		String content = URLDecoder.decode(sent.get("content"), "UTF-8");
		// Each row is sent as item, result and remark separated by vertical bars, so the damaged
		// body row carries its remark.
		assertTrue(content, content.contains("检查项目:车身外观|检查结果:有损伤|备注:左前门有划痕|"));
		assertEquals("LSV123", sent.get("vehicle_num"));
		// A successful check marks order 1606010008 completed on the server, and the screen then
		// moves on to the task list.
		assertEquals("1", server.order("1606010008").get("completed"));
		assertEquals(ShangcheUserMoreTaskA.class.getName(), next(check).getComponent().getClassName());
	}

	@Test
	public void aCheckWithoutPhotosIsStopped() throws Exception {
		login();
		ShangcheUserCheckCarDetails check = openCheck();
		// rows not yet scrolled into view are still unanswered
		check.findViewById(R.id.check_car_info_commit).performClick();
		assertEquals(check.getString(R.string.check_car_info_not_fill), awaitTip());

		ListView list = (ListView) check.findViewById(R.id.usercheckcar_listview);
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The first tap after all rows are answered moves on to the photo step, as in the other
		// test where photos are picked after it; the second tap finds no photos.
		check.findViewById(R.id.check_car_info_commit).performClick();
		check.findViewById(R.id.check_car_info_commit).performClick();
		assertEquals("请上传至少两张图片", awaitTip());
		assertNull(server.lastCheckCar());
	}
}
