/*
 * Builds an in-app browser: a WebView with a progress bar over it and a navigation bar of back,
 * forward and reload buttons. Page events from BrowserWebViewClient toggle the bar and call
 * updateNavButtons, which enables or dims the history buttons to match the WebView's history. The
 * stored url is kept apart from what the WebView shows and is used only by reload.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class BrowserLayout extends RelativeLayout
{
	private Context context;
	private String url;
	WebView webView;
	ProgressBar progressBar;
	private ImageButton backButton;
	private ImageButton forwardButton;
	private ImageButton reloadButton;

	public BrowserLayout(Context context) {
		super(context);
		this.context = context;
		this.setupViews();
	}
	
	/**
	 * Runs at setup and on every page start and finish; a button with no history in its direction
	 * is dimmed to alpha 100 of 255 and disabled, and a fresh listener is attached each time it
	 * becomes usable.
	 */
	final void updateNavButtons() {		
		if(this.webView.canGoBack()) {
			this.backButton.getBackground().setAlpha(255);
			this.backButton.setClickable(true);
			this.backButton.setEnabled(true);
			this.backButton.setOnClickListener(new BackClickListener(this));
		} else {
			this.backButton.getBackground().setAlpha(100);
			this.backButton.setClickable(false);
			this.backButton.setEnabled(false);
		}

		if(webView.canGoForward()) {
			forwardButton.getBackground().setAlpha(255);
			forwardButton.setClickable(true);
			forwardButton.setEnabled(true);
			forwardButton.setOnClickListener(new ForwardClickListener(this));
		} else {
			forwardButton.getBackground().setAlpha(100);
			forwardButton.setClickable(false);
			forwardButton.setEnabled(false);
		}
	}
	
	private void setupViews() {
		this.progressBar = ViewFactory.createProgressBar(context);
		// The page client shows the bar again when a load starts.
		this.progressBar.setVisibility(View.GONE);

		this.webView = ViewFactory.createWebView(context);
		this.webView.setWebViewClient(new BrowserWebViewClient(this));
		this.webView.setWebChromeClient(new BrowserChromeClient(this));
		// The WebView is added before the bar so the bar draws above it.
		addView(this.webView);
		addView(this.progressBar);

		// Navigation bar holds the back (1), forward (2) and reload (3) buttons
		RelativeLayout navigationBar = ViewFactory.createNavigationBar(context);
		Drawable background = DrawableUtils.bitmapToDrawable(BitmapResources.getAct2Label02());
		navigationBar.setBackgroundDrawable(background);
		this.reloadButton = (ImageButton) navigationBar.findViewById(3);
		this.reloadButton.setOnClickListener(new ReloadClickListener(this));
		this.backButton = (ImageButton) navigationBar.findViewById(1);
		this.forwardButton = (ImageButton) navigationBar.findViewById(2);
		// No page is loaded yet, so this starts both history buttons dimmed.
		this.updateNavButtons();
		addView(navigationBar);
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void loadUrl(String url) {
		this.webView.loadUrl(url);
	}

	public boolean canGoBack() {
		return this.webView.canGoBack();
	}

	public void goBack() {
		this.webView.goBack();
	}

	/**
	 * Reloads the URL given to setUrl, not the page shown; a null or empty url does nothing.
	 */
	public void reload() {
		if (this.url != null && !"".equals(this.url)) {
			this.webView.loadUrl(this.url);
		}
	}

	public void loadBlank() {
		this.webView.loadUrl("");
	}
}
