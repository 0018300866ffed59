package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the backend stand-in (see BackendServer): the forum (互动) and announcements (公告). Posts
 * are seeded from the "tiezi" section (type "1" announcements, "0" forum posts) with their comments;
 * votes (table "votes", one per user and post) and comments (table "comments") are stored and counted,
 * and the first few of each a day earn coins.
 */
class CommunityApi {

	static final int VOTE_DOU = 50;
	static final int COMMENT_DOU = 100;
	/** Votes, and comments, that earn coins per user a day. */
	static final int REWARDED_A_DAY = 5;

	static void register(final BackendServer s) throws JSONException {
		JSONArray seed = s.seed.getJSONArray("tiezi");
		for (int k = 0; k < seed.length(); k++) {
			JSONObject t = new JSONObject(seed.getJSONObject(k).toString());
			JSONArray comments = (JSONArray) t.remove("comments");
			s.table("tiezi").add(t);
			for (int c = 0; comments != null && c < comments.length(); c++) {
				JSONObject comment = comments.getJSONObject(c);
				comment.put("tieziId", t.getString("tieziId"));
				s.table("comments").add(comment);
			}
		}

		// posts of a type (no type: the forum's), newest first
		s.on("dou/getTiezi.html", r -> {
			String type = r.p("type").length() == 0 ? "0" : r.p("type");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject t : s.where("tiezi", "type", type)) {
				JSONObject row = new JSONObject();
				row.put("tieziId", t.getString("tieziId"));
				row.put("tieziTitle", t.getString("tieziTitle"));
				row.put("tieziUrl", t.getString("tieziUrl"));
				row.put("tieziDingNum", String.valueOf(t.getInt("tieziDingNum")));
				row.put("tieziCaiNum", String.valueOf(t.getInt("tieziCaiNum")));
				row.put("tieziComments", String.valueOf(s.where("comments", "tieziId", t.getString("tieziId")).size()));
				rows.add(0, row);
			}
			return BackendServer.ok(BackendServer.page(rows, r));
		});

		// type 1 顶, 2 踩
		s.on("dou/zanTiezi.html", r -> {
			JSONObject t = s.first("tiezi", "tieziId", r.p("tieziId"));
			String type = r.p("type");
			if (t == null || !(type.equals("1") || type.equals("2"))) {
				return BackendServer.fail("帖子不存在");
			}
			if (r.p("uuid").length() == 0) {
				return BackendServer.fail("uuid为空");
			}
			JSONObject u = s.user(r.p("uuid"));
			for (JSONObject v : s.where("votes", "tieziId", t.getString("tieziId"))) {
				if (v.getString("userId").equals(u.getString("userId"))) {
					return BackendServer.fail("您已经顶踩过这个帖子了");
				}
			}
			JSONObject vote = new JSONObject();
			vote.put("tieziId", t.getString("tieziId"));
			vote.put("userId", u.getString("userId"));
			vote.put("type", type);
			vote.put("time", System.currentTimeMillis());
			s.table("votes").add(vote);
			String count = type.equals("1") ? "tieziDingNum" : "tieziCaiNum";
			t.put(count, t.getInt(count) + 1);
			return reward(s, u, VOTE_DOU, "顶踩帖子");
		});

		s.on("dou/commentTiezi.html", r -> {
			JSONObject t = s.first("tiezi", "tieziId", r.p("tieziId"));
			if (t == null) {
				return BackendServer.fail("帖子不存在");
			}
			if (r.p("uuid").length() == 0) {
				return BackendServer.fail("uuid为空");
			}
			String text = r.p("commentContext").trim();
			if (text.length() < 5) {
				return BackendServer.fail("评论内容不能少于5个字哦");
			}
			JSONObject u = s.user(r.p("uuid"));
			JSONObject comment = new JSONObject();
			comment.put("tieziId", t.getString("tieziId"));
			comment.put("userId", u.getString("userId"));
			String name = u.optString("userName");
			comment.put("commentAuthor", name.length() > 0 ? name : u.getString("userId"));
			comment.put("commentContext", text);
			comment.put("commentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			s.table("comments").add(comment);
			return reward(s, u, COMMENT_DOU, "评论帖子");
		});

		// a post's comments, newest first
		s.on("dou/getCommentsByTieziId.html", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : s.where("comments", "tieziId", r.p("tieziId"))) {
				JSONObject row = new JSONObject();
				row.put("commentAuthor", c.getString("commentAuthor"));
				row.put("commentContext", c.getString("commentContext"));
				row.put("commentTime", c.getString("commentTime"));
				rows.add(0, row);
			}
			return BackendServer.ok(BackendServer.page(rows, r));
		});
	}

	/** Success with the coins earned in num: dou while the user has had fewer than REWARDED_A_DAY of these today, else 0. */
	private static JSONObject reward(BackendServer s, JSONObject u, int dou, String taskName) throws Exception {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		int today = 0;
		for (JSONObject e : s.where("earnings", "userId", u.getString("userId"))) {
			if (taskName.equals(e.getString("taskName")) && e.getLong("time") >= day.getTimeInMillis()) {
				today++;
			}
		}
		int num = today < REWARDED_A_DAY ? dou : 0;
		if (num > 0) {
			s.earn(u, num, taskName);
		}
		JSONObject reply = BackendServer.ok(null);
		reply.put("num", num);
		return reply;
	}
}
