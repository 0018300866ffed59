/*
 * Writes a map whose keys and values are Strings as JSON object text, in the map's iteration
 * order.
 */
package com.solretix.android.offers.util;

import java.util.Iterator;
import java.util.Map;

public class MapJsonEncoder {

	public static String encode(Map map) {
		String val = null;
		StringBuilder sb = new StringBuilder();
		String key;
		Iterator it = map.keySet().iterator();
		sb.append("{");
		while (it.hasNext()) {
			key = (String) it.next();
			val = (String) map.get(key);
			sb.append("\"").append(key);
			// A value containing "[" is written unquoted as raw JSON and others are quoted, so
			// a→1, b→[2] gives {"a":"1","b":[2]}; a null value becomes the quoted text null.
			if (val != null && val.indexOf("[") != -1) {
				sb.append("\":").append(val).append(",");
			} else {
				sb.append("\":\"").append(val).append("\",");
			}
		}
		// Drops the trailing comma; an empty map gives {}.
		if (map.size() > 0) {
			sb.setLength(sb.length() - 1);
		}
		sb.append("}");
		return sb.toString();
	}
}
