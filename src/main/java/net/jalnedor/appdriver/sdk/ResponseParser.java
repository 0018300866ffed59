/*
 * Parses a slot reply as an ad list and keeps only its first item, returned as Object.
 */
package net.jalnedor.appdriver.sdk;

final class ResponseParser {

	/**
	 * The ad of a slot (the popup's picture is its ICON, its page the URL); null when the reply
	 * holds none.
	 */
	static Object parseSlotInfo(String text) {
		AdList list = AdList.parse(text);
		return list.size() > 0 ? list.getItem(0) : null;
	}
}
