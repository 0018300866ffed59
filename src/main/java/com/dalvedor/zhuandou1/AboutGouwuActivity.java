/*
 * Shows the shopping-rebate explanation page in a WebView under a header set to 购物返利. onCreate
 * inflates the duobao_rule layout and enables JavaScript with single-column layout. It then loads
 * haohaozhuan_gouwu_about.html from SyncHttp.HTTP_URL and installs a WebViewClient that keeps
 * every link inside the same view. That client shows the loading overlay in onPageStarted and
 * hides it in onPageFinished, and the back button just finishes the activity.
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

/**
 * 购物返利说明页面
 * 
 */
public class AboutGouwuActivity extends Activity {

	private WebView mWebView;
	private LinearLayout mLoadingLayout;

	private Button btnBack;
	TextView text1;
	TextView textView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout is shared with AboutZdbActivity, so the ids looked up below must exist in
		// duobao_rule; only the header text and page address differ.
		setContentView(R.layout.duobao_rule);

		btnBack = (Button) this.findViewById(R.id.btnBack);
		text1 = (TextView) this.findViewById(R.id.text1);
		textView1 = (TextView) this.findViewById(R.id.textView1);
		mLoadingLayout = (LinearLayout) findViewById(R.id.fullscreen_loading_indicator);// 加载进度

		textView1.setText("购物返利");

		mWebView = (WebView) findViewById(R.id.webview_duobaorule);

		mWebView.setHorizontalScrollBarEnabled(false);// 将水平方向进度条隐藏
		// 激活 mWebView 的 JavaScript
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		String url = SyncHttp.HTTP_URL+"haohaozhuan/haohaozhuan_gouwu_about.html";
		mWebView.loadUrl(url);

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();// 返回上一个页面
			}
		});

		// 加载页面的时候出现进度条
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 如果要使跳转的网页在本WebView中打开， 必须要写这段代码
				Log.d("dd", "url======================" + url);
				// Loading the URL here and returning true keeps navigation inside this WebView
				// instead of handing it to another app, and each link triggers onPageStarted
				// again.
				view.loadUrl(url);
				return true; // 网页不继续重定向
			}

			@Override
			public void onPageStarted(WebView view, String url,
					android.graphics.Bitmap favicon) {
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
				// Load errors are only logged; nothing is shown to the user.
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
