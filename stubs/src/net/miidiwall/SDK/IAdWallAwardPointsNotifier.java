/*
 * Stand-in for the Miidi offer wall SDK's IAdWallAwardPointsNotifier (net.miidiwall.SDK), which can't be had here.
 */
package net.miidiwall.SDK;

public interface IAdWallAwardPointsNotifier {

	void onAwardPoints(String currencyName, Integer pointTotal);

	void onFailAwardPoints();
}
