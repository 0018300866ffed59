/*
 * Both methods start from the device's current date in its default time zone and move a Calendar
 * to the bounds, which carries over into the next month or year as needed.
 */
package com.dalvedor.zhuandou1.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Date bounds of the ranking periods, as yyyy-MM-dd texts: the screens show them and send them as
 * startDate/endDate.
 */
public class DateCommonUtils {

	private static final String FORMAT = "yyyy-MM-dd";

	/** "mon" and "sun": Monday and Sunday of the current week (the week starts on Monday). */
	public static Map<String, String> getWeekDay() {
		Calendar c = Calendar.getInstance();
		// Calendar numbers Sunday 1 to Saturday 7: Monday (2) gives 7 % 7 = 0, Saturday (7) gives
		// 12 % 7 = 5, and Sunday (1) gives 6, so a Sunday belongs to the week before it.
		int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7; // days since Monday
		c.add(Calendar.DAY_OF_MONTH, -back);
		Map<String, String> map = new HashMap<String, String>();
		map.put("mon", format(c));
		c.add(Calendar.DAY_OF_MONTH, 6);
		map.put("sun", format(c));
		return map;
	}

	/** "monthF" and "monthL": first and last day of the current month. */
	public static Map<String, String> getMonthDate() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		Map<String, String> map = new HashMap<String, String>();
		map.put("monthF", format(c));
		// getActualMaximum gives 28, 29, 30 or 31 for the month at hand, e.g. 29 in a leap-year
		// February.
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		map.put("monthL", format(c));
		return map;
	}

	private static String format(Calendar c) {
		// A new formatter per call means no SimpleDateFormat instance is shared between threads.
		return new SimpleDateFormat(FORMAT).format(c.getTime());
	}
}
