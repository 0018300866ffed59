/*
 * Background runnable that takes a message from the handler and lets RequestManager's handle
 * method for the request family set its fields. It then attaches the static cache that family uses
 * and sends the message. XML_FIRST and XML_SECOND share xmlCache and COM_FIRST and COM_SECOND
 * share bestCache, while the LCPS types each have their own cache.
 */
package net.jalnedor.appdriver.sdk;

import android.os.Handler;
import android.os.Message;

/**
 * Fetches a list in the background and sends it to the handler: the message's what tells which
 * list (RequestManager's handle* set it) and obj holds it.
 */
class RequestTask implements Runnable {
	private final Handler handler;
	private final int requestType;
	private final int cacheFlag;
	private final String param;

	RequestTask(Handler handler, int requestType, int cacheFlag, String param) {
		this.handler = handler;
		this.requestType = requestType;
		this.cacheFlag = cacheFlag;
		this.param = param;
	}

	@Override
	public void run() {
		// Obtained before the switch so each handle method can set what on it.
		Message msg = handler.obtainMessage();
		switch (requestType) {
		case RequestManager.XML_FIRST:
		case RequestManager.XML_SECOND:
			RequestManager.handleXmlMessage(requestType, msg, cacheFlag);
			// The cache field is read only after handleXmlMessage returns, so obj is whatever that
			// call left in it.
			msg.obj = RequestManager.xmlCache;
			break;
		case RequestManager.XML_THIRD:
			RequestManager.handleXmlMessage(requestType, msg, cacheFlag);
			msg.obj = RequestManager.xmlCacheType3;
			break;
		case RequestManager.XML_FOURTH:
			RequestManager.handleXmlMessage(requestType, msg, cacheFlag);
			msg.obj = RequestManager.xmlCacheType4;
			break;
		case RequestManager.COM_FIRST:
		case RequestManager.COM_SECOND:
			RequestManager.handleComMessage(requestType, msg, cacheFlag);
			msg.obj = RequestManager.bestCache;
			break;
		case RequestManager.LCPS_FIRST:
			RequestManager.handleLcpsMessage(requestType, msg, cacheFlag, param);
			msg.obj = RequestManager.lcpsCache;
			break;
		case RequestManager.LCPS_REQUEST:
			RequestManager.handleLcpsMessage(requestType, msg, cacheFlag, param);
			msg.obj = RequestManager.lcpsListCache;
			break;
		default:
			// An unknown type returns without sending, so the handler hears nothing.
			return;
		}
		handler.sendMessage(msg);
	}
}
