/*
 * Runs a daily check-in. Tapping appBtn starts a LoadQiandaoInfoAsyncTask, whose background step
 * calls getQiandaoByUuid to send the device uuid to the server and parse the JSON reply. The
 * result code travels back to onPostExecute on the UI thread, while qiandaoDays and errorMsg are
 * handed over through fields written in the background. On failure a toast shows errorMsg;
 * otherwise a dialog that cannot be cancelled reports how many more consecutive days remain in the
 * current 15-day cycle.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;

import org.json.JSONObject;

public class QiandaoActivity extends Activity {
	private Button btnBack;
	private Button appBtn;
	private Context context;
	private String uuid;
	private String errorMsg;
	private String displayPointsText;
	/**
	 * Written by getQiandaoByUuid on the background thread and read in onPostExecute; only a reply
	 * with ret 0 updates it.
	 */
	private int qiandaoDays;
	
	private LoadQiandaoInfoAsyncTask loadQiandaoInfoAsyncTask;
	//默认行数
	 private final int NEWSCOUNT = 10;
	 //成功
	 private final int SUCCESS = 0;
	 private final int NONEWS = 1;
	 private final int NOMORENEWS = 2;
	 private final int LOADERROR = 3;
	 
	 
	 
	 private int wangpuDou;
	 
	 int cashInt =0;
	 String key = "YOUR_APP_KEY";
	 final Handler mHandler = new Handler();
	 
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_qiandao);

	        context = this;
	        
	        // uuid is fixed in onCreate, so every request from this activity sends the same id.
	        uuid = UuidUtil.getMyUUID(context);
	        
	        btnBack = (Button)findViewById(R.id.btnBack);
	        appBtn = (Button)findViewById(R.id.appBtn);
	        
    			
	        btnBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					QiandaoActivity.this.finish();
				}
			});

	        appBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An AsyncTask instance can run only once, so each tap builds a new one; quick
					// repeated taps start separate requests.
					loadQiandaoInfoAsyncTask = new LoadQiandaoInfoAsyncTask();

					loadQiandaoInfoAsyncTask.execute();
					
					
				}
			});
	        
	   }
	 
	 @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflate the menu; this adds items to the action bar if it is present.
	        getMenuInflater().inflate(R.menu.invite_friends, menu);
	        return true;
	    }
	 
	 @Override
	 protected void onDestroy() {
	  super.onDestroy();
	 }

	 @Override
	 protected void onResume() {  
	     
	     super.onResume();

	 } 
	 
	 /**
	  * Returns SUCCESS only when the reply parses and its ret is 0. A non-zero ret stores the
	  * server's msg, and any exception (network failure, bad JSON, missing key) leaves ret at
	  * LOADERROR without touching errorMsg. It is called from doInBackground, off the UI thread.
	  */
	 private int getQiandaoByUuid(){
		 int ret = LOADERROR;
		 	 
		 String urlPath = SyncHttp.HTTP_URL + "dou/qiandao.html";
		 
		 String params = "uuid=" + uuid;
			
		 SyncHttp syncHttp = new SyncHttp();
		 try {
			 int retcode;
				// 直接返回结果
				String retStr = syncHttp.httpGet(urlPath, params);
				Log.d("22222", "retStr222222============" + retStr);
				
				// 使用json转换
				JSONObject jsonObject = new JSONObject(retStr);
				retcode = jsonObject.getInt("ret");
				Log.d("22222", "retStr333============" + retcode);
				
				if(retcode == 0){
					qiandaoDays = jsonObject.getInt("qiandaoDays");
					ret = SUCCESS;
				}else{
					errorMsg = jsonObject.getString("msg");
					ret = LOADERROR;
				}
		   } catch (Exception e) {
				e.printStackTrace();
			}
		 return ret;
	 }
	 
	private class LoadQiandaoInfoAsyncTask extends AsyncTask<Object, Integer, Integer> {

		// 后台执行前
		protected void onPreExecute() {

			
		}

		// 在后台执行
		protected Integer doInBackground(Object... params) {

			// 发送请求
			return getQiandaoByUuid();
			
		}

		// 前台执行
		protected void onPostExecute(Integer result) {
			
						
			// Only LOADERROR returns before the dialog; SUCCESS falls through to it.
			switch (result) {
			case NONEWS:
				Toast.makeText(QiandaoActivity.this, R.string.no_news, Toast.LENGTH_LONG).show();
				break;
			case NOMORENEWS:
				Toast.makeText(QiandaoActivity.this, R.string.no_more_news, Toast.LENGTH_LONG).show();
				break;
			case LOADERROR:{
				
				// errorMsg holds whatever getQiandaoByUuid last stored from a server msg.
				Toast.makeText(QiandaoActivity.this, errorMsg, Toast.LENGTH_LONG).show();
				return;
			}
			case SUCCESS:
				break;
			}
			
			// Days left in the 15-day cycle: 17 days gives 17 % 15 = 2 and 15 - 2 = 13, while an
			// exact multiple such as 15 gives 0 and so 15.
			int more = qiandaoDays % 15;
			int rest = 15 - more;
			
			AlertDialog.Builder builder = new AlertDialog.Builder(QiandaoActivity.this);
			builder.setMessage("签到成功，1000金币已送上。再连续签到"+rest+"天就可以获取奖励1万5。");
			builder.setTitle("连续签到有奖");
			builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog dialog = builder.create();
			//按其他键时，弹出框不消失
			dialog.setCancelable(false);
	        // Returning true consumes the search key so it has no effect while the dialog is
	        // showing; other keys go on to default handling.
	        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) { 
                        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                                return true;
                        } else {
                                return false; // 默认返回 false
                        }
                }
	        }); 
	        dialog.show();
						
			return;
		}
		
		
	 } 
}
