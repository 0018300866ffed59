/*
 * Serves goods listings, favourites, rebate orders, bargain-page browse rewards and plain HTML
 * shop pages, using the seed's goods and the server's tables. A listing takes its rows from a
 * search, from the favourites or from the filters, and each row is cut down to FIELDS with
 * shouchangFlag added; an empty search word matches nothing. Opening item.htm records a payment
 * whose order id is 880000001 plus the number of earlier payments. addTaobaoOrder accepts only
 * such an id, only once, and credits the goods' fanliDou. A browse earns BROWSE_AWARD while fewer
 * than BROWSE_TIMES were recorded that day for the same gouwuId; after that, awardDou is 0.
 * Toggling a favourite removes it when present and adds it otherwise.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the backend stand-in (see BackendServer): the 返利 tab. Goods come from the "goods" seed
 * section (price band priceType, class classType, search keywords, banner flag isBanner, rebate in
 * coins fanliDou). Favourites ("favourites"), rebate orders ("orders") and the bargain page's
 * browse rewards ("gouwuBrowses") are kept per user. It also serves the plain Taobao pages the
 * WebViews load (reached by path through the proxy setting): the goods page item.htm, whose buy
 * link goes to pay.htm?pay_order_id=N (the payment is kept in "taobaoPayments"), the bargain
 * channel, the portal and the m.taobao.com front page. A reported order counts only when it is
 * such a payment, once; its rebate is credited at once.
 */
class ShopApi {

	/** Coins for one rewarded minute on the bargain page; three rewards a day. */
	static final int BROWSE_AWARD = 1000;
	static final int BROWSE_TIMES = 3;

	/** The fields of a goods the app reads. */
	private static final String[] FIELDS = { "goodsId", "goodsTitle", "goodsDes", "goodsUrlBig", "goodsUrlSmall",
			"baoyouFlag", "price", "oldPrice", "fanliPrice", "taobaoUrl", "urlValidFlag", "imageUrl" };

	static void register(final BackendServer s) {
		s.on("dou/getGoods.html", r -> {
			JSONObject u = r.p("uuid").length() == 0 ? null : s.user(r.p("uuid"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			if ("1".equals(r.p("searchFlag"))) {
				String word = r.p("searchContext").trim().toLowerCase(Locale.ROOT);
				for (JSONObject g : goods(s)) {
					String text = (g.getString("goodsTitle") + " " + g.getString("goodsDes") + " "
							+ g.optString("keywords")).toLowerCase(Locale.ROOT);
					if (word.length() > 0 && text.contains(word)) {
						rows.add(g);
					}
				}
			} else if ("1".equals(r.p("isMyShouchang"))) {
				if (u != null) {
					List<JSONObject> favs = s.where("favourites", "userId", u.getString("userId"));
					Collections.reverse(favs);
					for (JSONObject f : favs) {
						rows.add(find(s, f.getString("goodsId")));
					}
				}
			} else {
				for (JSONObject g : goods(s)) {
					if ("1".equals(r.p("isBanner")) ? "1".equals(g.optString("isBanner"))
							: matches(g, "priceType", r.p("priceType")) && matches(g, "classType", r.p("classType"))) {
						rows.add(g);
					}
				}
			}
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject g : rows) {
				JSONObject o = copy(g);
				o.put("shouchangFlag", u != null && favourite(s, u, g.getString("goodsId")) != null ? "1" : "0");
				out.add(o);
			}
			return BackendServer.ok(BackendServer.page(out, r));
		});
		s.on("dou/shouchangGoods.html", r -> {
			if (find(s, r.p("goodsId")) == null) {
				return BackendServer.fail("商品不存在");
			}
			JSONObject u = s.user(r.p("uuid"));
			JSONObject f = favourite(s, u, r.p("goodsId"));
			JSONObject reply = BackendServer.ok(null);
			if (f != null) {
				s.table("favourites").remove(f);
				reply.put("shouchangType", 0);
			} else {
				f = new JSONObject();
				f.put("userId", u.getString("userId"));
				f.put("goodsId", r.p("goodsId"));
				f.put("time", System.currentTimeMillis());
				s.table("favourites").add(f);
				reply.put("shouchangType", 1);
			}
			return reply;
		});
		s.on("dou/addTaobaoOrder.html", r -> {
			JSONObject pay = s.first("taobaoPayments", "orderId", r.p("orderId"));
			if (pay == null) {
				return BackendServer.fail("订单不存在");
			}
			if (s.first("orders", "orderId", r.p("orderId")) != null) {
				return BackendServer.fail("订单已记录");
			}
			JSONObject u = s.user(r.p("uuid"));
			JSONObject g = find(s, pay.getString("goodsId"));
			JSONObject order = copy(g);
			order.put("userId", u.getString("userId"));
			order.put("orderId", r.p("orderId"));
			// bought from the portal rather than from a listed goods: the order shows no prices
			order.put("taobaoFlag", "0".equals(r.p("goodsId")) ? "1" : "0");
			order.put("realFanliPriceDou", g.getInt("fanliDou"));
			order.put("fanliDate", today());
			order.put("time", System.currentTimeMillis());
			s.table("orders").add(order);
			s.earn(u, g.getInt("fanliDou"), "购物返利");
			return BackendServer.ok(null);
		});
		s.on("dou/getTaobaoOrder.html", r -> {
			JSONObject u = s.user(r.p("uuid"));
			List<JSONObject> rows = s.where("orders", "userId", u.getString("userId"));
			Collections.reverse(rows);
			return BackendServer.ok(BackendServer.page(rows, r));
		});
		s.on("dou/getGouwuBrowseTimes.html", r -> {
			JSONObject u = s.userById(r.p("userId"));
			if (u == null) {
				return BackendServer.fail("用户不存在");
			}
			JSONObject reply = BackendServer.ok(null);
			reply.put("num", browsesToday(s, u, r.p("gouwuId")));
			return reply;
		});
		s.on("dou/addGouwuBrowseTimes.html", r -> {
			JSONObject u = s.userById(r.p("userId"));
			if (u == null) {
				u = s.userByUuid(r.p("uuid"));
			}
			if (u == null) {
				return BackendServer.fail("用户不存在");
			}
			int award = browsesToday(s, u, r.p("gouwuId")) < BROWSE_TIMES ? BROWSE_AWARD : 0;
			if (award > 0) {
				JSONObject b = new JSONObject();
				b.put("userId", u.getString("userId"));
				b.put("gouwuId", r.p("gouwuId"));
				b.put("date", today());
				s.table("gouwuBrowses").add(b);
				s.earn(u, award, "天天特价浏览奖励");
			}
			JSONObject reply = BackendServer.ok(null);
			reply.put("awardDou", award);
			return reply;
		});

		// the Taobao pages
		s.on("", r -> page("手机淘宝", "<p>我的淘宝：已买到的宝贝</p>" + links(s)));
		s.on("channel/chn/mobile/tejia_taoke.php", r -> page("天天特价", links(s)));
		s.on("portal/taobao.html", r -> page("淘宝购物返利", links(s)));
		s.on("item.htm", r -> {
			JSONObject g = find(s, r.p("id"));
			if (g == null) {
				return page("宝贝不存在", "");
			}
			String orderId = String.valueOf(880000001L + s.table("taobaoPayments").size());
			JSONObject pay = new JSONObject();
			pay.put("orderId", orderId);
			pay.put("goodsId", g.getString("goodsId"));
			s.table("taobaoPayments").add(pay);
			return page(g.getString("goodsTitle"), "<p>¥" + g.getString("price") + "</p><p>" + g.getString("goodsDes")
					+ "</p><a href=\"http://m.taobao.com/pay.htm?pay_order_id=" + orderId + "&id=" + g.getString("goodsId")
					+ "\">立即购买</a>");
		});
		s.on("pay.htm", r -> page("付款成功", "<p>订单号：" + r.p("pay_order_id") + "</p>"));
	}

	private static List<JSONObject> goods(BackendServer s) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray all = s.seed.getJSONArray("goods");
		for (int k = 0; k < all.length(); k++) {
			list.add(all.getJSONObject(k));
		}
		return list;
	}

	private static JSONObject find(BackendServer s, String goodsId) throws JSONException {
		for (JSONObject g : goods(s)) {
			if (g.getString("goodsId").equals(goodsId)) {
				return g;
			}
		}
		return null;
	}

	/** An empty filter, or class "0", takes every goods. */
	private static boolean matches(JSONObject g, String field, String value) {
		return value.length() == 0 || ("classType".equals(field) && "0".equals(value)) || value.equals(g.optString(field));
	}

	private static JSONObject favourite(BackendServer s, JSONObject u, String goodsId) throws JSONException {
		for (JSONObject f : s.where("favourites", "userId", u.getString("userId"))) {
			if (f.getString("goodsId").equals(goodsId)) {
				return f;
			}
		}
		return null;
	}

	private static JSONObject copy(JSONObject g) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : FIELDS) {
			o.put(k, g.getString(k));
		}
		return o;
	}

	private static int browsesToday(BackendServer s, JSONObject u, String gouwuId) throws JSONException {
		int n = 0;
		for (JSONObject b : s.where("gouwuBrowses", "userId", u.getString("userId"))) {
			if (b.getString("gouwuId").equals(gouwuId) && b.getString("date").equals(today())) {
				n++;
			}
		}
		return n;
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private static String links(BackendServer s) throws JSONException {
		StringBuilder sb = new StringBuilder();
		for (JSONObject g : goods(s)) {
			sb.append("<p><a href=\"").append(g.getString("taobaoUrl")).append("\">").append(g.getString("goodsTitle"))
					.append("</a> ¥").append(g.getString("price")).append("</p>");
		}
		return sb.toString();
	}

	private static String page(String title, String body) {
		return "<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h2>" + title + "</h2>"
				+ body + "</body></html>";
	}
}
