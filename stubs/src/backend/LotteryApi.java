/*
 * Serves the lottery items, the bets on them and an HTML bet history. A bet is checked in this
 * order: the item is running, it has shares left, the count is positive and within what is left,
 * then the coin cost of num × SHARE_DOU is spent. Only then are num records written, numbered
 * 10000001 plus the earlier sold count, so with 3 sold and 2 bought they get 10000004 and
 * 10000005. Reaching the share total marks the item for the draw. The history page clamps
 * pageIndex to 1..pages, so 45 bets make 3 pages and pageIndex 9 shows page 3.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the backend stand-in (see BackendServer): the lottery (夺宝). The items are the seed's "baobei" section
 * (type 1 running, 2 not started, 3 finished; "shares" a full item holds, "sold" those bought). A bet buys shares
 * at 10,000 coins each from the balance, writes one record per share into table "bets" with the item's next
 * ticket number (豆拍号), and moves the item's progress; a full item waits for the draw (beginningStatus "2").
 */
class LotteryApi {

	static final int SHARE_DOU = 10000;
	static final int PAGE_ROWS = 20;

	static void register(final BackendServer s) {
		s.on("dou/getBaobei.html", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			JSONArray items = s.seed.getJSONArray("baobei");
			for (int k = 0; k < items.length(); k++) {
				JSONObject item = items.getJSONObject(k);
				if (item.optString("type").equals(r.p("type"))) {
					rows.add(show(item));
				}
			}
			JSONObject data = BackendServer.page(rows, r);
			JSONObject u = s.userById(r.p("userId"));
			data.put("douCanExchange", String.valueOf(u == null ? 0 : s.balance(u)));
			return BackendServer.ok(data);
		});

		s.on("dou/duobaoByUserId.html", r -> {
			if (r.p("uuid").length() == 0) {
				return BackendServer.fail("用户不存在");
			}
			JSONObject u = s.user(r.p("uuid"));
			JSONObject item = item(s, r.p("baobeiId"));
			int num = r.i("num", 0);
			if (item == null || !item.optString("type").equals("1")) {
				return BackendServer.fail("该宝贝现在不能夺宝");
			}
			int left = item.getInt("shares") - item.optInt("sold");
			if (left <= 0) {
				return BackendServer.fail("该宝贝已集满，等待开奖！");
			}
			if (num <= 0) {
				return BackendServer.fail("买入注数至少为1注");
			}
			if (num > left) {
				return BackendServer.fail("该宝贝只剩" + left + "注，请重新输入！");
			}
			if (!s.spend(u, num * SHARE_DOU)) {
				return BackendServer.fail("您的金币不足，买入" + num + "注需要" + num + "万金币！");
			}
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			int sold = item.optInt("sold");
			for (int k = 0; k < num; k++) {
				JSONObject bet = new JSONObject();
				bet.put("userId", u.getString("userId"));
				bet.put("baobeiId", item.getString("baobeiId"));
				bet.put("baobeiName", item.getString("baobeiName"));
				bet.put("doupaiId", String.valueOf(10000001 + sold + k));
				bet.put("finishDateTime", now);
				bet.put("status", "等待开奖");
				s.table("bets").add(bet);
			}
			item.put("sold", sold + num);
			if (sold + num >= item.getInt("shares")) {
				item.put("beginningStatus", "2");
				item.put("lastFinishTime", now);
			}
			JSONObject data = new JSONObject();
			data.put("douCanExchange", String.valueOf(s.balance(u)));
			data.put("baobeiPercent", percent(item));
			return BackendServer.ok(data);
		});

		s.on("dou/getDuobaoAllRecordBybaoid.html", r -> BackendServer.ok(BackendServer.page(newestFirst(s, "baobeiId",
				r.p("baobeiId")), r)));

		s.on("dou/getDuobaoMeRecord.html", r -> BackendServer.ok(BackendServer.page(newestFirst(s, "userId",
				r.p("userId")), r)));

		// the WebView page of all bets on an item, PAGE_ROWS a page, pageIndex from 1
		s.on("dou/queryDuobaoRecord.html", r -> {
			JSONObject item = item(s, r.p("baobeiId"));
			if (item == null) {
				return html("所有投注信息", "<p>没有这个宝贝。</p>");
			}
			List<JSONObject> bets = newestFirst(s, "baobeiId", item.getString("baobeiId"));
			int pages = Math.max(1, (bets.size() + PAGE_ROWS - 1) / PAGE_ROWS);
			int index = Math.min(Math.max(1, r.i("pageIndex", 1)), pages);
			StringBuilder body = new StringBuilder("<p>" + esc(item.getString("baobeiName")) + "：共" + bets.size()
					+ "注</p>");
			if (bets.isEmpty()) {
				body.append("<p>暂无投注记录</p>");
			} else {
				body.append("<table><tr><th>豆拍号</th><th>夺宝人</th><th>下注时间</th></tr>");
				for (int k = (index - 1) * PAGE_ROWS; k < bets.size() && k < index * PAGE_ROWS; k++) {
					JSONObject bet = bets.get(k);
					body.append("<tr><td>").append(bet.getString("doupaiId")).append("</td><td>")
							.append(bet.getString("userId")).append("</td><td>").append(bet.getString("finishDateTime"))
							.append("</td></tr>");
				}
				body.append("</table><p>第" + index + "/" + pages + "页");
				String link = " <a href=\"queryDuobaoRecord.html?baobeiId=" + item.getString("baobeiId") + "&pageIndex=";
				if (index > 1) {
					body.append(link).append(index - 1).append("\">上一页</a>");
				}
				if (index < pages) {
					body.append(link).append(index + 1).append("\">下一页</a>");
				}
				body.append("</p>");
			}
			return html("所有投注信息", body.toString());
		});
	}

	static JSONObject item(BackendServer s, String baobeiId) throws Exception {
		JSONArray items = s.seed.getJSONArray("baobei");
		for (int k = 0; k < items.length(); k++) {
			if (items.getJSONObject(k).getString("baobeiId").equals(baobeiId)) {
				return items.getJSONObject(k);
			}
		}
		return null;
	}

	/** An item as the app reads it. */
	static JSONObject show(JSONObject item) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : new String[] { "baobeiId", "baobeiName", "baobeiUrl", "beginningStatus", "doupaiId",
				"baobeiUserid", "month", "day", "hour", "baobeiUserDouName", "lastFinishTime", "awardDes" }) {
			o.put(k, item.optString(k));
		}
		o.put("baobeiPercent", percent(item));
		o.put("baobeiDouName", item.getInt("shares") + "万金币");
		return o;
	}

	static String percent(JSONObject item) throws Exception {
		return String.valueOf(item.optInt("sold") * 100 / item.getInt("shares"));
	}

	static List<JSONObject> newestFirst(BackendServer s, String field, String value) {
		List<JSONObject> rows = s.where("bets", field, value);
		Collections.reverse(rows);
		return rows;
	}

	static String esc(String t) {
		return t.replace("&", "&amp;").replace("<", "&lt;");
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body><h2>"
				+ title + "</h2>\n" + body + "\n</body></html>";
	}
}
