package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN for the app's backend server, which can't be had. A small HTTP server on localhost
 * (JDK com.sun.net.httpserver) that answers every path the app calls under SyncHttp.HTTP_URL,
 * doing the real work: users, balances and records are kept in memory, seeded from
 * stubs/data/backend.json. Pages and pictures are served from stubs/www. The *Api classes beside
 * it register the paths, one area of the app each.
 */
public class BackendServer {

	/** One path's work: returns a JSONObject (sent as JSON), a String (sent as HTML) or byte[]. */
	public interface Api {
		Object handle(Request r) throws Exception;
	}

	/** A request's path (without the leading '/') and its parameters from the query and the form body. */
	public static class Request {
		public final String method;
		public final String path;
		public final Map<String, String> params = new HashMap<String, String>();

		Request(String method, String path) {
			this.method = method;
			this.path = path;
		}

		/** The parameter's value; "" when it is missing or the text "null". */
		public String p(String name) {
			String v = params.get(name);
			return v == null || v.equals("null") ? "" : v;
		}

		public int i(String name, int def) {
			try {
				return Integer.parseInt(p(name).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	private final Map<String, Api> apis = new LinkedHashMap<String, Api>();
	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private final File root;
	public final JSONObject seed;
	private HttpServer http;
	private int nextUserId = 10001;

	public BackendServer(File root) throws IOException, JSONException {
		this.root = root;
		seed = new JSONObject(new String(Files.readAllBytes(new File(root, "data/backend.json").toPath()), "UTF-8"));
		MoreApi.register(this);
		AccountApi.register(this);
		EarnApi.register(this);
		TaskApi.register(this);
		EventApi.register(this);
		LotteryApi.register(this);
		CommunityApi.register(this);
		ShopApi.register(this);
		ExchangeApi.register(this);
		StartApi.register(this);
		OfferServers.register(this);
		load(seed.optJSONObject("tables"));
	}

	static final long DAY = 24L * 3600 * 1000;

	/**
	 * The seed's "tables": accounts and their history, rows as the tables hold them. A row's daysAgo is its time,
	 * counted back from the server's start (0: the start itself, so it falls in the current week and month).
	 * Earnings are credited with earn(), so the balances and the inviters' shares follow; exchanges and bets
	 * take their coins from the balance.
	 */
	private void load(JSONObject tables) throws JSONException {
		long start = System.currentTimeMillis();
		int maxUserId = nextUserId - 1;
		for (String name : new String[] { "users", "earnings", "exchanges", "bets", "orders", "appProgress" }) {
			JSONArray rows = tables == null ? null : tables.optJSONArray(name);
			for (int k = 0; rows != null && k < rows.length(); k++) {
				JSONObject row = new JSONObject(rows.getJSONObject(k).toString());
				long time = start - Math.round(row.optDouble("daysAgo", 0) * DAY);
				row.remove("daysAgo");
				if (name.equals("users")) {
					JSONObject u = copy(row, newUser(row.getString("uuid")));
					u.put("regTime", time);
					maxUserId = Math.max(maxUserId, Integer.parseInt(u.getString("userId")));
				} else if (name.equals("earnings")) {
					copy(row, earn(userById(row.getString("userId")), row.getInt("dou"), row.getString("taskName"), time));
				} else {
					if (name.equals("exchanges") || name.equals("bets")) {
						spend(userById(row.getString("userId")), name.equals("bets") ? LotteryApi.SHARE_DOU : row.getInt("productDou"));
					}
					row.put(name.equals("appProgress") ? "lastReward" : "time", time);
					if (name.equals("orders")) {
						row.put("fanliDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(time)));
					} else if (name.equals("bets")) {
						row.put("finishDateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)));
					}
					table(name).add(row);
				}
			}
		}
		nextUserId = maxUserId + 1;
	}

	/** Puts the row's fields into the record. */
	private static JSONObject copy(JSONObject row, JSONObject into) throws JSONException {
		for (Iterator<String> it = row.keys(); it.hasNext();) {
			String key = it.next();
			into.put(key, row.get(key));
		}
		return into;
	}

	/**
	 * Starts a server on localhost on the given port (0: a free one) and points the app's settings at it:
	 * zhuandou.server for SyncHttp.HTTP_URL, and http.proxyHost/http.proxyPort for the other hosts.
	 */
	public static BackendServer start(int port) throws Exception {
		BackendServer s = new BackendServer(new File(System.getProperty("stubs.dir", "stubs")));
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.http.createContext("/", s::serve);
		s.http.start();
		System.setProperty("zhuandou.server", s.url());
		// every other host the code names (pictures, pages, downloads) is reached through this machine
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(s.http.getAddress().getPort()));
		return s;
	}

	public String url() {
		return "http://localhost:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	/** Serves path with api; returns the handler it had before, or null. */
	public Api on(String path, Api api) {
		return apis.put(path, api);
	}

	// ---- state ----

	/** A named table of records, made on first use. */
	public synchronized List<JSONObject> table(String name) {
		List<JSONObject> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<JSONObject>();
			tables.put(name, t);
		}
		return t;
	}

	/** Records of a table whose field equals the value. */
	public synchronized List<JSONObject> where(String table, String field, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : table(table)) {
			if (value.equals(o.optString(field))) {
				out.add(o);
			}
		}
		return out;
	}

	public JSONObject first(String table, String field, String value) {
		List<JSONObject> found = where(table, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	public JSONObject userByUuid(String uuid) {
		return uuid.length() == 0 ? null : first("users", "uuid", uuid);
	}

	public JSONObject userById(String userId) {
		return userId.length() == 0 ? null : first("users", "userId", userId);
	}

	/** A new user for this uuid, with no coins. */
	public synchronized JSONObject newUser(String uuid) throws JSONException {
		JSONObject u = new JSONObject();
		u.put("uuid", uuid);
		u.put("userId", String.valueOf(nextUserId++));
		for (String k : new String[] { "userName", "email", "password", "qq", "mobile", "caifutong", "zhifubao",
				"realMobile", "recommenderId" }) {
			u.put(k, "");
		}
		u.put("douTotalNum", 0);
		u.put("douChildNum", 0);
		u.put("douExchange", 0);
		u.put("key", Long.toHexString(Double.doubleToLongBits(Math.random())));
		table("users").add(u);
		return u;
	}

	/** The user of this uuid, made when the uuid is new. */
	public JSONObject user(String uuid) throws JSONException {
		JSONObject u = userByUuid(uuid);
		return u != null ? u : newUser(uuid);
	}

	/** Coins the user can spend: earned + from apprentices - exchanged. */
	public int balance(JSONObject u) {
		return u.optInt("douTotalNum") + u.optInt("douChildNum") - u.optInt("douExchange");
	}

	/** The inviter's share of what an apprentice earns (学徒分成), in percent. */
	static final int SHARE_PERCENT = 10;

	/**
	 * Credits earned coins and writes the task record (the rankings and task records read it);
	 * returns the record, to which a caller may add fields such as its channel. The user's inviter
	 * gets SHARE_PERCENT of it as coins from apprentices (douChildNum), recorded in table "shares".
	 */
	public JSONObject earn(JSONObject u, int dou, String taskName) throws JSONException {
		return earn(u, dou, taskName, System.currentTimeMillis());
	}

	private synchronized JSONObject earn(JSONObject u, int dou, String taskName, long time) throws JSONException {
		u.put("douTotalNum", u.optInt("douTotalNum") + dou);
		JSONObject rec = new JSONObject();
		rec.put("userId", u.getString("userId"));
		rec.put("taskName", taskName);
		rec.put("dou", dou);
		rec.put("time", time);
		table("earnings").add(rec);
		JSONObject inviter = userById(u.optString("recommenderId"));
		if (inviter != null && dou * SHARE_PERCENT / 100 > 0) {
			int share = dou * SHARE_PERCENT / 100;
			inviter.put("douChildNum", inviter.optInt("douChildNum") + share);
			JSONObject shareRec = new JSONObject();
			shareRec.put("userId", inviter.getString("userId"));
			shareRec.put("fromUserId", u.getString("userId"));
			shareRec.put("taskName", taskName);
			shareRec.put("dou", share);
			shareRec.put("time", rec.getLong("time"));
			table("shares").add(shareRec);
		}
		return rec;
	}

	/** Takes coins from the balance; false, and nothing taken, when the balance is short. */
	public synchronized boolean spend(JSONObject u, int dou) throws JSONException {
		if (dou < 0 || balance(u) < dou) {
			return false;
		}
		u.put("douExchange", u.optInt("douExchange") + dou);
		return true;
	}

	// ---- replies ----

	public static JSONObject ok(Object data) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("ret", 0);
		o.put("msg", "");
		o.put("data", data == null ? new JSONObject() : data);
		return o;
	}

	public static JSONObject fail(String msg) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("ret", 1);
		o.put("msg", msg);
		o.put("data", new JSONObject());
		return o;
	}

	/** One page of rows: startnid is the offset, count the page size; totalnum is the page's row count. */
	public static JSONObject page(List<JSONObject> rows, Request r) throws JSONException {
		int start = Math.max(0, r.i("startnid", 0));
		int count = r.i("count", 10);
		JSONArray list = new JSONArray();
		for (int k = start; k < rows.size() && list.length() < count; k++) {
			list.put(rows.get(k));
		}
		JSONObject data = new JSONObject();
		data.put("totalnum", list.length());
		data.put("list", list);
		return data;
	}

	// ---- transport ----

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
			Request r = new Request(ex.getRequestMethod(), path);
			parse(ex.getRequestURI().getRawQuery(), r.params);
			parse(new String(readAll(ex.getRequestBody()), "UTF-8"), r.params);
			Api api = apis.get(path);
			if (api == null) {
				// a path registered as "folder/*" answers for every file in that folder
				api = apis.get(path.replaceFirst("[^/]*$", "*"));
			}
			Object reply;
			if (api != null) {
				synchronized (this) {
					reply = api.handle(r);
				}
			} else {
				reply = file(path);
			}
			if (reply == null) {
				send(ex, 404, "text/plain", ("not found: " + path).getBytes("UTF-8"));
			} else if (reply instanceof byte[]) {
				send(ex, 200, type(path), (byte[]) reply);
			} else if (reply instanceof String) {
				send(ex, 200, "text/html; charset=UTF-8", ((String) reply).getBytes("UTF-8"));
			} else {
				send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	/** A file under stubs/www; any other picture path gets the placeholder picture. */
	public byte[] file(String path) throws IOException {
		File f = new File(new File(root, "www"), path);
		if (!path.contains("..") && f.isFile()) {
			return Files.readAllBytes(f.toPath());
		}
		if (path.matches(".*\\.(png|jpg|jpeg|gif)$")) {
			return Files.readAllBytes(new File(root, "www/placeholder.png").toPath());
		}
		return null;
	}

	private static String type(String path) {
		if (path.endsWith(".png")) return "image/png";
		if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
		if (path.endsWith(".gif")) return "image/gif";
		if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
		if (path.endsWith(".json")) return "application/json; charset=UTF-8";
		if (path.endsWith("html") || path.endsWith(".htm")) return "text/html; charset=UTF-8";
		return "application/octet-stream";
	}

	private static void parse(String query, Map<String, String> into) throws IOException {
		if (query == null || query.length() == 0) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (IllegalArgumentException e) {
				into.put(k, v);
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
