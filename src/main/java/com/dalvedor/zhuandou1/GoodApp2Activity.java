/*
 * Shows fixed help text and an offer-wall button, looks up the user's id and signing key from the
 * server by device uuid, and reports point changes back to the server. onCreate starts
 * LoadUserInfoAsyncTask, which fills userId and key through getUserInfoByUuid on a background
 * thread and shows appBtn unless the lookup failed. The points listener stores each new total in
 * cash and starts SendBaiduAsyncTask, which signs and sends it through sendBaiduData. The report
 * depends on the lookup: a point change before it finishes sends a null userId and the initial
 * key.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobads.appoffers.OffersManager;
import com.baidu.mobads.appoffers.PointsChangeListener;
import com.dalvedor.zhuandou1.util.StrUtil;
import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;

import org.json.JSONObject;

public class GoodApp2Activity extends Activity {

	// 声明组件
	private Button btnBack;
	private TextView detailText1;
	private Button appBtn;
	private Context context;
	private String uuid;
	
	/**
	 * Latest point total from the listener, written on the listener's call and read later by
	 * SendBaiduAsyncTask on its worker thread.
	 */
	private int cash;
	
	private final int NEWSCOUNT = 10;
	/**
	 * Result codes shared by both tasks; SUCCESS (0) is also the value the server's "ret" field is
	 * compared against.
	 */
	private final int SUCCESS = 0;// 成功
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;
	
	private String userId;
	/**
	 * Signing secret appended last to the md5 input in sendBaiduData; replaced by the server's
	 * "key" value once the lookup gets that far.
	 */
	String key = "YOUR_SIGN_KEY";

	private LoadUserInfoAsyncTask loadUserInfoAsyncTask;
	private SendBaiduAsyncTask sendBaiduAsyncTask;
	
	int cashInt = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_app2);	
		
		this.context = this;
		uuid = UuidUtil.getMyUUID(context);
		
		loadUserInfoAsyncTask = new LoadUserInfoAsyncTask();
		// Started before the views are looked up, which works because onPostExecute is posted to
		// the main thread and cannot run until onCreate has returned and appBtn is assigned.
		loadUserInfoAsyncTask.execute();

		// 初始化组件
		btnBack = (Button) this.findViewById(R.id.btnBack);
		appBtn = (Button) this.findViewById(R.id.appBtn);
		detailText1 = (TextView) this.findViewById(R.id.detailText1);
			
		String html="<html><head><title></title></head><body>1、点击应用列表，下载并试用里面的应用或游戏三分钟以上，返回到好好赚之后可以获得对应金币奖励。<br/>2、每个渠道每天最多可做5次任务，如果完成任务金币不增加，请24小时之后再试。<br/>3、<font color=\"#ff0000\">安装后不要删除，1天后在任务里点签到还可以获得额外免费金币奖励</font>。<br/>4、查看赚金币记录。请在<font color=\"#ff0000\">“我的”-->“任务记录”</font>里面查看。</body></html>";
		
		detailText1.setMovementMethod(ScrollingMovementMethod.getInstance());
        detailText1.setText(Html.fromHtml(html));
		
		// 为按键绑定监听器
		btnBack.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				finish();
			}
		});
		
		// 为按键绑定监听器
		appBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				OffersManager.showOffers(GoodApp2Activity.this);
			}
		});
		
		// Each change starts its own task, and each task reads the cash field only when it runs,
		// so two quick changes can both report the later total.
		OffersManager.setPointsChangeListener(new PointsChangeListener() {
			public void onPointsChanged(int points) {
				Log.d("onPointsChanged", "total points is========111==========: " + points);
				cash = points;
				sendBaiduAsyncTask = new SendBaiduAsyncTask();
				sendBaiduAsyncTask.execute();
			
				Log.d("onPointsChanged", "total points is========222==========: " + points);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.invite_friends, menu);
		return true;
	}

	/**
     * AsyncTask 封装任务
     */
    private class LoadUserInfoAsyncTask extends AsyncTask<Object, Integer, Integer> {
        @Override
        protected void onPreExecute(){
        	
        }
        
        @Override
        protected Integer doInBackground(Object... params){
            return getUserInfoByUuid();
        }
        
        @Override
        protected void onPostExecute(Integer result){
        	// Only LOADERROR keeps appBtn hidden; SUCCESS, NONEWS, NOMORENEWS and any other value
        	// fall through and show it.
        	switch (result) {
    		case SUCCESS:
    			break;
    		case NONEWS:
    			break;
    		case NOMORENEWS:
    			break;
    		case LOADERROR:
    			return;
    		default:
    			break;
    		}
        	appBtn.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * AsyncTask 封装任务
     */
    private class SendBaiduAsyncTask extends AsyncTask<Object, Integer, Integer> {
        @Override
        protected void onPreExecute(){
        	
        }
        
        @Override
        protected Integer doInBackground(Object... params){
            // Passes the field's value at the time the background thread runs, not at the time the
            // task was created.
            return sendBaiduData(cash);
        }
        
        @Override
        protected void onPostExecute(Integer result){
        	
        }
    }
    
    /**
     * Signs the report as md5 of trandNo, cash, userId and key joined with no separators; for
     * example trandNo "ab", cash 30, userId "7" and key "k" hash "ab307k". Returns SUCCESS only
     * when the server's ret is 0; any other ret, or any network or JSON error, gives LOADERROR,
     * which the task does not act on.
     */
    private int sendBaiduData(int cashInt) {
    	
    	Log.d("22222", "retStr222222===params=========11111");
    	
    	String url = SyncHttp.HTTP_URL+"dou/receiveFromBaidu.html";
    	String imei = "1111";
    	// A new random string per call, so repeated reports of the same total still carry
    	// different transaction numbers and signatures.
    	String trandNo = StrUtil.getRandomStr();
    	String cash = String.valueOf(cashInt);
    	
    	StringBuffer signConfirm = new StringBuffer();
    	
    	// A null userId is appended by StringBuffer as the text "null".
    	signConfirm.append(trandNo).append(cash).append(userId).append(key);
    	
    	try {
			// If hashing throws, signConfirm keeps the plain concatenation and that text goes out
			// as the sign parameter.
			signConfirm = new StringBuffer(StrUtil.md5(signConfirm.toString()));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
    	

		String params = "imei="+imei+"&trandNo="+trandNo+"&cash="+cash+"&userId="+userId+"&sign="+signConfirm;
		
		SyncHttp syncHttp = new SyncHttp();
		try {
			String retStr = syncHttp.httpGet(url, params);
			JSONObject jsonObject = new JSONObject(retStr);
			int ret = jsonObject.getInt("ret");
			
			Log.d("22222", "retStr333============"+ret);
			switch (ret) {
			case SUCCESS:
				return SUCCESS;
			default :
				return LOADERROR;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return LOADERROR;
		}
    }
    
    /**
     * Runs on the background thread and sets userId and key as side effects. It returns SUCCESS
     * when ret is 0 and both fields are read. A non-zero ret, a missing "data", "userId" or "key"
     * (getString throws), or a network failure all end in LOADERROR.
     */
    private int getUserInfoByUuid() {
    	
    	String url = SyncHttp.HTTP_URL+"dou/getUserIdByUuid.html";

		String params = "uuid="+uuid;
		SyncHttp syncHttp = new SyncHttp();
		try {
			String retStr = syncHttp.httpGet(url, params);

			JSONObject jsonObject = new JSONObject(retStr);
			int ret = jsonObject.getInt("ret");
			
			Log.d("22222", "retStr333============"+ret);
			if(ret==SUCCESS){
				JSONObject dataObject = jsonObject.getJSONObject("data");
				userId = dataObject.getString("userId");
				// Read after userId, so a missing "key" leaves userId already updated while the
				// method still returns LOADERROR.
				key = dataObject.getString("key");
				if(userId!=null){
					return SUCCESS;
				}else{
					return NONEWS;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return LOADERROR;
    }
    
}
