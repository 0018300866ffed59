/*
 * Screen for a second offer-wall channel driven by AppConnect. It looks up the user id and signing
 * key by device UUID, asks the SDK for the point total on every resume, and shows that total. When
 * the app button is pressed it reports the total to the backend with an MD5 signature and opens
 * the offer wall. getUserInfoByUuid fills userId and key, and getUpdatePoints fills wangpuDou and
 * displayPointsText and then posts mUpdateResults to the main thread through mHandler.
 * SendWanpuAsyncTask reads all three fields. appBtn becomes visible only after a successful
 * lookup, so a report is sent only once userId and key have been loaded.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.waps.AppConnect;
import cn.waps.UpdatePointsNotifier;

import com.dalvedor.zhuandou1.util.StrUtil;
import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;

import org.json.JSONObject;

public class GoodApp6Activity extends Activity implements View.OnClickListener, UpdatePointsNotifier{

	private Context context;

	private String uuid;
	private String userId;

	private final int NEWSCOUNT = 10;

	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;

	int cashInt = 0;
	/**
	 * Start value for the signing key; getUserInfoByUuid replaces it with the server's key, which
	 * is appended last to the signature input in sendWanpu.
	 */
	String key  = "YOUR_SIGN_KEY";
	
	// 异步任务
	private LoadUserInfoAsyncTask loadUserInfoAsyncTask;
	private SendWanpuAsyncTask sendWanpuAsyncTask;
	
	private Button btnBack;
	private Button appBtn;
	private TextView detailText2;
	private TextView detailText1;
	
	/**
	 * Created when the activity object is built on the main thread, so Runnables posted to it run
	 * on the UI thread.
	 */
	final Handler mHandler = new Handler();
	// 变量以保存显示的文本视图
	private String displayPointsText;
	
	/**
	 * Latest point total from getUpdatePoints; stays 0 until the first callback arrives, and that
	 * 0 is what a click sends before then.
	 */
	private int wangpuDou;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_app6);

		context = this;
		uuid = UuidUtil.getMyUUID(context);

		// 后台查询用户信息
		loadUserInfoAsyncTask = new LoadUserInfoAsyncTask();
		// Starting the task before the views are looked up works because onPostExecute only runs
		// after onCreate returns.
		loadUserInfoAsyncTask.execute();
		
		// 初始化万普SDK
		AppConnect.getInstance("YOUR_WAPS_APP_ID", "default",
				this);

		btnBack = (Button) findViewById(R.id.btnBack);
		appBtn = (Button) findViewById(R.id.appBtn);
		detailText2 = (TextView) findViewById(R.id.detailText2);
		detailText1 = (TextView) findViewById(R.id.detailText1);

		String html = "<html><head><title></title></head><body>1、点击应用列表，下载并试用里面的应用或游戏三分钟以上，返回到好好赚之后可以获得对应金币奖励。<br/>"
				+ "2、每个渠道每天最多可做5次任务，如果完成任务金币不增加，请24小时之后再试。<br/>"
				+ "3、<font color=\"#ff0000\">安装后不要删除，1天后在任务里点签到还可以获得额外免费金币奖励</font>。<br/>"
				+ "4、查看赚金币记录。请在<font color=\"#ff0000\">“我的”-->“任务记录”</font>里面查看。</body></html>";
		detailText1.setMovementMethod(ScrollingMovementMethod.getInstance());
		detailText1.setText(Html.fromHtml(html));

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The activity itself handles clicks; onClick filters by view id.
		appBtn.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.invite_friends, menu);
		return true;
	}

	@Override
	protected void onDestroy() {

		// 关闭万普的广告接口
		AppConnect.getInstance(this).close();
		super.onDestroy();

	}

	/**
	 * Asks for the point total on every resume, including coming back from the offer wall; the
	 * answer arrives later through getUpdatePoints or getUpdatePointsFailed.
	 */
	@Override
	protected void onResume() {
		// 查询当前积分
		AppConnect.getInstance(this).getPoints(GoodApp6Activity.this);
		super.onResume();
	}

	/**
	 * 后台送分处理
	 * 
	 * @param cash
	 */
	private int sendWanpu(int cash) {
		int result = LOADERROR;
		Log.d("22222", "retStr222222===params=========11111");
		String url = new StringBuilder(SyncHttp.HTTP_URL).append(
				"dou/receiveFromWanpu.html").toString();
		final SyncHttp syncHttp = new SyncHttp();
		
		
		String imei = "1111";
		// A new random transaction number for each call; it is part of both the query and the
		// signed text.
		String trandNo = StrUtil.getRandomStr();
		String cashStr = String.valueOf(cash);
		
		StringBuffer signConfirm = new StringBuffer();
		// The signed text joins trandNo, cash, userId and key with no separators, e.g. trandNo
		// "ab", cash 15, userId "7", key "k" give "ab157k", which is then MD5-hashed.
		signConfirm.append(trandNo).append(cashStr).append(userId).append(key);
		try {
			String signMd5 = StrUtil.md5(signConfirm.toString());
			signConfirm = new StringBuffer(signMd5);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The query carries the same trandNo, cash and userId used for the signature, so the
		// backend can rebuild the same text with its key and compare.
		String params = "imei=" + imei + "&trandNo=" + trandNo + "&cash=" + cashStr + "&userId=" + userId + "&sign=" + signConfirm;

		try {
			String retStr = syncHttp.httpGet(url, params);
			JSONObject jsonObject = new JSONObject(retStr);
			int retCode = jsonObject.getInt("ret");
			Log.d("22222", "retStr333============" + retCode);
			// Only "ret" 0 counts as sent; any other code or an exception leaves LOADERROR.
			if (retCode == SUCCESS) {
				result = SUCCESS;
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 后台处理获取用户信息
	 */
	private int getUserInfoByUuid() {
		int result = LOADERROR;

		String url = new StringBuilder(SyncHttp.HTTP_URL).append(
				"dou/getUserIdByUuid.html").toString();
		final SyncHttp syncHttp = new SyncHttp();
		String params = "uuid=" + uuid;

		try {
			String retStr = syncHttp.httpGet(url, params);
			JSONObject jsonObject = new JSONObject(retStr);
			int retCode = jsonObject.getInt("ret");
			Log.d("22222", "retStr333============" + retCode);
			if (retCode == SUCCESS) {
				JSONObject dataObject = jsonObject.getJSONObject("data");
				userId = dataObject.getString("userId");
				// Replaces the start value of key with the server's key, which later signs the
				// sendWanpu request.
				key = dataObject.getString("key");

				if (userId != null) {
					// 查询数据成功
					result = SUCCESS;
				} else {
					result = NONEWS;
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The total is stored first, then the view update is posted through mHandler, because this
	 * callback is handled as if it may run off the UI thread.
	 */
	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		//将实时积分保存至wangpuDou
		wangpuDou = pointTotal;
		Log.d("debug", "wangpuDou==============" + wangpuDou);
		//将变量displayPointsText设置为显示的实时积分
		displayPointsText = wangpuDou + "";
		//后台线程将mUpdateResults发布到UI线程来显示更新的点
		mHandler.post(mUpdateResults);
	}

	@Override
	public void getUpdatePointsFailed(String error) {
		// On failure the SDK's error text is shown where the point total would appear.
		displayPointsText = error;
		//后台线程将mUpdateResults发布到UI线程来显示更新的点
		mHandler.post(mUpdateResults);
	}

	/**
	 * Builds the coin line from displayPointsText on the UI thread; the null check skips the
	 * update if detailText2 has not been assigned yet.
	 */
	final Runnable mUpdateResults = new Runnable() {
		@Override
		public void run() {
			// 在UI线程中运行的代码更新TextView
			if(detailText2 != null){
				String html2 = "<html><head><title></title></head><body>您从此赚钱渠道获取的金币为：<font color=\"#ff0000\">"+ displayPointsText +"</font></body></html>";
				detailText2.setMovementMethod(ScrollingMovementMethod.getInstance());
				detailText2.setText(Html.fromHtml(html2));
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Only Button clicks are handled; the id switch then picks appBtn.
		if (v instanceof Button) {
			int id = v.getId();
			Log.d("debug", "id==============" + id);
			switch (id) {
			case R.id.appBtn:
				// A new task is made for each click because an AsyncTask instance can run only
				// once; the offer wall opens at once, without waiting for the report.
				sendWanpuAsyncTask = new SendWanpuAsyncTask();
				sendWanpuAsyncTask.execute();
				// 万普积分开放墙
				AppConnect.getInstance(this).showOffers(GoodApp6Activity.this);
				break;
			default:
				break;
			}
		}

	}
	
	
	

	/**
	 * 异步加载用户信息
	 * 
	 */
	private class LoadUserInfoAsyncTask extends
			AsyncTask<Object, Integer, Integer> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(Object... params) {
			return getUserInfoByUuid();
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result != SUCCESS) {
				return;
			}
			// Reveals the button only after a successful lookup, which keeps clicks from running
			// before userId and key are loaded.
			appBtn.setVisibility(View.VISIBLE);

		}

	}
	
	/**
	 * 异步送分
	 * 
	 */
	private class SendWanpuAsyncTask extends
			AsyncTask<Object, Integer, Integer> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(Object... params) {
			// Sends the total as of the last getUpdatePoints callback.
			return sendWanpu(wangpuDou);
		}

		/**
		 * The send result is ignored, so a failed report changes nothing on screen.
		 */
		@Override
		protected void onPostExecute(Integer result) {

		}

	}


}
