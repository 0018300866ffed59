/*
 * Reads the server's XML into AdItems with a pull parser. The list can filter by type, append
 * other lists and separators, and write itself back to the same XML. That output escapes text so
 * that parse reads it back. A parsed list holds only ads; separators and separatorIndex are set
 * elsewhere in the package.
 */
package net.jalnedor.appdriver.sdk;

import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * A list of ads as the ad server sends it and the cache keeps it:
 * &lt;CAMPAIGNS&gt;&lt;ADVERTISEMENT&gt;&lt;CAMPAIGN_ID&gt;..&lt;/CAMPAIGN_ID&gt;...&lt;/ADVERTISEMENT&gt;...&lt;/CAMPAIGNS&gt;,
 * with CAMPAIGN_TYPE, TYPE, NAME, PACKAGE, DETAIL, ICON, POINT, URL and SIZE beside CAMPAIGN_ID.
 * The cache text has no line breaks, so it reads the same after FileCache joins its lines.
 */
public class AdList {
	private final ArrayList<AdItem> items = new ArrayList<AdItem>();
	/** Where the second list (after the separator) starts; -1 when there is none. */
	private int separatorIndex = -1;

	/**
	 * The ads of the text; an empty list when the text is null or not such a list.
	 */
	public static AdList parse(String text) {
		AdList list = new AdList();
		if (text == null) {
			return list;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(text));
			AdItem item = null;
			// The loop visits every event. getName is null for text events, which the equals
			// checks handle because the constant is the receiver.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				String tag = parser.getName();
				// The end tag is tested before the start-tag filter, because an END_TAG event
				// would otherwise be skipped by it.
				if (event == XmlPullParser.END_TAG && Constants.ADVERTISEMENT.equals(tag)) {
					// only a complete ad counts
					list.items.add(item);
					item = null;
				} else if (event != XmlPullParser.START_TAG) {
					continue;
				} else if (Constants.ADVERTISEMENT.equals(tag)) {
					// A new ADVERTISEMENT start tag discards any ad left unfinished.
					item = new AdItem();
				} else if (item != null) {
					set(item, tag, parser.nextText().trim());
				}
			}
		} catch (Exception e) {
			// Any parse error, including an element nested inside a field, drops every ad read so
			// far. A partly valid text therefore gives an empty list.
			list.items.clear();
		}
		return list;
	}

	private static void set(AdItem item, String tag, String value) {
		if (Constants.CAMPAIGN_ID.equals(tag)) {
			item.setCampaignId(toInt(value));
		} else if ("CAMPAIGN_TYPE".equals(tag)) {
			item.setCampaignType(toInt(value));
		} else if ("TYPE".equals(tag)) {
			item.setType(toInt(value));
		} else if ("NAME".equals(tag)) {
			item.setAppName(value);
		} else if ("PACKAGE".equals(tag)) {
			item.setPackageName(value);
		} else if ("DETAIL".equals(tag)) {
			item.setDescription(value);
		} else if ("ICON".equals(tag)) {
			item.setIconUrl(value);
		} else if ("POINT".equals(tag)) {
			item.setPoint(toInt(value));
		} else if ("URL".equals(tag)) {
			item.setDownloadUrl(value);
		} else if (Constants.SIZE.equals(tag)) {
			// toInt keeps the stored size an integer string: "1024" stays "1024", while "1.5MB"
			// becomes "0".
			item.setSize(String.valueOf(toInt(value)));
		}
	}

	private static int toInt(String value) {
		// Empty text, non-numeric text or a value beyond int range all give 0.
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Keeps references, not copies, in their original order. Separators have type 0, so filtering
	 * by 0 keeps them too.
	 */
	static AdList filterByType(AdList list, int type) {
		AdList result = new AdList();
		for (AdItem item : list.items) {
			if (item.getType() == type) {
				result.items.add(item);
			}
		}
		return result;
	}

	static AdItem createSeparator() {
		AdItem item = new AdItem();
		item.setSeparator(true);
		return item;
	}

	public int size() {
		return items.size();
	}

	public int getCount() {
		return size();
	}

	public AdItem getItem(int index) {
		return items.get(index);
	}

	void addAll(AdList list) {
		items.addAll(list.items);
	}

	void addItem(AdItem item) {
		items.add(item);
	}

	void setSeparatorIndex(int index) {
		separatorIndex = index;
	}

	void setCategory(int index, Integer category) {
		// The index must lie within the list, and a null category throws when it is unboxed.
		items.get(index).setCategory(category.intValue());
	}

	/** Empties the list in place. */
	void flush() {
		items.clear();
		// separatorIndex is reset together with the items, so an emptied list reports no second
		// list.
		separatorIndex = -1;
	}

	/** The list in the server's form, separators left out. */
	String toCacheString() {
		// separatorIndex is not written, so a list reloaded from this text has none.
		StringBuilder sb = new StringBuilder("<" + Constants.CAMPAIGNS + ">");
		for (AdItem item : items) {
			if (item.isSeparator()) {
				continue;
			}
			sb.append("<" + Constants.ADVERTISEMENT + ">");
			append(sb, Constants.CAMPAIGN_ID, String.valueOf(item.getCampaignId()));
			append(sb, "CAMPAIGN_TYPE", String.valueOf(item.getCampaignType()));
			append(sb, "TYPE", String.valueOf(item.getType()));
			append(sb, "NAME", item.getAppName());
			append(sb, "PACKAGE", item.getPackageName());
			append(sb, "DETAIL", item.getDescription());
			append(sb, "ICON", item.getIconUrl());
			append(sb, "POINT", String.valueOf(item.getPoint()));
			append(sb, "URL", item.getDownloadUrl());
			append(sb, Constants.SIZE, item.getSize());
			sb.append("</" + Constants.ADVERTISEMENT + ">");
		}
		return sb.append("</" + Constants.CAMPAIGNS + ">").toString();
	}

	private static void append(StringBuilder sb, String tag, String value) {
		// Escapes the three markup characters and writes CR and LF as numeric references, so the
		// output holds no line break. "a<b\nc" becomes "a&lt;b&#10;c", which the parser turns back
		// into the same string. Leading or trailing line breaks are lost to the parser's trim.
		sb.append('<').append(tag).append('>');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '<') {
				sb.append("&lt;");
			} else if (c == '>') {
				sb.append("&gt;");
			} else if (c == '&') {
				sb.append("&amp;");
			} else if (c == '\n' || c == '\r') {
				sb.append("&#").append((int) c).append(';');
			} else {
				sb.append(c);
			}
		}
		sb.append("</").append(tag).append('>');
	}
}
