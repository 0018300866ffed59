/*
 * After the default handling, passes the page's load progress, 0 to 100, from the WebView to the
 * browser layout's progress bar.
 */
package net.jalnedor.appdriver.sdk;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BrowserChromeClient extends WebChromeClient {
	final BrowserLayout browserLayout;

	BrowserChromeClient(BrowserLayout browserLayout) {
		this.browserLayout = browserLayout;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		this.browserLayout.progressBar.setProgress(newProgress);
	}
}
