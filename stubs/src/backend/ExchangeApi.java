/*
 * Serves the exchange and record endpoints from the seed's products and the server's tables. An
 * exchange checks the uuid, the product and the required contact fields in that order. It reads
 * the balance before spending, so a refusal can quote it. It then appends a record whose id is the
 * table size plus one, and copies the contact into the profile; the payout account is filled only
 * where the profile has none. Exchange and task lists are sorted newest first by time, and rows
 * with equal times keep the later-added one first, because the list is reversed before the stable
 * sort. Every list goes through BackendServer.page.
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
 * Part of the backend stand-in (see BackendServer): the 兑奖 tab and the records of the 我的 tab. The products
 * come from the seed's "products"; an exchange takes the product's price from the balance and is stored in
 * table "exchanges"; the task records are the "earnings" of the user (type 1) or of the user's invitees
 * (type 0); the invite records are the invitees.
 */
class ExchangeApi {

	static void register(final BackendServer s) {
		// the whole catalogue; the app keeps the products of the chosen type
		s.on("dou/getProductInfoByType.html", r -> {
			JSONArray products = s.seed.getJSONArray("products");
			JSONObject data = new JSONObject();
			data.put("totalnum", products.length());
			data.put("list", products);
			return BackendServer.ok(data);
		});

		// GET with the account in message (virtual prizes), POST with school, address, mobile, remark (type 6)
		s.on("dou/exchageDouByUuid.html", r -> {
			if (r.p("uuid").length() == 0) {
				return BackendServer.fail("用户不存在");
			}
			JSONObject u = s.user(r.p("uuid"));
			JSONObject product = product(s, r.p("productId"));
			if (product == null) {
				return BackendServer.fail("没有这个奖品");
			}
			boolean shiwu = "6".equals(r.p("type"));
			if (shiwu ? r.p("address").trim().length() == 0 || r.p("mobile").trim().length() == 0
					: r.p("message").trim().length() == 0) {
				return BackendServer.fail(shiwu ? "地址和手机号不能为空" : "兑换账号不能为空");
			}
			int price = product.getInt("productDou");
			int balance = s.balance(u);
			if (!s.spend(u, price)) {
				return BackendServer.fail("可兑换金币不足：" + product.getString("productName") + "需要"
						+ AccountApi.format(price) + "金币，您现有" + AccountApi.format(balance) + "金币");
			}
			JSONObject rec = new JSONObject();
			rec.put("id", String.valueOf(s.table("exchanges").size() + 1));
			rec.put("userId", u.getString("userId"));
			rec.put("productId", product.getString("productId"));
			rec.put("productName", product.getString("productName"));
			rec.put("productDou", price);
			rec.put("type", r.p("type"));
			rec.put("statusName", "处理中");
			rec.put("time", System.currentTimeMillis());
			if (shiwu) {
				for (String k : new String[] { "school", "address", "mobile", "remark" }) {
					rec.put(k, r.p(k));
				}
				u.put("school", r.p("school"));
				u.put("address", r.p("address"));
				u.put("remark", r.p("remark"));
				fillIfEmpty(u, "mobile", r.p("mobile"));
			} else {
				rec.put("message", r.p("message"));
				// the account an exchange is paid to becomes the profile's account when it has none
				String type = r.p("type");
				fillIfEmpty(u, "1".equals(type) ? "qq" : "4".equals(type) ? "zhifubao" : "5".equals(type)
						? "caifutong" : "mobile", r.p("message"));
			}
			s.table("exchanges").add(rec);
			return BackendServer.ok(profile(s, u));
		});

		// the user's balance and profile, and a page of the latest exchanges of all users
		s.on("dou/getNewRecordExchange.html", r -> {
			if (r.p("uuid").length() == 0) {
				return BackendServer.fail("用户不存在");
			}
			JSONObject data = profile(s, s.user(r.p("uuid")));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject rec : newestFirst(s.table("exchanges"))) {
				JSONObject row = new JSONObject();
				row.put("userName", name(s.userById(rec.getString("userId"))));
				row.put("productName", rec.getString("productName"));
				row.put("exchangeDateFomat", date(rec.getLong("time")));
				rows.add(row);
			}
			JSONObject page = BackendServer.page(rows, r);
			data.put("totalnum", page.getInt("totalnum"));
			data.put("list", page.getJSONArray("list"));
			return BackendServer.ok(data);
		});

		s.on("dou/getRecordExchange.html", r -> {
			JSONObject u = s.userByUuid(r.p("uuid"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			if (u != null) {
				for (JSONObject rec : newestFirst(s.where("exchanges", "userId", u.getString("userId")))) {
					JSONObject row = new JSONObject();
					row.put("id", rec.getString("id"));
					row.put("productName", rec.getString("productName"));
					row.put("exchangeDate", date(rec.getLong("time")));
					row.put("statusName", rec.getString("statusName"));
					rows.add(row);
				}
			}
			return BackendServer.ok(BackendServer.page(rows, r));
		});

		// type 1: the user's own task records; type 0: the user's shares of the invitees' tasks
		s.on("dou/getRecordTask.html", r -> {
			JSONObject u = s.userByUuid(r.p("uuid"));
			List<JSONObject> earnings = new ArrayList<JSONObject>();
			if (u != null) {
				earnings.addAll(s.where("0".equals(r.p("type")) ? "shares" : "earnings", "userId", u.getString("userId")));
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject rec : newestFirst(earnings)) {
				JSONObject row = new JSONObject();
				row.put("taskName", rec.getString("taskName"));
				row.put("douEarnFomat", AccountApi.format(rec.getInt("dou")));
				row.put("finishDate", date(rec.getLong("time")));
				rows.add(row);
			}
			return BackendServer.ok(BackendServer.page(rows, r));
		});

		// the users the user invited, with the coins each has earned
		s.on("dou/getRecordInvite.html", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			if (r.p("userId").length() > 0) {
				for (JSONObject invitee : s.where("users", "recommenderId", r.p("userId"))) {
					JSONObject row = new JSONObject();
					row.put("userName", name(invitee));
					row.put("createDate", invitee.has("regTime") ? date(invitee.getLong("regTime")) : "");
					row.put("dou", String.valueOf(invitee.optInt("douTotalNum")));
					row.put("level", "1");
					rows.add(row);
				}
			}
			return BackendServer.ok(BackendServer.page(rows, r));
		});
	}

	private static JSONObject product(BackendServer s, String productId) throws Exception {
		JSONArray products = s.seed.getJSONArray("products");
		for (int k = 0; k < products.length(); k++) {
			if (products.getJSONObject(k).getString("productId").equals(productId)) {
				return products.getJSONObject(k);
			}
		}
		return null;
	}

	/** The balance and the accounts the exchange screens prefill (numbers as int-strings). */
	static JSONObject profile(BackendServer s, JSONObject u) throws Exception {
		JSONObject d = new JSONObject();
		for (String k : new String[] { "userId", "email", "qq", "mobile", "caifutong", "zhifubao", "school",
				"address", "remark" }) {
			d.put(k, u.optString(k));
		}
		for (String k : new String[] { "douTotalNum", "douChildNum", "douExchange" }) {
			d.put(k, String.valueOf(u.optInt(k)));
		}
		d.put("douCanExchangeFormat", AccountApi.format(s.balance(u)));
		return d;
	}

	private static void fillIfEmpty(JSONObject u, String field, String value) throws Exception {
		if (u.optString(field).length() == 0) {
			u.put(field, value);
		}
	}

	private static String name(JSONObject u) {
		return u == null ? "" : u.optString("userName").length() > 0 ? u.optString("userName") : "ID" + u.optString("userId");
	}

	private static List<JSONObject> newestFirst(List<JSONObject> rows) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		Collections.reverse(out);
		out.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
		return out;
	}

	private static String date(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}
}
