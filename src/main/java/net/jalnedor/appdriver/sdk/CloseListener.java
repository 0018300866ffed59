/*
 * A package-private callback with a single no-argument onClose method.
 */
package net.jalnedor.appdriver.sdk;

interface CloseListener {
	void onClose();
}
