/*
 * Answers the two ad SDKs from the seed's offers and appdriverAds sections, and registers one
 * download path per ad that returns an all-zero array of the ad's size. Solretix replies are
 * mixed, hex-encoded and then mixed again; mix appends one extra byte made from the running byte
 * sum and keys each byte by its position. A sign-in is refused in turn when the offer is missing
 * or has status 2, the user is missing, the status is not 3, today's sign-in exists, or maxCount
 * earlier days are used. Ad pages count from 1, so callType 2 with count 10 lists the 11th to 20th
 * matching ad.
 */
package backend;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for the ad servers of the two in-tree offer SDKs, which can't be had; part of the backend
 * stand-in (see BackendServer), reached through its proxy setting, routed by path.
 * <ul>
 * <li>solretix (com.solretix.android.offers, host offer.solretix.example): offers/list.do,
 * offers/score.do, offers/report.do and offers/action.do take the request as JSON in the query
 * value s and answer JSON encoded as AdCipher reads it (the inverse of AdCipher, with the SDK's
 * production key): hex code of the text, then the mixed bytes of that code. The offers are the
 * "offers" section of stubs/data/backend.json; a sign-in (status 3) credits the offer's score once a
 * day, up to its maxCount, as channel "yingao".</li>
 * <li>appdriver (net.jalnedor.appdriver.sdk, host adsite-cn.example): appdriver/l (all ads) and
 * appdriver/lcom (the "best" ones) answer a page (callType from 1, count) of the "appdriverAds"
 * section as the SDK's XML list; each ad's download URL serves a file of its size.</li>
 * </ul>
 */
class OfferServers {

	/** AdManager.productionKey of the solretix SDK. */
	private static final String KEY = "solretix-offers-2013";

	static void register(final BackendServer s) throws IOException, JSONException {
		s.on("offers/list.do", r -> {
			JSONArray list = new JSONArray();
			JSONArray offers = s.seed.getJSONArray("offers");
			for (int i = 0; i < offers.length(); i++) {
				list.put(wire(offers.getJSONObject(i)));
			}
			return encode(new JSONObject().put("list", list));
		});
		s.on("offers/score.do", r -> encode(score(s, new JSONObject(r.p("s")))));
		s.on("offers/report.do", r -> record(s, "solretixShows", new JSONObject(r.p("s"))));
		s.on("offers/action.do", r -> record(s, "solretixActions", new JSONObject(r.p("s"))));

		s.on("appdriver/l", r -> adPage(s, r, false));
		s.on("appdriver/lcom", r -> adPage(s, r, true));
		JSONArray ads = s.seed.getJSONArray("appdriverAds");
		for (int i = 0; i < ads.length(); i++) {
			final int size = ads.getJSONObject(i).getInt("size");
			s.on(new URL(ads.getJSONObject(i).getString("url")).getPath().substring(1), r -> new byte[size]);
		}
	}

	// ---- solretix ----

	/** An offer in the SDK's one-letter keys (JsonParser.parseOffers). */
	private static JSONObject wire(JSONObject o) throws Exception {
		String[][] keys = { { "a", "id" }, { "b", "status" }, { "c", "name" }, { "d", "description" }, { "e", "icon" },
				{ "h", "category" }, { "i", "banner" }, { "j", "tag" }, { "l", "reward" }, { "m", "package" },
				{ "n", "detail" }, { "o", "type" }, { "p", "source" }, { "q", "download" }, { "r", "score" },
				{ "s", "maxCount" }, { "t", "image" } };
		JSONObject w = new JSONObject();
		for (String[] k : keys) {
			w.put(k[0], o.getString(k[1]));
		}
		return w;
	}

	/** A sign-in: the offer's score for the user, once a day and at most maxCount times. */
	private static JSONObject score(BackendServer s, JSONObject q) throws Exception {
		JSONObject offer = null;
		JSONArray offers = s.seed.getJSONArray("offers");
		for (int i = 0; i < offers.length(); i++) {
			if (offers.getJSONObject(i).getString("id").equals(q.optString("a"))
					&& !"2".equals(offers.getJSONObject(i).getString("status"))) {
				offer = offers.getJSONObject(i);
			}
		}
		JSONObject u = s.userById(q.optString("u"));
		if (offer == null || u == null) {
			return reply("1", offer == null ? "任务不存在" : "用户不存在");
		}
		if (!"3".equals(q.optString("b"))) {
			return reply("4", "不支持的任务状态");
		}
		Calendar now = Calendar.getInstance();
		String today = now.get(Calendar.YEAR) + "-" + now.get(Calendar.DAY_OF_YEAR);
		int count = 0;
		for (JSONObject sign : s.where("solretixSignIns", "userId", u.getString("userId"))) {
			if (sign.getString("offerId").equals(offer.getString("id"))) {
				if (today.equals(sign.getString("day"))) {
					return reply("2", "今天已经签到过了");
				}
				count++;
			}
		}
		if (count >= offer.getInt("maxCount")) {
			return reply("3", "签到次数已满");
		}
		s.table("solretixSignIns").add(new JSONObject().put("userId", u.getString("userId"))
				.put("offerId", offer.getString("id")).put("day", today));
		s.earn(u, offer.getInt("score"), "签到" + offer.getString("name")).put("channel", "yingao");
		return reply("0", "签到成功");
	}

	private static byte[] record(BackendServer s, String table, JSONObject q) throws Exception {
		s.table(table).add(q.put("time", System.currentTimeMillis()));
		return encode(reply("0", ""));
	}

	private static JSONObject reply(String code, String message) throws Exception {
		return new JSONObject().put("a", code).put("b", message);
	}

	/** The inverse of AdCipher.decryptString(decryptBytes(body)). */
	private static byte[] encode(JSONObject reply) throws UnsupportedEncodingException {
		byte[] inner = mix(reply.toString().getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : inner) {
			hex.append(String.format("%02X", b & 0xFF));
		}
		return mix(hex.toString().getBytes("UTF-8"));
	}

	/** AdCipher's mixing of the text and its check byte (the sum of its bytes). */
	private static byte[] mix(byte[] text) {
		byte[] k = KEY.getBytes();
		byte[] out = new byte[text.length + 1];
		int sum = 0;
		for (int i = 0; i <= text.length; i++) {
			byte b = i < text.length ? text[i] : (byte) sum;
			sum += b;
			out[i] = (byte) (b ^ k[i % k.length] ^ (i * 31));
		}
		return out;
	}

	// ---- appdriver ----

	private static String adPage(BackendServer s, BackendServer.Request r, boolean best) throws Exception {
		int count = Math.max(1, r.i("count", 10));
		int start = (Math.max(1, r.i("callType", 1)) - 1) * count;
		JSONArray ads = s.seed.getJSONArray("appdriverAds");
		StringBuilder xml = new StringBuilder("<CAMPAIGNS>");
		for (int i = 0, n = 0; i < ads.length(); i++) {
			JSONObject ad = ads.getJSONObject(i);
			if (best && !ad.optBoolean("best")) {
				continue;
			}
			if (n++ < start || n > start + count) {
				continue;
			}
			xml.append("<ADVERTISEMENT>");
			String[][] tags = { { "CAMPAIGN_ID", "campaignId" }, { "CAMPAIGN_TYPE", "campaignType" }, { "TYPE", "type" },
					{ "NAME", "name" }, { "PACKAGE", "package" }, { "DETAIL", "detail" }, { "ICON", "icon" },
					{ "POINT", "point" }, { "URL", "url" }, { "SIZE", "size" } };
			for (String[] t : tags) {
				xml.append('<').append(t[0]).append('>').append(escape(ad.getString(t[1]))).append("</")
						.append(t[0]).append('>');
			}
			xml.append("</ADVERTISEMENT>");
		}
		return xml.append("</CAMPAIGNS>").toString();
	}

	private static String escape(String v) {
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
