/*
 * Shows a remote contact page under the title "联系我们". It reuses the duobao_rule layout, with a
 * WebView that has JavaScript on and single-column layout. A WebViewClient keeps link navigation
 * inside this WebView and shows a loading indicator from page start to page finish. Errors are
 * only logged.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou2.R;

public class ZdbContactActivity extends Activity {
	private Button btnBack;
	private LinearLayout mLoadingLayout;
	private WebView mWebView;
	TextView text1,textView1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.duobao_rule);
		btnBack = (Button)findViewById(R.id.btnBack);
		text1 = (TextView)findViewById(R.id.text1);
		textView1 = (TextView)findViewById(R.id.textView1);
		mLoadingLayout = (LinearLayout)findViewById(R.id.fullscreen_loading_indicator);
		// The shared layout's title view is retitled here, since the layout also serves another
		// page.
		textView1.setText("联系我们");
		mWebView = (WebView) findViewById(R.id.webview_duobaorule);
		mWebView.setHorizontalScrollBarEnabled(false);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		// The page URL is built from the shared SyncHttp.HTTP_URL base, so it follows whatever
		// server that base points to.
		mWebView.loadUrl(SyncHttp.HTTP_URL+"haohaozhuan/haohaozhuan_contact.html");
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d("dd", "url======================" + url);
				// Loading the URL into the same view and returning true keeps every followed link
				// inside this WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The indicator becomes visible for every page start, including followed links,
				// and hides again in onPageFinished.
				mLoadingLayout.setVisibility(View.VISIBLE);
				Log.d("dd", "url===onPageStarted===================" + url);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				mLoadingLayout.setVisibility(View.GONE);
				Log.d("dd", "url===onPageFinished===================" + url);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.d("dd", "url===onReceivedError===================" + failingUrl);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.about_zdb, menu);
		return true;
	}
}
