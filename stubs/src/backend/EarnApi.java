package backend;

import java.security.MessageDigest;

import org.json.JSONObject;

/** Part of the backend stand-in (see BackendServer): earning coins. */
class EarnApi {

	static void register(BackendServer s) {
		registerWalls(s);
	}

	// ---- offer walls ----

	/** The walls whose screens show what their channel earned: dou/getUserIdByUuid<Wall>.html gives <wall>Dou. */
	private static final String[] WALLS = { "Youmi", "Yingao", "Yijifen", "Kuguo", "Domob", "Dianjoy", "Datouniao",
			"Beiduo" };

	/**
	 * The offer walls: each wall screen looks its user up (with the key the app signs wall reports with
	 * and the coins its channel earned), and the walls whose points the app reports post them to
	 * dou/receiveFrom<Wall>.html. An earnings record of a wall carries its channel: the lookup's name in
	 * lower case (youmi, yingao, ..., and baidu, wanpu for the walls that report without a lookup of their own).
	 */
	static void registerWalls(final BackendServer s) {
		s.on("dou/getUserIdByUuid.html", r -> {
			JSONObject u = wallUser(s, r);
			return u == null ? BackendServer.fail("uuid为空") : BackendServer.ok(lookup(u));
		});
		for (String wall : WALLS) {
			final String channel = wall.toLowerCase();
			s.on("dou/getUserIdByUuid" + wall + ".html", r -> {
				JSONObject u = wallUser(s, r);
				if (u == null) {
					return BackendServer.fail("uuid为空");
				}
				JSONObject data = lookup(u);
				data.put(channel + "Dou", String.valueOf(channelTotal(s, u, channel)));
				return BackendServer.ok(data);
			});
		}
		// Baidu and Waps report the wall's total, Kuguo the points just returned
		s.on("dou/receiveFromBaidu.html", r -> receive(s, r, "baidu", "百度积分墙", true));
		s.on("dou/receiveFromWanpu.html", r -> receive(s, r, "wanpu", "万普积分墙", true));
		s.on("dou/receiveFromKuguo.html", r -> receive(s, r, "kuguo", "酷果积分墙", false));
	}

	private static JSONObject wallUser(BackendServer s, BackendServer.Request r) throws Exception {
		return r.p("uuid").length() == 0 ? null : s.user(r.p("uuid"));
	}

	private static JSONObject lookup(JSONObject u) throws Exception {
		JSONObject data = new JSONObject();
		data.put("userId", u.getString("userId"));
		data.put("key", u.getString("key"));
		return data;
	}

	/** The coins the user earned through the channel. */
	static int channelTotal(BackendServer s, JSONObject u, String channel) {
		int sum = 0;
		for (JSONObject e : s.where("earnings", "userId", u.optString("userId"))) {
			if (channel.equals(e.optString("channel"))) {
				sum += e.optInt("dou");
			}
		}
		return sum;
	}

	/**
	 * Points a wall reported, signed md5(trandNo + cash + userId + key) with the user's key. A total is
	 * credited by what it rose above the highest total reported before, so each point counts once; points
	 * returned one by one are credited once per trandNo.
	 */
	private static JSONObject receive(BackendServer s, BackendServer.Request r, String channel, String taskName,
			boolean total) throws Exception {
		JSONObject u = s.userById(r.p("userId"));
		if (u == null) {
			return BackendServer.fail("用户不存在");
		}
		String trandNo = r.p("trandNo");
		String sign = md5(trandNo + r.p("cash") + u.getString("userId") + u.getString("key"));
		if (trandNo.length() == 0 || !sign.equals(r.p("sign"))) {
			return BackendServer.fail("签名错误");
		}
		int cash = r.i("cash", -1);
		if (cash < 0) {
			return BackendServer.fail("积分有误");
		}
		if (s.first("earnings", "trandNo", trandNo) != null) {
			return BackendServer.fail("流水号重复");
		}
		int dou = cash;
		if (total) {
			int before = u.optInt(channel + "Total");
			dou = cash - before;
			u.put(channel + "Total", Math.max(before, cash));
		}
		if (dou > 0) {
			JSONObject rec = s.earn(u, dou, taskName);
			rec.put("channel", channel);
			rec.put("trandNo", trandNo);
		}
		return BackendServer.ok(null);
	}

	/** Lower-case hex md5 of the UTF-8 bytes, as the app signs. */
	static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
