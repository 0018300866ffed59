/*
 * Shows fixed help text and an offers button backed by Bvzlfr, and fetches from the server the
 * coins this user earned through this channel. onCreate configures Bvzlfr with the Intent's user
 * id. Both onCreate and onResume then start a LoadUserInfoAsyncTask, so the first launch sends two
 * requests. Each task runs getUserInfoByUuid on a background thread, which writes userId and
 * dianjoyDou into fields. onPostExecute then shows the button and, only on success, the coin
 * count.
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
import com.zhuanjind.Bvzlfr;

import org.json.JSONObject;

public class GoodApp14Activity extends Activity {

	private Context mContext;
	private Button btnBack;
	private Button appBtn;
	private TextView detailText1;
	private TextView detailText2;
	private final int NEWSCOUNT = 10;
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;
	private String uuid;
	private String userId;
	private String dianjoyDou;
	int cashInt = 0;
	private String PublisherID = "YOUR_PUBLISHER_ID";
	private LoadUserInfoAsyncTask loadUserInfoAsyncTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_app14);
		mContext = this;
		uuid = UuidUtil.getMyUUID(mContext);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			userId = bundle.getString("userId");
		}
		Log.d("userId", "userId============" + userId);
		
		// Bvzlfr gets the user id from the Intent, which is null when no extras came. The custom
		// activity and service are passed as plain class-name strings, so renaming MyView or
		// MyService means editing these strings too.
		Bvzlfr.initGoogleContext(this, "YOUR_DIANJOY_APP_ID"); 
		Bvzlfr.setCurrentUserID(this, userId); 
		Bvzlfr.setCustomActivity("com.dalvedor.zhuandou1.MyView");
		Bvzlfr.setCustomService("com.dalvedor.zhuandou1.MyService");
		
		// The task can start before the views are found because onPostExecute is posted to the
		// main thread and runs only after onCreate returns.
		loadUserInfoAsyncTask = new LoadUserInfoAsyncTask();
		loadUserInfoAsyncTask.execute();

		btnBack = (Button) findViewById(R.id.btnBack);
		appBtn = (Button) findViewById(R.id.appBtn);
		detailText2 = (TextView) findViewById(R.id.detailText2);
		detailText1 = (TextView) findViewById(R.id.detailText1);
		String detailString1 = "<html><head><title></title></head><body>"
				+ "1、点击应用列表，下载并试用里面的应用或游戏三分钟以上，返回到好好赚之后可以获得对应金币奖励。<br/>"
				+ "2、每个渠道每天最多可做5次任务，如果完成任务金币不增加，请24小时之后再试。<br/>"
				+ "3、<font color=\"#ff0000\">安装后不要删除，1天后在任务里点签到还可以获得额外免费金币奖励</font>。<br/>"
				+ "4、查看赚金币记录。请在<font color=\"#ff0000\">“我的”-->“任务记录”</font>里面查看。"
				+ "</body></html>";
		detailText1.setMovementMethod(ScrollingMovementMethod.getInstance());
		detailText1.setText(Html.fromHtml(detailString1));

		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		appBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bvzlfr.showOffers(mContext); 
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
		// Each resume needs a fresh task because an AsyncTask runs only once. Older tasks keep
		// running, and only the latest is kept in the field.
		loadUserInfoAsyncTask = new LoadUserInfoAsyncTask();
		loadUserInfoAsyncTask.execute();
	}

	// 通过uuid获得用户信息
	private int getUserInfoByUuid() {
		// Starting at LOADERROR makes a non-zero ret, a network failure or a JSON exception such
		// as a missing "data" or "dianjoyDou" key all return 3.
		int result = LOADERROR;
		String url = SyncHttp.HTTP_URL + "dou/getUserIdByUuidDianjoy.html";
		String param = "uuid=" + uuid;
		SyncHttp syncHttp = new SyncHttp();
		try {
			String retStr = syncHttp.httpGet(url, param);
			JSONObject jsonObject = new JSONObject(retStr);
			int ret = jsonObject.getInt("ret");
			Log.d("22222", "retStr333============" + ret);
			if (ret == SUCCESS) {
				JSONObject jsObject = jsonObject.getJSONObject("data");
				// This overwrites the userId from the Intent, but Bvzlfr.setCurrentUserID already
				// received the earlier value and is not called again.
				userId = jsObject.getString("userId");
				if (userId != null) {
					dianjoyDou = jsObject.getString("dianjoyDou");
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

	private class LoadUserInfoAsyncTask extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			// 任务启动，可以在这里显示一个对话框，这里简单处理
		}

		@Override
		protected Integer doInBackground(Object... arg0) {
			// 处理后台执行的任务，在子线程执行
			return getUserInfoByUuid();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The coins are shown only after a load that succeeded.
			switch (result) {
			case SUCCESS:
				break;
			case NONEWS:
				break;
			case LOADERROR:
				break;
			}
			// The button appears whatever the result, so the offers stay reachable after a failed
			// load.
			appBtn.setVisibility(View.VISIBLE);
			if (result != SUCCESS) {
				return;
			}
			// Example: data holding dianjoyDou "35" makes detailText2 show 35 in red after the
			// label.
			String detailString = "<html><head><title></title></head><body>" + "您从此赚钱渠道获取的金币为：<font color=\"#ff0000\">"
					+ dianjoyDou + "</font></body></html>";
			detailText2.setMovementMethod(ScrollingMovementMethod.getInstance());
			detailText2.setText(Html.fromHtml(detailString));
		}
	}
}
