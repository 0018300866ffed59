/*
 * Shows a rewards screen for the Yeeguo offer wall and acts as both its click listener and its
 * score listener. onCreate reads userId, initializes the SDK, starts a server lookup by device
 * uuid, and wires the buttons. onResume starts another lookup. Tapping appBtn opens the wall.
 * Score callbacks are packed into Messages and handed to mHandler, which shows a toast for type 2.
 * The lookup writes userId, key and yeguoDou on the worker thread, and onPostExecute reads
 * yeguoDou on the main thread.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.yeeguo.Yeeguo;
import cn.yeeguo.YeeguoScoreOnListener;

import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;

import java.util.UUID;

import org.json.JSONObject;

public class GoodApp17Activity extends Activity implements View.OnClickListener,
		YeeguoScoreOnListener {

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
	private String yeguoDou;
	private TextView detailText2;
	private LoadUserInfoAsyncTask loadUserInfoAsyncTask;
	String key = "YOUR_KEY";
	/**
	 * The handler is created while the activity is being constructed on the main thread, so its
	 * messages are handled there, where toasts can be shown.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			String text = "";
			switch (msg.what) {
			case 2:
				// For example, with arg2 set to 30 and obj set to "coins", the toast reads
				// "获取奖励：30coins".
				text = "获取奖励：" + msg.arg2 + msg.obj;
				break;

			default:
				break;
			}
			// Only type 2 builds text; any other type leaves it empty, and no toast is shown.
			if (!"".equals(text))
				Toast.makeText(GoodApp17Activity.this, text, Toast.LENGTH_SHORT)
						.show();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_app17);
		mContext = this;
		// uuid must be set before the lookup below, because it is the only query argument.
		uuid = UuidUtil.getMyUUID(mContext);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			userId = bundle.getString("userId");
		}
		Log.d("userId", "userId============" + userId);
		// 初始化SDK
		Yeeguo.initYeeguo(this, "YOUR_YEEGUO_APP_KEY");
		// Starting before the views are found works because onPostExecute is delivered only after
		// onCreate returns.
		loadUserInfoAsyncTask = new LoadUserInfoAsyncTask();
		loadUserInfoAsyncTask.execute();

		btnBack = (Button) findViewById(R.id.btnBack);
		appBtn = (Button) findViewById(R.id.appBtn);
		// onClick ignores which view was tapped, so the activity is registered only on appBtn;
		// btnBack gets its own listener.
		appBtn.setOnClickListener(this);
		detailText2 = (TextView) findViewById(R.id.detailText2);
		detailText1 = (TextView) findViewById(R.id.detailText1);
		String html = "<html><head><title></title></head><body>1、点击应用列表，下载并试用里面的应用或游戏三分钟以上，返回到好好赚之后可以获得对应金币奖励。<br/>"
				+ "2、每个渠道每天最多可做5次任务，如果完成任务金币不增加，请24小时之后再试。<br/>"
				+ "3、<font color=\"#ff0000\">安装后不要删除，1天后在任务里点签到还可以获得额外免费金币奖励</font>。<br/>"
				+ "4、查看赚金币记录。请在<font color=\"#ff0000\">“我的”-->“任务记录”</font>里面查看。</body></html>";
		// Scrolling is handled inside the TextView for the long rules text.
		detailText1.setMovementMethod(ScrollingMovementMethod.getInstance());
		detailText1.setText(Html.fromHtml(html));

		btnBack.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoodApp17Activity.this.finish();

			}

		});

	}

	@Override
	public void onClick(View v) {
		// 显示应用列表
		Yeeguo.showOffers(this, this);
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
		// An AsyncTask can run only once, so each resume builds a fresh one. The last lookup to
		// finish sets the text.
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

			// yeguoDou is shown only after a lookup that succeeded.
			detailText2.setText("您从此优质应用中获取的金币为：" + yeguoDou);
		}

	}

	/**
	 * Worker-thread lookup. Returns SUCCESS on ret 0 with data; any other ret, or any exception
	 * (only printed), gives LOADERROR.
	 */
	private int getUserInfoByUuid() {

		int result = LOADERROR;
		// This queries the same path as GoodApp15Activity, and the reply's datouniaoDou field is
		// what fills yeguoDou.
		String urlStr = SyncHttp.HTTP_URL + "dou/getUserIdByUuidDatouniao.html";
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
				// The shared userId field is overwritten from the worker thread.
				userId = data.getString("userId");
				key = data.getString("key");
				if (userId != null) {
					yeguoDou = data.getString("datouniaoDou");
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

	// 把积分回调转交给主线程的 Handler
	@Override
	public void yeeguoScoreListener(int type, int allscore, int score,
			String unit) {
		// arg1 carries the total score, but the handler never reads it; the toast uses only arg2
		// and the unit.
		Message msg = new Message();
		msg.what = type;
		msg.arg1 = allscore;
		msg.arg2 = score;
		msg.obj = unit;
		// sendMessage moves the toast onto the handler's main thread, whatever thread the SDK
		// calls back on.
		mHandler.sendMessage(msg);
	}

	@Override
	public void yeeguoErrorListener(String errorMsg) {
		// 获取调回错误回调
		Log.v("yeeguoError", errorMsg);
	}
}
