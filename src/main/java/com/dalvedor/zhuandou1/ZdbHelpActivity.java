/*
 * Shows the beginner help page (新手帮助) in a WebView. The layout and setup are the same as the other
 * web help screens, and only the title and the HTML path under SyncHttp.HTTP_URL differ. onCreate
 * configures the WebView with JavaScript and single-column layout and starts the load. It then
 * attaches a client that reloads tapped links in the same view and shows or hides the loading
 * indicator. The back button only finishes the activity.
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
 * 这是一个帮助的界面
 */
public class ZdbHelpActivity extends Activity {
	 private Button btnBack;
	 TextView text1,textView1;
	 private WebView mWebView; 
	 /**
	  * Full-screen loading overlay. The WebViewClient sets it to VISIBLE when a page starts and to
	  * GONE when it finishes.
	  */
	 private LinearLayout mLoadingLayout;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.duobao_rule);
		
		btnBack=(Button) findViewById(R.id.btnBack);
		text1=(TextView) findViewById(R.id.text1);
		textView1=(TextView) findViewById(R.id.textView1);
		mLoadingLayout = (LinearLayout) findViewById(R.id.fullscreen_loading_indicator);
		textView1.setText("新手帮助");
		
		
		mWebView = (WebView) findViewById(R.id.webview_duobaorule);      
		
		mWebView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = mWebView.getSettings();  
       
        webSettings.setJavaScriptEnabled(true);//如果访问的页面中有Javascript，则webview必须设置支持Javascript
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局
  
    	// The page address is built by plain string concatenation with the shared base URL, so
    	// that base has to end in a slash.
    	mWebView.loadUrl(SyncHttp.HTTP_URL+"haohaozhuan/haohaozhuan_help.html");
   
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		
	
		mWebView.setWebViewClient(new WebViewClient()  { //要想在新的WebView上继续加载页面，必须重写shouldOverrideUrlLoading  
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                Log.d("dd", "url======================" + url);
                // Loading the URL here and returning true keeps navigation inside this WebView, so
                // every followed page also triggers the indicator callbacks.
                view.loadUrl(url);  
                
                return true;  //此处如果改为false就可以跳转到真实的网络url，就不必为webview设置重载了
            }  
            //WebViewClient帮助WebView去处理一些页面控制和请求通知  
    		public void onPageStarted(WebView view, String url, Bitmap favicon) {
    			mLoadingLayout.setVisibility(View.VISIBLE);
    			Log.d("dd", "url===onPageStarted===================" + url);
    	    }  
    		public void onPageFinished(WebView view, String url){  
    			// Hiding the overlay happens only here. An error reported through onReceivedError
    			// is logged without changing visibility.
    			mLoadingLayout.setVisibility(View.GONE);
    			Log.d("dd", "url===onPageFinished===================" + url);
    			
    		}  
    		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    			Log.d("dd", "url===onReceivedError===================" + failingUrl);
    		}  


            });  
		}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.about_zdb, menu);
		return true;
	}

	
	
	
}
