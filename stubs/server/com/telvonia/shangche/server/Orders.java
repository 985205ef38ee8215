/*
 * Stand-in for the app's server, used by the tests and the start command; not the real service.
 * Orders keeps the installation orders in memory, loaded from orders.xml beside this class: the
 * open list, grabbing, scheduling, cancelling, questions, the technician's own orders by state,
 * search, the car check that completes an order, and the customers' ratings.
 */
package com.telvonia.shangche.server;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

final class Orders {
	static final String SUPPORT_TEL = "4008001234";
	private static final String[] OPEN_KEYS = {"order_id", "install_fee", "install_subsidy_fee", "addtime", "paytime",
			"isqd", "city1", "city2", "city3", "sh_address", "user_msg", "sh_name", "sh_tel", "install_type", "goodstype"};
	private static final String[] MY_KEYS = {"order_id", "install_fee", "install_subsidy_fee", "addtime", "paytime",
			"isqd", "city1", "city2", "city3", "sh_address", "user_msg", "subscribed", "completed", "appraise", "sh_name",
			"sh_tel", "support_tel", "install_type", "order_type", "images", "goodstype", "yytime", "completedtime",
			"commentedtime", "installgral", "score", "chexing", "isfrom", "content", "schxcode", "codestatus"};
	/** State fields and their defaults when the seed leaves them out. */
	private static final String[] DEFAULTS = {"grabber", "", "subscribed", "0", "yytime", "0", "completed", "0",
			"completedtime", "0", "appraise", "0", "score", "0", "zzyb", "0", "sgzl", "0", "servtd", "0", "comment", "",
			"commentedtime", "0", "images", "", "chexing", "", "installgral", "0", "aftersale", "0", "question", "",
			"sign_flags", "", "contacted", "0", "isfrom", "1", "schxcode", "", "codestatus", "0", "content", "",
			"user_msg", "", "install_subsidy_fee", "0", "support_tel", SUPPORT_TEL};

	static final class Order {
		final Map<String, String> fields = new LinkedHashMap<String, String>();
		final List<Map<String, String>> goods = new ArrayList<Map<String, String>>();
	}

	/** What a call does to one of the technician's own orders once mine() has checked it. */
	private interface OwnOrderCall {
		String answer(Order o, String uid);
	}

	private final Accounts mAccounts;
	private final Map<String, Order> mOrders = new LinkedHashMap<String, Order>();
	private Map<String, String> mLastCheck;

	Orders(Accounts accounts) {
		mAccounts = accounts;
		reset();
	}

	void reset() {
		mOrders.clear();
		mLastCheck = null;
		try (InputStream in = Orders.class.getResourceAsStream("orders.xml")) {
			if (in == null) {
				throw new IllegalStateException("orders.xml is not on the class path beside Orders");
			}
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("order");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				Order o = new Order();
				for (int k = 0; k < DEFAULTS.length; k += 2) {
					o.fields.put(DEFAULTS[k], DEFAULTS[k + 1]);
				}
				o.fields.putAll(attrs(e));
				if (!o.fields.containsKey("order_type")) {
					o.fields.put("order_type", o.fields.get("install_type"));
				}
				NodeList goods = e.getElementsByTagName("goods");
				for (int g = 0; g < goods.getLength(); g++) {
					o.goods.add(attrs((Element) goods.item(g)));
				}
				mOrders.put(o.fields.get("order_id"), o);
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot load orders.xml", e);
		}
	}

	private static Map<String, String> attrs(Element e) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		NamedNodeMap a = e.getAttributes();
		for (int i = 0; i < a.getLength(); i++) {
			m.put(a.item(i).getNodeName(), a.item(i).getNodeValue());
		}
		return m;
	}

	/** The /files/ names the seed orders' images point at. */
	List<String> seedImages() {
		List<String> names = new ArrayList<String>();
		for (Order o : mOrders.values()) {
			for (String u : o.fields.get("images").split(",")) {
				if (u.startsWith("/files/")) {
					names.add(u.substring("/files/".length()));
				}
			}
		}
		return names;
	}

	static <T> List<T> page(List<T> all, int page, int count) {
		int from = (page - 1) * count;
		if (from >= all.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + count)));
	}

	/** The fields as the lists answer them: isqd, and absolute image and goods URLs. */
	private static Map<String, String> view(Order o, Req r) {
		Map<String, String> m = new LinkedHashMap<String, String>(o.fields);
		m.put("isqd", isqd(o));
		StringBuilder images = new StringBuilder();
		for (String u : o.fields.get("images").split(",")) {
			if (!u.isEmpty()) {
				images.append(images.length() == 0 ? "" : ",").append(u.startsWith("/") ? r.base + u : u);
			}
		}
		m.put("images", images.toString());
		return m;
	}

	private List<Map<String, String>> views(List<Order> list, Req r) {
		// newest first
		Collections.sort(list, (a, b) -> {
			int c = Long.compare(Out.num(b.fields.get("addtime"), 0), Out.num(a.fields.get("addtime"), 0));
			return c != 0 ? c : b.fields.get("order_id").compareTo(a.fields.get("order_id"));
		});
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Order o : list) {
			out.add(view(o, r));
		}
		return out;
	}

	/** "1" once the order is grabbed. */
	private static String isqd(Order o) {
		return o.fields.get("grabber").isEmpty() ? "0" : "1";
	}

	private static boolean is(Order o, String key) {
		return "1".equals(o.fields.get(key));
	}

	/**
	 * The checks shared by the calls that act on one of the technician's orders (the order named by
	 * the key): the call answers only when the session's user grabbed it.
	 */
	private String mine(Req r, String key, OwnOrderCall call) {
		String uid = mAccounts.uid(r);
		if (uid == null) {
			return Out.relogin();
		}
		Order o = order(r, key);
		if (o == null) {
			return Out.normal(0, "订单不存在");
		}
		if (!uid.equals(o.fields.get("grabber"))) {
			return Out.normal(0, "这不是您抢到的订单");
		}
		return call.answer(o, uid);
	}

	private Order order(Req r, String key) {
		return mOrders.get(r.param(key).trim());
	}

	// ---- calls ----

	/** The order messages: open orders and those grabbed but not yet installed. */
	String getOrderList(Req r) {
		if (mAccounts.uid(r) == null) {
			return Out.relogin();
		}
		List<Order> list = new ArrayList<Order>();
		for (Order o : mOrders.values()) {
			if (!is(o, "completed") && !is(o, "aftersale")) {
				list.add(o);
			}
		}
		List<Map<String, String>> page = page(views(list, r), r.num("page", 1, 1, 100000), r.num("count", 8, 1, 100));
		return Out.status(1, page.isEmpty() ? "没有更多订单" : "获取成功").items(page, OPEN_KEYS).end();
	}

	String getOrderGoods(Req r) {
		Order o = order(r, "oid");
		if (o == null) {
			return Out.normal(0, "订单不存在");
		}
		return goods(Out.status(1, "获取成功"), o, r);
	}

	private static String goods(Out out, Order o, Req r) {
		for (Map<String, String> g : o.goods) {
			Map<String, String> m = new LinkedHashMap<String, String>(g);
			m.put("desc_url", r.base + "/goods/" + g.get("goods_id"));
			out.item(m, "goods_id", "install", "title", "desc_url");
		}
		return out.end();
	}

	/** The small page a goods link opens (GET /goods/<id>). */
	String goodsPage(String goodsId) {
		for (Order o : mOrders.values()) {
			for (Map<String, String> g : o.goods) {
				if (g.get("goods_id").equals(goodsId)) {
					return "<html><head><meta charset=\"utf-8\"><title>" + Out.esc(g.get("title")) + "</title></head><body><h3>"
							+ Out.esc(g.get("title")) + "</h3><p>安装费：" + Out.esc(g.get("install")) + "元</p></body></html>";
				}
			}
		}
		return null;
	}

	String grabOrder(Req r) {
		String uid = mAccounts.uid(r);
		if (uid == null) {
			return Out.relogin();
		}
		Order o = order(r, "oid");
		if (o == null) {
			return Out.normal(0, "订单不存在");
		}
		if (!o.fields.get("grabber").isEmpty() || is(o, "completed")) {
			return Out.normal(0, "该订单已被抢");
		}
		o.fields.put("grabber", uid);
		return Out.normal(1, "抢单成功，请尽快联系客户" + o.fields.get("sh_name") + "（" + o.fields.get("sh_tel") + "）");
	}

	String cancelOrder(Req r) {
		return mine(r, "oid", (o, uid) -> {
			if (is(o, "completed")) {
				return Out.normal(0, "订单已完成，不能取消");
			}
			o.fields.putAll(Accounts.map("grabber", "", "subscribed", "0", "yytime", "0", "contacted", "0"));
			return Out.normal(1, "订单已取消");
		});
	}

	String subscribe(Req r) {
		return mine(r, "oid", (o, uid) -> {
			if (is(o, "completed")) {
				return Out.normal(0, "订单已完成");
			}
			long t = Out.num(r.param("yytime").trim(), 0);
			if (t <= 0) {
				return Out.normal(0, "预约时间无效");
			}
			o.fields.put("subscribed", "1");
			o.fields.put("yytime", String.valueOf(t));
			return Out.normal(1, "预约成功");
		});
	}

	String setContacted(Req r) {
		return mine(r, "oid", (o, uid) -> {
			o.fields.put("contacted", "1");
			return goods(Out.status(1, "已联系客户"), o, r);
		});
	}

	String setOrderSign(Req r) {
		return mine(r, "order_id", (o, uid) -> {
			if (r.param("desc").isEmpty()) {
				return Out.normal(0, "问题不能为空");
			}
			o.fields.put("question", r.param("desc"));
			o.fields.put("sign_flags", r.param("flags").trim());
			return Out.normal(1, "问题已提交");
		});
	}

	String getOrderQuestion(Req r) {
		if (mAccounts.uid(r) == null) {
			return Out.relogin();
		}
		Order o = order(r, "oid");
		if (o == null) {
			return Out.normal(0, "订单不存在");
		}
		String q = o.fields.get("question");
		return q.isEmpty() ? Out.normal(0, "暂无问题") : Out.normal(1, q);
	}

	String uploadCheckCarInfo(Req r) {
		return mine(r, "oid", (o, uid) -> {
			if (is(o, "completed")) {
				return Out.normal(0, "该订单已完成");
			}
			if (!is(o, "subscribed")) {
				return Out.normal(0, "请先预约安装时间");
			}
			mLastCheck = new LinkedHashMap<String, String>(r.params);
			mLastCheck.put("user_id", uid);
			o.fields.putAll(Accounts.map("completed", "1", "completedtime", String.valueOf(Out.now()), "images", r.param("images"),
					"chexing", r.param("chexing"), "installgral", o.fields.get("install_fee")));
			return Out.normal(1, "验车信息提交成功");
		});
	}

	String getOrderFeedback(Req r) {
		if (mAccounts.uid(r) == null) {
			return Out.relogin();
		}
		Order o = order(r, "oid");
		if (o == null) {
			return Out.normal(0, "订单不存在");
		}
		if (!is(o, "appraise")) {
			return Out.normal(0, "客户暂未评价");
		}
		return Out.status(1, "获取成功").leaf("zzyb", o.fields.get("zzyb")).leaf("sgzl", o.fields.get("sgzl"))
				.leaf("servtd", o.fields.get("servtd")).leaf("content", o.fields.get("comment")).end();
	}

	/** The technician's orders: flag 0 all, 1 to schedule, 2 scheduled, 3 finished, 4 rated, 5 after-sales. */
	String getMyOrderList(Req r) {
		String uid = mAccounts.uid(r);
		int flag = (int) Out.num(r.param("flag").trim(), -1);
		if (uid == null) {
			return Out.status(0, Out.RELOGIN).leaf("flag", flag >= 0 && flag <= 5 ? flag : 0).end();
		}
		if (flag < 0 || flag > 5) {
			return Out.status(0, "参数错误").leaf("flag", 0).end();
		}
		List<Order> list = new ArrayList<Order>();
		for (Order o : mOrders.values()) {
			if (uid.equals(o.fields.get("grabber")) && inTab(o, flag)) {
				list.add(o);
			}
		}
		List<Map<String, String>> page = page(views(list, r), r.num("page", 1, 1, 100000), r.num("count", 20, 1, 100));
		return Out.status(1, page.isEmpty() ? "没有更多订单" : "获取成功").leaf("flag", flag).items(page, MY_KEYS).end();
	}

	private static boolean inTab(Order o, int flag) {
		boolean subscribed = is(o, "subscribed"), completed = is(o, "completed"), rated = is(o, "appraise");
		switch (flag) {
		case 1: return !subscribed && !completed;
		case 2: return subscribed && !completed;
		case 3: return completed && !rated;
		case 4: return rated;
		case 5: return is(o, "aftersale");
		default: return true;
		}
	}

	/** Search by order number, verification code or customer phone, among open orders and the user's own. */
	String getMyOrderListSearch(Req r) {
		String uid = mAccounts.uid(r);
		if (uid == null) {
			return Out.relogin();
		}
		String s = r.param("search").trim();
		List<Order> list = new ArrayList<Order>();
		for (Order o : mOrders.values()) {
			boolean visible = o.fields.get("grabber").isEmpty() || uid.equals(o.fields.get("grabber"));
			boolean match = !s.isEmpty() && (s.equals(o.fields.get("order_id")) || s.equalsIgnoreCase(o.fields.get("schxcode"))
					|| s.equals(o.fields.get("sh_tel")));
			if (visible && match) {
				list.add(o);
			}
		}
		int p = r.num("page", 1, 1, 100000);
		if (list.isEmpty() && p == 1) {
			return Out.status(0, "没有找到相关订单").leaf("flag", 0).end();
		}
		List<Map<String, String>> page = page(views(list, r), p, r.num("count", 8, 1, 100));
		return Out.status(1, page.isEmpty() ? "没有更多订单" : "获取成功").leaf("flag", 0).items(page, MY_KEYS).end();
	}

	// ---- for the tests ----

	/** A customer's rating of a completed order; false when the order is unknown or not completed. */
	boolean rate(String oid, int zzyb, int sgzl, int servtd, String content) {
		Order o = mOrders.get(oid);
		if (o == null || !is(o, "completed")) {
			return false;
		}
		int score = Math.round((zzyb + sgzl + servtd) / 3.0f);
		o.fields.putAll(Accounts.map("appraise", "1", "zzyb", String.valueOf(zzyb), "sgzl", String.valueOf(sgzl),
				"servtd", String.valueOf(servtd), "score", String.valueOf(score), "comment", content == null ? "" : content,
				"commentedtime", String.valueOf(Out.now())));
		return true;
	}

	Map<String, String> snapshot(String oid) {
		Order o = mOrders.get(oid);
		if (o == null) {
			return null;
		}
		Map<String, String> m = new LinkedHashMap<String, String>(o.fields);
		m.put("isqd", isqd(o));
		return m;
	}

	Map<String, String> lastCheck() {
		return mLastCheck == null ? null : new LinkedHashMap<String, String>(mLastCheck);
	}
}
