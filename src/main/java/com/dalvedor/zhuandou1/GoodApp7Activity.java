/*
 * Screen for a third offer-wall channel using MyJM. On every create and resume, a background task
 * looks up the user id, coin count and signing key by device UUID. It stores the id in
 * UuidUtil.userId and the key in the public static key, so other code reading those sees the
 * latest values. After a successful lookup it shows the app button and the coin count. The app
 * button opens the MyJM list.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;

import org.jef.e.MyJM;
import org.json.JSONObject;

public class GoodApp7Activity extends Activity{

	private Context context;
	private MyJM manager;
	private String uuid;
	private String userId;
	/**
	 * Public and static, so the key from the last successful lookup is shared process-wide;
	 * getUserInfoByUuid overwrites it.
	 */
	public static String key = "YOUR_SIGN_KEY";
	private String kuguoDou;

	private final int NEWSCOUNT = 10;
	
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_app7);


		context = this;
		uuid = UuidUtil.getMyUUID(context);
		
		//后台查询用户信息
		loadUserInfoAsyncTask = new LoadUserInfoAsyncTask();
		// Starting the task before findViewById works because onPostExecute runs on the main
		// thread only after onCreate returns.
		loadUserInfoAsyncTask.execute();
		
		// The MyJM instance is set up once here and used by the app button to open the list.
		manager = MyJM.getInstance(this);
		// 设置appId，secretKey
		manager.setProperties(this, "YOUR_APP_ID", "");
		
		btnBack = (Button) findViewById(R.id.btnBack);
		appBtn = (Button) findViewById(R.id.appBtn);
		detailText2 = (TextView) findViewById(R.id.detailText2);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		appBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				manager.showList(context);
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
		// Runs after onCreate on a first start as well, so the lookup happens twice then, and
		// again on every return to this screen.
		loadUserInfoAsyncTask = new LoadUserInfoAsyncTask();
		loadUserInfoAsyncTask.execute();
	}


	/**
	 * 后台处理获取用户信息
	 */
	private int getUserInfoByUuid() {
		int result = LOADERROR;

		String url = new StringBuilder(SyncHttp.HTTP_URL).append(
				"dou/getUserIdByUuidKuguo.html").toString();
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
				kuguoDou = dataObject.getString("kuguoDou");
				// Sets a static field on UuidUtil, so the id is visible to code outside this
				// activity.
				UuidUtil.userId = userId;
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
			// A failed lookup leaves the button and text in their layout state.
			if (result != SUCCESS) {
				return;
			}
			appBtn.setVisibility(View.VISIBLE);
			// Plain text rather than HTML; kuguoDou is shown as the server sent it.
			detailText2.setText("您从此优质应用中获取的金币为：" + kuguoDou);
			
		}

	}
	

}
