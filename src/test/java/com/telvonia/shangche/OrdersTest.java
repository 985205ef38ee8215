/*
 * Drives the order list and order details screens under Robolectric against the WithServer test
 * server. Each test logs in, builds the list activity and waits until the expected number of rows
 * has loaded. It then clicks views and checks the text on screen, the intents the screens start,
 * or the order records the server keeps. Network loss is simulated by swapping the network info
 * out and back. After a grab, the contact dialogs are answered one by one, in the order they
 * appear.
 */
package com.telvonia.shangche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvonia.shangche.ui.ShangcheUserMessage;
import com.telvonia.shangche.ui.ShangcheUserMessageDetails;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OrdersTest extends WithServer {

	/** The order number shown in row i of an XListView (row 0 is the pull header). */
	private static String row(ListView list, int i) {
		// Adds 1 because adapter position 0 is the pull header, so data row 0 sits at position 1.
		// Building a fresh view with no convert view reads the adapter's data rather than whatever
		// is on screen.
		View row = list.getAdapter().getView(i + 1, null, list);
		return ((TextView) row.findViewById(R.id.order_id_textview)).getText().toString();
	}

	private static ListView messageList(ShangcheUserMessage message, int rows) {
		ListView list = (ListView) message.findViewById(R.id.usermessage_lv);
		// The count includes the header and footer, so 8 orders show as a count of 10. Returning
		// only once that count is reached lets callers read rows without racing the load.
		await(() -> list.getCount() == rows + 2);
		return list;
	}

	/** Waits for an AlertDialog (the contact steps) and answers it with one of its buttons. */
	private static void answer(int button) {
		// The dialog may come up only after the click's work ends, hence the wait. Idling the main
		// looper afterwards runs what the button posted, such as the next dialog or an activity
		// start.
		await(() -> alert() != null);
		alert().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theListShowsTheOpenOrdersNewestFirstAndLoadsTheNextPage() throws Exception {
		login();
		ShangcheUserMessage message = Robolectric.buildActivity(ShangcheUserMessage.class).setup().get();
		ListView list = messageList(message, 8);
		assertEquals("1606010006", row(list, 0));
		View first = list.getAdapter().getView(1, null, list);
		assertEquals(message.getString(R.string.order_state_grabed),
				((TextView) first.findViewById(R.id.order_state_textview)).getText().toString());
		assertEquals("1606010008", row(list, 7));

		// offline, a load-more ends at once with the sync error, and the next one asks for page 2
		NetworkInfo on = network(null);
		message.findViewById(R.id.xlistview_footer_content).performClick();
		assertEquals(message.getString(R.string.usermessage_order_synchronous_error), awaitTip());
		network(on);
		message.findViewById(R.id.xlistview_footer_content).performClick();
		// Page 2 brings two more orders, so 8 data rows become 10.
		messageList(message, 10);
		assertEquals("1606010014", row(list, 9));

		// a refresh after that keeps the newest first
		refresh(list);
		assertEquals("1606010006", row(list, 0));
		assertEquals("1606010014", row(list, 9));
	}

	@Test
	public void grabbingMakesTheOrderMineThenTheCustomerIsCalledAndScheduledAndASecondGrabIsRefused()
			throws Exception {
		login();
		ShangcheUserMessage message = Robolectric.buildActivity(ShangcheUserMessage.class).setup().get();
		ListView list = messageList(message, 8);
		assertEquals("1606010005", row(list, 1));
		// Position 2 is data row 1, the order asserted just above.
		list.performItemClick(null, 2, 0);
		Intent open = next(message);
		assertEquals(ShangcheUserMessageDetails.class.getName(), open.getComponent().getClassName());

		ShangcheUserMessageDetails details = Robolectric.buildActivity(ShangcheUserMessageDetails.class, open)
				.setup().get();
		await(() -> details.findViewById(R.id.messagedetails_main_ll).getVisibility() == View.VISIBLE);
		assertEquals("上海市上海市浦东新区世纪大道100号",
				((TextView) details.findViewById(R.id.details_order_address_textview)).getText().toString());
		LinearLayout goods = (LinearLayout) details.findViewById(R.id.messagedetails_goods_ll);
		goods.getChildAt(0).findViewById(R.id.goods_desc_textview).performClick();
		assertEquals(server.url() + "/goods/5006", next(details).getStringExtra("web_url"));

		details.findViewById(R.id.messagedetails_order_grab_btn).performClick();
		// call the customer, text them, then schedule
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("1001", server.order("1606010005").get("grabber"));
		Intent call = next(details);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13912340005", call.getDataString());
		// Delivering the call result as if the dialer had returned lets the next dialog come up.
		shadowOf(details).receiveResult(call, Activity.RESULT_OK, null);
		answer(DialogInterface.BUTTON_POSITIVE);
		Intent sms = next(details);
		assertEquals("smsto:13912340005", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("周先生"));
		shadowOf(details).receiveResult(sms, Activity.RESULT_OK, null);
		// The last dialog's negative button schedules the visit: the server marks the order
		// subscribed and the screen finishes.
		answer(DialogInterface.BUTTON_NEGATIVE);
		awaitTip();
		assertEquals("1", server.order("1606010005").get("subscribed"));
		assertTrue(details.isFinishing());

		// the list was read before the grab: grabbing it again is refused by the server
		ShangcheUserMessageDetails again = Robolectric.buildActivity(ShangcheUserMessageDetails.class, open)
				.setup().get();
		await(() -> again.findViewById(R.id.messagedetails_main_ll).getVisibility() == View.VISIBLE);
		again.findViewById(R.id.messagedetails_order_grab_btn).performClick();
		assertEquals("该订单已被抢", awaitTip());
		assertEquals("1001", server.order("1606010005").get("grabber"));
	}
}
