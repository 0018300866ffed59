package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the backend stand-in (see BackendServer): the start-up lookup with the entry lists of the
 * earning hall, activity centre and game centre (the "apps" seed section), the daily check-in, the
 * milestone reward, the rankings and the two coin games (scratch card and lucky wheel).
 */
class EventApi {

	static final int QIANDAO_DOU = 1000;
	/** Every this many days in a row the check-in pays QIANDAO_BONUS on top. */
	static final int QIANDAO_CYCLE = 15;
	static final int QIANDAO_BONUS = 15000;
	/** The "5 apps downloaded" reward DialogActivity claims. */
	static final int REWARD_DOU = 90000;
	private static final int REWARD_APPS = 5;
	/** The rankings list at most this many users. */
	static final int RANK_SIZE = 80;
	/** Android's placeholder MAC for "not available": it names no device. */
	private static final String NO_MAC = "02:00:00:00:00:00";

	private static final Random RANDOM = new Random();

	static void register(final BackendServer s) {
		s.on("dou/getApp.html", r -> getApp(s, r));

		// one check-in a day; the days in a row count on while no day is missed
		s.on("dou/qiandao.html", r -> {
			JSONObject u = r.p("uuid").length() == 0 ? null : s.user(r.p("uuid"));
			if (u == null) {
				return BackendServer.fail("用户不存在");
			}
			String today = day(0);
			if (today.equals(u.optString("qiandaoDate"))) {
				return BackendServer.fail("您今天已经签到过了，明天再来吧！");
			}
			int days = day(-1).equals(u.optString("qiandaoDate")) ? u.optInt("qiandaoDays") + 1 : 1;
			u.put("qiandaoDate", today);
			u.put("qiandaoDays", days);
			s.earn(u, QIANDAO_DOU, "每日签到");
			if (days % QIANDAO_CYCLE == 0) {
				s.earn(u, QIANDAO_BONUS, "连续签到" + days + "天奖励");
			}
			JSONObject o = BackendServer.ok(null);
			o.put("qiandaoDays", days);
			return o;
		});

		// the "5 apps downloaded" reward, once per user who installed 5 task apps
		s.on("dou/updateRewardByuuid.html", r -> {
			JSONObject u = r.p("uuid").length() == 0 ? null : s.user(r.p("uuid"));
			if (u == null) {
				return BackendServer.fail("用户不存在");
			}
			if (u.optBoolean("rewardClaimed")) {
				return BackendServer.fail("奖励已经领取过了");
			}
			if (s.where("appProgress", "userId", u.getString("userId")).stream()
					.filter(p -> "1".equals(p.optString("type0Status"))).count() < REWARD_APPS) {
				return BackendServer.fail("下载满" + REWARD_APPS + "个应用才能领取奖励");
			}
			u.put("rewardClaimed", true);
			s.earn(u, REWARD_DOU, "下载满5个应用奖励");
			return BackendServer.ok(null);
		});

		// coins earned in the period, apprentice shares included; the week asks 15万 to take part, the month
		// (type 2) 150万
		s.on("dou/getZhoupaiming.html", r -> {
			long[] period = period(r);
			if (period == null) {
				return BackendServer.fail("日期不正确");
			}
			Map<String, long[]> sums = new HashMap<String, long[]>();
			// what the users earned themselves and their shares of their apprentices' earnings
			for (String table : new String[] { "earnings", "shares" }) {
				for (JSONObject e : s.table(table)) {
					add(sums, e.optString("userId"), e.optInt("dou"), e.optLong("time"), period);
				}
			}
			return ranking(s, sums, "2".equals(r.p("type")) ? 1500000 : 150000, "dou");
		});

		// new apprentices in the period (num) and those of them who earned coins (realNum); the week asks
		// 20 valid ones to take part, the month (type 2) 80
		s.on("dou/getTuiguangwang.html", r -> {
			long[] period = period(r);
			if (period == null) {
				return BackendServer.fail("日期不正确");
			}
			Map<String, long[]> valid = new HashMap<String, long[]>();
			Map<String, long[]> all = new HashMap<String, long[]>();
			for (JSONObject a : s.table("users")) {
				String inviter = a.optString("recommenderId");
				add(all, inviter, 1, a.optLong("regTime"), period);
				if (!s.where("earnings", "userId", a.optString("userId")).isEmpty()) {
					add(valid, inviter, 1, a.optLong("regTime"), period);
				}
			}
			int min = "2".equals(r.p("type")) ? 80 : 20;
			JSONObject o = ranking(s, valid, min, "realNum");
			List<String> ids = ranked(s, valid, min);
			JSONArray list = o.getJSONObject("data").getJSONArray("list");
			for (int k = 0; k < list.length(); k++) {
				list.getJSONObject(k).put("num", String.valueOf(all.get(ids.get(k))[0]));
			}
			return o;
		});

		// shopping rebates (the "orders" table) paid in the period
		s.on("dou/getGouwupaiming.html", r -> {
			long[] period = period(r);
			if (period == null) {
				return BackendServer.fail("日期不正确");
			}
			Map<String, long[]> sums = new HashMap<String, long[]>();
			for (JSONObject o : s.table("orders")) {
				add(sums, o.optString("userId"), o.optInt("realFanliPriceDou"), time(o.opt("fanliDate")), period);
			}
			return ranking(s, sums, 1, "dou");
		});

		// prizes as {coins, chances in 100}
		s.on("dou/guaguaka.htm", r -> game(s, r, "guaguaka", "刮刮卡", 2000,
				new int[][] { { 0, 60 }, { 1000, 20 }, { 2000, 10 }, { 5000, 7 }, { 10000, 3 } }));
		s.on("dou/zhuanpan.htm", r -> game(s, r, "zhuanpan", "大转盘", 10000,
				new int[][] { { 0, 50 }, { 2000, 25 }, { 5000, 12 }, { 10000, 8 }, { 20000, 4 }, { 200000, 1 } }));
	}

	// ---- start-up lookup and entry lists ----

	/**
	 * Finds the user of the uuid; the first call of a uuid registers it with its device (uuidOld, macAddress)
	 * and its inviter (recommenderId), unless the device already belongs to another uuid (ret 9). Returns
	 * userId and the entries of the asked type.
	 */
	private static JSONObject getApp(BackendServer s, BackendServer.Request r) throws Exception {
		String uuid = r.p("uuid");
		if (uuid.length() == 0) {
			return BackendServer.fail("uuid为空");
		}
		JSONObject u = s.userByUuid(uuid);
		if (u == null || !u.has("regTime")) {
			String uuidOld = r.p("uuidOld");
			String mac = NO_MAC.equals(r.p("macAddress")) ? "" : r.p("macAddress");
			for (JSONObject other : s.table("users")) {
				if (!uuid.equals(other.optString("uuid"))
						&& (uuidOld.length() > 0 && uuidOld.equals(other.optString("uuidOld"))
								|| mac.length() > 0 && mac.equals(other.optString("macAddress")))) {
					JSONObject o = BackendServer.fail("不要再刷机了");
					o.put("ret", 9);
					return o;
				}
			}
			u = s.user(uuid);
			JSONObject inviter = s.userById(r.p("recommenderId").trim());
			u.put("uuidOld", uuidOld);
			u.put("macAddress", mac);
			u.put("recommenderId", inviter == null || inviter == u ? "" : inviter.getString("userId"));
			u.put("regTime", System.currentTimeMillis());
		}
		JSONArray list = new JSONArray();
		JSONArray apps = s.seed.getJSONArray("apps");
		for (int k = 0; k < apps.length(); k++) {
			JSONObject app = apps.getJSONObject(k);
			if (app.getInt("type") == r.i("type", 0)) {
				list.put(entry(s, u, app));
			}
		}
		JSONObject data = new JSONObject();
		data.put("userId", u.getString("userId"));
		data.put("totalnum", list.length());
		data.put("list", list);
		return BackendServer.ok(data);
	}

	/**
	 * An entry as the lists read it. restPrice is what the user can still earn there: the check-in pays
	 * nothing more today once done; a download task ("tasks" section) its steps not yet paid.
	 */
	private static JSONObject entry(BackendServer s, JSONObject u, JSONObject app) throws JSONException {
		JSONObject e = new JSONObject();
		for (String k : new String[] { "appId", "appName", "appIconUrl", "appRemark", "appType", "restPrice",
				"installOrNot" }) {
			e.put(k, app.optString(k));
		}
		String appId = app.getString("appId");
		if ("1".equals(appId) && day(0).equals(u.optString("qiandaoDate"))) {
			e.put("restPrice", "0");
		}
		JSONArray tasks = s.seed.getJSONArray("tasks");
		for (int k = 0; k < tasks.length(); k++) {
			JSONObject task = tasks.getJSONObject(k);
			if (appId.equals(task.getString("appId"))) {
				JSONObject p = null;
				for (JSONObject q : s.where("appProgress", "userId", u.getString("userId"))) {
					p = appId.equals(q.optString("appId")) ? q : p;
				}
				int rest = 0;
				for (int n = 1; n <= 4; n++) {
					if ("1".equals(task.optString("taskIsVisible" + n))
							&& (p == null || !"1".equals(p.optString("type" + n + "Status")))) {
						rest += task.optInt("taskPrice" + n);
					}
				}
				e.put("restPrice", String.valueOf(rest));
				e.put("installOrNot", p != null && "1".equals(p.optString("type0Status")) ? "已安装" : "未安装");
			}
		}
		return e;
	}

	// ---- rankings ----

	/** startDate 00:00 and the moment after endDate (yyyy-MM-dd), or null. */
	private static long[] period(BackendServer.Request r) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			f.setLenient(false);
			Calendar end = Calendar.getInstance();
			end.setTime(f.parse(r.p("endDate").trim()));
			end.add(Calendar.DAY_OF_MONTH, 1);
			return new long[] { f.parse(r.p("startDate").trim()).getTime(), end.getTimeInMillis() };
		} catch (ParseException e) {
			return null;
		}
	}

	/** Adds the amount to the key's sum [amount, time reached] when the time is in the period. */
	private static void add(Map<String, long[]> sums, String key, int amount, long time, long[] period) {
		if (key.length() == 0 || time < period[0] || time >= period[1]) {
			return;
		}
		long[] sum = sums.get(key);
		if (sum == null) {
			sums.put(key, new long[] { amount, time });
		} else {
			sum[0] += amount;
			sum[1] = Math.max(sum[1], time);
		}
	}

	/** The keys whose sum reaches the minimum, the largest first and, of equal sums, who reached it first. */
	private static List<String> ranked(BackendServer s, final Map<String, long[]> sums, int min) {
		List<String> ids = new ArrayList<String>();
		for (Map.Entry<String, long[]> e : sums.entrySet()) {
			if (e.getValue()[0] >= min && s.userById(e.getKey()) != null) {
				ids.add(e.getKey());
			}
		}
		Collections.sort(ids, (a, b) -> {
			long[] x = sums.get(a), y = sums.get(b);
			return x[0] != y[0] ? Long.compare(y[0], x[0]) : Long.compare(x[1], y[1]);
		});
		return ids.subList(0, Math.min(RANK_SIZE, ids.size()));
	}

	/** The ranking's reply: rows {userName, field: the sum} in rank order. */
	private static JSONObject ranking(BackendServer s, Map<String, long[]> sums, int min, String field)
			throws JSONException {
		JSONArray list = new JSONArray();
		for (String id : ranked(s, sums, min)) {
			JSONObject u = s.userById(id);
			JSONObject row = new JSONObject();
			row.put("userName", u.optString("userName").length() > 0 ? u.optString("userName") : "用户" + id);
			row.put(field, String.valueOf(sums.get(id)[0]));
			list.put(row);
		}
		JSONObject data = new JSONObject();
		data.put("totalnum", list.length());
		data.put("list", list);
		return BackendServer.ok(data);
	}

	/** A date field as milliseconds: a number, or a text yyyy-MM-dd with an optional HH:mm:ss. */
	private static long time(Object v) {
		if (v instanceof Number) {
			return ((Number) v).longValue();
		}
		String t = String.valueOf(v).trim();
		for (String format : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" }) {
			try {
				return new SimpleDateFormat(format).parse(t).getTime();
			} catch (ParseException e) {
				// the next format
			}
		}
		return t.matches("\\d+") ? Long.parseLong(t) : -1;
	}

	/** The day that is the given number of days from today, yyyy-MM-dd. */
	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	// ---- coin games ----

	/**
	 * A game's page (stubs/www/dou/GAME.htm with its placeholders filled): the user's coins and a form that
	 * posts play=1 back here. A play charges the price and credits a prize drawn by the prizes' chances; with too
	 * few coins nothing is taken. Plays are kept in table "games".
	 */
	private static Object game(BackendServer s, BackendServer.Request r, String game, String name, int price,
			int[][] prizes) throws Exception {
		JSONObject u = r.p("uuid").length() == 0 ? null : s.user(r.p("uuid"));
		String result = "";
		if (u == null) {
			result = "请先打开好好赚，再来玩" + name + "。";
		} else if ("1".equals(r.p("play"))) {
			if (!s.spend(u, price)) {
				result = "您的金币不足" + price + "，先去赚些金币吧！";
			} else {
				int n = RANDOM.nextInt(100), k = 0;
				while (n >= prizes[k][1]) {
					n -= prizes[k++][1];
				}
				int prize = prizes[k][0];
				if (prize > 0) {
					s.earn(u, prize, name + "奖励").put("channel", game);
				}
				JSONObject play = new JSONObject();
				play.put("userId", u.getString("userId"));
				play.put("game", game);
				play.put("price", price);
				play.put("prize", prize);
				play.put("time", System.currentTimeMillis());
				s.table("games").add(play);
				result = prize > 0 ? "恭喜您获得" + prize + "金币！" : "谢谢参与，再来一次吧！";
			}
		}
		String page = new String(s.file("dou/" + game + ".htm"), "UTF-8");
		String uuid = r.p("uuid").replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
		return page.replace("{uuid}", uuid).replace("{result}", result)
				.replace("{balance}", u == null ? "0" : String.valueOf(s.balance(u)));
	}
}
