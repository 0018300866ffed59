/*
 * Plain data holder with public string fields and no behaviour; counts and times stay as text.
 */
package com.solretix.android.offers;

/**
 * One row of table_alarm, every field decoded.
 */
class AlarmInfo {
	public String packName;
	public String showNum;
	public String alreadyShow;
	public String showTime;
	public String waitTime;
	public String nowDate;
}
