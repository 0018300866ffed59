/*
 * Shows a server-hosted wheel page in a WebView and passes the device UUID from UuidUtil as the
 * uuid query parameter. JavaScript is enabled and caching is off, so each visit fetches the page
 * fresh. HelloWebViewClient keeps followed links inside the same WebView, and onKeyDown lets the
 * Back key walk that history before it closes the screen; the on-screen back button finishes at
 * once.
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
import android.widget.Toast;

import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;

public class ZhuanpanActivity extends Activity {
	
    private Context mContext;

    private WebView webview;
    private Button btnBack;
    private String uuid;
    TextView text1,textView1;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_guaguaka);
        uuid = UuidUtil.getMyUUID(mContext); //获取UUID
        
        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = webview.getSettings(); 
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // LOAD_NO_CACHE makes the WebView load from the network instead of using cached copies of
        // the page.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.loadUrl(SyncHttp.HTTP_URL + "dou/zhuanpan.htm" + "?uuid=" + uuid);
        
        webview.setWebViewClient(new HelloWebViewClient());
    
        btnBack = (Button) findViewById(R.id.btnBack);
        text1 = (TextView) findViewById(R.id.text1);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView1.setText("大转盘");
        // Shown each time onCreate runs, before the page has finished loading.
        Toast.makeText(this, "转出20万大奖，抽奖一次，消耗1万金币哦！", Toast.LENGTH_LONG).show();
        btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
    
    /**
     * Loading the url itself and returning true keeps pages the user follows inside this WebView
     * rather than handing them to another app, which is what gives onKeyDown a history to step
     * back through.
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
        // Back steps through the WebView history first; when there is none, super.onKeyDown takes
        // the key, so Back closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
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
