/*
 * Stand-in for the Waps offer wall SDK's UpdatePointsNotifier (cn.waps), which can't be had here.
 */
package cn.waps;

public interface UpdatePointsNotifier {

	/** The wall's points total. */
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
