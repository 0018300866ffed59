/*
 * Click handler for the reload button; it reloads whatever page the WebView currently shows.
 */
package net.jalnedor.appdriver.sdk;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	final BrowserLayout browserLayout;

	ReloadClickListener(BrowserLayout browserLayout) {
		this.browserLayout = browserLayout;
	}

	@Override
	public void onClick(View view) {
		this.browserLayout.webView.reload();
	}
}
