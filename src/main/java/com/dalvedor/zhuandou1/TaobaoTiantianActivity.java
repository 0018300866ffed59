/*
 * Shows a web page in a WebView and, once the user has stayed on it for a minute, asks the server
 * to count the visit and reports the reward. onCreate schedules addTimesRunnable on handler for 60
 * s and at the same time starts GetGouwuBrowerTimesAsyncTask. If that task finds the server's
 * count at 3 or more, it removes the runnable so no report is sent; otherwise the runnable later
 * starts AddGouwuBrowerTimesAsyncTask, whose toast shows awardDou. Both tasks do blocking HTTP in
 * doInBackground and pass an int code to onPostExecute, while num and awardDou are fields written
 * in the background and read on the main thread.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

import com.dalvedor.zhuandou1.util.StrUtil;
import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;

import org.json.JSONObject;

public class TaobaoTiantianActivity extends Activity {
	
	private Button btnBack;
	private WebView mWebView;
	TextView text1;
	
	private Context mContext;	
	private String uuid;
	private String userId;
	private int num;
	private int awardDou;
	TextView textView1;
	/**
	 * These four codes are what both tasks return, and SUCCESS also serves as the server's success
	 * value for "ret"; every other ret value maps to LOADERROR.
	 */
	private final int SUCCESS = 0;  //成功
	private final int NONEWS = 1;   //没有新闻
	private final int NOMORENEWS = 2;  //没有更多新闻
	private final int LOADERROR = 3;   //加载错误
	
	public GetGouwuBrowerTimesAsyncTask getGouwuBrowerTimesAsyncTask;
	public AddGouwuBrowerTimesAsyncTask addGouwuBrowerTimesAsyncTask;
	
	/**
	 * Built on the main thread while the activity is constructed, so addTimesRunnable runs there
	 * and may start an AsyncTask.
	 */
	Handler handler = new Handler();  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taobao_rule);		
		
		mContext = this;
		uuid = UuidUtil.getMyUUID(mContext);
		
		btnBack = (Button) findViewById(R.id.btnBack);        
		text1 = (TextView)findViewById(R.id.text1);
		userId = StrUtil.userId;
		textView1 = (TextView)findViewById(R.id.textView1);
		textView1.setText("天天特价");
		  
        mWebView = (WebView) findViewById(R.id.webview_taobaorule);  
        mWebView.setHorizontalScrollBarEnabled(false);  
        mWebView.getSettings().setJavaScriptEnabled(true);  
        mWebView.loadUrl("http://m.taobao.com/channel/chn/mobile/tejia_taoke.php?pid=YOUR_TAOBAO_PID");  
      
        btnBack.setOnClickListener(new View.OnClickListener() {  
            
            @Override  
            public void onClick(View v) {  
            	// Cancels a report that has not fired yet, so leaving before the minute is up
            	// sends no reward call.
            	handler.removeCallbacks(addTimesRunnable); 
                finish();  
                
            }  
        });  
        
        // Keeps links that the page follows inside mWebView rather than handing them to another
        // app.
        mWebView.setWebViewClient(new WebViewClient() {  
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                view.loadUrl(url);  
                return false;  
            }  
        });  
  
      //浏览1分钟后，调用一次addGouwuBrowerTimes()增加浏览次数
        
        handler.postDelayed(addTimesRunnable , 60000);  

		
		// If this returns NONEWS before the minute is up, the pending report is cancelled; a
		// slower reply leaves the report free to run.
		getGouwuBrowerTimesAsyncTask = new GetGouwuBrowerTimesAsyncTask();
		getGouwuBrowerTimesAsyncTask.execute();
		
		
	}
	/**
	 * Each run makes a new task, since an AsyncTask instance can be executed only once.
	 */
	Runnable addTimesRunnable = new Runnable() {  
		  
        @Override  
        public void run() {  
        	addGouwuBrowerTimesAsyncTask = new AddGouwuBrowerTimesAsyncTask();
        	addGouwuBrowerTimesAsyncTask.execute();
        }         
    }; 
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        boolean flag = true;  
        // Back first steps through the page history. Every other key, and back with no page to go
        // back to, gets the superclass's handling, which closes the screen on back.
        if (mWebView.canGoBack() && (keyCode == KeyEvent.KEYCODE_BACK)) {  
        	mWebView.goBack();  
            flag = true;  
        } else {  
            flag = super.onKeyDown(keyCode, event);  
        
        }  
        return flag;  
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.about_zdb, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Leaving by the back key, as by btnBack, cancels the pending one-minute report.
		handler.removeCallbacks(addTimesRunnable);
		super.onDestroy();
	}

	private class GetGouwuBrowerTimesAsyncTask extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected void onPreExecute() {
		}

		protected Integer doInBackground(Object... obj) {
			int result = getGouwuBrowerTimes();
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// SUCCESS has no case here, so the pending report is left to run; only NONEWS cancels
			// it.
			switch (result) {
			case NONEWS:
				Log.d("22222","handler.removeCallbacks============");
				
				handler.removeCallbacks(addTimesRunnable);
				break;
			case NOMORENEWS:
				Toast.makeText(TaobaoTiantianActivity.this, R.string.no_more_news, Toast.LENGTH_LONG).show();
				break;
			case LOADERROR:
				Toast.makeText(TaobaoTiantianActivity.this, R.string.load_news_failure, Toast.LENGTH_LONG).show();
				break;
			}
			// num keeps its last value, 0 if it was never set, so after a load error this hint
			// shows as well as the error toast.
			if(num < 3){
				Toast.makeText(TaobaoTiantianActivity.this, "浏览1分钟后，会获取金币奖励哦！", Toast.LENGTH_LONG).show();
			}
			
		}  
	}
	private class AddGouwuBrowerTimesAsyncTask extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected void onPreExecute() {
		}

		protected Integer doInBackground(Object... obj) {
			int result = addGouwuBrowerTimes();
			return result;
		}

		/**
		 * awardDou is set only when addGouwuBrowerTimes reaches SUCCESS, which is the only case
		 * that shows it.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case SUCCESS:
				Toast.makeText(TaobaoTiantianActivity.this, "恭喜您获取"+awardDou+"金币奖励！", Toast.LENGTH_LONG).show();
				break;
			case NOMORENEWS:
				Toast.makeText(TaobaoTiantianActivity.this, R.string.no_more_news, Toast.LENGTH_LONG).show();
				break;
			case LOADERROR:
				Toast.makeText(TaobaoTiantianActivity.this, R.string.load_news_failure, Toast.LENGTH_LONG).show();
				break;
			}
			
		}  
	}
	
	/**
	 * Sends userId with gouwuId=1 and reads the JSON reply. A ret of 0 copies "num" into the field
	 * and picks the code from it; any other ret gives LOADERROR, and any thrown exception
	 * (network, bad JSON, missing key) leaves the initial LOADERROR.
	 */
	private int getGouwuBrowerTimes() {
		int result=LOADERROR;
		
		String url = SyncHttp.HTTP_URL + "dou/getGouwuBrowseTimes.html";		
		String params = "userId=" +userId+"&gouwuId=1";
		SyncHttp syncHttp = new SyncHttp();
		
		try {
			String retStr = syncHttp.httpGet(url, params);
			Log.d("22222","retStr222222============" + retStr);
			JSONObject jsonObject = new JSONObject(retStr);
			int retCode = jsonObject.getInt("ret");
			Log.d("22222","retStr333============" + retCode);
			if(retCode == SUCCESS) {    //成功
				num = jsonObject.getInt("num");				
				// For example, num 2 gives SUCCESS and the report still runs; num 3 gives NONEWS
				// and onPostExecute cancels it.
				if(num>=3){
					result = NONEWS;
				}else{
					result=SUCCESS;
				}
														
			}else { //失败
				result = LOADERROR;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		return result;	 
	}
	/**
	 * Same request as getGouwuBrowerTimes plus uuid. Only ret 0 with an "awardDou" value gives
	 * SUCCESS, after storing that value for the toast; anything else, thrown exceptions included,
	 * gives LOADERROR.
	 */
	private int addGouwuBrowerTimes() {
		int result=LOADERROR;
		
		String url = SyncHttp.HTTP_URL + "dou/addGouwuBrowseTimes.html";			
		String params = "userId=" +userId+"&uuid="+uuid+"&gouwuId=1";
		SyncHttp syncHttp = new SyncHttp();
		
		try {
			String retStr = syncHttp.httpGet(url, params);
			Log.d("22222","retStr222222============" + retStr);
			JSONObject jsonObject = new JSONObject(retStr);
			int retCode = jsonObject.getInt("ret");
			Log.d("22222","retStr333============" + retCode);
			if(retCode == SUCCESS) {    //成功
				awardDou = jsonObject.getInt("awardDou");
				result = SUCCESS;
																					
			}else { //失败
				result = LOADERROR;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		return result;	 
	}
    

}
