/*
 * Screen that shows a web page from SyncHttp.HTTP_URL inside a WebView with JavaScript on, with
 * the device uuid in the page's query string. Links followed in the page load in the same WebView,
 * the Back key steps back through its history, and the back button closes the screen.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;

public class GuaguakaActivity extends Activity {
	private Context mContext;
	private Button btnBack;
	TextView text1;
	private WebView webview;
	private String uuid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_guaguaka);
		
		uuid = UuidUtil.getMyUUID(mContext);
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		
		WebSettings webSettings = webview.getSettings();
		
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Every load goes to the network instead of the cache, and the single-column layout fits
		// the page content to the view's width.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// For example, a uuid of abc loads SyncHttp.HTTP_URL followed by
		// dou/guaguaka.htm?uuid=abc.
		webview.loadUrl(SyncHttp.HTTP_URL + "dou/guaguaka.htm?uuid="+uuid);
		webview.setWebViewClient(new HelloWebViewClient());
		
		btnBack = (Button) this.findViewById(R.id.btnBack);
		text1 = (TextView) this.findViewById(R.id.text1);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GuaguakaActivity.this.finish();
			}
		});
	}
	
	/**
	 * Loads each clicked URL into the same view and returns true, so navigation stays inside the
	 * WebView and builds the history that onKeyDown walks back through.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history. Other keys, and Back with no history left, go to
		// super.onKeyDown, so Back then closes the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.about_zdb, menu);
		return true;
	}
}
