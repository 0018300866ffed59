/*
 * Shows a fixed web page in a WebView and checks every finished page URL for a pay_order_id query
 * parameter. When one appears, the order id is cut out of the URL, and a background task sends it
 * to the server with the device uuid and a goods id of 0. Link clicks stay inside the WebView, and
 * the back key steps through its history before closing the screen.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;

import org.json.JSONObject;

public class TaobaoAiActivity extends Activity {
	private Context mContext;
	private String uuid;
	TextView text1;
	private Button btnBack;
	private LinearLayout mLoadingLayout;
	private WebView mWebView ;
	private int awardDou;
	private int num;
	private String taobaoUrl;
	/**
	 * onPageFinished writes this on the UI thread just before starting the upload task, and
	 * addTaobaoOrder then reads it on the worker thread.
	 */
	private String orderId;
	TextView textView1;
	private AddTaobaoOrderAsyncTask addTaobaoOrderAsyncTask;
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;
	Runnable r;
	Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taobao_rule);
		mContext = this;
		// Device id that is sent with every order report.
		uuid = UuidUtil.getMyUUID(mContext);
		btnBack = (Button) findViewById(R.id.btnBack);
		text1 = (TextView) findViewById(R.id.text1);
		mLoadingLayout = (LinearLayout) findViewById(R.id.fullscreen_loading_indicator);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText("淘宝购物返利");
        taobaoUrl = "http://app.example:8080/portal/taobao.html";
        mWebView = (WebView) findViewById(R.id.webview_taobaorule);
        // 不显示横滚动条
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(taobaoUrl);
		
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
				  // Loading the URL here and returning true keeps navigation inside this WebView
				  // instead of handing it to a browser.
				  view.loadUrl(url);
			      return true;

			  }

			  @Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
				  // The loading overlay stays visible from page start until onPageFinished hides
				  // it.
				  mLoadingLayout.setVisibility(View.VISIBLE);
				  Log.d("dd", "url===onPageStarted===================" + url);
				}
			  @Override
				public void onPageFinished(WebView view, String url) {
				mLoadingLayout.setVisibility(View.GONE);
				Log.d("dd", "url===onPageFinished===================" + url);
				// Only URLs that contain pay_order_id= trigger a report; every other page just
				// hides the overlay.
				if(url!=null&&url.indexOf("pay_order_id=")!=-1){
					String orderPart;
					String[] parts =url.split("pay_order_id=");
					if(parts!=null){
						// Takes the text after the first marker and cuts it at the next &; for
						// example, ...?pay_order_id=123&x=1 gives orderPart 123&x=1 and orderId
						// 123.
						orderPart = url.split("pay_order_id=")[1];
						if (orderPart.indexOf("&")!=-1) {
							orderId = orderPart.split("&")[0];
						}else {
							orderId = orderPart;
						}
					}
					Log.d("dd", "url===orderId===================" + orderId);
					// A new task is made for each matching page because an AsyncTask instance can
					// run only once.
					addTaobaoOrderAsyncTask = new AddTaobaoOrderAsyncTask();
					addTaobaoOrderAsyncTask.execute();
				}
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
    	// Back first steps through the WebView history; only when no history is left does it fall
    	// through to the default handling, which closes the activity.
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
	/**
	 * 添加淘宝返利订单数据
	 */
	private int addTaobaoOrder(){
		int flag = 0;
		String url = SyncHttp.HTTP_URL+"dou/addTaobaoOrder.html";
		// goodsId is fixed at 0 here, whereas the buy screen sends the id it received.
		String param = "uuid="+uuid+"&orderId="+orderId+"&goodsId=0";
		SyncHttp syncHttp = new SyncHttp();
		try {
			String retStr = syncHttp.httpGet(url, param);
			Log.d("22222", "retStr222222============"+retStr);
			// Returns 1 only when the response parses as JSON with ret equal to 0; a non-zero ret,
			// a network error or unparsable text all leave 0.
			JSONObject jo = new JSONObject(retStr);
			int ret = jo.getInt("ret");
			Log.d("22222", "retStr333============"+ret);
			switch (ret) {
			case 0:
				flag = 1;
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	/**
	 * 添加淘宝返利订单数据
	 *
	 */
	private class AddTaobaoOrderAsyncTask extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Object... params) {
			// Runs the blocking HTTP call off the UI thread.
			return addTaobaoOrder();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// No branch touches the screen, so the upload result shows only in the log written by
			// addTaobaoOrder.
			switch (result) {
			case SUCCESS:
				break;
			case NONEWS:
				break;
			case LOADERROR:
				break;
			}
		}

	}
}
