/*
 * Stand-in for the app's server, used by the tests and the start command; not the real service.
 * A small HTTP server on the JDK's com.sun.net.httpserver that answers every call the app's
 * ShangcheHttpApi makes (POST /api/<call>) in the XML its ShangcheXmlApi parsers read, the BBS
 * calls in JSON, and the OkGo client's JSON calls (/api/area/areaall). All state is in memory and
 * computed from the requests: accounts and points (Accounts), orders (Orders, seeded from
 * orders.xml), uploaded files served back under /files/, update and help packages, BBS posts.
 *
 * Seed: technicians 1001 / 13800000001 and 1002 / 13800000002, password 123456; see orders.xml.
 */
package com.telvonia.shangche.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

public class ShangcheServer {
	/** The system property the app's HttpConstant.URL reads. */
	public static final String URL_PROPERTY = "shangche.server";

	private interface Route {
		String answer(Req r) throws Exception;
	}

	private static final class Stored {
		final byte[] data;
		final String type;

		Stored(byte[] data, String type) {
			this.data = data;
			this.type = type;
		}
	}

	private static ShangcheServer sShared;

	private final HttpServer mServer;
	private final Accounts mAccounts = new Accounts();
	private final Orders mOrders = new Orders(mAccounts);
	private final Map<String, Route> mXml = new HashMap<String, Route>();
	private final Map<String, Route> mJson = new HashMap<String, Route>();
	private final Map<String, Stored> mFiles = new HashMap<String, Stored>();
	private final List<Map<String, String>> mPosts = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> mComments = new ArrayList<Map<String, String>>();
	private final String mAreaXml;
	private final String mAreaJson;
	private int mFileSeq;
	private int mVersionCode;
	private int mHelpCode;

	private ShangcheServer(int port) throws IOException {
		mAreaXml = new String(resource("/area/areafile.xml").readAllBytes(), StandardCharsets.UTF_8);
		mAreaJson = areaJson(mAreaXml);
		routes();
		reset();
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		ExecutorService pool = Executors.newCachedThreadPool(run -> {
			Thread t = new Thread(run, "ShangcheServer");
			t.setDaemon(true);
			return t;
		});
		mServer.setExecutor(pool);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	// ---- public surface (tests and the start command) ----

	/** Starts a server on the port (0 = any free port); port() tells which. */
	public static ShangcheServer start(int port) throws IOException {
		return new ShangcheServer(port);
	}

	/**
	 * One server per class loader, started on a free port the first time, with the system
	 * property shangche.server pointing at it (set it before the app's HttpConstant is loaded).
	 */
	public static synchronized ShangcheServer shared() throws IOException {
		if (sShared == null) {
			sShared = start(0);
		}
		System.setProperty(URL_PROPERTY, sShared.url());
		return sShared;
	}

	public int port() {
		return mServer.getAddress().getPort();
	}

	/** http://127.0.0.1:port */
	public String url() {
		return "http://127.0.0.1:" + port();
	}

	/** Back to the seed: accounts, orders, files, posts, update version 1, help code 1; sessions end. */
	public synchronized void reset() {
		mAccounts.reset();
		mOrders.reset();
		mFiles.clear();
		mPosts.clear();
		mComments.clear();
		mFileSeq = 0;
		mVersionCode = 1;
		mHelpCode = 1;
		int shade = 0;
		for (String name : mOrders.seedImages()) {
			mFiles.put(name, new Stored(jpeg(0x3070b0 + 0x200000 * (shade++ % 4)), "image/jpeg"));
		}
	}

	/** The last verification code sent to the phone, or null. */
	public synchronized String lastCode(String tel) {
		return mAccounts.lastCode(tel);
	}

	public synchronized void setUpdateVersionCode(int versionCode) {
		mVersionCode = versionCode;
	}

	public synchronized void setHelpCode(int helpCode) {
		mHelpCode = helpCode;
	}

	/** A customer rates a completed order (1-5 each); false when the order is unknown or not completed. */
	public synchronized boolean rate(String orderId, int zzyb, int sgzl, int servtd, String content) {
		return mOrders.rate(orderId, zzyb, sgzl, servtd, content);
	}

	/** An order's fields (grabber = user id or "", isqd, subscribed, yytime, completed, appraise, question, ...). */
	public synchronized Map<String, String> order(String orderId) {
		return mOrders.snapshot(orderId);
	}

	/** A user's profile plus password, points, dhtype, signday, records and bank_* fields, or null. */
	public synchronized Map<String, String> user(String tel) {
		return mAccounts.snapshot(tel);
	}

	/** The fields of the last accepted uploadCheckCarInfo (plus user_id), or null. */
	public synchronized Map<String, String> lastCheckCar() {
		return mOrders.lastCheck();
	}

	public synchronized List<Map<String, String>> posts() {
		return copy(mPosts);
	}

	public synchronized List<Map<String, String>> comments() {
		return copy(mComments);
	}

	// ---- routing ----

	private void routes() {
		Accounts a = mAccounts;
		Orders o = mOrders;
		xml("login", a::login); xml("logout", a::logout); xml("register", a::register);
		xml("getVerifyCode", a::getVerifyCode); xml("checkVerifyCode", a::checkVerifyCode);
		xml("findPwdOneStep", a::findPwdOneStep); xml("findPwdTwoStep", a::findPwdTwoStep);
		xml("userChangePassword", a::userChangePassword); xml("getUserInfo", a::getUserInfo);
		xml("userUpdateInfo", a::userUpdateInfo);
		xml("getCarType", a::getCarType); xml("getWorkType", a::getWorkType);
		xml("getCarTypeWithID", a::getCarTypeWithID); xml("getWorkTypeWithID", a::getWorkTypeWithID);
		xml("getUserPoints", a::getUserPoints); xml("userSignIn", a::userSignIn); xml("userExchange", a::userExchange);
		xml("getExchangePointsRecord", a::getExchangePointsRecord);
		xml("setDhtype", a::setDhtype); xml("getDhtype", a::getDhtype);
		xml("getUserBankInfo", a::getUserBankInfo); xml("userAddBankCard", a::userAddBankCard);
		xml("addUserPoints", a::addUserPoints); xml("minusUserPoints", a::minusUserPoints);
		xml("getProbability", a::getProbability);
		xml("getOrderList", o::getOrderList); xml("getOrderGoods", o::getOrderGoods); xml("grabOrder", o::grabOrder);
		xml("cancelOrder", o::cancelOrder); xml("subscribe", o::subscribe); xml("setContacted", o::setContacted);
		xml("setOrderSign", o::setOrderSign); xml("getOrderQuestion", o::getOrderQuestion);
		xml("uploadCheckCarInfo", o::uploadCheckCarInfo); xml("getOrderFeedback", o::getOrderFeedback);
		xml("getMyOrderList", o::getMyOrderList); xml("getMyOrderListSearch", o::getMyOrderListSearch);
		xml("userUploadAvatar", this::userUploadAvatar); xml("userUploadLog", this::userUploadLog);
		xml("getSoftwareUpdateInfo", this::getSoftwareUpdateInfo); xml("getHelpInfo", this::getHelpInfo);
		xml("getAreaFile", r -> mAreaXml);
		mJson.put("setBbsContent", this::setBbsContent);
		mJson.put("setBbsComment", this::setBbsComment);
		mJson.put("bbsUploadImage", this::bbsUploadImage);
		mJson.put("bbsUploadAvatar", this::bbsUploadAvatar);
	}

	private void xml(String call, Route route) {
		mXml.put(call, route);
	}

	private void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String type = "text/xml; charset=utf-8";
		byte[] body;
		try {
			Req r = new Req(ex, port());
			synchronized (this) {
				String path = r.path;
				String call = path.startsWith("/api/") ? path.substring(5) : null;
				Stored stored = path.startsWith("/files/") ? file(path.substring(7)) : null;
				String page = path.startsWith("/goods/") ? mOrders.goodsPage(path.substring(7)) : null;
				if (call != null && mXml.containsKey(call)) {
					body = utf8(mXml.get(call).answer(r));
				} else if (call != null && mJson.containsKey(call)) {
					type = "application/json; charset=utf-8";
					body = utf8(mJson.get(call).answer(r));
				} else if (call != null) {
					// the OkGo client's calls: {code, msg, data}, code 0 = success
					type = "application/json; charset=utf-8";
					body = utf8(call.equals("area/areaall") ? "{\"code\":0,\"msg\":\"ok\",\"data\":" + mAreaJson + "}"
							: "{\"code\":404,\"msg\":" + Out.jsonString("接口不存在：" + path) + ",\"data\":null}");
				} else if (stored != null) {
					type = stored.type;
					body = stored.data;
				} else if (page != null) {
					type = "text/html; charset=utf-8";
					body = utf8(page);
				} else if (path.equals("/")) {
					type = "text/plain; charset=utf-8";
					body = utf8("stand-in server for the app: POST /api/<call>\n");
				} else {
					code = 404;
					type = "text/plain; charset=utf-8";
					body = utf8("not found: " + path + "\n");
				}
			}
			if (r.newSession != null) {
				ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + r.newSession + "; path=/");
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			type = "text/plain; charset=utf-8";
			body = utf8("server error: " + e + "\n");
		}
		try {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
		} finally {
			ex.close();
		}
	}

	// ---- files: uploads, update package, help zip ----

	/** A stored file, or the update package / current help zip built on request. */
	private Stored file(String name) throws IOException {
		if (name.equals("shangche.apk")) {
			Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
			entries.put("README.txt", utf8("Stand-in update package, versionCode " + mVersionCode + "\n"));
			return new Stored(zip(entries), "application/vnd.android.package-archive");
		}
		if (name.equals("help_" + mHelpCode + ".zip")) {
			Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
			entries.put("help/", null);
			entries.put("help/img/", null);
			entries.put("help/help.xml", utf8("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<helps code=\"" + mHelpCode + "\">\n"
					+ "<help src=\"null\">img/help_1.jpg</help>\n<help src=\"null\">img/help_2.jpg</help>\n"
					+ "<help src=\"http://www.carapp.example\">img/help_3.jpg</help>\n</helps>\n"));
			int[] colors = {0x2f80ed, 0x27ae60, 0xf2994a};
			for (int i = 0; i < colors.length; i++) {
				entries.put("help/img/help_" + (i + 1) + ".jpg", jpeg(colors[i] ^ (mHelpCode * 0x050505 & 0x3f3f3f)));
			}
			return new Stored(zip(entries), "application/zip");
		}
		return mFiles.get(name);
	}

	/** Keeps an uploaded file and answers its absolute URL under /files/. */
	private String keep(Req r, Req.Part part) {
		String ext = part.filename.contains(".") ? part.filename.substring(part.filename.lastIndexOf('.')).toLowerCase() : "";
		if (!ext.matches("\\.(jpg|jpeg|png|gif|txt|log)")) {
			ext = ".bin";
		}
		String name = "u" + (++mFileSeq) + ext;
		String type = part.type;
		if (type.equals("application/octet-stream")) {
			type = ext.equals(".png") ? "image/png" : ext.matches("\\.jpe?g") ? "image/jpeg" : ext.matches("\\.(txt|log)")
					? "text/plain; charset=utf-8" : type;
		}
		mFiles.put(name, new Stored(part.data, type));
		return r.base + "/files/" + name;
	}

	private String userUploadAvatar(Req r) {
		Req.Part part = r.file();
		if (part == null || part.data.length == 0) {
			return Out.normal(0, "没有收到图片");
		}
		return Out.normal(1, keep(r, part));
	}

	private String userUploadLog(Req r) {
		Req.Part part = r.file();
		if (part == null) {
			return Out.normal(0, "没有收到日志文件");
		}
		keep(r, part);
		return Out.normal(1, "日志上传成功");
	}

	private String getSoftwareUpdateInfo(Req r) {
		return Out.bare().leaf("name", "shangche_" + mVersionCode + ".apk").leaf("versionCode", mVersionCode)
				.leaf("versionName", "1.0." + mVersionCode)
				.leaf("versionInfo", "版本 1.0." + mVersionCode + "：修复已知问题，优化订单列表")
				.leaf("url", r.base + "/files/shangche.apk").end();
	}

	private String getHelpInfo(Req r) {
		return Out.bare().leaf("checkCode", mHelpCode).leaf("checkDesc", "帮助文件第" + mHelpCode + "版")
				.leaf("checkUrl", r.base + "/files/help_" + mHelpCode + ".zip").end();
	}

	// ---- BBS (JSON) ----

	private String setBbsContent(Req r) {
		if (r.param("user_id").trim().isEmpty()) {
			return "{\"status\":0,\"info\":\"请先登录社区\",\"data\":0}";
		}
		if (r.param("title").trim().isEmpty() || r.param("content").trim().isEmpty()) {
			return "{\"status\":0,\"info\":\"标题和内容不能为空\",\"data\":0}";
		}
		Map<String, String> post = new LinkedHashMap<String, String>(r.params);
		post.put("post_id", String.valueOf(mPosts.size() + 1));
		mPosts.add(post);
		return "{\"status\":1,\"info\":\"发布成功\",\"data\":" + post.get("post_id") + "}";
	}

	private String setBbsComment(Req r) {
		if (r.param("user_id").trim().isEmpty() || r.param("post_id").trim().isEmpty() || r.param("content").trim().isEmpty()) {
			return "{\"status\":0,\"data\":\"评论内容不能为空\"}";
		}
		Map<String, String> comment = new LinkedHashMap<String, String>(r.params);
		comment.put("comment_id", String.valueOf(mComments.size() + 1));
		mComments.add(comment);
		return "{\"status\":1,\"data\":" + Out.jsonString(comment.get("comment_id")) + "}";
	}

	private String bbsUploadImage(Req r) {
		Req.Part part = r.file();
		if (part == null || part.data.length == 0) {
			return "{\"error\":1,\"message\":\"没有收到图片\"}";
		}
		return "{\"error\":0,\"url\":" + Out.jsonString(keep(r, part)) + "}";
	}

	private String bbsUploadAvatar(Req r) {
		Req.Part part = r.file();
		if (part == null || part.data.length == 0 || r.param("user_id").trim().isEmpty()) {
			return "{\"error\":1,\"message\":\"没有收到头像或用户\"}";
		}
		return "{\"error\":0,\"url\":" + Out.jsonString(keep(r, part)) + "}";
	}

	// ---- helpers ----

	private static InputStream resource(String name) throws IOException {
		InputStream in = ShangcheServer.class.getResourceAsStream(name);
		if (in == null) {
			throw new IOException(name + " is not on the class path (src/main/assets is)");
		}
		return in;
	}

	/** The area list as the OkGo client's JSON data: [{id, city, nodetype, parentid}, ...]. */
	private static String areaJson(String xml) throws IOException {
		try {
			NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(utf8(xml))).getElementsByTagName("item");
			StringBuilder b = new StringBuilder("[");
			for (int i = 0; i < items.getLength(); i++) {
				Element e = (Element) items.item(i);
				b.append(i == 0 ? "" : ",").append("{\"id\":").append(text(e, "id")).append(",\"city\":")
						.append(Out.jsonString(text(e, "city"))).append(",\"nodetype\":").append(text(e, "nodetype"))
						.append(",\"parentid\":").append(text(e, "parentid")).append('}');
			}
			return b.append(']').toString();
		} catch (Exception e) {
			throw new IOException("bad areafile.xml", e);
		}
	}

	private static String text(Element e, String tag) {
		return e.getElementsByTagName(tag).item(0).getTextContent().trim();
	}

	private static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	private static List<Map<String, String>> copy(List<Map<String, String>> list) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : list) {
			out.add(new LinkedHashMap<String, String>(m));
		}
		return out;
	}

	/** A small solid JPEG with a lighter band, as a placeholder picture. */
	static byte[] jpeg(int rgb) {
		try {
			BufferedImage img = new BufferedImage(320, 480, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(rgb));
			g.fillRect(0, 0, 320, 480);
			g.setColor(new Color(rgb).brighter());
			g.fillRect(0, 200, 320, 80);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "jpg", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A zip of the entries (a null value is a directory entry). */
	private static byte[] zip(Map<String, byte[]> entries) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			for (Map.Entry<String, byte[]> e : entries.entrySet()) {
				zip.putNextEntry(new ZipEntry(e.getKey()));
				if (e.getValue() != null) {
					zip.write(e.getValue());
				}
				zip.closeEntry();
			}
		}
		return out.toByteArray();
	}
}
