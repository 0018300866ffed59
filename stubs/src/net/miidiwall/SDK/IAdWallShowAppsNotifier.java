/*
 * Stand-in for the Miidi offer wall SDK's IAdWallShowAppsNotifier (net.miidiwall.SDK), which can't be had here.
 */
package net.miidiwall.SDK;

public interface IAdWallShowAppsNotifier {

	void onShowApps();

	void onDismissApps();
}
