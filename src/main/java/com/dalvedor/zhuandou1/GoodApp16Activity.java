/*
 * Shows a rewards screen for the BeiduoPlatform offer wall: it fetches this wall's coin total for
 * the device from the app's server and opens the wall when appBtn is tapped. onCreate computes
 * uuid, reads userId from the intent, registers the app and user with the static BeiduoPlatform
 * API, and then starts a LoadUserInfoAsyncTask. onResume starts another one. getUserInfoByUuid
 * runs on the worker thread and writes userId and beiduoDou, which onPostExecute reads on the main
 * thread to fill detailText2.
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

import com.bb.dd.BeiduoPlatform;
import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;

import java.util.UUID;

import org.json.JSONObject;

public class GoodApp16Activity extends Activity {
	private final int NEWSCOUNT = 10;
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;
	private String uuid;
	private String userId;
	int cashInt = 0;
	private float cash;
	private String beiduoDou;
	private TextView detailText2;
	private TextView detailText1;
	private LoadUserInfoAsyncTask loadUserInfoAsyncTask;
	private Context mContext;
	private Button btnBack;
	private Button appBtn;
	String key = "YOUR_KEY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_app16);
		mContext = this;
		// uuid must be set before the lookup starts, because it is the only query argument.
		uuid = UuidUtil.getMyUUID(mContext);

		// With no extras, userId stays null and is passed to setUserId as null.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			userId = bundle.getString("userId");
		}
		Log.d("userId", "userId============" + userId);

		// The platform is set up through static calls, so there is no instance to keep or release;
		// onDestroy does nothing beyond super.
		BeiduoPlatform.setAppId(this, "YOUR_BEIDUO_APP_ID", "YOUR_BEIDUO_APP_SECRET");
		BeiduoPlatform.setUserId(userId);

		loadUserInfoAsyncTask = new LoadUserInfoAsyncTask();
		// The task starts before findViewById, which works because onPostExecute runs on the main
		// thread only after onCreate returns.
		loadUserInfoAsyncTask.execute();

		btnBack = (Button) findViewById(R.id.btnBack);
		appBtn = (Button) findViewById(R.id.appBtn);
		detailText2 = (TextView) findViewById(R.id.detailText2);
		detailText1 = (TextView) findViewById(R.id.detailText1);

		String html = "<html><head><title></title></head><body>1、点击应用列表，下载并试用里面的应用或游戏三分钟以上，返回到好好赚之后可以获得对应金币奖励。<br/>"
				+ "2、每个渠道每天最多可做5次任务，如果完成任务金币不增加，请24小时之后再试。<br/>"
				+ "3、<font color=\"#ff0000\">安装后不要删除，1天后在任务里点签到还可以获得额外免费金币奖励</font>。<br/>"
				+ "4、查看赚金币记录。请在<font color=\"#ff0000\">“我的”-->“任务记录”</font>里面查看。</body></html>";
		// Scrolling happens inside the TextView, so the long rules text needs no ScrollView.
		detailText1.setMovementMethod(ScrollingMovementMethod.getInstance());
		// fromHtml renders the br breaks and the red font spans.
		detailText1.setText(Html.fromHtml(html));

		btnBack.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoodApp16Activity.this.finish();

			}

		});
		appBtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the offer wall through the static API, using the app id and user id given
				// in onCreate.
				BeiduoPlatform.showOfferWall();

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
		// An AsyncTask can run only once, so each resume builds a fresh one. Two lookups may
		// overlap, and the last to finish sets the text.
		loadUserInfoAsyncTask = new LoadUserInfoAsyncTask();
		loadUserInfoAsyncTask.execute();
	}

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

			// beiduoDou is shown only after a lookup that succeeded.
			detailText2.setText("您从此优质应用中获取的金币为：" + beiduoDou);
		}

	}

	/**
	 * Worker-thread lookup against the Beiduo endpoint. Returns SUCCESS on ret 0 with data; any
	 * other ret, or any exception (only printed), gives LOADERROR. Unlike the other screens, no key is read.
	 */
	private int getUserInfoByUuid() {

		int result = LOADERROR;
		String urlStr = SyncHttp.HTTP_URL + "dou/getUserIdByUuidBeiduo.html";
		String args = "uuid=" + uuid;
		String retStr = null;
		SyncHttp syncHttp = new SyncHttp();
		try {
			retStr = syncHttp.httpGet(urlStr, args);
			// A reply that is not a JSON object throws here and ends as LOADERROR.
			JSONObject jsonObject = new JSONObject(retStr);
			int retCode = jsonObject.getInt("ret");
			Log.d("22222", "retStr333============" + retCode);

			if (retCode == SUCCESS) {
				JSONObject data = jsonObject.getJSONObject("data");
				// The shared userId field is overwritten from the worker thread; the value already
				// given to setUserId stays the same.
				userId = data.getString("userId");

				if (userId != null) {
					beiduoDou = data.getString("beiduoDou");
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
		// Concatenating with "" turns a null id into the text "null", so hashCode never sees null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ Settings.Secure.getString(
						getContentResolver(),
						Settings.Secure.ANDROID_ID);

		// The high 64 bits are androidId's hash, sign-extended. The low 64 bits are the device
		// hash shifted up 32, ORed with the serial hash. For example, hashes 2 and 5 give
		// 0x0000000200000005.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uuid = deviceUuid.toString();
		Log.d("debug", "uuid==============" + uuid);

		return uuid;
	}

}
