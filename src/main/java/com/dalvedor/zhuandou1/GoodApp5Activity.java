/*
 * Screen for one coin-earning offer-wall channel: it starts the YjfSDK, shows fixed HTML
 * instructions, and has a back button and an app button that opens the ScoreWallSDK ad list. On
 * every create and resume, a LoadUserInfoAsyncTask looks up the user on the backend by device UUID
 * off the main thread. The fields userId and yijifenDou are written by that background lookup and
 * read afterwards on the UI thread in onPostExecute. Only when the lookup succeeds does the screen
 * show the app button and the coin count, and hand userId to the SDK. onDestroy tells the SDK the
 * app was closed.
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
import android.widget.Button;
import android.widget.TextView;

import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;
import com.qiang.escore.scorewall.ScoreWallSDK;
import com.qiang.escore.sdk.YjfSDK;
import com.qiang.escore.sdk.widget.UpdateScordNotifier;

import org.json.JSONObject;

public class GoodApp5Activity extends Activity implements UpdateScordNotifier{

	private Context context;

	private String uuid;
	private String userId;
	/**
	 * Coin count for this channel, kept as the server's string and placed in the HTML line
	 * unchanged.
	 */
	private String yijifenDou;

	private final int NEWSCOUNT = 10;
	
	/**
	 * Result codes shared by getUserInfoByUuid and the task; SUCCESS is also compared with the
	 * server's "ret" field, so 0 means success in both places.
	 */
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;
	
	int cashInt = 0;
	
	//异步任务
	private LoadUserInfoAsyncTask loadUserInfoAsyncTask;
	
	private Button btnBack;
	private Button appBtn;
	private TextView detailText2;
	private TextView detailText1;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_app5);

		
		context = this;
		uuid = UuidUtil.getMyUUID(context);
		
		// 初始化积分墙SDK
		YjfSDK.getInstance(this, null).initInstance("YOUR_APP_ID",  "YOUR_APP_KEY","YOUR_DEV_ID", "baidu");
		
		//后台查询用户信息
		loadUserInfoAsyncTask = new LoadUserInfoAsyncTask();
		// Starting the task before the findViewById calls works because onPostExecute is posted to
		// the main thread, and it cannot run until onCreate has returned and appBtn and
		// detailText2 are assigned.
		loadUserInfoAsyncTask.execute();
		
		
		btnBack = (Button) findViewById(R.id.btnBack);
		appBtn = (Button) findViewById(R.id.appBtn);
		detailText2 = (TextView) findViewById(R.id.detailText2);
		detailText1 = (TextView) findViewById(R.id.detailText1);
		
		String html = "<html><head><title></title></head><body>1、点击应用列表，下载并试用里面的应用或游戏三分钟以上，返回到好好赚之后可以获得对应金币奖励。<br/>" +
				"2、每个渠道每天最多可做5次任务，如果完成任务金币不增加，请24小时之后再试。<br/>" +
				"3、<font color=\"#ff0000\">安装后不要删除，1天后在任务里点签到还可以获得额外免费金币奖励</font>。<br/>" +
				"4、查看赚金币记录。请在<font color=\"#ff0000\">“我的”-->“任务记录”</font>里面查看。</body></html>";
		// Lets the long instruction text scroll inside the TextView when it is taller than the
		// view.
		detailText1.setMovementMethod(ScrollingMovementMethod.getInstance());
		detailText1.setText(Html.fromHtml(html));
		

		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		appBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				ScoreWallSDK.getInstance(GoodApp5Activity.this).showAdlist(GoodApp5Activity.this);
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
		// 页面销毁时记录应用关闭
		YjfSDK.getInstance(this, null).recordAppClose();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On a first start onResume follows onCreate, so the lookup runs twice; on later resumes,
		// such as coming back from the ad list, it refreshes the coin count.
		loadUserInfoAsyncTask = new LoadUserInfoAsyncTask();
		loadUserInfoAsyncTask.execute();
	}


	/**
	 * 后台处理获取用户信息
	 */
	private int getUserInfoByUuid() {
		// Starts as LOADERROR, so a network or JSON exception, or any non-zero "ret", returns
		// LOADERROR.
		int result = LOADERROR;

		String url = new StringBuilder(SyncHttp.HTTP_URL).append(
				"dou/getUserIdByUuidYijifen.html").toString();
		final SyncHttp syncHttp = new SyncHttp();
		String params = "uuid=" + uuid;

		try {
			String retStr = syncHttp.httpGet(url, params);
			Log.d("22222", "retStr222222============" + retStr);
			JSONObject jsonObject = new JSONObject(retStr);
			// A missing "ret" or "data" makes getInt or getJSONObject throw, which lands in the
			// catch below and keeps LOADERROR.
			int retCode = jsonObject.getInt("ret");
			Log.d("22222", "retStr333============" + retCode);
			if (retCode == SUCCESS) {
				JSONObject dataObject = jsonObject.getJSONObject("data");
				userId = dataObject.getString("userId");
				yijifenDou = dataObject.getString("yijifenDou");

				// Reached only when "ret" is 0 and both data fields were read; getString throws
				// rather than returning null for a missing key.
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
	 * 异步加载用户信息
	 * 
	 */
	private class LoadUserInfoAsyncTask extends AsyncTask<Object, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected Integer doInBackground(Object... params) {
			return getUserInfoByUuid();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Any code other than SUCCESS leaves the button and the coin text in their layout
			// state.
			if (result != SUCCESS) {
				return;
			}
			appBtn.setVisibility(View.VISIBLE);
			String html2 = "<html><head><title></title></head><body>您从此赚钱渠道获取的金币为：<font color=\"#ff0000\">"+ yijifenDou +"</font></body></html>";
			detailText2.setMovementMethod(ScrollingMovementMethod.getInstance());
			detailText2.setText(Html.fromHtml(html2));
			
			//设置传入的userId
			YjfSDK.getInstance(GoodApp5Activity.this, null).setCoopInfo(userId);
			
		}

	}
    /**
     * SDK score callbacks are implemented with empty bodies, so score updates from the SDK change
     * nothing on this screen.
     */
    @Override
    public void updateScoreSuccess(int oldScore, int newScore, int score,
                                   String showMessage) {
    }

    @Override
    public void updateScoreFailed(int oldScore, int newScore, String showMessage) {
    }


	

}
