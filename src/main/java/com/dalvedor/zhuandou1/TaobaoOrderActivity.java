/*
 * Opens the shop's mobile home page in a WebView under an order title. Unlike the two buying
 * screens, it checks no URLs and sends nothing to the server. It only keeps navigation inside the
 * WebView, shows a loading overlay while pages load, and lets the back key step through the
 * WebView history.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvedor.zhuandou1.util.StrUtil;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;

public class TaobaoOrderActivity extends Activity {
	private Context mContext;
	private String uuid;
	TextView text1;
	private Button btnBack;
	private String userId;
	private LinearLayout mLoadingLayout;
	private WebView mWebView ;
	private int awardDou;
	TextView textView1;
	
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taobao_rule);
		mContext = this;
		uuid = UuidUtil.getMyUUID(mContext);
		btnBack = (Button) findViewById(R.id.btnBack);
		text1 = (TextView) findViewById(R.id.text1);
		mLoadingLayout = (LinearLayout) findViewById(R.id.fullscreen_loading_indicator);
		textView1 = (TextView) findViewById(R.id.textView1);
		// Copied from a static field on StrUtil when the screen is created, so later changes to
		// that field are not seen here.
		userId = StrUtil.userId;

		textView1.setText("手机淘宝订单");

        mWebView = (WebView) findViewById(R.id.webview_taobaorule);
        // 不显示横滚动条
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Starts at the shop's mobile home page with JavaScript enabled.
        mWebView.loadUrl("http://m.taobao.com/");
		
        // 返回
 		btnBack.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
				finish();
 			}
 		});
 		mWebView.setWebViewClient(new WebViewClient(){


			//在WebView中而不是默认浏览器中显示页面
			  public boolean shouldOverrideUrlLoading(WebView view, String url){
				  Log.d("dd", "url======================" + url);
			      // Loading the URL here and returning true keeps followed links in this WebView
			      // rather than a browser.
			      view.loadUrl(url);
			      return true;
			  }

			  @Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
				  // The overlay stays visible until onPageFinished hides it.
				  mLoadingLayout.setVisibility(View.VISIBLE);
				  Log.d("dd", "url===onPageStarted===================" + url);
				}
			  @Override
				public void onPageFinished(WebView view, String url) {
				mLoadingLayout.setVisibility(View.GONE);
				Log.d("dd", "url===onPageFinished===================" + url);
				
			  }
			  /**
			     * 网页跳转出错
			     */
			    @Override
			    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			    	Log.d("dd", "url===onReceivedError===================" + failingUrl);
			    }
 		});
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back goes to the previous WebView page first; only with no history left does the default
    	// handling close the screen.
    	if(mWebView.canGoBack() && keyCode==KeyEvent.KEYCODE_BACK){
    		mWebView.goBack();//返回上一页面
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
