package backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the backend stand-in (see BackendServer): the newbie tasks of the "freshMenTasks" seed
 * section. Each task says how the server tells it done ("done"): always, email (profile set),
 * qiandao (checked in), share (the QZone share rewarded), channel:NAME (coins earned through that
 * offer wall), exchange:PRODUCTID (that product exchanged), or never.
 */
class StartApi {

	static void register(final BackendServer s) {
		s.on("dou/getFreshMenTask.html", r -> {
			JSONObject u = s.userByUuid(r.p("uuid"));
			// the newbie tasks are reached from the earning hall, whose dou/getApp.html registers the
			// uuid; a uuid it refused for its device (ret 9) is refused here too
			if (u == null || !u.has("regTime")) {
				JSONObject o = BackendServer.fail("不要再刷机了！");
				o.put("ret", 9);
				return o;
			}
			JSONArray list = new JSONArray();
			JSONArray tasks = s.seed.getJSONArray("freshMenTasks");
			for (int k = 0; k < tasks.length(); k++) {
				JSONObject t = new JSONObject(tasks.getJSONObject(k).toString());
				if (done(s, u, t.getString("done"))) {
					t.put("banner", "已完成");
				}
				t.remove("done");
				t.remove("reward");
				list.put(t);
			}
			// the profile the tasks hand on to the exchange and profile screens
			JSONObject data = ExchangeApi.profile(s, u);
			data.put("userName", u.optString("userName"));
			data.put("totalnum", list.length());
			data.put("list", list);
			return BackendServer.ok(data);
		});
		s.on("dou/awardShare.html", r -> {
			JSONObject u = s.userByUuid(r.p("uuid"));
			if (u == null) {
				return BackendServer.fail("用户不存在");
			}
			if (u.optBoolean("shareAwarded")) {
				return BackendServer.fail("分享奖励已领取");
			}
			JSONArray tasks = s.seed.getJSONArray("freshMenTasks");
			for (int k = 0; k < tasks.length(); k++) {
				if ("share".equals(tasks.getJSONObject(k).getString("done"))) {
					u.put("shareAwarded", true);
					s.earn(u, tasks.getJSONObject(k).getInt("reward"), tasks.getJSONObject(k).getString("appName"));
				}
			}
			return BackendServer.ok(null);
		});
	}

	private static boolean done(BackendServer s, JSONObject u, String rule) throws Exception {
		String userId = u.getString("userId");
		if (rule.equals("always")) {
			return true;
		} else if (rule.equals("email")) {
			return u.optString("email").length() > 0;
		} else if (rule.equals("share")) {
			return u.optBoolean("shareAwarded");
		} else if (rule.equals("qiandao")) {
			return u.optString("qiandaoDate").length() > 0;
		} else if (rule.startsWith("channel:")) {
			for (JSONObject e : s.where("earnings", "userId", userId)) {
				if (rule.substring(8).equals(e.optString("channel"))) {
					return true;
				}
			}
		} else if (rule.startsWith("exchange:")) {
			for (JSONObject e : s.where("exchanges", "userId", userId)) {
				if (rule.substring(9).equals(e.optString("productId"))) {
					return true;
				}
			}
		}
		return false;
	}
}
