/*
 * Displays all bet entries for one item as a server-rendered page in a WebView. The item's
 * baobeiId is taken from the launching intent and sent in the first page's query. The
 * WebViewClient loads every followed link inside this same view and shows a full-screen loading
 * indicator between the start and the finish of each page load.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou2.R;

public class DuobaoAllRecordHtmlActivity extends Activity {
	TextView text1;
	private WebView mWebView;
	private LinearLayout mLoadingLayout;
	private Button btnBack;
	TextView textView1;
	private String baobeiId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.duobao_rule);

		btnBack = (Button) findViewById(R.id.btnBack);
		text1 = (TextView)findViewById(R.id.text1);
		textView1 = (TextView)findViewById(R.id.textView1);
		mLoadingLayout = (LinearLayout)findViewById(R.id.fullscreen_loading_indicator);
		textView1.setText("所有投注信息");
		Bundle extras = getIntent().getExtras();
		if(extras!=null){
			// Without extras, baobeiId stays null, and string concatenation then puts the text
			// null into the query.
			baobeiId = extras.getString("baobeiId");
		}
		mWebView = (WebView) findViewById(R.id.webview_duobaorule);
		mWebView.setHorizontalScrollBarEnabled(false);
		 WebSettings settings = mWebView.getSettings();
		    // JavaScript is enabled so scripts in the served page can run.
		    settings.setJavaScriptEnabled(true);
		mWebView.loadUrl(SyncHttp.HTTP_URL + "dou/queryDuobaoRecord.html?pageIndex=1&baobeiId="+baobeiId);

		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DuobaoAllRecordHtmlActivity.this.finish();
			}
		});

		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				Log.d("dd", "url======================"
						+ url);
				// Loading the link here and returning true keeps navigation inside this WebView
				// instead of handing the link to another app.
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mLoadingLayout.setVisibility(View.VISIBLE);
				Log.d("dd", "url===onPageStarted===================" //开始加载
						+ url);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				// Hides the indicator that onPageStarted showed; onReceivedError below only logs.
				mLoadingLayout.setVisibility(View.GONE);
				Log.d("dd", "url===onPageFinished===================" //结束加载
						+ url);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Log.d("dd", "url===onReceivedError===================" //加载出错，或超时
						+ failingUrl);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the inflated menu be shown.
		getMenuInflater().inflate(R.menu.about_zdb, menu);
		return true;
	}
}
