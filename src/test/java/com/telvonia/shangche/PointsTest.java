/*
 * Tests the points exchange hub and the screens its rows open: the exchange form, the record list,
 * the payout type choice, adding and showing an account, and the rule and detail pages. The
 * @Before fills the static Utils fields as the main page would, since these screens read the
 * balance, the id and the account from them. Checks go both to screen state and to the server's
 * user record. The numbers imply 10 points per exchanged unit: a balance of 40 allows 4 units, and
 * exchanging 2 leaves 20.
 */
package com.telvonia.shangche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvonia.shangche.api.ShangcheHttpApi;
import com.telvonia.shangche.api.ShangcheXmlApi;
import com.telvonia.shangche.ui.ShangcheShowRule;
import com.telvonia.shangche.ui.ShangcheUserAddAccount;
import com.telvonia.shangche.ui.ShangcheUserExchange;
import com.telvonia.shangche.ui.ShangcheUserExchangePoints;
import com.telvonia.shangche.ui.ShangcheUserExchangeRecord;
import com.telvonia.shangche.ui.ShangcheUserExchangeType;
import com.telvonia.shangche.ui.ShangcheUserShowAccount;
import com.telvonia.shangche.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PointsTest extends WithServer {

	/** Logged in, with the balance and account of the seed technician as the main page fills them. */
	@Before
	public void mainPage() throws Exception {
		login();
		// The detail page URL is expected to end with this id.
		Utils.UserID = "1001";
		Utils.Points = 120;
		Utils.UserRealName = "张三";
		Utils.BankCard = "6222020000000001";
		Utils.BankAddr = "中国工商银行苏州分行";
		Utils.Zhifubao = "";
		Utils.BankOrZhifubaoExist = true;
	}

	/** Clicks a row of the exchange hub and starts the screen it opens. */
	private static <T extends Activity> T open(Activity from, int row, Class<T> screen) {
		from.findViewById(row).performClick();
		return open(screen, next(from));
	}

	private static String row(ListView list, int position, int field) {
		// Offsets by the header count the list reports, rather than by a fixed 1.
		View view = list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
		return ((TextView) view.findViewById(field)).getText().toString();
	}

	@Test
	public void anExchangeLowersTheBalanceAndIsListedPageByPage() throws Exception {
		// Eight exchanges of 10 points through the API seed eight records and take the server
		// balance from 120 to 40; Utils.Points is then set to match.
		for (int i = 0; i < 8; i++) {
			ShangcheHttpApi.userExchange(ShangcheXmlApi.exchangeData("10"));
		}
		Utils.Points = 40;
		ShangcheUserExchange hub = Robolectric.buildActivity(ShangcheUserExchange.class).setup().get();

		ShangcheUserExchangePoints form = open(hub, R.id.userexchange_exchange, ShangcheUserExchangePoints.class);
		EditText amount = (EditText) form.findViewById(R.id.exchange_points_edittext);
		// A balance of 40 at 10 points a unit allows 4 units, which the hint shows.
		assertTrue(amount.getHint().toString().contains("4"));
		amount.setText("2");
		form.findViewById(R.id.exchange_points_btn).performClick();
		assertFalse(awaitTip().isEmpty());
		assertTrue(form.isFinishing());
		// 2 units cost 20 points, so 40 becomes 20 both on the device and on the server.
		assertEquals(20, Utils.Points);
		assertEquals("20", server.user(TEL).get("points"));

		ShangcheUserExchangeRecord records = open(hub, R.id.userexchange_record, ShangcheUserExchangeRecord.class);
		ListView list = (ListView) records.findViewById(R.id.exchangerecord_listview);
		ListAdapter adapter = list.getAdapter();
		// The first page holds 8 of the 9 records. The one just made, 20 points for 2.0, is row 0.
		await(() -> adapter.getCount() == 8 + list.getHeaderViewsCount() + list.getFooterViewsCount());
		assertTrue(row(list, 0, R.id.record_gral_textview).endsWith("20"));
		assertTrue(row(list, 0, R.id.record_money_textview).contains("2.0"));
		// the footer loads the next page, also after a try offline
		View footer = adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content);
		NetworkInfo on = network(null);
		// The offline click loads nothing. Once the network is back, the same footer loads page 2,
		// whose single record is a 10-point exchange.
		footer.performClick();
		network(on);
		footer.performClick();
		await(() -> adapter.getCount() == 9 + list.getHeaderViewsCount() + list.getFooterViewsCount());
		assertTrue(row(list, 8, R.id.record_gral_textview).endsWith("10"));
	}

	@Test
	public void theExchangeFormRefusesEmptyZeroAndMoreThanTheBalance() {
		ShangcheUserExchangePoints form = Robolectric.buildActivity(ShangcheUserExchangePoints.class).setup().get();
		EditText amount = (EditText) form.findViewById(R.id.exchange_points_edittext);
		// With 120 points at 10 a unit the most is 12, so 13 is over the balance.
		String[][] cases = {{"", form.getString(R.string.userexchangepoints_error_gral_null)},
				{"0", form.getString(R.string.userexchangepoints_error_gral_error)},
				{"13", form.getString(R.string.userexchangepoints_error_gral_more)}};
		for (String[] c : cases) {
			amount.setText(c[0]);
			form.findViewById(R.id.exchange_points_btn).performClick();
			assertEquals(c[1], awaitTip());
		}
		// None of the three attempts reached the server: the balance and the record count are
		// unchanged.
		assertEquals("120", server.user(TEL).get("points"));
		assertEquals("0", server.user(TEL).get("records"));
		assertFalse(form.isFinishing());
	}

	@Test
	public void theChosenPayoutTypeIsTheOneReadBack() {
		ShangcheUserExchange hub = Robolectric.buildActivity(ShangcheUserExchange.class).setup().get();
		ShangcheUserExchangeType type = open(hub, R.id.userexchange_type, ShangcheUserExchangeType.class);
		RadioButton bank = (RadioButton) type.findViewById(R.id.bank_card_radio);
		// The right-hand drawable at index 2 marks the saved type; waiting for it means the
		// current choice has loaded.
		await(() -> bank.getCompoundDrawables()[2] != null);
		type.findViewById(R.id.zhifubao_radio).performClick();
		assertFalse(awaitTip().isEmpty());
		// The Zhifubao choice is saved as dhtype 2.
		assertEquals("2", server.user(TEL).get("dhtype"));

		type = open(hub, R.id.userexchange_type, ShangcheUserExchangeType.class);
		RadioButton alipay = (RadioButton) type.findViewById(R.id.zhifubao_radio);
		await(() -> alipay.getCompoundDrawables()[2] != null);
		// On reopening, the marker follows the saved choice.
		assertNull(((RadioButton) type.findViewById(R.id.bank_card_radio)).getCompoundDrawables()[2]);
	}

	@Test
	public void anAccountSavedWithTheLoginPasswordIsShownAndAWrongOneIsRefused() {
		ShangcheUserExchange hub = Robolectric.buildActivity(ShangcheUserExchange.class).setup().get();
		ShangcheUserAddAccount form = open(hub, R.id.useraccout_user_add_bank_card_item, ShangcheUserAddAccount.class);
		((EditText) form.findViewById(R.id.add_bank_card_edittext)).setText("6228480000000002");
		((EditText) form.findViewById(R.id.add_bank_address_edittext)).setText("中国农业银行苏州分行");
		// Submits with a login password the server does not hold. The form stays open, shows a
		// message other than change_account_failure, and the old card is kept.
		Utils.UserPwd = "654321";
		form.findViewById(R.id.add_useraccount_btn).performClick();
		assertNotEquals(form.getString(R.string.change_account_failure), awaitTip());
		assertFalse(form.isFinishing());
		assertEquals("6222020000000001", server.user(TEL).get("bank_bankacc"));

		// With the right password the card is saved and the form closes.
		Utils.UserPwd = PWD;
		form.findViewById(R.id.add_useraccount_btn).performClick();
		awaitTip();
		assertTrue(form.isFinishing());
		assertEquals("6228480000000002", server.user(TEL).get("bank_bankacc"));

		ShangcheUserShowAccount show = open(hub, R.id.useraccout_user_get_bank_card_item, ShangcheUserShowAccount.class);
		assertEquals("张三", text(show, R.id.show_username_textview));
		assertEquals("6228480000000002", text(show, R.id.show_bank_card_textview));
		assertEquals("中国农业银行苏州分行", text(show, R.id.show_bank_address_textview));
		// Zhifubao is empty in Utils, so the placeholder text shows.
		assertEquals(show.getString(R.string.show_no_account_text), text(show, R.id.show_zhifubao_textview));
	}

	@Test
	public void theRuleAndDetailPagesOpenInThePageViewer() {
		ShangcheUserExchange hub = Robolectric.buildActivity(ShangcheUserExchange.class).setup().get();
		hub.findViewById(R.id.userexchange_rule).performClick();
		Intent rule = next(hub);
		hub.findViewById(R.id.userexchange_record_mx).performClick();
		Intent detail = next(hub);
		assertEquals(ShangcheShowRule.class.getName(), rule.getComponent().getClassName());
		assertEquals(ShangcheShowRule.class.getName(), detail.getComponent().getClassName());
		assertNotNull(rule.getStringExtra("web_url"));
		// The detail page URL ends with the user id set in Utils.
		assertTrue(detail.getStringExtra("web_url").endsWith("/engid/1001"));
	}
}
