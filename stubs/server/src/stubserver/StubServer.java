/*
 * Stand-in for the app's backend and the weibo services (no real server can be had): a small HTTP
 * server on 127.0.0.1:80, written from the app's own callers (GetData, DataParse, ChannelTask, the
 * activities). It answers every JSON endpoint by path + actionMethod whatever the host, the
 * study-question upload (multipart), the version check, the weibo sign-in/post/timeline calls and
 * the plain files (icons, pictures, video, APK). Its data comes from stubs/server/seed.json; what the
 * app sends is kept in memory so that later calls show it.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parameters are merged from the query string and then from either a multipart body or a form
 * body, and the request is routed by path and actionMethod under the StubServer class lock, which
 * the upload lookup for files also takes; holding that lock delays every answer. State lives in
 * db, uploads and lastId, and lastId numbers new questions, study questions, weibo tokens and
 * posts. A JSON answer carrying httpStatus sets the status code, and a null route falls through to
 * file serving with byte ranges.
 */
public class StubServer {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String[] INFO = { "id", "title", "source", "sourceDesc", "photo", "link", "content", "pubDate" };
	private static final String[] VIDEO = { "id", "title", "grade", "course", "describe", "speaker", "school", "screenshotImg", "addrLink" };
	private static final String[] START = { "id", "path", "sort", "channel", "title", "content", "source", "uptime" };
	private static final String[] CHANNEL = { "id", "title", "chIcon", "deskIcon", "isNew", "type", "pid", "sort" };
	/** Absolute base of the files the server keeps from uploads. */
	private static final String UPLOAD_BASE = "http://resource.example/files/";

	private static HttpServer server;
	private static File root;
	private static JsonObject db;
	private static final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private static int lastId = 9000;

	/** Starts the server once per JVM; when port 80 is already bound (by another run) that one is used. */
	public static synchronized void ensureStarted() {
		if (server != null) {
			return;
		}
		try {
			start();
		} catch (BindException e) {
			// port 80 is served already (another JVM or a standalone run): the tests use that one
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("stub server listening on 127.0.0.1:80");
	}

	private static void start() throws IOException {
		root = new File("stubs/server");
		for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); !new File(root, "seed.json").exists() && d != null; d = d.getParentFile()) {
			root = new File(d, "stubs/server");
		}
		try (Reader r = new InputStreamReader(Files.newInputStream(new File(root, "seed.json").toPath()), StandardCharsets.UTF_8)) {
			db = JsonParser.parseReader(r).getAsJsonObject();
		}
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		s.createContext("/", StubServer::handle);
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		s.start();
		server = s;
	}

	private static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = new HashMap<String, String>();
			Map<String, byte[]> files = new HashMap<String, byte[]>();
			parseForm(ex.getRequestURI().getRawQuery(), p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data")) {
				parseMultipart(body, type, p, files);
			} else if (body.length > 0) {
				parseForm(new String(body, StandardCharsets.UTF_8), p);
			}
			JsonObject out;
			synchronized (StubServer.class) {
				out = route(path + ":" + p.getOrDefault("actionMethod", ""), p, files);
			}
			if (out != null) {
				int code = out.has("httpStatus") ? out.remove("httpStatus").getAsInt() : 200;
				send(ex, code, GSON.toJson(out).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
			} else {
				serveFile(ex, path, p);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
			} catch (IOException ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** Answers a JSON endpoint, or null when the path is a plain file. */
	private static JsonObject route(String key, Map<String, String> p, Map<String, byte[]> files) {
		switch (key) {
		case "/infoPage.htm:getRegionInfoList":
			return page(newest(where("articles", a -> bool(a, "region")), "pubDate"), p, 6, a -> pick(a, INFO));
		case "/infoPage.htm:getInfoList":
			return page(articles(p.get("cid"), p.get("birthDate")), p, 6, a -> pick(a, INFO));
		case "/infoPage.htm:getInfoById": {
			JsonObject a = byId("articles", "id", p.get("id"));
			return a == null ? code("500") : merge(code("200"), pick(a, INFO));
		}
		case "/question.htm:getQuestionList":
			return page(questions(q -> contains(q, "content", p.get("qstKey"))), p, 10, StubServer::question);
		case "/question.htm:getMyQuestionList": {
			String uid = p.getOrDefault("uid", "");
			Predicate<JsonObject> mine = "2".equals(p.get("type"))
					? q -> where(q.getAsJsonArray("comments"), c -> uid.equals(str(c, "uid"))).size() > 0
					: q -> uid.equals(str(q, "uid"));
			return page(questions(mine.and(q -> contains(q, "content", p.get("qstKey")))), p, 10, StubServer::question);
		}
		case "/question.htm:getQuestionItem": {
			JsonObject q = byId("questions", "id", p.get("id"));
			if (q == null) {
				return code("500");
			}
			JsonArray comments = new JsonArray();
			for (JsonObject c : where(q.getAsJsonArray("comments"), c -> true)) {
				JsonObject o = pick(c, "answer", "answerTime");
				o.addProperty("mobile", mobile(c));
				comments.add(o);
			}
			JsonObject out = merge(code("200"), question(q));
			out.add("returnList", comments);
			return out;
		}
		case "/question.htm:putQuestion": {
			JsonObject q = new JsonObject();
			q.addProperty("id", String.valueOf(++lastId));
			q.addProperty("uid", p.getOrDefault("uid", ""));
			q.addProperty("content", p.getOrDefault("content", ""));
			q.addProperty("askTime", now());
			q.addProperty("expertId", p.getOrDefault("expId", ""));
			q.add("comments", new JsonArray());
			db.getAsJsonArray("questions").add(q);
			return code("200");
		}
		case "/question.htm:questionComment": {
			JsonObject q = byId("questions", "id", p.get("id"));
			if (q == null) {
				return code("500");
			}
			JsonObject c = new JsonObject();
			c.addProperty("uid", p.getOrDefault("uid", ""));
			c.addProperty("answer", p.getOrDefault("answer", ""));
			c.addProperty("answerTime", now());
			q.getAsJsonArray("comments").add(c);
			return code("200");
		}
		case "/expert.htm:getExpertList": {
			JsonArray list = new JsonArray();
			for (JsonObject e : where("experts", e -> contains(e, "speciality", p.get("speciality")))) {
				JsonObject o = pick(e, "id", "pic", "name", "intro", "speciality");
				o.addProperty("ansCount", String.valueOf(where("questions", q -> str(e, "id").equals(str(q, "expertId")) && !str(q, "answer").isEmpty()).size()));
				list.add(o);
			}
			return list(list);
		}
		case "/user.htm:loginXXT": {
			if (p.getOrDefault("loginName", "").isEmpty() || p.getOrDefault("passWord", "").isEmpty()) {
				return code("401");
			}
			JsonObject u = only(where("users", x -> p.get("loginName").equals(str(x, "loginName")) && str(x, "userType").equals(p.get("userType"))));
			if (u == null) {
				return code("500");
			}
			if (!p.get("passWord").equals(str(u, "passWord"))) {
				return code("501");
			}
			JsonObject out = code("200");
			for (String k : new String[] { "uid", "userName", "status", "userNameList", "childSex", "childDate" }) {
				if (u.has(k)) {
					out.add(k, u.get(k));
				}
			}
			return out;
		}
		case "/user.htm:saveAccount": {
			JsonObject u = byId("users", "uid", p.get("uid"));
			if (u == null) {
				return code("500");
			}
			u.addProperty("childSex", p.getOrDefault("childSex", ""));
			u.addProperty("childDate", p.getOrDefault("childDate", ""));
			return code("200");
		}
		case "/user.htm:chgPwd": {
			JsonObject u = byId("users", "loginName", p.get("loginName"));
			if (u == null) {
				return code("500");
			}
			if (!str(u, "passWord").equals(p.get("oldPwd"))) {
				return code("501");
			}
			u.addProperty("passWord", p.getOrDefault("newPwd", ""));
			return code("200");
		}
		case "/user.htm:saveFeedback": {
			JsonObject f = pick(p, "uid", "contact", "content");
			f.addProperty("time", now());
			db.getAsJsonArray("feedback").add(f);
			return code("200");
		}
		case "/user.htm:getFeedback":
			return page(where("feedback", f -> true), p, 20, f -> f);
		case "/channel.htm:getChannel":
			return list(map(where("channels", c -> true), c -> pickRaw(c, CHANNEL)));
		case "/age.htm:getAge":
			return list(map(where("ages", a -> true), a -> pickRaw(a, "id", "name", "stage", "value")));
		case "/age.htm:getAgeChannel":
			return list(map(where("ageChannels", l -> p.getOrDefault("ageId", "").isEmpty() || str(l, "ageId").equals(p.get("ageId"))), l -> l));
		case "/client.htm:getDataUpdate":
			return dataUpdate(Integer.parseInt(p.getOrDefault("vnumber", "0")));
		case "/client.htm:getStartImg":
			return page(where("startImgs", s -> true), p, 5, s -> pick(s, START));
		case "/video.htm:getVideoList":
			return page(where("videos", v -> (!p.containsKey("typeId") || v.getAsJsonArray("types").contains(GSON.toJsonTree(Integer.valueOf(p.get("typeId")))))
					&& (!p.containsKey("spartId") || str(v, "spartId").equals(p.get("spartId")))
					&& (!p.containsKey("courseId") || str(v, "courseId").equals(p.get("courseId")))
					&& contains(v, "title", p.get("qstKey"))), p, 20, v -> pick(v, VIDEO));
		case "/qst/qstClient.htm:getQst":
			return page(newest(where("studyQuestions", q -> str(q, "user").equals(p.get("user"))), "askTime"), p, 20, q -> q);
		case "/qst/qstClient.htm:sendQst": {
			JsonObject q = pick(p, "user", "content", "grade", "course");
			String qid = String.valueOf(++lastId);
			q.addProperty("qid", qid);
			q.addProperty("askTime", now());
			JsonArray attach = new JsonArray();
			for (Map.Entry<String, byte[]> f : files.entrySet()) {
				String name = "qst/" + qid + "_" + attach.size() + "_" + f.getKey().replaceAll("[^\\w.-]", "");
				uploads.put(name, f.getValue());
				JsonObject a = new JsonObject();
				a.addProperty("filePath", UPLOAD_BASE + name);
				attach.add(a);
			}
			q.add("qstAttachList", attach);
			for (String k : new String[] { "ansTime", "expName", "ansContent" }) {
				q.addProperty(k, "");
			}
			q.add("ansAttachList", new JsonArray());
			db.getAsJsonArray("studyQuestions").add(q);
			return code("200");
		}
		case "/res/version.json:":
			return db.getAsJsonObject("version").deepCopy();
		default:
			return weibo(key, p);
		}
	}

	/** The sina and tencent weibo stand-ins: tokens issued on authorisation, posts kept per account. */
	private static JsonObject weibo(String key, Map<String, String> p) {
		JsonObject tokens = db.getAsJsonObject("weiboTokens");
		String token = p.getOrDefault("access_token", "");
		JsonObject owner = tokens.has(token) ? tokens.getAsJsonObject(token) : null;
		switch (key) {
		case "/oauth2/access_token:":
		case "/cgi-bin/oauth2/access_token:": {
			boolean sina = key.startsWith("/oauth2");
			JsonObject account = db.getAsJsonObject(sina ? "sinaAccount" : "tencentAccount").deepCopy();
			String t = (sina ? "sina" : "qq") + (++lastId) + "x" + Math.abs(p.getOrDefault("client_id", "").hashCode());
			tokens.add(t, account);
			JsonObject out = new JsonObject();
			out.addProperty("access_token", t);
			out.addProperty("expires_in", "86400");
			return merge(out, account);
		}
		case "/2/statuses/update.json:":
		case "/2/statuses/user_timeline.json:": {
			if (owner == null || !owner.has("uid")) {
				JsonObject err = new JsonObject();
				err.addProperty("httpStatus", 403);
				err.addProperty("error", "invalid_access_token");
				err.addProperty("error_code", "21332");
				return err;
			}
			if (key.contains("update")) {
				return post("uid", owner, p.getOrDefault("status", ""));
			}
			JsonObject out = new JsonObject();
			out.add("statuses", posts("uid", owner));
			return out;
		}
		case "/api/t/add:":
		case "/api/statuses/broadcast_timeline:": {
			if (owner == null || !str(owner, "openid").equals(p.get("openid"))) {
				JsonObject err = new JsonObject();
				err.addProperty("errcode", "3");
				err.addProperty("msg", "invalid token");
				return err;
			}
			JsonObject out = new JsonObject();
			out.addProperty("errcode", "0");
			JsonObject data = new JsonObject();
			if (key.contains("add")) {
				out.addProperty("msg", "ok");
				data.add("id", post("openid", owner, p.getOrDefault("content", "")).get("id"));
			} else {
				data.add("info", posts("openid", owner));
			}
			out.add("data", data);
			return out;
		}
		default:
			return null;
		}
	}

	private static JsonObject post(String who, JsonObject owner, String text) {
		JsonObject s = new JsonObject();
		s.addProperty(who, str(owner, who));
		s.addProperty("id", String.valueOf(++lastId));
		s.addProperty("text", text);
		db.getAsJsonArray("weiboPosts").add(s);
		return pick(s, "id", "text");
	}

	private static JsonArray posts(String who, JsonObject owner) {
		List<JsonObject> list = where("weiboPosts", s -> s.has(who) && str(s, who).equals(str(owner, who)));
		JsonArray out = new JsonArray();
		for (int i = list.size() - 1; i >= 0; i--) {
			out.add(pick(list.get(i), "id", "text"));
		}
		return out;
	}

	/** News of one channel (or of all channels), newest first; with a birth date the channels of the baby's age come first. */
	private static List<JsonObject> articles(String cid, String birthDate) {
		List<JsonObject> list = newest(where("articles", a -> !bool(a, "region") && (cid == null || cid.equals(str(a, "cid")))), "pubDate");
		if (birthDate != null) {
			// the age row as the app ranks it: born, stage "02" and value = full years; before birth
			// (a due date), stage "01" and value = month of the 280-day pregnancy, 1 to 10
			LocalDate birth = LocalDate.parse(birthDate), today = LocalDate.now();
			boolean born = !birth.isAfter(today);
			long value = born ? ChronoUnit.YEARS.between(birth, today) : Math.min(10, Math.max(0, 280 - ChronoUnit.DAYS.between(today, birth)) / 28 + 1);
			Set<String> ages = new HashSet<String>();
			for (JsonObject a : where("ages", a -> str(a, "stage").equals(born ? "02" : "01") && str(a, "value").equals(String.valueOf(value)))) {
				ages.add(str(a, "id"));
			}
			Set<String> channels = new HashSet<String>();
			for (JsonObject l : where("ageChannels", l -> ages.contains(str(l, "ageId")))) {
				channels.add(str(l, "channelId"));
			}
			list.sort(Comparator.comparing((JsonObject a) -> !channels.contains(str(a, "cid"))));
		}
		return list;
	}

	/** Questions matching the filter, newest first. */
	private static List<JsonObject> questions(Predicate<JsonObject> filter) {
		return newest(where("questions", filter), "askTime");
	}

	private static List<JsonObject> newest(List<JsonObject> list, String time) {
		Collections.reverse(list); // the later of two kept in the same second comes first
		list.sort(Comparator.comparing((JsonObject o) -> str(o, time)).reversed());
		return list;
	}

	/** A question as the lists and the detail read it: all strings, expert fields from the expert, ansCount = comments. */
	private static JsonObject question(JsonObject q) {
		JsonObject e = byId("experts", "id", str(q, "expertId"));
		JsonObject o = pick(q, "id", "content", "askTime", "expertId", "answerTime", "answer");
		o.addProperty("mobile", mobile(q));
		o.addProperty("expertName", str(e, "name"));
		o.addProperty("expertPic", str(e, "pic"));
		o.addProperty("ansCount", String.valueOf(q.getAsJsonArray("comments").size()));
		return o;
	}

	/** The login name (a mobile number) of the user who wrote a question or comment; "" for an unknown uid. */
	private static String mobile(JsonObject o) {
		return str(byId("users", "uid", str(o, "uid")), "loginName");
	}

	/** Channel and age tasks of every version above the app's vnumber, oldest version first. */
	private static JsonObject dataUpdate(int vnumber) {
		Map<Integer, JsonArray> versions = new TreeMap<Integer, JsonArray>();
		for (String table : new String[] { "channels", "ages" }) {
			for (JsonObject row : where(table, r -> r.get("version").getAsInt() > vnumber)) {
				JsonObject task = new JsonObject();
				task.addProperty("type", row.has("op") ? str(row, "op") : "1");
				task.addProperty("tableName", "channels".equals(table) ? "ResChannel" : "ResAge");
				task.addProperty("id", str(row, "id"));
				task.add("data", "channels".equals(table) ? merge(pickRaw(row, CHANNEL), pickRaw(row, "status")) : pickRaw(row, "id", "name", "stage", "value"));
				versions.computeIfAbsent(row.get("version").getAsInt(), v -> new JsonArray()).add(task);
			}
		}
		JsonArray list = new JsonArray();
		for (Map.Entry<Integer, JsonArray> v : versions.entrySet()) {
			JsonObject o = new JsonObject();
			o.addProperty("version", String.valueOf(v.getKey()));
			o.add("data", v.getValue());
			list.add(o);
		}
		return list(list);
	}

	// ---- generic JSON and paging helpers ----

	/** One page by currentPage/showCount (page 0 counts as 1), with totalPage and totalResult as strings. */
	private static JsonObject page(List<JsonObject> items, Map<String, String> p, int defShow, Function<JsonObject, JsonObject> view) {
		int show = Math.max(1, num(p.get("showCount"), defShow));
		int current = Math.max(1, num(p.get("currentPage"), 1));
		JsonArray list = new JsonArray();
		for (int i = (current - 1) * show; i < Math.min(items.size(), current * show); i++) {
			list.add(view.apply(items.get(i)));
		}
		JsonObject out = list(list);
		out.addProperty("totalPage", String.valueOf((items.size() + show - 1) / show));
		out.addProperty("totalResult", String.valueOf(items.size()));
		out.addProperty("currentPage", String.valueOf(current));
		return out;
	}

	private static JsonObject list(JsonArray list) {
		JsonObject out = code("200");
		out.add("returnList", list);
		return out;
	}

	private static JsonObject code(String code) {
		JsonObject o = new JsonObject();
		o.addProperty("resultCode", code);
		return o;
	}

	private static JsonObject merge(JsonObject into, JsonObject from) {
		for (Map.Entry<String, JsonElement> e : from.entrySet()) {
			into.add(e.getKey(), e.getValue());
		}
		return into;
	}

	/** The given fields as JSON strings ("" when absent). */
	private static JsonObject pick(JsonObject o, String... keys) {
		JsonObject out = new JsonObject();
		for (String k : keys) {
			out.addProperty(k, str(o, k));
		}
		return out;
	}

	private static JsonObject pick(Map<String, String> p, String... keys) {
		JsonObject out = new JsonObject();
		for (String k : keys) {
			out.addProperty(k, p.getOrDefault(k, ""));
		}
		return out;
	}

	/** The given fields with their seed types. */
	private static JsonObject pickRaw(JsonObject o, String... keys) {
		JsonObject out = new JsonObject();
		for (String k : keys) {
			if (o.has(k)) {
				out.add(k, o.get(k));
			}
		}
		return out;
	}

	private static String str(JsonObject o, String k) {
		return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
	}

	private static boolean bool(JsonObject o, String k) {
		return o.has(k) && o.get(k).getAsBoolean();
	}

	private static boolean contains(JsonObject o, String k, String key) {
		return key == null || key.trim().isEmpty() || str(o, k).contains(key.trim());
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static List<JsonObject> where(String table, Predicate<JsonObject> f) {
		return where(db.getAsJsonArray(table), f);
	}

	private static List<JsonObject> where(JsonArray a, Predicate<JsonObject> f) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : a) {
			if (f.test(e.getAsJsonObject())) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	private static JsonArray map(List<JsonObject> l, Function<JsonObject, JsonObject> f) {
		JsonArray out = new JsonArray();
		l.forEach(o -> out.add(f.apply(o)));
		return out;
	}

	private static JsonObject only(List<JsonObject> l) {
		return l.isEmpty() ? null : l.get(0);
	}

	private static JsonObject byId(String table, String k, String v) {
		return v == null ? null : only(where(table, o -> v.equals(str(o, k))));
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	// ---- request parsing and plain files ----

	private static void parseForm(String s, Map<String, String> p) {
		if (s == null) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				String v = URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
				if (!v.isEmpty()) {
					p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), v);
				}
			}
		}
	}

	/** multipart/form-data: text parts become parameters, parts with a filename become files. */
	private static void parseMultipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> files) {
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (!b.find()) {
			return;
		}
		String all = new String(body, StandardCharsets.ISO_8859_1);
		String[] parts = all.split(Pattern.quote("--" + b.group(1)));
		for (String part : parts) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0 || !part.endsWith("\r\n")) {
				continue;
			}
			String headers = part.substring(0, head);
			String content = part.substring(head + 4, part.length() - 2);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			if (file.find()) {
				files.put(file.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
			} else if (name.find() && !content.isEmpty()) {
				p.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	/** /res/x, /files/x and /x are files/x (or an uploaded file); /app/*.apk and client.htm?actionMethod=download the app's APK. */
	private static void serveFile(HttpExchange ex, String path, Map<String, String> p) throws IOException {
		byte[] data = null;
		if ((path.startsWith("/app/") && path.endsWith(".apk")) || ("/client.htm".equals(path) && "download".equals(p.get("actionMethod")))) {
			data = Files.readAllBytes(new File(root, "../../target/resources.ap_").toPath());
		} else {
			String rel = path.replaceFirst("^/(res|files)/", "/").substring(1);
			synchronized (StubServer.class) {
				data = uploads.get(rel);
			}
			File f = new File(root, "files/" + rel);
			if (data == null && !rel.contains("..") && f.isFile()) {
				data = Files.readAllBytes(f.toPath());
			}
		}
		if (data == null) {
			send(ex, 404, ("no such file: " + path).getBytes(StandardCharsets.UTF_8), "text/plain");
			return;
		}
		String ext = path.substring(path.lastIndexOf('.') + 1);
		String mime = Map.of("png", "image/png", "jpg", "image/jpeg", "mp4", "video/mp4", "apk", "application/vnd.android.package-archive").getOrDefault(ext, "application/octet-stream");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range == null ? "" : range);
		if (!m.matches() || m.group(1).isEmpty() && m.group(2).isEmpty()) {
			send(ex, 200, data, mime);
			return;
		}
		int from = m.group(1).isEmpty() ? Math.max(0, data.length - Integer.parseInt(m.group(2))) : Integer.parseInt(m.group(1));
		int to = m.group(1).isEmpty() || m.group(2).isEmpty() ? data.length - 1 : Math.min(data.length - 1, Integer.parseInt(m.group(2)));
		if (from > to) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
			send(ex, 416, new byte[0], mime);
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
		send(ex, 206, Arrays.copyOfRange(data, from, to + 1), mime);
	}

	private static void send(HttpExchange ex, int code, byte[] data, String mime) throws IOException {
		ex.getResponseHeaders().set("Content-Type", mime);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		if (head) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
		}
		ex.sendResponseHeaders(code, head || data.length == 0 ? -1 : data.length);
		if (!head) {
			ex.getResponseBody().write(data);
		}
	}
}
