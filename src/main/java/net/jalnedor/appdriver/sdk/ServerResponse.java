/*
 * Pull-parses a small XML reply, taking the integer text of each STATUS and VALUE element. A later
 * element of the same name overwrites an earlier one, and an absent element leaves 0.
 */
package net.jalnedor.appdriver.sdk;

import android.util.Xml;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/**
 * A status reply: &lt;RESPONSE&gt;&lt;STATUS&gt;1&lt;/STATUS&gt;&lt;VALUE&gt;..&lt;/VALUE&gt;&lt;/RESPONSE&gt;; status 1
 * is success. A missing or unreadable reply has status 0.
 */
final class ServerResponse {
	private int status;
	private int value;

	static ServerResponse parse(String text) {
		ServerResponse response = new ServerResponse();
		if (text == null) {
			return response;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(text));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "STATUS".equals(parser.getName())) {
					// nextText returns the element text and moves to its end tag. Non-numeric text
					// throws, and the catch then sets status 0.
					response.status = Integer.parseInt(parser.nextText().trim());
				} else if (event == XmlPullParser.START_TAG && "VALUE".equals(parser.getName())) {
					response.value = Integer.parseInt(parser.nextText().trim());
				}
			}
		} catch (Exception e) {
			// Only status is reset, so a value parsed before the error stays readable.
			response.status = 0;
		}
		return response;
	}

	int getStatus() {
		return status;
	}

	int getValue() {
		return value;
	}
}
