/*
 * Background runnable that fetches one ad list and sends it unchanged to the handler with what set
 * to the request type. ITEM_REQUEST calls the server directly with key2 and key3 joined by a comma
 * as the param, then keeps only ads of the integer type key1. PAGE_REQUEST asks
 * RequestManager.fetchData for requestFlag ads, and every other type asks it for 10.
 */
package net.jalnedor.appdriver.sdk;

import android.os.Handler;
import android.os.Message;

/**
 * A single list request sent back as is, what being the request type: ITEM_REQUEST asks for the
 * ads of type key1 (key2 and key3 narrow it, joined as the param), SLOT_REQUEST for the slot's
 * list, PAGE_REQUEST for the first requestFlag ads.
 */
class XmlRequestTask implements Runnable {
	private final Handler handler;
	private final int requestType;
	private final String key1;
	private final String key2;
	private final String key3;
	private final int requestFlag;

	XmlRequestTask(Handler handler, int requestType, String key1, String key2, String key3, int requestFlag) {
		this.handler = handler;
		this.requestType = requestType;
		this.key1 = key1;
		this.key2 = key2;
		this.key3 = key3;
		this.requestFlag = requestFlag;
	}

	@Override
	public void run() {
		AdList list;
		switch (requestType) {
		case RequestManager.ITEM_REQUEST:
			// key1 must be an integer string, or parseInt throws on this thread and no message is
			// sent.
			list = AdList.filterByType(AdList.parse(HttpHelper.get(UrlBuilder.buildListUrlWithParam("l", 1, 10,
					key2 + "," + key3, RequestManager.appKey, RequestManager.appVersion))), Integer.parseInt(key1));
			break;
		case RequestManager.PAGE_REQUEST:
			list = RequestManager.fetchData("l", 1, requestFlag);
			break;
		default:
			list = RequestManager.fetchData("l", 1, 10);
			break;
		}
		Message msg = handler.obtainMessage(requestType, list);
		handler.sendMessage(msg);
	}
}
