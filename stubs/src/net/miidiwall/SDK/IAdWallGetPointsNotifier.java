/*
 * Stand-in for the Miidi offer wall SDK's IAdWallGetPointsNotifier (net.miidiwall.SDK), which can't be had here.
 */
package net.miidiwall.SDK;

public interface IAdWallGetPointsNotifier {

	void onReceivePoints(String currencyName, Integer pointTotal);

	void onFailReceivePoints();
}
