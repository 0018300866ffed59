/*
 * Page-load callbacks that show the shared progress bar when a load starts, hide it when the load
 * ends and refresh the navigation buttons each time.
 */
package net.jalnedor.appdriver.sdk;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class BrowserWebViewClient extends WebViewClient {
	final BrowserLayout browserLayout;

	BrowserWebViewClient(BrowserLayout browserLayout) {
		this.browserLayout = browserLayout;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// A finish with zero content height leaves the bar visible until a later finish.
		super.onPageFinished(view, url);
		// The bar hides only once the page has some rendered content.
		if (this.browserLayout.webView.getContentHeight() != 0
				&& this.browserLayout.progressBar.getVisibility() == View.VISIBLE)
			this.browserLayout.progressBar.setVisibility(View.GONE);

		this.browserLayout.updateNavButtons();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		
		if (this.browserLayout.progressBar.getVisibility() == View.GONE)
			this.browserLayout.progressBar.setVisibility(View.VISIBLE);

		this.browserLayout.updateNavButtons();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Every link is loaded in this same WebView; returning true keeps the system from handling
		// it elsewhere.
		view.loadUrl(url);
		return true;
	}
}
