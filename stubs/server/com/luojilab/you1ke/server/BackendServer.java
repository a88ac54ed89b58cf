// Stands in for the app's backend server (and WeChat's sign-in API): a small HTTP server on 127.0.0.1 with its state in memory, seeded from seed.json.
package com.luojilab.you1ke.server;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.util.*;
import java.util.function.ToLongFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers /apis/server (the operation named by the "type" parameter, read from the query and the
 * url-encoded body), the multipart upload /apis/apiuploadimagesdo, the stored files under /files/,
 * and WeChat's /sns/oauth2/access_token and /sns/userinfo. Handling is serialised on this object;
 * a test that reads the public state should synchronise on it too.
 */
public class BackendServer {
	static final String[] STATUS = { "已过期", "筹款中", "已成功", "已结束", "游学中", "回报中", "已完成" };
	static final List<String> PROFILE = List.of("nickname", "avatar", "borndate", "adds", "phone", "wechat", "company", "school", "position", "subject", "profession", "specialty");

	public static class User {
		public final int id;
		public int sex;
		public boolean showimg;
		public String unionid = "", openid = "";
		public final Map<String, String> f = new HashMap<>();

		User(int id) {
			this.id = id;
			for (String k : PROFILE) f.put(k, "");
		}
	}

	public record Plan(int id, int uid, int status, boolean recommended, String title, String summary, String destination, String cover, String text, List<String> imgs, double sum,
			long start, long startdate, long closeddate, long time) {}

	public record Tier(int id, int did, int pople, double price, String desc) {}

	/** An order; it counts as a support once its number is in "paid". */
	public record Order(String no, int uid, int pid, int prj, String pname, String pdesc, String paytype, double money, long time) {}

	public record Post(int id, int uid, int did, String content, long time, List<String> imgs) {}

	public record Comment(int id, int oid, int pid, int uid, int atuid, String content, long time) {}

	public record Photo(int id, int uid, String url, boolean pub, int sort) {}

	public record Msg(int id, int to, int fid, int type, int nuid, int pid, String content, long time, JSONArray links) {}

	public record Chat(int id, int from, int to, String title, String content, long time) {}

	public final Map<Integer, User> users = new LinkedHashMap<>();
	public final Map<Integer, Plan> plans = new LinkedHashMap<>();
	public final Map<Integer, Tier> tiers = new LinkedHashMap<>();
	public final Map<String, Order> orders = new LinkedHashMap<>();
	public final Set<String> paid = new HashSet<>();
	public final List<Post> posts = new ArrayList<>();
	public final List<Comment> comments = new ArrayList<>();
	public final List<Photo> photos = new ArrayList<>();
	public final List<Msg> msgs = new ArrayList<>();
	public final List<Chat> chats = new ArrayList<>();
	/** (uid, dream id) pairs. */
	public final Set<List<Integer>> follows = new HashSet<>();
	public final Map<Integer, String> pushTokens = new HashMap<>();
	public final List<String> feedback = new ArrayList<>(), reports = new ArrayList<>();
	final Map<String, String> smsCodes = new HashMap<>();
	final Set<String> verified = new HashSet<>();
	final Map<String, byte[]> files = new HashMap<>();
	final Map<String, Integer> fileOwner = new HashMap<>();
	final Map<String, String> wxTokens = new HashMap<>();
	final Random random = new Random();
	JSONObject wx, version;
	HttpServer http;
	Map<String, String> q;
	int nextId = 1000;

	public synchronized void start() throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		seed();
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** The SMS code last issued to this number and not yet used. */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> p = new HashMap<>();
			form(p, ex.getRequestURI().getRawQuery());
			String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			byte[] file = null;
			if (ct.startsWith("multipart/")) file = multipart(p, body, ct);
			else form(p, new String(body, UTF_8));
			synchronized (this) {
				q = p;
				JSONObject r = null;
				out = files.get(path);
				if (out != null) type = path.endsWith(".png") ? "image/png" : "image/jpeg";
				else if (path.equals("/apis/server")) r = api(s("type"));
				else if (path.equals("/apis/apiuploadimagesdo")) r = upload(file);
				else if (path.equals("/sns/oauth2/access_token")) r = wxToken();
				else if (path.equals("/sns/userinfo")) r = wxUser();
				if (r != null) out = r.toString().getBytes(UTF_8);
				else if (out == null) {
					status = 404;
					out = new byte[0];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = "{\"code\":500,\"status\":\"error\",\"isdata\":0,\"notice\":{}}".getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	JSONObject api(String type) throws Exception {
		User me = users.get(n("userid"));
		Plan d = plans.get(n("did"));
		switch (type) {
		case "apicheckbinddo": {
			String id = s("unionid").isEmpty() || s("unionid").equals("null") ? s("openid") : s("unionid");
			for (User u : users.values())
				if (!id.isEmpty() && (id.equals(u.unionid) || id.equals(u.openid))) return ok(owner(u));
			return reply(0, 0, new JSONObject());
		}
		case "apimobilecodedo": {
			String phone = s("phonenumber").trim();
			if (phone.isEmpty()) return fail(1);
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(phone, code);
			System.out.println("SMS to " + phone + ": your code is " + code);
			return ok(new JSONObject());
		}
		case "apimobilecodecheckdo": {
			String phone = s("phonenumber").trim();
			if (!s("code").trim().equals(smsCodes.get(phone))) return fail(1);
			smsCodes.remove(phone);
			verified.add(phone);
			return ok(new JSONObject());
		}
		case "apiregbinddo": {
			String mobile = s("mobile");
			if (!verified.contains(mobile)) return fail(1);
			for (User u : users.values())
				if (mobile.equals(u.f.get("phone"))) return fail(1005);
			verified.remove(mobile);
			User u = new User(nextId++);
			u.unionid = s("unionid");
			u.openid = s("openid");
			u.f.put("nickname", s("nickname"));
			u.f.put("avatar", s("avatar"));
			u.f.put("phone", mobile);
			users.put(u.id, u);
			return ok(owner(u));
		}
		case "apibindtokendo":
			if (s("fromtepy").equals("login") && n("uid") > 0) pushTokens.put(n("uid"), s("xgtoken"));
			if (s("fromtepy").equals("logout")) pushTokens.remove(n("uid"));
			return ok(new JSONObject());
		case "apihome": {
			List<Plan> l = sorted(plans.values(), Plan::time);
			if (n("showid") == 2) l.sort(Comparator.comparing((Plan x) -> !x.recommended()).thenComparing(x -> -raised(x)));
			if (n("showid") == 3) l.sort(Comparator.comparing(x -> -followers(x)));
			return page(l, 10, this::plan);
		}
		case "apidreaminfo": {
			Plan x = plans.get(n("dreamid"));
			if (x == null) return fail(1);
			JSONArray tl = new JSONArray();
			for (Tier t : tiers.values())
				if (t.did() == x.id()) tl.put(tier(t));
			JSONObject info = plan(x).put("content", new JSONObject().put("text", x.text()).put("imgs", new JSONArray(x.imgs())));
			return ok(new JSONObject().put("followstatus", follows.contains(List.of(n("userid"), x.id())) ? 1 : 0).put("dreaminfo", info).put("requitelist", tl));
		}
		case "apifollowdreamdo": {
			Plan x = plans.get(n("dreamid"));
			if (me == null || x == null) return fail(1);
			if (s("isfollowed").equals("follow")) follow(me, x, now());
			else follows.remove(List.of(me.id, x.id()));
			return ok(new JSONObject());
		}
		case "apiuserdreamlist": {
			List<Plan> l = new ArrayList<>();
			for (Plan x : sorted(plans.values(), Plan::time))
				if (n("isfollow") > 0 ? follows.contains(List.of(n("uid"), x.id())) : x.uid() == n("uid")) l.add(x);
			return page(l, 10, this::plan);
		}
		case "apimydream": {
			List<Plan> l = new ArrayList<>();
			for (Plan x : sorted(plans.values(), Plan::time))
				if (x.uid() == n("userid")) l.add(x);
			return page(l, 100, x -> {
				int support = 0, pople = 0;
				for (Tier t : tiers.values())
					if (t.did() == x.id()) {
						support += support(t);
						pople += t.pople();
					}
				return plan(x).put("support", support).put("pople", pople);
			});
		}
		case "apisearchdo": {
			String k = s("keyword").toLowerCase();
			List<JSONObject> l = new ArrayList<>();
			if (!k.isEmpty() && n("searchtepy") == 1) for (Plan x : sorted(plans.values(), Plan::time))
				if (x.title().toLowerCase().contains(k)) l.add(new JSONObject().put("id", x.id()).put("title", x.title()).put("userinfo", owner(users.get(x.uid()))));
			if (!k.isEmpty() && n("searchtepy") == 2) for (User u : users.values())
				if (u.f.get("nickname").toLowerCase().contains(k)) l.add(owner(u));
			return page(l, 0, o -> o);
		}
		case "apicheckrequitesupport": {
			Tier t = tiers.get(n("rid"));
			return t == null ? fail(1) : reply(0, 1, left(t));
		}
		case "apimyrequitedream": {
			if (d == null || d.uid() != n("userid")) return fail(1);
			JSONArray a = new JSONArray();
			for (Tier t : tiers.values())
				if (t.did() == d.id()) a.put(tier(t));
			return ok(new JSONObject().put("status", d.status()).put("status_name", STATUS[d.status()]).put("list", a));
		}
		case "apimyrequitedreamuser": {
			if (d == null || d.uid() != n("userid")) return fail(1);
			List<Order> l = new ArrayList<>();
			for (Order o : paid())
				if (o.pid() == d.id() && (n("rid") == 0 || o.prj() == n("rid"))) l.add(o);
			return page(l, 0, o -> person(users.get(o.uid())).put("price", o.money()).put("time", o.time()));
		}
		case "apiusersupportdream": {
			Map<Integer, List<Order>> by = new LinkedHashMap<>();
			for (Order o : paid())
				if (o.uid() == n("userid")) by.computeIfAbsent(o.pid(), k -> new ArrayList<>()).add(o);
			return page(new ArrayList<>(by.values()), 100, l -> {
				Plan x = plans.get(l.get(0).pid());
				double sum = 0;
				for (Order o : l) sum += o.money();
				return new JSONObject().put("id", x.id()).put("title", x.title()).put("total", x.sum()).put("getmoney", raised(x)).put("price", sum / l.size())
						.put("status", x.status()).put("count", l.size()).put("userinfo", owner(users.get(x.uid())));
			});
		}
		case "apiuserrequitedream": {
			if (d == null) return fail(1);
			JSONArray a = new JSONArray();
			for (Order o : paid())
				if (o.uid() == n("userid") && o.pid() == d.id()) a.put(new JSONObject().put("usergetmoney", o.money())
						.put("reportinfo", new JSONObject().put("id", o.prj()).put("did", d.id()).put("desc", desc(o)).put("time", o.time())));
			return reply(0, a.length() > 0 ? 1 : 0, new JSONObject().put("dream_id", d.id()).put("status", d.status()).put("list", a));
		}
		case "apiaddorder": {
			Plan x = plans.get(n("pid"));
			Tier t = tiers.get(n("prj"));
			double money = Double.parseDouble(s("money"));
			if (!users.containsKey(n("uid")) || x == null || x.status() != 1 && x.status() != 2 || !(money > 0) || n("prj") != 0 && (t == null || t.did() != x.id() || left(t) <= 0)) return fail(1);
			Order o = new Order("U1K" + now() + nextId++, n("uid"), x.id(), n("prj"), s("pname"), s("pdesc"), s("paytype"), money, now());
			orders.put(o.no(), o);
			return ok(new JSONObject().put("orderno", o.no()).put("money", money).put("pname", o.pname()).put("pdesc", o.pdesc()));
		}
		case "apiclientpaycallback": {
			Order o = orders.get(s("orderno"));
			if (o == null) return fail(1);
			pay(o);
			return ok(new JSONObject().put("orderno", o.no()).put("paid", 1));
		}
		case "apihomemoving": {
			Set<Integer> mine = new HashSet<>();
			for (Plan x : plans.values())
				if (x.uid() == n("userid") || follows.contains(List.of(n("userid"), x.id()))) mine.add(x.id());
			for (Order o : paid())
				if (o.uid() == n("userid")) mine.add(o.pid());
			List<Post> l = new ArrayList<>();
			for (Post m : sorted(posts, Post::time))
				if (n("userid") == 0 || mine.contains(m.did())) l.add(m);
			return page(l, 10, this::post);
		}
		case "apiusermovinglist": {
			List<Post> l = new ArrayList<>();
			for (Post m : sorted(posts, Post::time))
				if (m.uid() == n("uid") && (n("did") == 0 || m.did() == n("did"))) l.add(m);
			return page(l, 10, this::post);
		}
		case "apisharemovingdo": {
			String text = s("content").trim();
			if (me == null || d == null || d.uid() != me.id || text.isEmpty() || text.length() > 140) return fail(1);
			List<String> imgs = new ArrayList<>();
			JSONArray il = new JSONArray(s("imglist").isEmpty() ? "[]" : s("imglist"));
			for (int i = 0; i < il.length(); i++) {
				String path = il.getJSONObject(i).optString("imgpath");
				if (Integer.valueOf(me.id).equals(fileOwner.get(path))) imgs.add(baseUrl() + path);
			}
			Post m = new Post(nextId++, me.id, d.id(), text, now(), imgs);
			posts.add(m);
			return ok(new JSONObject().put("id", m.id()));
		}
		case "apipostcommentdo": {
			Post m = null;
			for (Post x : posts)
				if (x.id() == n("oid")) m = x;
			if (me == null || m == null || s("content").isEmpty()) return fail(1);
			Comment c = comment(m, me, s("content"), n("pid"), n("pid") > 0 && users.containsKey(n("uid")) ? n("uid") : 0, now());
			return ok(new JSONObject().put("id", c.id()));
		}
		case "apisquare": {
			Map<User, Plan> latest = new LinkedHashMap<>();
			Map<User, Integer> fans = new HashMap<>();
			Set<User> followed = new HashSet<>();
			for (Plan x : sorted(plans.values(), Plan::time)) {
				User u = users.get(x.uid());
				latest.putIfAbsent(u, x);
				fans.merge(u, followers(x), Integer::sum);
				if (follows.contains(List.of(n("userid"), x.id()))) followed.add(u);
			}
			List<User> l = new ArrayList<>(latest.keySet());
			if (s("showtype").equals("my")) l.retainAll(followed);
			if (s("showtype").equals("top")) l.sort(Comparator.comparing(u -> -fans.get(u)));
			JSONObject r = page(l, 20, u -> person(u).put("ds", latest.get(u).status() <= 2 ? latest.get(u).status() : -1));
			return r.put("notice", r.getJSONObject("notice").get("list"));
		}
		case "apiuser": {
			// Only the profile screen's form (with uid) is answered.
			User u = q.containsKey("uid") ? users.get(n("uid")) : null;
			if (u == null) return fail(1);
			JSONArray album = new JSONArray(), sup = new JSONArray();
			for (Photo ph : album(u.id, true))
				if (album.length() < (u.showimg ? 8 : 4)) album.put(photo(ph));
			for (Order o : paid())
				if (o.uid() == u.id) sup.put(new JSONObject().put("requiteinfo", new JSONObject().put("price", o.money()).put("desc", desc(o)))
						.put("dreaminfo", new JSONObject().put("id", o.pid()).put("title", plans.get(o.pid()).title())));
			int dreams = 0, moving = 0;
			for (Plan x : plans.values())
				if (x.uid() == u.id) dreams++;
			for (Post m : posts)
				if (m.uid() == u.id) moving++;
			return ok(new JSONObject().put("userinfo", person(u)).put("albumlist", album).put("usersupport", sup).put("dreamcount", dreams).put("movingcount", moving));
		}
		case "apimessages": {
			List<JSONObject> l = new ArrayList<>();
			int who = n("userid");
			if (n("showid") == 2) for (Msg m : sorted(msgs, Msg::time)) {
				if (m.to() == who) l.add(new JSONObject().put("id", m.id()).put("uid", m.fid()).put("fid", m.fid()).put("type", m.type()).put("status", 0).put("nuid", m.nuid())
						.put("pid", m.pid()).put("class", 0).put("update", m.time()).put("content", m.content()).put("time", m.time()).put("array", m.links()));
			}
			else {
				Set<Integer> seen = new HashSet<>();
				for (Chat c : sorted(chats, Chat::time)) {
					int other = c.from() == who ? c.to() : c.from();
					if ((c.from() == who || c.to() == who) && seen.add(other)) l.add(new JSONObject().put("userinfo", person(users.get(other)).put("name", users.get(other).f.get("nickname")))
							.put("messageinfo", new JSONObject().put("id", c.id()).put("content", c.content()).put("update", c.time())));
				}
			}
			return page(l, 0, o -> o);
		}
		case "apidelmessages":
			msgs.removeIf(m -> m.id() == n("msgid"));
			return ok(new JSONObject());
		case "apichatmsg":
		case "apichatmsgpolling": {
			long since = s("pollingtime").isEmpty() ? 0 : Long.parseLong(s("pollingtime"));
			if (since > 100000000000L) since /= 1000;
			JSONArray a = new JSONArray();
			for (Chat c : chats)
				if (c.time() > since && (c.from() == n("userid") && c.to() == n("uid") || c.to() == n("userid") && c.from() == n("uid")))
					a.put(new JSONObject().put("userinfo", owner(users.get(c.from()))).put("msginfo", new JSONObject().put("fid", c.from()).put("content", c.content()).put("update", c.time())));
			return reply(0, a.length() > 0 ? 1 : 0, new JSONObject().put("chatmsg", a));
		}
		case "apiaddchatmsg": {
			if (me == null || !users.containsKey(n("uid")) || me.id == n("uid") || s("content").isEmpty()) return fail(1);
			Chat c = new Chat(nextId++, me.id, n("uid"), s("title"), s("content"), now());
			chats.add(c);
			return ok(new JSONObject().put("id", c.id()).put("update", c.time()));
		}
		case "apimyalbumpage": {
			if (me == null) return fail(1);
			JSONArray pub = new JSONArray(), pri = new JSONArray();
			for (Photo ph : album(me.id, true)) pub.put(photo(ph));
			for (Photo ph : album(me.id, false)) pri.put(photo(ph));
			return ok(new JSONObject().put("list", new JSONObject().put("publicAlbum", pub).put("privateAlbum", pri)).put("showimg_count", me.showimg ? 8 : 4));
		}
		case "apiaddshowimg": {
			String path = new JSONObject(s("imginfo")).getJSONObject("notice").getString("imgpath");
			if (me == null || !Integer.valueOf(me.id).equals(fileOwner.get(path))) return fail(1);
			List<Photo> pub = album(me.id, true);
			int sort = pub.isEmpty() ? 1 : pub.get(pub.size() - 1).sort() + 1;
			Photo ph = new Photo(nextId++, me.id, baseUrl() + path, pub.size() < 8, pub.size() < 8 ? sort : 0);
			photos.add(ph);
			return ok(photo(ph));
		}
		case "apimyalbumprivacy": {
			JSONObject list = new JSONObject(s("albums")).getJSONObject("list");
			// An id that is not one of the user's photos (the grid's "+" tile, say) is refused, and nothing changes.
			for (String k : new String[] { "publicAlbum", "privateAlbum" })
				for (int i = 0; list.optJSONArray(k) != null && i < list.getJSONArray(k).length(); i++) {
					int id = list.getJSONArray(k).getJSONObject(i).getInt("id");
					if (photos.stream().noneMatch(ph -> ph.id() == id && ph.uid() == n("userid"))) return fail(2);
				}
			for (String k : new String[] { "publicAlbum", "privateAlbum" }) {
				JSONArray a = list.optJSONArray(k);
				for (int i = 0; a != null && i < a.length(); i++)
					for (int j = 0; j < photos.size(); j++) {
						Photo ph = photos.get(j);
						if (ph.id() == a.getJSONObject(i).getInt("id") && ph.uid() == n("userid"))
							photos.set(j, new Photo(ph.id(), ph.uid(), ph.url(), k.equals("publicAlbum"), a.getJSONObject(i).getInt("sort")));
					}
			}
			return ok(new JSONObject());
		}
		case "apimyalbumshowimg":
			if (me == null) return fail(1);
			me.showimg = n("showimg") == 1;
			return ok(new JSONObject());
		case "apidelshowimg":
			photos.removeIf(ph -> ph.id() == n("aid"));
			return ok(new JSONObject());
		case "apiprofileinfo": {
			if (me == null) return fail(1);
			JSONObject u = new JSONObject().put("uid", me.id).put("sex", me.sex);
			for (String k : PROFILE) u.put(k, me.f.get(k));
			return ok(new JSONObject().put("userinfo", u));
		}
		case "apieditprofileinfo": {
			String key = s("savekey"), val = s("saveinfo");
			if (me == null || !PROFILE.contains(key) && !key.equals("sex")) return fail(1);
			boolean done = true;
			for (User u : users.values())
				if (u != me && (key.equals("nickname") || key.equals("phone")) && val.equals(u.f.get(key))) done = false;
			if (key.equals("sex")) done = val.matches("[012]");
			if (key.equals("nickname")) done &= !val.isEmpty();
			if (key.equals("borndate")) done = val.matches("\\d{4}-\\d{2}-\\d{2}");
			if (key.equals("phone")) done = done && verified.remove(val);
			if (done && key.equals("sex")) me.sex = Integer.parseInt(val);
			else if (done) me.f.put(key, val);
			return ok(new JSONObject().put("update", done ? 1 : 0));
		}
		case "apifinduseralldata": {
			if (me == null) return fail(1);
			int dreams = 0, followed = 0;
			for (Plan x : plans.values())
				if (x.uid() == me.id) dreams++;
			for (List<Integer> f : follows)
				if (f.get(0) == me.id) followed++;
			Set<Integer> supported = new HashSet<>();
			for (Order o : paid())
				if (o.uid() == me.id) supported.add(o.pid());
			return ok(new JSONObject().put("isdream", dreams > 0 ? 1 : 0).put("countdream", dreams).put("countsupport", supported.size()).put("countfollow", followed)
					.put("countalbum", album(me.id, true).size() + album(me.id, false).size()));
		}
		case "apifeedbackdo":
			if (s("content").trim().isEmpty()) return fail(1);
			feedback.add(n("userid") + ": " + s("content"));
			return ok(new JSONObject());
		case "apireportuserdo":
			if (!users.containsKey(n("uid"))) return fail(1);
			reports.add(n("userid") + " reports " + n("uid") + " (" + n("rstepy") + "): " + s("content"));
			return ok(new JSONObject());
		case "apiverupdate":
			return ok(new JSONObject().put("version", version.getString("version")).put("url", baseUrl() + version.getString("url")));
		default:
			return fail(1);
		}
	}

	JSONObject upload(byte[] file) throws Exception {
		if (!users.containsKey(n("userid")) || file == null || file.length == 0 || !List.of("avatar", "dream", "moving").contains(s("cate"))) return fail(1);
		int id = nextId++;
		String path = "/files/" + id + ".jpg";
		files.put(path, file);
		fileOwner.put(path, n("userid"));
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(file)));
		return ok(new JSONObject().put("picid", id).put("imgurl", baseUrl() + path).put("imgpath", path).put("picmd5", md5).put("preview", baseUrl() + path).put("cate", s("cate")));
	}

	// WeChat: the sign-in stand-in in the app hands out the code "wx-device-account" (seed.json's
	// wechat.code) for the device's one WeChat account; this server maps that code to the account.
	JSONObject wxToken() throws Exception {
		// Only the code parameter is checked here: appid, secret and grant_type are ignored, and
		// the one seeded code can be exchanged any number of times. WeChat instead rejects a wrong
		// appid or secret and accepts each code only once, within a short time of issue.
		if (!wx.getString("code").equals(s("code"))) return new JSONObject().put("errcode", 40029).put("errmsg", "invalid code");
		String token = UUID.randomUUID().toString();
		// Tokens stay in wxTokens for the life of the server. The expires_in of 7200 is reported
		// but never enforced, unlike WeChat, where the access token lapses after that many
		// seconds. The refresh_token is not stored, and no route here takes it, so a refresh
		// request gets a 404.
		wxTokens.put(token, wx.getString("openid"));
		return new JSONObject().put("access_token", token).put("expires_in", 7200).put("refresh_token", UUID.randomUUID().toString()).put("openid", wx.getString("openid"))
				.put("scope", "snsapi_userinfo").put("unionid", wx.getString("unionid"));
	}

	JSONObject wxUser() throws Exception {
		// A token is accepted only with the openid it was issued for, and it never expires. The
		// lang parameter that WeChat's userinfo call takes is ignored. The profile returned is
		// always seed.json's wechat object, whose headimgurl was replaced in seed() by a served
		// image.
		if (!s("openid").equals(wxTokens.get(s("access_token")))) return new JSONObject().put("errcode", 40001).put("errmsg", "invalid credential");
		JSONObject r = new JSONObject(wx.toString());
		r.remove("code");
		return r;
	}

	void follow(User u, Plan x, long time) throws Exception {
		if (follows.add(List.of(u.id, x.id()))) notify(x.uid(), u, x, 1, "关注了你的计划《" + x.title() + "》", time);
	}

	void pay(Order o) throws Exception {
		Plan x = plans.get(o.pid());
		if (paid.add(o.no())) notify(x.uid(), users.get(o.uid()), x, 2, "支持了你的计划《" + x.title() + "》￥" + o.money(), o.time());
	}

	Comment comment(Post m, User u, String content, int pid, int atuid, long time) throws Exception {
		Comment c = new Comment(nextId++, m.id(), pid, u.id, atuid, content, time);
		comments.add(c);
		notify(atuid > 0 ? atuid : m.uid(), u, null, 3, (atuid > 0 ? "回复了你的评论：" : "评论了你的动态：") + content, time);
		return c;
	}

	/** A system message to "to": the sender's name links to his plans, the plan's title to the plan. */
	void notify(int to, User from, Plan x, int type, String what, long time) throws Exception {
		if (to == from.id) return;
		String nick = from.f.get("nickname");
		JSONArray links = new JSONArray().put(new JSONObject().put("name", nick).put("link", "{return}"));
		if (x != null) links.put(new JSONObject().put("name", "《" + x.title() + "》").put("link", "{link}"));
		msgs.add(new Msg(nextId++, to, from.id, type, x == null ? from.id : x.uid(), x == null ? 0 : x.id(), nick + what, time, links));
	}

	JSONObject owner(User u) throws Exception {
		return new JSONObject().put("id", u.id).put("nickname", u.f.get("nickname")).put("avatar", u.f.get("avatar")).put("age", age(u)).put("sex", u.sex)
				.put("adds", u.f.get("adds")).put("vip", "0");
	}

	JSONObject person(User u) throws Exception {
		return new JSONObject().put("uid", u.id).put("nickname", u.f.get("nickname")).put("avatar", u.f.get("avatar")).put("age", age(u)).put("sex", u.sex).put("adds", u.f.get("adds"));
	}

	static String age(User u) {
		return u.f.get("borndate").isEmpty() ? "" : Period.between(LocalDate.parse(u.f.get("borndate")), LocalDate.now()).getYears() + "";
	}

	JSONObject plan(Plan x) throws Exception {
		double got = raised(x);
		return new JSONObject().put("id", x.id()).put("title", x.title()).put("summary", x.summary()).put("destination", x.destination()).put("start", x.start())
				.put("startdate", x.startdate()).put("closeddate", x.closeddate()).put("time", x.time()).put("cover_preview", x.cover()).put("cover_image", x.cover())
				.put("nedd_money", Math.max(x.sum() - got, 0)).put("sum_money", x.sum()).put("get_money", got).put("follow", followers(x)).put("status", x.status())
				.put("status_name", STATUS[x.status()]).put("url", baseUrl() + "/dream/" + x.id()).put("userinfo", owner(users.get(x.uid())));
	}

	JSONObject tier(Tier t) throws Exception {
		return new JSONObject().put("id", t.id()).put("did", t.did()).put("type", 1).put("pople", t.pople()).put("support", support(t)).put("price", t.price()).put("desc", t.desc())
				.put("status", 1);
	}

	JSONObject post(Post m) throws Exception {
		JSONArray imgs = new JSONArray(), list = new JSONArray();
		for (String url : m.imgs()) imgs.put(new JSONObject().put("preview", url).put("url", url));
		for (Comment c : comments)
			if (c.oid() == m.id()) {
				JSONObject o = new JSONObject().put("id", c.id()).put("oid", c.oid()).put("pid", c.pid()).put("content", c.content()).put("time", c.time())
						.put("userinfo", owner(users.get(c.uid())));
				if (c.atuid() > 0) o.put("atuserinfo", owner(users.get(c.atuid())));
				list.put(o);
			}
		Plan x = plans.get(m.did());
		return new JSONObject().put("id", m.id()).put("uid", m.uid()).put("did", m.did()).put("content", m.content()).put("time", m.time()).put("userinfo", owner(users.get(m.uid())))
				.put("dreaminfo", new JSONObject().put("id", x.id()).put("title", x.title()).put("status", x.status()).put("status_name", STATUS[x.status()])).put("imglist", imgs)
				.put("commentlist", list);
	}

	JSONObject photo(Photo ph) throws Exception {
		return new JSONObject().put("id", ph.id()).put("sort", ph.sort()).put("url", ph.url()).put("preview", ph.url());
	}

	List<Photo> album(int uid, boolean pub) {
		List<Photo> l = new ArrayList<>();
		for (Photo ph : photos)
			if (ph.uid() == uid && ph.pub() == pub) l.add(ph);
		l.sort(Comparator.comparingInt(Photo::sort));
		return l;
	}

	/** Paid orders, newest first. */
	List<Order> paid() {
		List<Order> l = new ArrayList<>();
		for (Order o : orders.values())
			if (paid.contains(o.no())) l.add(o);
		return sorted(l, Order::time);
	}

	double raised(Plan x) {
		double sum = 0;
		for (Order o : orders.values())
			if (o.pid() == x.id() && paid.contains(o.no())) sum += o.money();
		return sum;
	}

	int support(Tier t) {
		int n = 0;
		for (Order o : orders.values())
			if (o.prj() == t.id() && paid.contains(o.no())) n++;
		return n;
	}

	/** Places left on a tier; a quota of 0 means unlimited. */
	int left(Tier t) {
		return t.pople() > 0 ? Math.max(t.pople() - support(t), 0) : 9999;
	}

	int followers(Plan x) {
		int n = 0;
		for (List<Integer> f : follows)
			if (f.get(1) == x.id()) n++;
		return n;
	}

	String desc(Order o) {
		return o.prj() == 0 ? "无回报打赏" : tiers.get(o.prj()).desc();
	}

	/** Newest first; of equal times, the one added later first. */
	static <T> List<T> sorted(Collection<T> c, ToLongFunction<T> time) {
		List<T> l = new ArrayList<>(c);
		Collections.reverse(l);
		l.sort(Comparator.comparingLong(time).reversed());
		return l;
	}

	interface Json<T> {
		JSONObject of(T t) throws Exception;
	}

	/** notice.list holds page "page" of size items, and isdata says whether a page follows; size 0 lists all, and isdata says whether there are any. */
	<T> JSONObject page(List<T> all, int size, Json<T> f) throws Exception {
		int from = size == 0 ? 0 : (Math.max(n("page"), 1) - 1) * size, to = size == 0 ? all.size() : Math.min(all.size(), from + size);
		JSONArray a = new JSONArray();
		for (int i = from; i < to; i++) a.put(f.of(all.get(i)));
		return reply(0, size == 0 ? (a.length() > 0 ? 1 : 0) : (to < all.size() ? 1 : 0), new JSONObject().put("list", a));
	}

	static JSONObject reply(int code, int isdata, Object notice) throws Exception {
		return new JSONObject().put("code", code).put("status", code == 0 ? "ok" : "error").put("isdata", isdata).put("notice", notice);
	}

	static JSONObject ok(JSONObject notice) throws Exception {
		return reply(0, notice.length() > 0 ? 1 : 0, notice);
	}

	static JSONObject fail(int code) throws Exception {
		return reply(code, 0, new JSONObject());
	}

	String s(String k) {
		return q.getOrDefault(k, "");
	}

	int n(String k) {
		try {
			return Integer.parseInt(s(k).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static void form(Map<String, String> p, String s) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), UTF_8), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), UTF_8));
		}
	}

	/** Puts the text parts into p and returns the bytes of the file part. */
	static byte[] multipart(Map<String, String> p, byte[] b, String ct) {
		byte[] sep = ("--" + ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1")).getBytes(UTF_8), file = null;
		Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
		for (int i = find(b, sep, 0), next; i >= 0 && (next = find(b, sep, i + sep.length)) >= 0; i = next) {
			int h = find(b, "\r\n\r\n".getBytes(UTF_8), i);
			String head = new String(b, i, h - i, UTF_8);
			Matcher m = name.matcher(head);
			if (!m.find()) continue;
			if (head.contains("filename=")) file = Arrays.copyOfRange(b, h + 4, next - 2);
			else p.put(m.group(1), new String(b, h + 4, next - 2 - h - 4, UTF_8));
		}
		return file;
	}

	static int find(byte[] b, byte[] s, int from) {
		outer: for (int i = from; i <= b.length - s.length; i++) {
			for (int j = 0; j < s.length; j++)
				if (b[i + j] != s[j]) continue outer;
			return i;
		}
		return -1;
	}

	/** A small solid PNG of the colour "#rrggbb", stored and served; returns its URL. */
	String image(String colour) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int[] px = new int[64 * 64];
		Arrays.fill(px, Integer.parseInt(colour.substring(1), 16));
		img.setRGB(0, 0, 64, 64, px, 0, 64);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		String path = "/files/" + nextId++ + ".png";
		files.put(path, out.toByteArray());
		return baseUrl() + path;
	}

	List<String> images(JSONArray colours) throws Exception {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < colours.length(); i++) l.add(image(colours.getString(i)));
		return l;
	}

	/** Seed times are days from now. */
	static long at(JSONObject o, String k) {
		return now() + Math.round(o.optDouble(k, 0) * 86400);
	}

	void seed() throws Exception {
		JSONObject s;
		try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
			s = new JSONObject(new String(in.readAllBytes(), UTF_8));
		}
		wx = s.getJSONObject("wechat");
		wx.put("headimgurl", image(wx.getString("headimgurl")));
		version = s.getJSONObject("version");
		JSONArray a = s.getJSONArray("users");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			User u = new User(o.getInt("id"));
			u.sex = o.getInt("sex");
			u.showimg = o.optBoolean("showimg");
			for (String k : PROFILE) u.f.put(k, o.optString(k));
			u.f.put("avatar", image(o.getString("avatar")));
			List<String> album = images(o.optJSONArray("album") == null ? new JSONArray() : o.getJSONArray("album"));
			for (int j = 0; j < album.size(); j++) photos.add(new Photo(nextId++, u.id, album.get(j), true, j + 1));
			users.put(u.id, u);
		}
		a = s.getJSONArray("plans");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Plan x = new Plan(o.getInt("id"), o.getInt("uid"), o.getInt("status"), o.optBoolean("recommended"), o.getString("title"), o.getString("summary"), o.getString("destination"),
					image(o.getString("cover")), o.getString("text"), images(o.getJSONArray("imgs")), o.getDouble("sum"), at(o, "start"), at(o, "startdate"), at(o, "closeddate"), at(o, "time"));
			plans.put(x.id(), x);
			JSONArray ts = o.getJSONArray("tiers");
			for (int j = 0; j < ts.length(); j++) {
				JSONObject t = ts.getJSONObject(j);
				tiers.put(t.getInt("id"), new Tier(t.getInt("id"), x.id(), t.getInt("pople"), t.getDouble("price"), t.getString("desc")));
			}
		}
		a = s.getJSONArray("follows");
		for (int i = 0; i < a.length(); i++) {
			Plan x = plans.get(a.getJSONArray(i).getInt(1));
			follow(users.get(a.getJSONArray(i).getInt(0)), x, x.time() + 3600);
		}
		a = s.getJSONArray("supports");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			int prj = o.getInt("prj");
			double money = o.getDouble("money");
			Order r = new Order("U1K" + nextId++, o.getInt("uid"), o.getInt("pid"), prj, prj == 0 ? "打赏￥" + money : "支持" + money, plans.get(o.getInt("pid")).title(), "alipay", money, at(o, "time"));
			orders.put(r.no(), r);
			pay(r);
		}
		a = s.getJSONArray("posts");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Post m = new Post(nextId++, o.getInt("uid"), o.getInt("did"), o.getString("content"), at(o, "time"), images(o.getJSONArray("imgs")));
			posts.add(m);
			JSONArray cs = o.getJSONArray("comments");
			List<Comment> made = new ArrayList<>();
			for (int j = 0; j < cs.length(); j++) {
				JSONObject c = cs.getJSONObject(j);
				Comment to = c.has("reply") ? made.get(c.getInt("reply")) : null;
				made.add(comment(m, users.get(c.getInt("uid")), c.getString("content"), to == null ? 0 : to.id(), to == null ? 0 : to.uid(), m.time() + 600 * (j + 1)));
			}
		}
		a = s.getJSONArray("chats");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			chats.add(new Chat(nextId++, o.getInt("from"), o.getInt("to"), "", o.getString("content"), at(o, "time")));
		}
	}
}
