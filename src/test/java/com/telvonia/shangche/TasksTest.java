/*
 * Exercises the technician's order screens against the test server, matching each screen's effect
 * with the server's order records. The helpers select a tab of the order pager, wait for its list
 * to fill and open a row's details. They also drive the question dialog of a scheduled task. The
 * tests cover listing by state and scheduling a time through the date and time picker. They also
 * cover cancelling and asking a question, search and booking from a row, the after-sales list, and
 * viewing the rating and photos of a rated order.
 */
package com.telvonia.shangche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.telvonia.shangche.ui.ShangcheUserCheckImages;
import com.telvonia.shangche.ui.ShangcheUserComment;
import com.telvonia.shangche.ui.ShangcheUserMoreTaskA;
import com.telvonia.shangche.ui.ShangcheUserShouHou;
import com.telvonia.shangche.ui.ShangcheUserSubscribe;
import com.telvonia.shangche.ui.ShangcheUserTaskDetails;
import com.telvonia.shangche.ui.ShangcheUserTaskSearch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TasksTest extends WithServer {

	/** Text of a view in row i of an XListView (row 0 is the pull header). */
	private static String text(ListView list, int i, int id) {
		// Adapter positions are shifted by one because position 0 is the pull-to-refresh header.
		View row = list.getAdapter().getView(i + 1, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static ListView rows(ListView list, int rows) {
		// The count includes the header and the footer, so a list with n rows reports n + 2.
		await(() -> list.getCount() == rows + 2);
		return list;
	}

	/** Selects tab i by its title in the strip and waits for its list. */
	private static ListView tab(ShangcheUserMoreTaskA tasks, int i, int rows) {
		((LinearLayout) tasks.findViewById(R.id.miui_id_indicator)).getChildAt(i).performClick();
		// Lets the pager apply the tab change before its fragment is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		// The tag follows the FragmentPagerAdapter naming, "android:switcher:" plus the pager id
		// and the item index, so this fragment is the one showing tab i.
		Fragment f = tasks.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.miui_id_vp + ":" + i);
		return rows((ListView) f.getView().findViewById(R.id.moretask_lv), rows);
	}

	/** Opens row i of tab t as the tab does and returns the details screen once its goods are in. */
	private static ShangcheUserTaskDetails details(ShangcheUserMoreTaskA tasks, int t, int i, int rows) {
		// The row is clicked through the list, at adapter position i + 1 to skip the header, so
		// the tab's own item handler builds the details intent.
		tab(tasks, t, rows).performItemClick(null, i + 1, 0);
		ShangcheUserTaskDetails details = Robolectric.buildActivity(ShangcheUserTaskDetails.class, next(tasks))
				.setup().get();
		// The main layout becomes visible only once the order's goods have loaded.
		await(() -> details.findViewById(R.id.taskdetails_main_ll).getVisibility() == View.VISIBLE);
		return details;
	}

	/** Opens the question box (the second button of a scheduled task), waits for the stored question, answers. */
	private static String ask(ShangcheUserTaskDetails details, String question) {
		// On a scheduled task the second button opens the question box instead of cancelling.
		details.findViewById(R.id.taskdetails_order_cancel_btn).performClick();
		AlertDialog box = alert();
		// The box may fetch the stored question behind a progress dialog; the wait ends when none
		// is showing or the latest dialog is not a progress one.
		await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
		EditText text = (EditText) shadowOf(box).getView();
		// Read before being overwritten, so callers can check what the server already held.
		String stored = text.getText().toString();
		text.setText(question);
		box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the posted work of the positive button, including the empty-question check or the
		// request.
		shadowOf(Looper.getMainLooper()).idle();
		return stored;
	}

	@Test
	public void theTabsListMyOrdersByState() throws Exception {
		login();
		ActivityController<ShangcheUserMoreTaskA> screen = Robolectric.buildActivity(ShangcheUserMoreTaskA.class).setup();
		ShangcheUserMoreTaskA tasks = screen.get();
		// All six orders appear in tab 0; the other tabs split them by state as 1, 1, 2 and 2.
		ListView all = tab(tasks, 0, 6);
		assertEquals("1606010007", text(all, 0, R.id.order_id_textview));
		assertEquals("1606010012", text(all, 5, R.id.order_id_textview));
		ListView unsubscribed = tab(tasks, 1, 1);
		assertEquals(tasks.getString(R.string.order_state_grabed), text(unsubscribed, 0, R.id.order_state_textview));
		ListView subscribed = tab(tasks, 2, 1);
		assertEquals("1606010008", text(subscribed, 0, R.id.order_id_textview));
		assertEquals(tasks.getString(R.string.order_state_subscribed), text(subscribed, 0, R.id.order_state_textview));
		ListView finished = tab(tasks, 3, 2);
		assertEquals("1606010009", text(finished, 0, R.id.order_id_textview));
		// The second finished order is still waiting for a rating, so it shows the uncommented
		// state.
		assertEquals(tasks.getString(R.string.order_state_uncomment), text(finished, 1, R.id.order_state_textview));
		ListView rated = tab(tasks, 4, 2);
		assertEquals("1606010010", text(rated, 0, R.id.order_id_textview));
		assertEquals(tasks.getString(R.string.order_state_commented), text(rated, 0, R.id.order_state_textview));

		// a new intent for the screen rebuilds the tabs, and their lists still load
		screen.newIntent(new Intent(tasks, ShangcheUserMoreTaskA.class));
		assertEquals("1606010008", text(tab(tasks, 2, 1), 0, R.id.order_id_textview));
	}

	@Test
	public void aTimeScheduledFromTheTaskDetailsReachesTheServer() throws Exception {
		login();
		ShangcheUserMoreTaskA tasks = Robolectric.buildActivity(ShangcheUserMoreTaskA.class).setup().get();
		// Tab 1, row 0 is the one order still to be scheduled.
		ShangcheUserTaskDetails details = details(tasks, 1, 0, 1);
		details.findViewById(R.id.taskdetails_order_grab_btn).performClick();
		// The first button only shows the contact tip and then opens the scheduling screen.
		assertEquals(details.getString(R.string.details_order_contact_text), awaitTip());
		ShangcheUserSubscribe subscribe = open(ShangcheUserSubscribe.class, next(details));
		// Not yet subscribed before the time is submitted.
		assertEquals("0", server.order("1606010007").get("subscribed"));
		subscribe.findViewById(R.id.subscribe_submit_btn).performClick();
		// Submitting with no time is refused before any request.
		assertEquals(subscribe.getString(R.string.subscribe_time_no_fill), awaitTip());

		EditText time = (EditText) subscribe.findViewById(R.id.subscribed_datetime_set_et);
		time.performClick();
		AlertDialog picker = alert();
		((DatePicker) picker.findViewById(R.id.datetimeview_datepicker)).updateDate(2024, 5, 20);
		TimePicker clock = (TimePicker) picker.findViewById(R.id.datetimeview_timepicker);
		clock.setHour(14);
		clock.setMinute(30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The field shows the picked date and time as yyyy-MM-dd HH:mm.
		assertEquals("2024-06-20 14:30", time.getText().toString());

		subscribe.findViewById(R.id.subscribe_submit_btn).performClick();
		awaitTip();
		// The server stores the time in epoch seconds, so the expected value is the same text
		// parsed in the CHINA locale and divided by 1000.
		long at = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse("2024-06-20 14:30").getTime() / 1000;
		assertEquals(String.valueOf(at), server.order("1606010007").get("yytime"));
		assertEquals("1", server.order("1606010007").get("subscribed"));
		// After a successful submit the scheduling screen returns to the task list.
		assertEquals(ShangcheUserMoreTaskA.class.getName(), next(subscribe).getComponent().getClassName());
	}

	@Test
	public void cancellingAndSigningATaskChangeItOnTheServer() throws Exception {
		login();
		ShangcheUserMoreTaskA tasks = Robolectric.buildActivity(ShangcheUserMoreTaskA.class).setup().get();
		ListView all = tab(tasks, 0, 6);
		// Rows 2 and 3 of tab 0 are the finished and the rated order; the later checks rely on
		// these positions.
		assertEquals("1606010010", text(all, 3, R.id.order_id_textview));
		assertEquals("1606010009", text(all, 2, R.id.order_id_textview));
		ShangcheUserTaskDetails toSchedule = details(tasks, 1, 0, 1);
		toSchedule.findViewById(R.id.taskdetails_order_cancel_btn).performClick();
		// Cancelling shows two tips in turn; the first is skipped and the second must be "订单已取消".
		awaitTip();
		assertEquals("订单已取消", awaitTip());
		// The order loses its grabber on the server, and the details screen closes itself.
		assertEquals("", server.order("1606010007").get("grabber"));
		assertTrue(toSchedule.isFinishing());
		// refreshed, the tab to schedule is empty and the rows of all move up a place
		assertNull(refresh(tab(tasks, 1, 1)).findViewById(R.id.order_id_textview));
		// With the cancelled order gone, tab 0 has five rows and each moves up one place.
		View first = rows(refresh(all), 5).getAdapter().getView(1, null, all);
		// performClick returns false when no click listener is set: the scheduled first row has no
		// active booking button.
		assertFalse(first.findViewById(R.id.order_project_btn_yuyue).performClick());
		View rated = all.getAdapter().getView(3, null, all);
		// Adapter position 3 is the rated order, which shows its install fee.
		assertEquals(View.VISIBLE, rated.findViewById(R.id.order_installfee_textview).getVisibility());
		View unrated = all.getAdapter().getView(4, null, all);
		// The unrated finished order does not colour its stars coral.
		assertNotEquals(tasks.getResources().getColor(R.color.coral),
				((TextView) unrated.findViewById(R.id.order_project_show_star_1)).getCurrentTextColor());

		// the question box of a scheduled task: empty is refused at once, a question signs it
		ShangcheUserTaskDetails scheduled = details(tasks, 2, 0, 1);
		// An empty question is refused on the spot with a toast; the stored question was empty and
		// stays empty on the server.
		assertEquals("", ask(scheduled, ""));
		assertEquals("问题不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals("", server.order("1606010008").get("question"));
		ask(scheduled, "客户要求改到下午");
		assertEquals("问题已提交", awaitTip());
		assertEquals("客户要求改到下午", server.order("1606010008").get("question"));
		// Sending a question also sets the order's sign_flags to 2 on the server.
		assertEquals("2", server.order("1606010008").get("sign_flags"));
	}

	@Test
	public void theSearchFindsAnOrderByPhone() throws Exception {
		login();
		ShangcheUserTaskSearch search = Robolectric.buildActivity(ShangcheUserTaskSearch.class).setup().get();
		search.findViewById(R.id.search_btn).performClick();
		// Searching with an empty field gives the prompt tip and sends no request.
		assertEquals("请输入验证码/手机号", awaitTip());

		((EditText) search.findViewById(R.id.search_et)).setText("13912340007");
		search.findViewById(R.id.search_btn).performClick();
		// The customer's phone finds exactly one order.
		ListView list = rows((ListView) search.findViewById(R.id.usertasksearch_lv), 1);
		assertEquals("1606010007", text(list, 0, R.id.order_id_textview));
		// offline, a load-more ends at once
		NetworkInfo on = network(null);
		search.findViewById(R.id.xlistview_footer_content).performClick();
		// Offline, the load-more stops straight away and hides its progress bar.
		assertEquals(View.GONE, search.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		network(on);

		// booked from its row, the order is listed again as scheduled, with its time and no booking button
		list.findViewById(R.id.order_project_btn_yuyue).performClick();
		assertEquals("预约成功", awaitTip());
		// After booking, the list reloads with the single order; 3 counts its header and footer.
		await(() -> list.getCount() == 3);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.order_other_time_textview).getVisibility());
		// The booked row shows its appointment time and no longer responds to the booking button.
		assertFalse(row.findViewById(R.id.order_project_btn_yuyue).performClick());
	}

	@Test
	public void theAfterSalesListShowsItsOrders() throws Exception {
		login();
		ShangcheUserShouHou shouhou = Robolectric.buildActivity(ShangcheUserShouHou.class).setup().get();
		// The after-sales list starts with two orders in server order.
		ListView list = rows((ListView) shouhou.findViewById(R.id.usermessage_lv), 2);
		assertEquals("1606010011", text(list, 0, R.id.order_id_textview));
		assertEquals("1606010012", text(list, 1, R.id.order_id_textview));
		// rated since, the first order shows its fee after a refresh
		server.rate("1606010011", 5, 5, 5, "");
		assertEquals(View.VISIBLE, refresh(list).findViewById(R.id.order_installfee_textview).getVisibility());
	}

	@Test
	public void theRatingAndPhotosOfAFinishedOrderShow() throws Exception {
		// Rated before the list loads, so tab 4 shows three rated orders and this one comes first.
		server.rate("1606010009", 4, 5, 3, "准时，安装仔细");
		login();
		ShangcheUserMoreTaskA tasks = Robolectric.buildActivity(ShangcheUserMoreTaskA.class).setup().get();
		// Tab 4, row 0 of 3 is the order just rated.
		ShangcheUserTaskDetails rated = details(tasks, 4, 0, 3);

		// On a rated order the first button opens the rating page.
		rated.findViewById(R.id.taskdetails_order_grab_btn).performClick();
		ShangcheUserComment comment = Robolectric.buildActivity(ShangcheUserComment.class, next(rated)).setup().get();
		RatingBar zzyb = (RatingBar) comment.findViewById(R.id.usercomment_zzyb_ratingbar);
		// The ratings arrive from the server after setup, so the first bar is awaited before the
		// other values are checked.
		await(() -> zzyb.getRating() == 4);
		assertEquals(5, ((RatingBar) comment.findViewById(R.id.usercomment_sgzl_ratingbar)).getRating(), 0);
		assertEquals(3, ((RatingBar) comment.findViewById(R.id.usercomment_servtd_ratingbar)).getRating(), 0);
		assertEquals("准时，安装仔细", ((TextView) comment.findViewById(R.id.usercomment_textview)).getText().toString());

		// On a rated order the second button opens the photos page.
		rated.findViewById(R.id.taskdetails_order_cancel_btn).performClick();
		ShangcheUserCheckImages photos = Robolectric.buildActivity(ShangcheUserCheckImages.class, next(rated))
				.setup().get();
		LinearLayout images = (LinearLayout) photos.findViewById(R.id.checkimages_ll);
		// One image view per photo, created before the bitmaps load.
		assertEquals(2, images.getChildCount());
		// Each view holds a BitmapDrawable only once its photo has been loaded.
		await(() -> ((ImageView) images.getChildAt(1)).getDrawable() instanceof BitmapDrawable
				&& ((ImageView) images.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
	}
}
