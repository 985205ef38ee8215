/*
 * Tests the technician's profile screens: the first profile form after registering, the info page
 * that reads the profile back, car types chosen in a tree, and work types removed from a list.
 * Much of the state passes through static Utils fields. Tests therefore set or clear those fields
 * first, then check that the screens fill them again from the server, using the server's user
 * record as a second check. Spinners are set directly, and the image picker's answer is delivered
 * with receiveResult.
 */
package com.telvonia.shangche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvonia.shangche.api.ShangcheHttpApi;
import com.telvonia.shangche.api.ShangcheXmlApi;
import com.telvonia.shangche.tree.Element;
import com.telvonia.shangche.ui.ShangcheUserAccount;
import com.telvonia.shangche.ui.ShangcheUserCarType;
import com.telvonia.shangche.ui.ShangcheUserChangeInfo;
import com.telvonia.shangche.ui.ShangcheUserChangeMoreInfo;
import com.telvonia.shangche.ui.ShangcheUserInfo;
import com.telvonia.shangche.ui.ShangcheUserSelectedCarType;
import com.telvonia.shangche.ui.ShangcheUserSelectedWorkType;
import com.telvonia.shangche.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ProfileTest extends WithServer {

	private static void pick(Activity a, int spinnerId, String title) {
		Spinner s = (Spinner) a.findViewById(spinnerId);
		// Selects every item whose title matches, so the last match wins; if nothing matches, the
		// assertion below fails.
		for (int i = 0; i < s.getCount(); i++) {
			if (title.equals(s.getItemAtPosition(i))) {
				s.setSelection(i);
			}
		}
		// Idling the main looper runs the selection callbacks before the check. The form test
		// picks province, city and district in that order.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(title, s.getSelectedItem());
	}

	/** The names in a list of chosen car or work types. */
	private static List<String> rows(Activity a, int listId, int textId) {
		// Reads the child views rather than an adapter, so only rows already added to the view are
		// counted.
		ViewGroup list = (ViewGroup) a.findViewById(listId);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
		}
		return names;
	}

	@Test
	public void theFirstProfileAfterRegisteringIsSavedAndReadBackByTheMainPage() throws Exception {
		String tel = "13800000009";
		// Registers a new number through the API with the code the server issued. It then sets
		// Utils as a login would, with an empty real name.
		ShangcheHttpApi.getVerifyCode(tel);
		ShangcheHttpApi.register(ShangcheXmlApi.registerData("1725", server.lastCode(tel), PWD, tel, ""));
		Utils.PhoneCode = tel;
		Utils.Login = true;
		Utils.LoginTime = System.currentTimeMillis();
		Utils.UserRealName = "";
		ShangcheUserChangeInfo form = Robolectric.buildActivity(ShangcheUserChangeInfo.class,
				new Intent().putExtra("register", true)).setup().get();
		// Saving before anything is filled in is refused.
		form.findViewById(R.id.changeuserinfo_btn_save).performClick();
		assertEquals(form.getString(R.string.userinfo_update_no_fill), awaitTip());

		type(form, R.id.changeuserinfo_edittext_username, "李师傅");
		type(form, R.id.changeuserinfo_edittext_realname, "李四");
		type(form, R.id.changeuserinfo_edittext_cardnum, "330106199002020034");
		pick(form, R.id.changeuserinfo_spinner_province, "江苏省");
		pick(form, R.id.changeuserinfo_spinner_city, "苏州市");
		pick(form, R.id.changeuserinfo_spinner_country, "吴中区");
		type(form, R.id.changeuserinfo_edittext_workage, "3");
		((RadioButton) form.findViewById(R.id.changeuserinfo_radio_store)).setChecked(true);
		type(form, R.id.changeuserinfo_edittext_storename, "吴中汽车服务");
		// A 40 by 30 JPEG in the cache directory is returned as the picker's result. A header
		// bitmap width of 40 shows that this file was the one loaded.
		File photo = jpeg(new File(form.getCacheDir(), "store.jpg"), 40, 30, Color.TRANSPARENT);
		form.findViewById(R.id.changeuserinfo_image_storeheader).performClick();
		shadowOf(form).receiveResult(next(form), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		ImageView header = (ImageView) form.findViewById(R.id.changeuserinfo_image_storeheader);
		await(() -> ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth() == 40);
		// The second save, with the store photo in place, goes through and starts the next screen.
		form.findViewById(R.id.changeuserinfo_btn_save).performClick();
		awaitTip();
		Intent main = next(form);
		Map<String, String> saved = server.user(tel);
		assertEquals("李师傅", saved.get("username"));
		assertEquals("李四", saved.get("realname"));
		// The saved area id is no longer the 1725 sent at registration, so the spinner picks were
		// saved.
		assertEquals("1726", saved.get("service_areaid"));
		assertEquals("3", saved.get("workage"));
		assertEquals("2", saved.get("service_type"));
		assertEquals("吴中汽车服务", saved.get("service_store_name"));
		// The store photo was uploaded and is referred to by a server file URL.
		assertTrue(saved.get("service_store_header").startsWith(server.url() + "/files/"));

		// the main page reads the profile back from the server; the form shows what it read
		Utils.UserName = "";
		Utils.UserAreaID = "";
		Utils.UserWorkTime = 0;
		Utils.UserServiceType = 0;
		Utils.UserRealName = "";
		Utils.UserCardId = "";
		ShangcheUserInfo page = open(ShangcheUserInfo.class, main);
		// Waits for both the name on screen and the real name in Utils, so the read has finished
		// before a new form is built.
		await(() -> text(page, R.id.userinfo_user_name).equals("李师傅") && !Utils.UserRealName.isEmpty());
		// Built without the register extra, this form must show the values that were just read
		// back.
		ShangcheUserChangeInfo again = Robolectric.buildActivity(ShangcheUserChangeInfo.class).setup().get();
		assertEquals("吴中区", ((Spinner) again.findViewById(R.id.changeuserinfo_spinner_country)).getSelectedItem());
		assertEquals("3", text(again, R.id.changeuserinfo_edittext_workage));
		assertTrue(((RadioButton) again.findViewById(R.id.changeuserinfo_radio_store)).isChecked());
		assertEquals("李四", text(again, R.id.changeuserinfo_edittext_realname));
		assertEquals("330106199002020034", text(again, R.id.changeuserinfo_edittext_cardnum));
	}

	@Test
	public void carTypesPickedInTheTreeAreSavedAndShownAgain() throws Exception {
		login();
		// Two car ids are preset. Clearing the info list means the names shown must be loaded
		// again.
		Utils.UserCarIds = "11,31";
		Utils.UserCarInfos = null;
		ShangcheUserAccount account = Robolectric.buildActivity(ShangcheUserAccount.class).setup().get();
		account.findViewById(R.id.useraccout_user_more_info_item).performClick();
		ShangcheUserChangeMoreInfo more = open(ShangcheUserChangeMoreInfo.class, next(account));
		// The field shows the first chosen name followed by " ...".
		await(() -> text(more, R.id.changeuserinfo_edittext_cartype).equals("朗逸 ..."));
		more.findViewById(R.id.changeuserinfo_edittext_cartype).performClick();
		ActivityController<ShangcheUserSelectedCarType> chosen = Robolectric
				.buildActivity(ShangcheUserSelectedCarType.class, next(more)).setup();
		assertEquals(Arrays.asList("朗逸", "A4L"), rows(chosen.get(), R.id.selected_cartype_ll, R.id.selected_cartype_tv));

		chosen.get().findViewById(R.id.selected_cartype_add_btn).performClick();
		ShangcheUserCarType tree = open(ShangcheUserCarType.class, next(chosen.get()));
		ListView list = (ListView) tree.findViewById(R.id.cartype_treeview);
		await(() -> list.getAdapter() != null);
		// The tree starts with 3 rows. Clicking row 1 expands it so its child appears at position
		// 2, and clicking that child chooses it.
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, 1, 0);
		assertEquals("卡罗拉", ((Element) list.getAdapter().getItem(2)).getContentText());
		list.performItemClick(null, 2, 0);
		tree.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(tree.isFinishing());
		// Pausing and resuming the chosen-list screen makes it show the addition.
		chosen.pause().resume();
		// The new type sits between the other two, in id order 11, 21, 31.
		assertEquals(Arrays.asList("朗逸", "卡罗拉", "A4L"),
				rows(chosen.get(), R.id.selected_cartype_ll, R.id.selected_cartype_tv));

		more(chosen.get()).performClick();
		awaitTip();
		// The server stores the chosen ids joined by commas.
		assertEquals("11,21,31", server.user(TEL).get("cartype"));
		// Cleared again so the reopened screen's names must come from a fresh load.
		Utils.UserCarInfos = null;
		ShangcheUserChangeMoreInfo reopened = Robolectric.buildActivity(ShangcheUserChangeMoreInfo.class).setup().get();
		await(() -> Utils.UserCarInfos != null);
		assertEquals(Arrays.asList("朗逸", "卡罗拉", "A4L"), rows(Robolectric.buildActivity(
				ShangcheUserSelectedCarType.class).setup().get(), R.id.selected_cartype_ll, R.id.selected_cartype_tv));
		assertEquals("朗逸 ...", text(reopened, R.id.changeuserinfo_edittext_cartype));
	}

	@Test
	public void aWorkTypeRemovedIsGoneAfterReopening() throws Exception {
		login();
		// Two work types are preset, the info list is cleared and the new-type flag is off.
		Utils.UserWorkIds = "101,102";
		Utils.UserWorkInfos = null;
		Utils.isNewAddWorkTypeFlag = false;
		ShangcheUserAccount account = Robolectric.buildActivity(ShangcheUserAccount.class).setup().get();
		account.findViewById(R.id.useraccout_user_info_change_item).performClick();
		ShangcheUserChangeInfo form = open(ShangcheUserChangeInfo.class, next(account));
		await(() -> text(form, R.id.changeuserinfo_edittext_worktype).equals("行车记录仪 ..."));
		form.findViewById(R.id.changeuserinfo_edittext_worktype).performClick();
		ShangcheUserSelectedWorkType chosen = open(ShangcheUserSelectedWorkType.class, next(form));
		await(() -> rows(chosen, R.id.selected_worktype_ll, R.id.selected_worktype_tv).size() == 2);

		ViewGroup list = (ViewGroup) chosen.findViewById(R.id.selected_worktype_ll);
		// Removes the first entry. The remaining one moves to index 0, where the next click tries
		// to remove it too.
		list.getChildAt(0).findViewById(R.id.selected_worktype_delete_btn).performClick();
		// the last one cannot go
		list.getChildAt(0).findViewById(R.id.selected_worktype_delete_btn).performClick();
		assertEquals("请至少选择一个熟悉的工作", awaitTip());
		assertEquals(Arrays.asList("倒车影像"), rows(chosen, R.id.selected_worktype_ll, R.id.selected_worktype_tv));
		more(chosen).performClick();
		awaitTip();
		assertTrue(chosen.isFinishing());
		// Only the id that was kept is saved.
		assertEquals("102", server.user(TEL).get("worktype"));

		// Cleared so that the reopened form and list can only show what the server returns.
		Utils.UserWorkInfos = null;
		ShangcheUserChangeInfo reopened = Robolectric.buildActivity(ShangcheUserChangeInfo.class).setup().get();
		await(() -> text(reopened, R.id.changeuserinfo_edittext_worktype).equals("倒车影像 ..."));
		reopened.findViewById(R.id.changeuserinfo_edittext_worktype).performClick();
		ShangcheUserSelectedWorkType again = open(ShangcheUserSelectedWorkType.class, next(reopened));
		await(() -> rows(again, R.id.selected_worktype_ll, R.id.selected_worktype_tv).equals(Arrays.asList("倒车影像")));
	}
}
