/*
 * Stand-in for the Miidi offer wall SDK's IAdWallSpendPointsNotifier (net.miidiwall.SDK), which can't be had here.
 */
package net.miidiwall.SDK;

public interface IAdWallSpendPointsNotifier {

	void onSpendPoints(String currencyName, Integer pointTotal);

	void onFailSpendPoints();
}
