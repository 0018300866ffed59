/*
 * Creates the in-app browser's views with RelativeLayout parameters that place them against each
 * other. The navigation bar has id 4 and the web view is laid out above that id. The progress bar
 * is pinned to the parent's top with a fixed height of 6 pixels and a range of 0 to 100. The ABOVE
 * rule only resolves when the views are added to the same RelativeLayout.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * The views of the in-app browser: a navigation bar at the bottom, the page above it and a thin
 * progress bar at the top.
 */
final class ViewFactory {
	/**
	 * Serves both as the bar's id and as the web view's ABOVE anchor.
	 */
	private static final int NAVIGATION_BAR = 4;

	static ProgressBar createProgressBar(Context context) {
		// The horizontal style gives a determinate bar, and setMax(100) makes its progress a
		// percentage.
		ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		bar.setMax(100);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 6);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		bar.setLayoutParams(params);
		return bar;
	}

	static WebView createWebView(Context context) {
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Fills the parent down to the navigation bar's top instead of the full height.
		params.addRule(RelativeLayout.ABOVE, NAVIGATION_BAR);
		webView.setLayoutParams(params);
		return webView;
	}

	/**
	 * Back (id 1), forward (2) and reload (3), each with its own background.
	 */
	static RelativeLayout createNavigationBar(Context context) {
		RelativeLayout bar = new RelativeLayout(context);
		// Without this id the web view's ABOVE rule would find no anchor, and the page would cover
		// the bar.
		bar.setId(NAVIGATION_BAR);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bar.setLayoutParams(params);
		// Left, centre and right, each with the id a caller looks it up by.
		bar.addView(button(context, 1, BitmapResources.getWebviewBtnPrev(), RelativeLayout.ALIGN_PARENT_LEFT));
		bar.addView(button(context, 2, BitmapResources.getWebviewBtnNext(), RelativeLayout.CENTER_HORIZONTAL));
		bar.addView(button(context, 3, BitmapResources.getButtonBack01(), RelativeLayout.ALIGN_PARENT_RIGHT));
		return bar;
	}

	private static ImageButton button(Context context, int id, android.graphics.Bitmap image, int rule) {
		ImageButton button = new ImageButton(context);
		button.setId(id);
		// The bitmap is the background, so under WRAP_CONTENT each button takes the image's size.
		button.setBackgroundDrawable(new BitmapDrawable(context.getResources(), image));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(rule);
		// Each button is centred vertically in the bar in addition to its horizontal rule.
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		button.setLayoutParams(params);
		return button;
	}
}
