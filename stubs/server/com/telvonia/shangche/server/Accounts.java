/*
 * Stand-in for the app's server, used by the tests and the start command; not the real service.
 * Accounts keeps the technicians in memory: verification codes ("texted" by printing them),
 * registration, login sessions, password change and recovery, the profile, the car and work
 * type trees, and the points side (balance, daily sign-in, exchange and its records, payout type
 * and account, signed add/minus, the slot machine's prize odds).
 */
package com.telvonia.shangche.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

final class Accounts {
	/** The key the app signs addUserPoints/minusUserPoints with (ShangcheXmlApi). */
	static final String SIGN_KEY = "YOUR_SIGNING_KEY";
	static final int SIGN_IN_POINTS = 10;
	/** The profile keys userUpdateInfo may change (ShangcheXmlApi.updateUserInfoData; areaid is the area too). */
	private static final List<String> EDITABLE = Arrays.asList("username", "realname", "tel", "service_areaid", "face",
			"workage", "worktype", "cartype", "jd", "wd", "androiduid", "androidchannelid", "xiaomi_push_regid",
			"huawei_push_token", "service_type", "card", "service_store_name", "service_store_header",
			"service_store_station", "service_addr", "cardnum");
	/** What getUserInfo answers. */
	private static final String[] PROFILE_OUT = {"id", "parentid", "username", "realname", "tel", "rank", "rankname",
			"service_areaid", "face", "workage", "worktype", "cartype", "service_type", "card", "service_store_name",
			"service_store_header", "service_store_station", "service_addr", "cardnum"};
	/** The payout account; its realname is the profile's one real name. */
	private static final String[] BANK = {"bankacc", "kaihuadd", "alipay"};

	static final class User {
		final Map<String, String> profile = new LinkedHashMap<String, String>();
		final Map<String, String> bank = new LinkedHashMap<String, String>();
		final List<Map<String, String>> records = new ArrayList<Map<String, String>>();
		String password;
		int points;
		String signDay = "";
		String dhtype = "1";
	}

	private final Map<String, User> mUsers = new LinkedHashMap<String, User>();
	private final Map<String, String> mCodes = new HashMap<String, String>();
	private final Set<String> mRecovering = new HashSet<String>();
	private final Map<String, String> mSessions = new HashMap<String, String>();
	private final List<Map<String, String>> mCarTypes = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> mWorkTypes = new ArrayList<Map<String, String>>();
	private final int[] mPrizes = {2, 5, 10, 15, 28, 40};
	private final SecureRandom mRandom = new SecureRandom();
	private int mNextUserId;
	private int mNextRecordId;

	Accounts() {
		// car types: brand (1) → series (2) → engine (3)
		car("1", "大众", "1", "0"); car("11", "朗逸", "2", "1"); car("12", "帕萨特", "2", "1");
		car("111", "朗逸 1.6L", "3", "11"); car("112", "朗逸 1.4T", "3", "11");
		car("2", "丰田", "1", "0"); car("21", "卡罗拉", "2", "2"); car("22", "凯美瑞", "2", "2");
		car("3", "奥迪", "1", "0"); car("31", "A4L", "2", "3"); car("32", "Q5", "2", "3");
		car("311", "A4L 2.0T", "3", "31");
		// work types: trade (1) → job (2) → detail (3)
		work("1", "电子产品安装", "1", "0"); work("101", "行车记录仪", "2", "1"); work("102", "倒车影像", "2", "1");
		work("103", "车载导航", "2", "1");
		work("2", "汽车美容", "1", "0"); work("201", "贴膜", "2", "2"); work("2011", "前挡膜", "3", "201");
		work("2012", "侧窗膜", "3", "201"); work("202", "洗车打蜡", "2", "2");
		reset();
	}

	private void car(String id, String name, String level, String parent) {
		mCarTypes.add(map("id", id, "node_name", name, "node_level", level, "parent_id", parent, "icon", ""));
	}

	private void work(String id, String name, String type, String parent) {
		mWorkTypes.add(map("id", id, "workname", name, "nodetype", type, "parentid", parent));
	}

	static Map<String, String> map(String... kv) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	/** The seed: technicians 1001 (13800000001) and 1002 (13800000002), both with password 123456. */
	void reset() {
		mUsers.clear();
		mCodes.clear();
		mRecovering.clear();
		mSessions.clear();
		mNextUserId = 1003;
		mNextRecordId = 1;
		User a = seed("1001", "13800000001", "张师傅", "张三", "1725", 120);
		a.profile.putAll(map("rank", "2", "rankname", "二星技师", "workage", "5", "worktype", "101,102", "cartype", "11,31",
				"service_type", "1", "service_store_name", "姑苏汽车服务中心", "service_addr", "苏州市姑苏区人民路100号",
				"cardnum", "320508198001010012"));
		a.bank.putAll(map("bankacc", "6222020000000001", "kaihuadd", "中国工商银行苏州分行", "alipay", ""));
		User b = seed("1002", "13800000002", "王师傅", "王五", "12", 0);
		b.profile.putAll(map("workage", "2", "worktype", "201", "cartype", "21", "service_type", "2"));
	}

	private User seed(String id, String tel, String username, String realname, String area, int points) {
		User u = new User();
		for (String k : PROFILE_OUT) {
			u.profile.put(k, "");
		}
		for (String k : EDITABLE) {
			u.profile.put(k, "");
		}
		for (String k : BANK) {
			u.bank.put(k, "");
		}
		u.profile.putAll(map("id", id, "parentid", "0", "tel", tel, "username", username, "realname", realname,
				"rank", "1", "rankname", "一星技师", "service_areaid", area, "workage", "0", "service_type", "1"));
		u.password = "123456";
		u.points = points;
		mUsers.put(id, u);
		return u;
	}

	User byTel(String tel) {
		for (User u : mUsers.values()) {
			if (u.profile.get("tel").equals(tel)) {
				return u;
			}
		}
		return null;
	}

	/** The user of the request's session, or null. */
	User user(Req r) {
		String id = r.session.isEmpty() ? null : mSessions.get(r.session);
		return id == null ? null : mUsers.get(id);
	}

	/** The call's answer for the session's user, or the relogin reply when there is none. */
	private String signedIn(Req r, Function<User, String> call) {
		User u = user(r);
		return u == null ? Out.relogin() : call.apply(u);
	}

	String uid(Req r) {
		User u = user(r);
		return u == null ? null : u.profile.get("id");
	}

	private void openSession(Req r, User u) {
		byte[] b = new byte[13];
		mRandom.nextBytes(b);
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02x", x & 0xff));
		}
		mSessions.put(s.toString(), u.profile.get("id"));
		r.newSession = s.toString();
	}

	String lastCode(String tel) {
		return mCodes.get(tel);
	}

	private static boolean isTel(String tel) {
		return tel.matches("1\\d{10}");
	}

	// ---- accounts ----

	String getVerifyCode(Req r) {
		String tel = r.param("tel").trim();
		if (!isTel(tel)) {
			return Out.normal(0, "手机号码格式不正确");
		}
		String code = String.format("%06d", mRandom.nextInt(1000000));
		mCodes.put(tel, code);
		System.out.println("[ShangcheServer] 验证码 " + tel + " : " + code);
		return Out.normal(1, "验证码已发送");
	}

	String checkVerifyCode(Req r) {
		String tel = r.param("tel").trim();
		if (byTel(tel) != null) {
			return Out.normal(0, "该手机号已注册");
		}
		if (!codeOk(tel, r.param("code"))) {
			return Out.normal(0, "验证码错误");
		}
		return Out.normal(1, "验证通过");
	}

	private boolean codeOk(String tel, String code) {
		String c = mCodes.get(tel);
		return c != null && c.equals(code.trim());
	}

	String register(Req r) {
		String tel = r.param("tel").trim();
		if (!isTel(tel)) {
			return Out.normal(0, "手机号码格式不正确");
		}
		if (byTel(tel) != null) {
			return Out.normal(0, "该手机号已注册");
		}
		if (!codeOk(tel, r.param("code"))) {
			return Out.normal(0, "验证码错误");
		}
		if (r.param("password").isEmpty()) {
			return Out.normal(0, "请输入密码");
		}
		User u = seed(String.valueOf(mNextUserId++), tel, "", "", r.param("areaid").trim(), 0);
		u.password = r.param("password");
		User parent = byTel(r.param("recomtel").trim());
		u.profile.put("parentid", parent == null || parent == u ? "0" : parent.profile.get("id"));
		mCodes.remove(tel);
		openSession(r, u);
		return Out.normal(1, "注册成功");
	}

	String login(Req r) {
		User u = byTel(r.param("tel").trim());
		if (u == null || !u.password.equals(r.param("password"))) {
			return Out.normal(0, "手机号或密码错误");
		}
		openSession(r, u);
		return Out.normal(1, "登录成功");
	}

	String logout(Req r) {
		mSessions.remove(r.session);
		return Out.normal(1, "已退出登录");
	}

	String userChangePassword(Req r) {
		return signedIn(r, u -> {
			if (r.param("newpwd").isEmpty()) {
				return Out.normal(0, "请输入新密码");
			}
			u.password = r.param("newpwd");
			return Out.normal(1, "密码修改成功");
		});
	}

	String findPwdOneStep(Req r) {
		String tel = r.param("tel").trim();
		if (byTel(tel) == null) {
			return Out.normal(0, "该手机号未注册");
		}
		if (!codeOk(tel, r.param("code"))) {
			return Out.normal(0, "验证码错误");
		}
		mCodes.remove(tel);
		mRecovering.add(tel);
		return Out.normal(1, "step2");
	}

	String findPwdTwoStep(Req r) {
		String tel = r.param("tel").trim();
		User u = byTel(tel);
		if (u == null || !mRecovering.contains(tel)) {
			return Out.normal(0, "请先验证手机号");
		}
		if (r.param("newpwd").isEmpty()) {
			return Out.normal(0, "请输入新密码");
		}
		u.password = r.param("newpwd");
		mRecovering.remove(tel);
		return Out.normal(1, "密码已重置，请用新密码登录");
	}

	String getUserInfo(Req r) {
		return signedIn(r, u -> {
			Out o = Out.status(1, "获取成功");
			for (String k : PROFILE_OUT) {
				o.leaf(k, u.profile.get(k));
			}
			return o.end();
		});
	}

	String userUpdateInfo(Req r) {
		return signedIn(r, u -> {
			Map<String, String> change = new LinkedHashMap<String, String>();
			for (Map.Entry<String, String> e : r.params.entrySet()) {
				String k = e.getKey().equals("areaid") ? "service_areaid" : e.getKey();
				if (EDITABLE.contains(k)) {
					change.put(k, e.getValue());
				}
			}
			if (change.isEmpty()) {
				return Out.normal(0, "没有要修改的资料");
			}
			String tel = change.get("tel");
			if (tel != null && !tel.equals(u.profile.get("tel")) && (!isTel(tel) || byTel(tel) != null)) {
				return Out.normal(0, "该手机号不可用");
			}
			u.profile.putAll(change);
			return Out.normal(1, "资料修改成功");
		});
	}

	String getCarType(Req r) {
		return Out.bare().items(mCarTypes, "id", "node_name", "node_level", "parent_id", "icon").end();
	}

	String getWorkType(Req r) {
		return Out.bare().items(mWorkTypes, "id", "workname", "nodetype", "parentid").end();
	}

	String getCarTypeWithID(Req r) {
		return Out.bare().items(pick(mCarTypes, r.param("cartypeid")), "id", "node_name", "node_level", "parent_id", "icon").end();
	}

	String getWorkTypeWithID(Req r) {
		return Out.bare().items(pick(mWorkTypes, r.param("worktypeid")), "id", "workname", "nodetype", "parentid").end();
	}

	private static List<Map<String, String>> pick(List<Map<String, String>> nodes, String ids) {
		List<String> want = new ArrayList<String>();
		for (String id : ids.split(",")) {
			want.add(id.trim());
		}
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> n : nodes) {
			if (want.contains(n.get("id"))) {
				out.add(n);
			}
		}
		return out;
	}

	// ---- points ----

	String getUserPoints(Req r) {
		return signedIn(r, u -> Out.normal(1, String.valueOf(u.points)));
	}

	String userSignIn(Req r) {
		return signedIn(r, u -> {
			String today = LocalDate.now().toString();
			if (today.equals(u.signDay)) {
				return Out.normal(0, "今天已经签到过了，明天再来吧");
			}
			u.signDay = today;
			u.points += SIGN_IN_POINTS;
			return Out.normal(1, "签到成功，获得" + SIGN_IN_POINTS + "积分");
		});
	}

	String userExchange(Req r) {
		return signedIn(r, u -> {
			long gral = Out.num(r.param("gral").trim(), -1);
			if (gral <= 0) {
				return Out.normal(0, "兑换积分无效");
			}
			if (gral > u.points) {
				return Out.normal(0, "积分不足");
			}
			String acc = u.bank.get(u.dhtype.equals("2") ? "alipay" : "bankacc");
			if (acc.isEmpty()) {
				return Out.normal(0, u.dhtype.equals("2") ? "请先添加支付宝账户" : "请先添加银行卡账户");
			}
			u.points -= gral;
			String now = String.valueOf(Out.now());
			u.records.add(0, map("id", String.valueOf(mNextRecordId++), "gral", String.valueOf(gral),
					"money", String.format(Locale.ROOT, "%.2f", gral / 10.0), "addtime", now, "uptime", now, "status", "0"));
			return Out.normal(1, "兑换申请已提交");
		});
	}

	String getExchangePointsRecord(Req r) {
		return signedIn(r, u -> {
			List<Map<String, String>> page = Orders.page(u.records, r.num("page", 1, 1, 100000), r.num("count", 8, 1, 100));
			return Out.status(1, page.isEmpty() ? "没有更多记录" : "获取成功")
					.items(page, "id", "gral", "money", "addtime", "uptime", "status").end();
		});
	}

	String setDhtype(Req r) {
		return signedIn(r, u -> {
			String t = r.param("graldhtype").trim();
			if (!t.equals("1") && !t.equals("2")) {
				return Out.normal(0, "兑换方式无效");
			}
			u.dhtype = t;
			return Out.normal(1, "设置成功");
		});
	}

	String getDhtype(Req r) {
		return signedIn(r, u -> Out.normal(1, u.dhtype));
	}

	String getUserBankInfo(Req r) {
		return signedIn(r, u -> {
			boolean any = !u.bank.get("bankacc").isEmpty() || !u.bank.get("alipay").isEmpty();
			Out o = Out.status(1, any ? "获取成功" : "尚未添加账户").leaf("realname", u.profile.get("realname"));
			for (String k : BANK) {
				o.leaf(k, u.bank.get(k));
			}
			return o.end();
		});
	}

	String userAddBankCard(Req r) {
		return signedIn(r, u -> {
			if (!u.password.equals(r.param("userpwd"))) {
				return Out.normal(0, "登录密码错误");
			}
			if (r.param("realname").trim().isEmpty() || (r.param("bankacc").trim().isEmpty() && r.param("alipay").trim().isEmpty())) {
				return Out.normal(0, "请填写姓名和银行卡号或支付宝账号");
			}
			u.profile.put("realname", r.param("realname").trim());
			for (String k : BANK) {
				u.bank.put(k, r.param(k).trim());
			}
			return Out.normal(1, "账户保存成功");
		});
	}

	String addUserPoints(Req r) {
		return changePoints(r, true);
	}

	String minusUserPoints(Req r) {
		return changePoints(r, false);
	}

	private String changePoints(Req r, boolean add) {
		return signedIn(r, u -> {
			String gral = r.param("gral").trim();
			long n = Out.num(gral, -1);
			String sign = md5(u.profile.get("id") + r.param("time").trim() + gral + SIGN_KEY);
			if (n <= 0 || !sign.equals(r.param("codekey").trim().toLowerCase())) {
				return Out.normal(0, "签名校验失败");
			}
			if (!add && n > u.points) {
				return Out.normal(0, "积分不足");
			}
			u.points += add ? n : -n;
			return Out.normal(1, String.valueOf(u.points));
		});
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				b.append(String.format("%02x", x & 0xff));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	String getProbability(Req r) {
		String[] names = {"oneprize", "twoprize", "threeprize", "fourprize", "fiveprize", "sixprize"};
		Out o = Out.bare().leaf("status", 1);
		for (int i = 0; i < names.length; i++) {
			o.leaf(names[i], mPrizes[i]);
		}
		return o.end();
	}

	/** For the tests: a copy of the profile plus password, points, dhtype, signday and bank_* fields. */
	Map<String, String> snapshot(String tel) {
		User u = byTel(tel);
		if (u == null) {
			return null;
		}
		Map<String, String> m = new LinkedHashMap<String, String>(u.profile);
		m.put("password", u.password);
		m.put("points", String.valueOf(u.points));
		m.put("dhtype", u.dhtype);
		m.put("signday", u.signDay);
		m.put("records", String.valueOf(u.records.size()));
		for (String k : BANK) {
			m.put("bank_" + k, u.bank.get(k));
		}
		return m;
	}
}
