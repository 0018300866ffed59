package backend;

import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the backend stand-in (see BackendServer): the download-and-try app tasks of the "tasks"
 * seed section. Step 1 pays once, after the app is installed and tried; steps 2-4 pay once each,
 * in order, each no sooner than taskTitleNDay days after the last reward. The APKs are served at
 * app-bucket/APPID.apk, the path of the download host the app names, and the app's own invite link at
 * dou/apk/USERID_haohaozhuan.apk.
 */
class TaskApi {

	static void register(final BackendServer s) throws JSONException {
		s.on("dou/getAppByAppId.html", r -> {
			JSONObject task = task(s, r.p("appId"));
			if (task == null) {
				return BackendServer.fail("任务不存在");
			}
			return BackendServer.ok(detail(task, progress(s, s.user(r.p("uuid")), task)));
		});
		s.on("dou/updateApp.html", r -> {
			JSONObject task = task(s, r.p("appId"));
			if (task == null) {
				return BackendServer.fail("任务不存在");
			}
			JSONObject u = s.user(r.p("uuid"));
			JSONObject p = progress(s, u, task);
			int type = r.i("type", -1);
			long now = System.currentTimeMillis();
			boolean[] can = new boolean[5];
			for (int n = 2; n <= 4; n++) {
				can[n] = canTake(task, p, n, now);
			}
			if (type == 0) {
				p.put("type0Status", "1");
			} else if (type == 1 && !"1".equals(p.getString("type1Status"))) {
				p.put("type0Status", "1");
				pay(s, u, task, p, 1, now);
			} else if (type >= 2 && type <= 4 && can[type]) {
				pay(s, u, task, p, type, now);
			}
			JSONObject data = detail(task, p);
			for (int n = 2; n <= 4; n++) {
				data.put("type" + n + "CanBool", can[n]);
			}
			return BackendServer.ok(data);
		});
		for (int k = 0; k < s.seed.optJSONArray("tasks").length(); k++) {
			final String appId = s.seed.getJSONArray("tasks").getJSONObject(k).getString("appId");
			s.on("app-bucket/" + appId + ".apk", r -> apk(appId));
		}
		// the invite link InviteFriendsActivity shows: the app's package for the inviter's apprentices
		s.on("dou/apk/*", r -> {
			String userId = r.path.replaceFirst("^dou/apk/(\\d+)_haohaozhuan\\.apk$", "$1");
			return s.userById(userId) == null ? null : apk("haohaozhuan " + userId);
		});
	}

	private static JSONObject task(BackendServer s, String appId) throws JSONException {
		JSONArray tasks = s.seed.getJSONArray("tasks");
		for (int k = 0; k < tasks.length(); k++) {
			if (tasks.getJSONObject(k).getString("appId").equals(appId)) {
				return tasks.getJSONObject(k);
			}
		}
		return null;
	}

	/** The user's steps of this task, made on first use. */
	private static JSONObject progress(BackendServer s, JSONObject u, JSONObject task) throws JSONException {
		for (JSONObject p : s.where("appProgress", "userId", u.getString("userId"))) {
			if (p.getString("appId").equals(task.getString("appId"))) {
				return p;
			}
		}
		JSONObject p = new JSONObject();
		p.put("userId", u.getString("userId"));
		p.put("appId", task.getString("appId"));
		for (int n = 0; n <= 4; n++) {
			p.put("type" + n + "Status", "0");
		}
		p.put("lastReward", 0L);
		s.table("appProgress").add(p);
		return p;
	}

	/** Step n (2-4) may be taken: it is shown, not yet taken, the step before is, and enough days have passed. */
	private static boolean canTake(JSONObject task, JSONObject p, int n, long now) throws JSONException {
		return "1".equals(task.getString("taskIsVisible" + n)) && !"1".equals(p.getString("type" + n + "Status"))
				&& "1".equals(p.getString("type" + (n - 1) + "Status"))
				&& now - p.getLong("lastReward") >= task.getInt("taskTitle" + n + "Day") * BackendServer.DAY;
	}

	private static void pay(BackendServer s, JSONObject u, JSONObject task, JSONObject p, int n, long now)
			throws JSONException {
		p.put("type" + n + "Status", "1");
		p.put("lastReward", now);
		s.earn(u, task.getInt("taskPrice" + n), task.getString("appName") + "－" + task.getString("taskTitle" + n));
	}

	private static JSONObject detail(JSONObject task, JSONObject p) throws JSONException {
		JSONObject d = new JSONObject(task.toString());
		for (int n = 0; n <= 4; n++) {
			d.put("type" + n + "Status", p.getString("type" + n + "Status"));
		}
		for (int n = 1; n <= 4; n++) {
			d.put("taskPriceFormat" + n, task.getString("taskPrice" + n));
			d.put("taskPriceFinishStatus" + n, "1".equals(p.getString("type" + n + "Status")) ? "已完成" : "未完成");
		}
		return d;
	}

	/** A placeholder package for the app: an archive holding its id. */
	private static byte[] apk(String appId) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(buf);
		zip.putNextEntry(new ZipEntry("app.txt"));
		zip.write(("app " + appId).getBytes("UTF-8"));
		zip.close();
		return buf.toByteArray();
	}
}
