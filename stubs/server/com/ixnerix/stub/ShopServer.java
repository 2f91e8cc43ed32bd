// Stand-in for the shop's server: in-memory state seeded from stubs/shop-data.json, on port 80 of the address stubs/hosts gives www.shop.example.
package com.ixnerix.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ShopServer implements HttpHandler {
	static final int GOODS_PAGE = 10, BRAND_PAGE = 3, ORDER_PAGE = 5, SCORE_PAGE = 10, SIGN_CREDITS = 5, REGISTER_CREDITS = 10;
	static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final String CDN = "http://cdn.example";

	static class Goods { int id, cat, brand, stock, volume, shop_type, carriage; String title, nprice, oprice, coupon_price = ""; JsonElement st; transient LocalDateTime start; }
	static class Brand { int id, cat; String name; }
	static class Item { int id, integral, stock, buy_count, level; String name, price, attribute = ""; }
	static class Addr { String consignee = "", address = "", mobile = ""; }
	static class Rec { int id, score; String content, time; }
	static class Log { int score; String name, status, time; }
	static class Order { String trade_id, title, status, score, time; }
	static class User {
		int uid, credits, level = 1;
		String user_name, password, gender = "0", mobile = "", avatar = "", bg = "";
		transient String pushUid, channelId;
		Addr address = new Addr();
		List<Rec> scores = new ArrayList<>();
		List<Log> log = new ArrayList<>();
		List<Order> orders = new ArrayList<>();
		transient Set<String> signed = new HashSet<>();
		transient Set<Integer> reminds = new LinkedHashSet<>();
	}

	final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	final JsonObject seed;
	final List<Goods> goods = new ArrayList<>();
	final List<Brand> brands = new ArrayList<>();
	final List<Item> items = new ArrayList<>();
	final Map<Integer, User> users = new LinkedHashMap<>();
	final Map<String, String> codes = new HashMap<>();
	final Random random = new Random();
	int nextRec = 1;

	ShopServer(String json) {
		seed = gson.fromJson(json, JsonObject.class);
		LocalDateTime now = LocalDateTime.now().withNano(0);
		for (Goods g : gson.fromJson(seed.get("goods"), Goods[].class)) {
			if (g.st.getAsJsonPrimitive().isNumber()) {
				g.start = now.plusMinutes(g.st.getAsLong());
			} else {
				String[] p = g.st.getAsString().split(" ");
				g.start = now.toLocalDate().plusDays(Integer.parseInt(p[0])).atTime(LocalTime.parse(p[1]));
			}
			goods.add(g);
		}
		Collections.addAll(brands, gson.fromJson(seed.get("brands"), Brand[].class));
		Collections.addAll(items, gson.fromJson(seed.get("exchange"), Item[].class));
		for (User u : gson.fromJson(seed.get("users"), User[].class)) {
			for (Rec r : u.scores)
				r.id = nextRec++;
			users.put(u.uid, u);
		}
	}

	/** Starts the server once per JVM (any class loader), in daemon threads. */
	public static void ensureStarted() {
		// a string literal is one object in the whole JVM, whatever the class loader
		synchronized ("com.ixnerix.stub.ShopServer") {
			if (System.getProperty("stub.started") != null)
				return;
			final IOException[] err = new IOException[1];
			Thread t = new Thread(() -> {
				try {
					start();
				} catch (IOException e) {
					err[0] = e;
				}
			});
			t.setDaemon(true);
			t.start();
			try {
				t.join();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			if (err[0] != null)
				throw new RuntimeException(err[0]);
			System.setProperty("stub.started", "here");
		}
	}

	static HttpServer start() throws IOException {
		String name = System.getProperty("stub.data");
		File f = name == null ? null : new File(name);
		if (f == null || !f.exists())
			f = new File("stubs/shop-data.json");
		ShopServer shop = new ShopServer(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("www.shop.example"), 80), 0);
		s.createContext("/", shop);
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "shop-stub");
			t.setDaemon(true);
			return t;
		}));
		s.start();
		return s;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String type = "text/plain; charset=utf-8";
		byte[] body;
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host != null && host.startsWith("cdn.example")) {
				type = "image/png";
				// Every path on the cdn.example host is answered with a generated 60 by 60 PNG of
				// one colour, worked out from the path's hash code, instead of a stored picture.
				// Any such path gets this answer, including the goods, brand, category and order
				// image paths that other responses point to.
				body = png(ex.getRequestURI().getPath());
			} else {
				Object r;
				synchronized (this) {
					r = route(ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()));
				}
				if (r == null) {
					code = 404;
					r = "not found";
				}
				String s = r instanceof String ? (String) r : gson.toJson(r);
				if (s.startsWith("<"))
					type = "text/xml; charset=utf-8";
				else if (s.startsWith("{") || s.startsWith("["))
					type = "application/json; charset=utf-8";
				body = s.getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			body = "server error".getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	Object route(String path, Map<String, String> q) {
		if (path.equals("/api.php"))
			return base();
		if (path.equals("/services/service.php"))
			return service(q.getOrDefault("m", "") + "/" + q.getOrDefault("a", ""), q);
		if (!path.startsWith("/index.php"))
			return null;
		// /index.php/App/goods?time=N or /index.php?s=App/brand/format/xml/id/ID/time/N
		String[] p = (path.length() > 10 ? path.substring(11) : q.getOrDefault("s", "")).split("/");
		for (int i = 2; i + 1 < p.length; i += 2)
			q.put(p[i], p[i + 1]);
		if (p.length < 2 || !p[0].equals("App"))
			return null;
		int page = num(q, "time");
		switch (p[1]) {
		case "goods":
			return goodsXml(select(0, 0, "", 0), page);
		case "type":
			return goodsXml(select(num(q, "type"), 0, "", 0), page);
		case "getlist":
			return goodsXml(select(num(q, "type"), num(q, "cat"), q.getOrDefault("keywords", "").trim(), 0), page);
		case "brand":
			return goodsXml(select(0, 0, "", num(q, "id")), page);
		}
		return null;
	}

	Object base() {
		Map<String, Object> cate = new LinkedHashMap<>();
		int i = 0;
		for (JsonElement c : seed.getAsJsonArray("cates")) {
			cate.put("" + i, map("id", "" + i, "name", c.getAsString(), "pic", CDN + "/cate/" + i + ".png"));
			i++;
		}
		return map("version", seed.get("version").getAsInt(), "url", seed.get("apk").getAsString(), "cate", cate,
				"banner", seed.get("banner"), "main", ad("main"), "enter", ad("enter"));
	}

	List<Object> ad(String key) {
		List<Object> r = new ArrayList<>();
		if (seed.has(key) && seed.get(key).isJsonObject()) {
			JsonObject a = seed.getAsJsonObject(key);
			Map<String, Object> m = map("pic", a.get("pic").getAsString(),
					"et", LocalDate.now().plusDays(a.get("days").getAsInt()).toString(), "content", gson.toJson(a.get("content")));
			if (a.has("bgcolor"))
				m.put("bgcolor", a.get("bgcolor").getAsString());
			r.add(m);
		}
		return r;
	}

	// type 10 is the preview (starting 12 hours from now or later); every other list holds the rest
	List<Goods> select(int type, int cat, String kw, int brand) {
		LocalDateTime now = LocalDateTime.now();
		List<Goods> r = new ArrayList<>();
		for (Goods g : goods) {
			boolean later = !g.start.isBefore(now.plusHours(12));
			double np = Double.parseDouble(g.nprice), op = Double.parseDouble(g.oprice);
			boolean ok;
			switch (type) {
			case 1: ok = np <= 9.9; break;
			case 2: ok = np <= 20; break;
			case 3: ok = g.shop_type == 2; break;
			case 4: ok = g.shop_type == 1; break;
			case 5: ok = g.carriage == 1; break;
			case 6: ok = g.volume >= 200; break;
			case 7: ok = g.brand > 0; break;
			case 8: ok = np * 10 <= op * 3; break;
			case 9: ok = !g.start.isAfter(now) && g.start.isAfter(now.minusHours(24)); break;
			default: ok = true;
			}
			if (ok && later == (type == 10) && (cat == 0 || g.cat == cat) && (brand == 0 || g.brand == brand)
					&& (kw.isEmpty() || g.title.contains(kw)))
				r.add(g);
		}
		return r;
	}

	static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.max(page - 1, 0) * size;
		return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(from + size, all.size()));
	}

	String goodsXml(List<Goods> list, int page) {
		List<Goods> p = page(list, page, GOODS_PAGE);
		if (page < 1 || p.isEmpty())
			return "no such goods";
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<goodslist>\n");
		for (Goods g : p) {
			sb.append("<goods>");
			String[] kv = { "id", "" + g.id, "iid", "" + iid(g), "title", g.title, "nprice", g.nprice, "oprice", g.oprice,
					"thumb", thumb(g), "ischeck", ischeck(g), "coupon_url", g.coupon_price.isEmpty() ? "" : "http://m.shop.example/index.php/Index/coupon/id/" + g.id,
					"coupon_price", g.coupon_price, "shop_type", "" + g.shop_type, "zk", zk(g), "carriage", "" + g.carriage,
					"volume", "" + g.volume, "st", DT.format(g.start) };
			for (int i = 0; i < kv.length; i += 2)
				sb.append('<').append(kv[i]).append('>').append(kv[i + 1].replace("&", "&amp;").replace("<", "&lt;"))
						.append("</").append(kv[i]).append('>');
			sb.append("</goods>\n");
		}
		return sb.append("</goodslist>").toString();
	}

	static long iid(Goods g) { return 520000000L + g.id; }
	static String thumb(Goods g) { return CDN + "/goods/" + g.id + "_120x120.jpg"; }
	static String zk(Goods g) { return String.format(Locale.ROOT, "%.1f", Double.parseDouble(g.nprice) * 10 / Double.parseDouble(g.oprice)); }

	// 0 not started, 3 sold out, 1 on sale
	static String ischeck(Goods g) {
		return g.start.isAfter(LocalDateTime.now()) ? "0" : g.stock <= 0 ? "3" : "1";
	}

	Object service(String call, Map<String, String> q) {
		User u = users.get(num(q, "uid"));
		String now = DT.format(LocalDateTime.now());
		switch (call) {
		case "brand/list": {
			List<Object> r = new ArrayList<>();
			int cate = num(q, "cate");
			List<Brand> bs = new ArrayList<>();
			for (Brand b : brands)
				if ((cate == 0 || b.cat == cate) && !select(0, 0, "", b.id).isEmpty())
					bs.add(b);
			for (Brand b : page(bs, num(q, "page"), BRAND_PAGE)) {
				List<Goods> gs = select(0, 0, "", b.id);
				List<Object> its = new ArrayList<>();
				String min = null;
				for (Goods g : gs)
					if (min == null || Double.parseDouble(zk(g)) < Double.parseDouble(min))
						min = zk(g);
				for (int j = 0; j < 3; j++) {
					Goods g = gs.get(j % gs.size());
					its.add(map("price", g.nprice, "discount", zk(g), "recImage", thumb(g)));
				}
				r.add(map("id", "" + b.id, "name", b.name, "logo", CDN + "/brand/" + b.id + ".png", "discount", min, "isNew", !select(9, 0, "", b.id).isEmpty(), "items", its));
			}
			return r;
		}
		case "user/login": {
			User f = byName(q.getOrDefault("user_name", ""));
			if (f != null && f.password.equals(q.get("password")))
				return map("status", 1, "uid", f.uid);
			return map("status", 0, "msg", "用户名或密码错误");
		}
		case "user/register": {
			String name = q.getOrDefault("user_name", "").trim(), pw = q.getOrDefault("password", "");
			if (name.isEmpty() || pw.isEmpty())
				return map("status", 0, "msg", "用户名和密码不能为空");
			if (byName(name) != null)
				return map("status", 0, "msg", "用户名已存在");
			User n = new User();
			n.uid = Collections.max(users.keySet()) + 1;
			n.user_name = name;
			n.password = pw;
			users.put(n.uid, n);
			score(n, "注册赠送", REGISTER_CREDITS, now);
			return map("status", 1, "uid", n.uid);
		}
		case "user/info":
			if (u == null)
				return map("uid", 0, "user_name", "", "credits", "0", "status", "0", "bg_src", "", "avatar_src", "",
						"level", "0", "gender", "0", "mobile_phone", "");
			return map("uid", u.uid, "user_name", enc(u.user_name), "credits", "" + u.credits, "status", "1", "bg_src", u.bg,
					"avatar_src", u.avatar, "level", "" + u.level, "gender", u.gender, "mobile_phone", u.mobile);
		case "user/address":
			if (u == null)
				return map("uid", 0);
			return map("uid", u.uid, "consignee", enc(u.address.consignee), "address", enc(u.address.address), "mobile_phone", enc(u.address.mobile));
		case "push/bind":
			if (u != null) {
				// Binding push only records the two ids on the user. Both fields are transient, so
				// they never appear in any JSON this server writes, and nothing here sends a push
				// message.
				u.pushUid = q.get("push_uid");
				u.channelId = q.get("channel_id");
			}
			return map("status", 1);
		case "sign/check":
			return u != null && u.signed.contains(LocalDate.now().toString()) ? "1" : "0";
		case "sign/sign":
			if (u == null || !u.signed.add(LocalDate.now().toString()))
				return "false";
			score(u, "每日签到", SIGN_CREDITS, now);
			return "true";
		case "score/list": {
			List<Rec> recs = u == null ? new ArrayList<>() : reversed(u.scores);
			List<Object> pages = new ArrayList<>();
			int total = (recs.size() + SCORE_PAGE - 1) / SCORE_PAGE;
			for (int p = 1; p <= total; p++) {
				List<Object> l = new ArrayList<>();
				for (Rec r : page(recs, p, SCORE_PAGE))
					l.add(map("id", r.id, "content", enc(r.content), "create_time", r.time, "score", "" + r.score));
				pages.add(map("total", total, "list", l));
			}
			return pages;
		}
		case "exchange/list": {
			int size = Math.max(num(q, "pagesize"), 1);
			List<Object> l = new ArrayList<>();
			for (Item it : page(items, num(q, "page"), size))
				l.add(map("id", it.id, "name", enc(it.name), "integral", "" + it.integral, "price", it.price, "stock", "" + it.stock,
						"buy_count", "" + it.buy_count, "img_src", CDN + "/ex/" + it.id + ".png", "level", "" + it.level, "attribute", enc(it.attribute)));
			return map("total", (items.size() + size - 1) / size, "list", l);
		}
		case "exchange/buy": {
			Item it = null;
			for (Item i : items)
				if (("" + i.id).equals(q.get("id")))
					it = i;
			String addr = q.getOrDefault("address", ""), mobile = q.getOrDefault("mobile", ""), name = q.getOrDefault("consignee", ""),
					attr = q.getOrDefault("attribute", "");
			if (u == null)
				return fail("请先登录");
			if (it == null)
				return fail("商品不存在");
			if (addr.trim().isEmpty() || mobile.trim().isEmpty() || name.trim().isEmpty())
				return fail("请填写收货信息");
			if (it.buy_count >= it.stock)
				return fail("该商品已兑换完");
			if (u.level < it.level)
				return fail("您的等级不足v" + it.level);
			if (u.credits < it.integral)
				return fail("积分不足");
			String opts = null;
			if (it.attribute.contains("|")) {
				StringBuilder sb = new StringBuilder();
				for (String o : it.attribute.split(",")) {
					String[] kv = o.split("\\|");
					int n = Integer.parseInt(kv[1]);
					if (kv[0].equals(attr)) {
						if (n <= 0)
							return fail("该属性已兑换完");
						n--;
						opts = "";
					}
					sb.append(sb.length() > 0 ? "," : "").append(kv[0]).append('|').append(n);
				}
				if (opts == null)
					return fail("请选择属性");
				opts = sb.toString();
			}
			if (opts != null)
				it.attribute = opts;
			it.buy_count++;
			u.address.address = addr;
			u.address.mobile = mobile;
			u.address.consignee = name;
			String what = it.name + (attr.isEmpty() || opts == null ? "" : "(" + attr + ")");
			score(u, "兑换" + what, -it.integral, now);
			Log l = new Log();
			l.name = what;
			l.score = it.integral;
			l.status = "待发货";
			l.time = now;
			u.log.add(l);
			return map("status", 1, "msg", "兑换成功");
		}
		case "exchange/log": {
			List<Object> l = new ArrayList<>();
			if (u != null)
				for (Log g : reversed(u.log))
					l.add(map("data_name", enc(g.name), "order_score", "" + g.score, "goods_status", enc(g.status), "create_time", g.time));
			return map("total", l.isEmpty() ? 0 : 1, "list", l);
		}
		case "pro/like": {
			Goods g = null;
			for (Goods x : goods)
				if (("" + x.id).equals(q.get("id")))
					g = x;
			if (u == null || g == null)
				return map("is_love", 0, "status", 0);
			boolean added = u.reminds.add(g.id);
			if (!added)
				u.reminds.remove(g.id);
			return map("is_love", added ? 1 : 0, "status", 1);
		}
		case "pro/remind": {
			List<Object> r = new ArrayList<>();
			if (u != null)
				for (Goods g : goods)
					if (u.reminds.contains(g.id))
						r.add(map("id", "" + g.id, "title", g.title, "nprice", g.nprice, "oprice", g.oprice,
								"st", "" + g.start.atZone(ZoneId.systemDefault()).toEpochSecond(), "ischeck", ischeck(g),
								"volume", "" + g.volume, "carriage", "" + g.carriage, "shop_type", "" + g.shop_type, "pic", thumb(g),
								"url", "http://www.shop.example/tgo.php?type=m&iid=" + iid(g), "thumb", thumb(g)));
			return r;
		}
		case "suggest/add":
			if (u == null)
				return fail("请先登录");
			if (q.getOrDefault("content", "").trim().isEmpty())
				return fail("反馈内容不能为空");
			// The suggestion is only printed to standard output and is kept nowhere, so no later
			// call can read it back.
			System.out.println("[shop stub] suggestion from " + u.user_name + ": " + q.get("content"));
			return map("status", 1, "msg", "感谢您的反馈");
		case "sms/send": {
			String tel = q.getOrDefault("mobile", "");
			if (!tel.matches("1\\d{10}"))
				return fail("手机号格式不正确");
			if (u == null)
				return fail("请先登录");
			for (User o : users.values())
				if (o != u && tel.equals(o.mobile))
					return fail("该手机号已被绑定");
			// No text message goes out. The six-digit code is printed to standard output and
			// stored under the key "mobile/uid". A later sms/check with the same mobile and uid
			// must match it. A second sms/send for the same pair overwrites the earlier code.
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(tel + "/" + u.uid, code);
			System.out.println("[shop stub] sms code for " + tel + ": " + code);
			return map("status", 1, "msg", "验证码已发送");
		}
		case "sms/check": {
			String tel = q.getOrDefault("mobile", "");
			if (u == null || !q.getOrDefault("code", "").equals(codes.get(tel + "/" + u.uid)))
				return fail("验证码错误");
			codes.remove(tel + "/" + u.uid);
			u.mobile = tel;
			return map("status", 1, "msg", "验证成功");
		}
		case "order/list": {
			List<Object> r = new ArrayList<>();
			if (u != null)
				for (Order o : page(reversed(u.orders), num(q, "page"), ORDER_PAGE))
					r.add(map("order_title", o.title, "ipic", CDN + "/order/" + o.trade_id + ".png",
							"link", "http://m.shop.example/index.php/Index/order/id/" + o.trade_id, "create_time", o.time,
							"order_id", o.trade_id, "status", o.status, "order_score", o.score));
			return r;
		}
		case "order/submit": {
			String id = q.getOrDefault("trade_id", "").trim();
			if (u == null)
				return fail("请先登录");
			if (u.mobile.isEmpty())
				return fail("请先绑定手机号");
			if (!id.matches("\\d{6,20}"))
				return fail("订单号格式不正确");
			for (User o : users.values())
				for (Order x : o.orders)
					if (x.trade_id.equals(id))
						return fail("该订单已提交过");
			// The trade id is never checked against any real store; only its format and uniqueness
			// are checked. The order is stored with a fixed title, the status for pending review
			// and a score of "0". Nothing in this class changes the status or score later, and no
			// credits are given for it.
			Order o = new Order();
			o.trade_id = id;
			o.title = "淘宝订单";
			o.status = "审核中";
			o.score = "0";
			o.time = now;
			u.orders.add(o);
			return map("status", 1, "msg", "提交成功，请等待审核");
		}
		}
		return null;
	}

	User byName(String name) {
		for (User u : users.values())
			if (u.user_name.equals(name))
				return u;
		return null;
	}

	void score(User u, String content, int score, String time) {
		Rec r = new Rec();
		r.id = nextRec++;
		r.content = content;
		r.score = score;
		r.time = time;
		u.scores.add(r);
		u.credits += score;
	}

	static <T> List<T> reversed(List<T> l) {
		List<T> r = new ArrayList<>(l);
		Collections.reverse(r);
		return r;
	}

	static Map<String, Object> fail(String msg) {
		return map("status", 0, "msg", msg);
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	// the app URL-decodes these text fields
	static String enc(String s) {
		return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
	}

	static int num(Map<String, String> q, String k) {
		try {
			return Integer.parseInt(q.getOrDefault(k, "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
				try {
					q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
				} catch (IllegalArgumentException e) {
					q.put(k, v);
				}
			}
		return q;
	}

	// a small one-colour PNG, the colour taken from the path
	static byte[] png(String path) throws IOException {
		BufferedImage img = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
		int c = path.hashCode() | 0x404040;
		for (int x = 0; x < 60; x++)
			for (int y = 0; y < 60; y++)
				img.setRGB(x, y, c);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
