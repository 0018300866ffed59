/*
 * Shows a rewards screen for one offer wall: it fetches the user's coin total for that wall from
 * the app's server, keyed by device UUID, and opens the wall when appBtn is tapped. onCreate
 * computes uuid, reads userId from the launching intent, configures AppConnect with that id, and
 * then starts a LoadUserInfoAsyncTask. onResume starts another one, so a fresh start runs two
 * lookups. getUserInfoByUuid runs on the worker thread and writes userId, key and datouniaoDou,
 * which onPostExecute then reads on the main thread to fill detailText2.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.datouniao.AdPublisher.AppConfig;
import com.datouniao.AdPublisher.AppConnect;
import com.datouniao.AdPublisher.ReceiveNotifier;
import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;

import java.util.UUID;

import org.json.JSONObject;

public class GoodApp15Activity extends Activity {
	private final int NEWSCOUNT = 10;
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;
	private Context mContext;
	private Button btnBack;
	private Button appBtn;
	private TextView detailText1;

	private float cash;
	private String uuid;
	private String userId;
	int cashInt = 0;
	private String datouniaoDou;
	private TextView detailText2;
	private LoadUserInfoAsyncTask loadUserInfoAsyncTask;
	/**
	 * Replaced by the server's value on each lookup that returns ret 0.
	 */
	String key = "YOUR_KEY";
	private AppConnect appConnectInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_app15);
		mContext = this;
		// uuid must be set before any lookup starts, because getUserInfoByUuid sends it as the
		// only query argument.
		uuid = UuidUtil.getMyUUID(mContext);

		// With no extras, userId stays null and is passed to setClientUserID as null.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			userId = bundle.getString("userId");
		}
		Log.d("userId", "userId============" + userId);

		AppConfig appConfig = new AppConfig();
		appConfig.setAppID("YOUR_DATOUNIAO_APP_ID");
		appConfig.setSecretKey("YOUR_DATOUNIAO_SECRET_KEY");
		appConfig.setCtx(this);
		// The config gets the intent's string; a lookup that later reassigns the userId field does
		// not change what the SDK was given.
		appConfig.setClientUserID(userId);
		appConfig.setReceiveNotifier(new ReceiveNotifier() {

			@Override
			public void GetReceiveResponse(String _currencyName, float receiveAmount, float totalAmount,
					String serverOrderID) {
				// userId is read when the callback fires, so it shows whatever value the last
				// finished lookup wrote.
				Log.d("userId", "datouniao userId==========================" + userId);
			}
		});
		// The instance is kept because both the offer-wall button and onDestroy need it.
		appConnectInstance = AppConnect.getInstance(appConfig);

		// Starting the task before the views are found works because onPostExecute is delivered on
		// the main thread only after onCreate returns, when appBtn and detailText2 are already
		// assigned.
		loadUserInfoAsyncTask = new LoadUserInfoAsyncTask();
		loadUserInfoAsyncTask.execute();

		btnBack = (Button) findViewById(R.id.btnBack);
		appBtn = (Button) findViewById(R.id.appBtn);
		detailText2 = (TextView) findViewById(R.id.detailText2);
		detailText1 = (TextView) findViewById(R.id.detailText1);
		String html = "<html><head><title></title></head><body>1、点击应用列表，下载并试用里面的应用或游戏三分钟以上，返回到好好赚之后可以获得对应金币奖励。<br/>" + "2、每个渠道每天最多可做5次任务，如果完成任务金币不增加，请24小时之后再试。<br/>" + "3、<font color=\"#ff0000\">安装后不要删除，1天后在任务里点签到还可以获得额外免费金币奖励</font>。<br/>" + "4、查看赚金币记录。请在<font color=\"#ff0000\">“我的”-->“任务记录”</font>里面查看。</body></html>";
		// The scrolling movement method lets the long task-rules text scroll inside the TextView
		// itself.
		detailText1.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Html.fromHtml turns the br tags into line breaks and the font tags into red spans.
		detailText1.setText(Html.fromHtml(html));

		btnBack.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoodApp15Activity.this.finish();

			}

		});
		appBtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				appConnectInstance.ShowAdsOffers();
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
		if (appConnectInstance != null) {
			// Releases the SDK instance when the screen is destroyed.
			appConnectInstance.finalize();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	    // A new task is built each time because an AsyncTask instance can execute only once.
	    // Overlapping lookups may finish in either order, and the last one to finish sets the
	    // text.
	    loadUserInfoAsyncTask = new LoadUserInfoAsyncTask();
		loadUserInfoAsyncTask.execute();
	}

	/**
	 * The button is shown after every lookup, failed or not; the text is refreshed only after one
	 * that succeeded.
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
			appBtn.setVisibility(View.VISIBLE);
			if (result != SUCCESS) {
				return;
			}

			// datouniaoDou is shown only after a lookup that succeeded.
			detailText2.setText("您从此优质应用中获取的金币为：" + datouniaoDou);
		}

	}

	/**
	 * Runs on the AsyncTask worker thread. Returns SUCCESS when the server answers ret 0 with a
	 * data object, otherwise LOADERROR. Any network, JSON or missing-key exception is only printed
	 * and also gives LOADERROR.
	 */
	private int getUserInfoByUuid() {

		int result = LOADERROR;
		String urlStr = SyncHttp.HTTP_URL + "dou/getUserIdByUuidDatouniao.html";
		String args = "uuid=" + uuid;
		String retStr = null;
		SyncHttp syncHttp = new SyncHttp();
		try {
			retStr = syncHttp.httpGet(urlStr, args);
			// A reply that is not a JSON object throws JSONException here, which the catch below
			// turns into LOADERROR.
			JSONObject jsonObject = new JSONObject(retStr);
			int retCode = jsonObject.getInt("ret");
			Log.d("22222", "retStr333============" + retCode);

			if (retCode == SUCCESS) {
				JSONObject data = jsonObject.getJSONObject("data");
				// This overwrites the shared userId field from the worker thread.
				userId = data.getString("userId");
				key = data.getString("key");
				if (userId != null) {
					datouniaoDou = data.getString("datouniaoDou");
					result = SUCCESS; // 成功
				} else {
					result = NONEWS; // 用户ID为空
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	private String getMyUUID() {
		final TelephonyManager tm = (TelephonyManager) getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null id into the text "null", so hashCode is never called
		// on null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ Settings.Secure.getString(
						getContentResolver(),
						Settings.Secure.ANDROID_ID);

		// The high 64 bits are androidId's hash, sign-extended. The low 64 bits put the device
		// hash in the top half and OR in the serial hash. For example, hashes 2 and 5 give
		// 0x0000000200000005. A negative serial hash is sign-extended before the OR, which sets
		// the top 32 bits to ones.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uuid = deviceUuid.toString();
		Log.d("debug", "uuid==============" + uuid);

		return uuid;
	}

}
