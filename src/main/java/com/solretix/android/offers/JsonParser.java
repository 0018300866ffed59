/*
 * Reads fields out of JSON strings for the offers code, turning parse failures into null, a
 * default or a partly filled result rather than exceptions. parseOffers reads the named array from
 * a JSON object and builds an OfferItem per entry by passing that entry's text through
 * getStringField once per field. It drops entries whose key b is "2" and entries whose package
 * name is found in the installed-packages string. The other methods each parse one JSON string and
 * pull fixed keys from it.
 */
package com.solretix.android.offers;

import android.content.Context;

import java.util.ArrayList;

import com.solretix.android.offers.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JsonParser {

	/**
	 * Returns null for null or empty input, text that is not a JSON object, a missing key, or a
	 * value equal to "error"; in that last case the whole input is printed first.
	 */
	public static String getStringField(String inp, String name) {
		String val = null;
		if (inp == null || inp.length() == 0) {
			return null;
		}

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(inp);
			val = jsonObject.getString(name);
			if ("error".equals(val)) {
				System.out.println(inp);
				return null;
			}
		} catch (JSONException e) {
			return null;
		}

		return val;
	}

	@SuppressWarnings("unchecked")
	public static ArrayList parseOffers(String inp, String parentName,
			Context context) {
		ArrayList offers = new ArrayList();
		OfferItem offer;
		JSONObject wall = parseJsonObject(inp);
		String packageStr = AdUtils.getInstalledPackageNames(context);

		try {
			JSONArray array = wall.getJSONArray(parentName);
			for (int i = 0; i < array.length(); i++) {
				offer = new OfferItem();
				if ("2".equals(getStringField(array.getString(i), "b"))) {
					continue;
				}
				// Each field re-parses the entry's text, so a missing mandatory key leaves only
				// that field null instead of ending the loop.
				offer.setId(getStringField(array.getString(i), "a"));
				offer.setName(getStringField(array.getString(i), "c"));
				offer.setDescription(getStringField(array.getString(i), "d"));
				offer.setIconUrl(getStringField(array.getString(i), "e"));
				offer.setCategory(getStringField(array.getString(i), "h"));
				offer.setBannerUrl(getStringField(array.getString(i), "i"));
				offer.setTag(getStringField(array.getString(i), "j"));
				offer.setReward(getStringField(array.getString(i), "l"));
				offer.setPackageName(getStringField(array.getString(i), "m"));
				offer.setDetailUrl(getStringField(array.getString(i), "n"));

				// optional fields; a missing or malformed one is ignored
				try {
					offer.setTypeName(getStringField(array.getString(i), "o"));
					offer.setSourceName(getStringField(array.getString(i), "p"));
					offer.setDownloadUrl(getStringField(array.getString(i), "q"));
					offer.setScore(getStringField(array.getString(i), "r"));
					// Integer.parseInt throws on a null or non-numeric value, which leaves this
					// block early, so the image URL under t is then never set.
					offer.setMaxCount(Integer.parseInt(getStringField(array
							.getString(i), "s")));
					offer.setImageUrl(getStringField(array.getString(i), "t"));
				} catch (Exception ex) {

				}

				// The installed check is a substring search over the whole string, so an offer is
				// also dropped when its package name appears inside a longer installed name.
				if (StringUtils.isEmpty(offer.getPackageName())
						|| packageStr.indexOf(offer.getPackageName()) == -1) {
					offers.add(offer);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return offers;
	}

	public static JSONObject parseJsonObject(String inp) {
		JSONObject jsonObject;
		if (inp == null || inp.length() == 0) {
			return null;
		}
		try {
			jsonObject = new JSONObject(inp);
		} catch (JSONException e) {
			e.printStackTrace();
			return (null);
		}
		return jsonObject;
	}

	public static OfferText parseEntry(String inp, String entryName) {
		JSONObject jsonObject;

		if (inp == null || inp.length() == 0) {
			return null;
		}
		OfferText offerText = new OfferText();

		try {
			jsonObject = new JSONObject(inp);
			offerText.setUrl(jsonObject.getString(entryName));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return offerText;
	}

	public static String[] parsePair(String inp) {
		if (inp == null || inp.length() == 0) {
			return null;
		}
		String[] pair = new String[2];
		try {
			JSONObject jsonObject = new JSONObject(inp);
			pair[0] = jsonObject.getString("a");
			pair[1] = jsonObject.getString("b");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return pair;

	}

	/**
	 * Starts from "0", so empty input, a parse error or a missing key all return "0".
	 */
	public static String getStringOrDefault(String inp, String name) {
		String returnValue = "0";
		if (inp == null || inp.length() == 0) {
			return returnValue;
		}
		try {
			JSONObject jsonObject = new JSONObject(inp);
			returnValue = jsonObject.getString(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnValue;
	}

	public static String[] parseSixStrings(String inp) {
		String[] values = null;
		if (inp == null || inp.length() == 0) {
			return values;
		}
		values = new String[6];
		// A failure part-way leaves the remaining slots null; the array is still returned, not
		// null.
		try {
			JSONObject jsonObject = new JSONObject(inp);
			values[0] = jsonObject.getString("a");
			values[1] = jsonObject.getString("b");
			values[2] = jsonObject.getString("c");
			values[3] = jsonObject.getString("d");
			values[4] = jsonObject.getString("e");
			values[5] = jsonObject.getString("f");
		} catch (JSONException e) {

		}
		return values;
	}

}
