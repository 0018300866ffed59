/*
 * Lists reward activities fetched from the server and opens a dedicated screen for each recognised
 * item. onCreate stores the uuid, starts a MAC address lookup and then runs LoadNewsAsyncTask. The
 * task's worker thread calls getSpeCateNews, which requests dou/getApp.html and fills mNewsData
 * with one map per entry. onPostExecute turns the status code into a toast and binds a fresh
 * LoaderAdapter to the list. userId comes from the response and is passed on when an item is
 * tapped, so it stays null until a load succeeds.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvedor.zhuandou1.util.StrUtil;
import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityCenterActivity extends Activity {
	private Button btnBack;
	TextView text1;
	private ListView mNewsList;
	private LoaderAdapter mNewsListAdapter;
	private ArrayList<HashMap<String, Object>> mNewsData;
	private LoadNewsAsyncTask loadNewsAsyncTask; // 获取新闻列表的异步线程引用
	private final int NEWSCOUNT = 20; // 每次取存过来的新闻条数
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;
	private final int LOADERROR9 = 9;

	private int currentItem = 0;

	private LinearLayout progressContainer;
	private Context context;

	private TextView tvMoney;

	private String recommenderId;

	private String userId;
	private String uuid;
	/**
	 * Sent as the type query parameter on every request, whatever type value the task passes in.
	 */
	private int argType = 5;
	private long firstTime = 0;

	/**
	 * Public and possibly written by the background thread in getWifiMacAddress. If it is still
	 * null when the request is built, string concatenation sends the text null.
	 */
	public String macAddress = null;

	private ViewPager advPager = null;
	private AtomicInteger what = new AtomicInteger(0);
	private boolean isContinue = true;

	private ScheduledExecutorService scheduledExecutorService;

	private FrameLayout flout;
	private TextView tv_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_center_list);
		context = this;

		uuid = UuidUtil.getMyUUID(context);
		getWifiMacAddress(context);// 获取mac地址

		progressContainer = (LinearLayout) findViewById(R.id.progressContainer);// 进度条
		btnBack = (Button) this.findViewById(R.id.btnBack);
		text1 = (TextView) this.findViewById(R.id.text1);

		mNewsData = new ArrayList<HashMap<String, Object>>();
		mNewsList = (ListView) findViewById(R.id.list);

		loadNewsAsyncTask = new LoadNewsAsyncTask();
		// The arguments are type, start id and first-time flag, in the order doInBackground casts
		// them. true clears mNewsData and makes an empty result report NONEWS rather than
		// NOMORENEWS.
		loadNewsAsyncTask.execute(1, 0, true);

		// 监听listview中item的点击事件
		mNewsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Log.d("1111", "===========点击第" + position + "个项目");
				// position indexes mNewsData directly, which matches the rows because the adapter
				// is built from that same list.
				HashMap<String, Object> map = mNewsData.get(position);

				Log.d("1111", "===========点击第" + position + "个项目");
				String appId = (String) map.get("appId");

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("uuid", uuid);
				bundle.putString("appId", (String) map.get("appId"));
				bundle.putString("userId", userId);
				intent.putExtras(bundle);
				// Each recognised appId opens its own activity with uuid, appId and userId in the
				// extras. For example, an entry whose appId is 121 opens ZhoupaimingActivity.
				if ("1".equals(appId)) {
					intent.setClass(context, QiandaoActivity.class);
				} else if ("121".equals(appId)) {
					intent.setClass(context, ZhoupaimingActivity.class);
				} else if ("122".equals(appId)) {
					intent.setClass(context, YuepaimingActivity.class);

				} else if ("123".equals(appId)) {
					intent.setClass(context, ZhouTuiguangActivity.class);
				} else if ("124".equals(appId)) {
					intent.setClass(context, YueTuiguangActivity.class);
				} else if ("129".equals(appId)) {
					intent.setClass(context, YueGouwupaimingActivity.class);
				} else if ("131".equals(appId)) {
					intent.setClass(context, GuaguakaActivity.class);
				} else if ("132".equals(appId)) {
					intent.setClass(context, ZhuanpanActivity.class);
				} else {
					return; // 没有对应页面的项目不打开
				}

				startActivity(intent);

			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();// 返回上一个页面
			}
		});

	}

	/**
	 * 获取专区更多数据
	 */
	private int getSpeCateNews(int type, List<HashMap<String, Object>> newsList, final int startnid,
			Boolean firstTimes) {
		// The clear runs on the worker thread and empties the list the current adapter shows; the
		// adapter is only replaced in onPostExecute.
		if (firstTimes)
			newsList.clear();

		String retStr;
		int result = SUCCESS;
		String url = SyncHttp.HTTP_URL + ("dou/getApp.html");
		String uuidOld = getMyUUID();// 获取手机硬件数据
		String params = "uuid=" + uuid + "&uuidOld=" + uuidOld + "&isUpdate=1" + "&type=" + argType + "&macAddress="
				+ macAddress;

		Log.d("22222", "params============" + params);
		SyncHttp syncHttp = new SyncHttp();
		try {
			retStr = syncHttp.httpGet(url, params);
			Log.d("22222", "retStr222222============" + retStr + "==startnid=" + startnid);

			JSONObject jsonObject = new JSONObject(retStr);
			int retCode = jsonObject.getInt("ret");

			// A successful reply must carry data.totalnum and data.userId. getInt and getString
			// throw if a key is missing, and the catch below turns that into LOADERROR.
			if (retCode == SUCCESS) {
				JSONObject jsonData = jsonObject.getJSONObject("data");

				int totalnum = jsonData.getInt("totalnum");
				userId = jsonData.getString("userId");

				StrUtil.userId = userId;

				// 开始逐次获取数据
				if (totalnum > 0) {
					JSONArray newslist = jsonData.getJSONArray("list");
					for (int j = 0; j < newslist.length(); j++) {
						JSONObject newsObject = (JSONObject) newslist.opt(j);
						HashMap<String, Object> map = new HashMap<String, Object>();
						String urlStr = newsObject.getString("appIconUrl");

						map.put("appId", newsObject.getString("appId"));
						map.put("appName", newsObject.getString("appName"));
						map.put("appIconUrl", urlStr);
						map.put("appRemark", newsObject.getString("appRemark"));

						String restPrice = newsObject.getString("restPrice");

						// A restPrice of 0 shows no amount, and any other value gets a plus sign,
						// so 15 becomes +15. tvInstallOrNot is blank in both cases.
						if ("0".equals(restPrice)) {
							map.put("tvMoney", "");
							map.put("tvInstallOrNot", "");
						} else {
							map.put("tvMoney", "+" + newsObject.getString("restPrice"));
							map.put("tvInstallOrNot", "");
						}

						newsList.add(map);

					}

				} else {
					if (firstTimes)
						result = NONEWS;// 加载初始化数据时提示无数据
					else
						result = NOMORENEWS;
				}
			} else if (LOADERROR9 == retCode) {
				result = LOADERROR9;
			} else {
				result = LOADERROR;
			}
		} catch (Exception e) {
			e.printStackTrace();

			// Any exception, including one partway through the loop, gives LOADERROR and leaves
			// the entries already added in the list.
			result = LOADERROR;
		}
		return result;

	}

	@Override
	public void onDestroy() {
		Log.d("222", "onDestroy=================");
		super.onDestroy();
	}

	/**
	 * 加载新闻异步类
	 */

	private class LoadNewsAsyncTask extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			// 显示进度条
			progressContainer.setVisibility(View.VISIBLE);
		}

		@Override
		protected Integer doInBackground(Object... params) {
			return getSpeCateNews((Integer) params[0], mNewsData, (Integer) params[1], (Boolean) params[2]);

		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case SUCCESS:
				break;
			case NONEWS:
				Toast.makeText(context, R.string.no_news, Toast.LENGTH_LONG).show();
				break;
			case NOMORENEWS:
				Toast.makeText(context, R.string.no_more_news, Toast.LENGTH_LONG).show();
				break;
			// 服务端返回9时不提示
			case LOADERROR9:

				break;
			default:
				Toast.makeText(context, R.string.load_news_failure, Toast.LENGTH_LONG).show();
			}

			// The adapter is rebuilt after every result, errors included, so the list shows
			// whatever mNewsData holds, which may be partial or empty.
			mNewsListAdapter = new LoaderAdapter(mNewsData.size(), context, mNewsData, "2");
			mNewsList.setAdapter(mNewsListAdapter);
			mNewsListAdapter.notifyDataSetChanged();

			// 隐藏加载进度条
			progressContainer.setVisibility(View.GONE);
		}
	}

	// 取得手机硬件数据，生成唯一标识
	private String getMyUUID() {

		TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		String tmDevice = "", tmSerial = "", androidId = "";
		// Prefixing with an empty string turns a null return into the text null, and that text is
		// then hashed like any other value.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		// androidId's hash, sign-extended, fills the high 64 bits. The low 64 bits are the device
		// id hash shifted up 32, OR'd with the sign-extended SIM serial hash. So a serial hash of
		// -1 sets every low bit and hides the device id hash, while 2 with a device hash of 1
		// gives 0x0000000100000002.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uniqueId = deviceUuid.toString();

		Log.d("debug", "uuid==============" + uniqueId);

		return uniqueId;
	}

	// 获取mac 地址
	public void getWifiMacAddress(final Context context) {
		 
		// Reads the MAC from the current connection info. If none is reported and Wi-Fi is off, a
		// thread turns Wi-Fi on and polls up to 10 times at 500 ms intervals, about 5 seconds at
		// most. If Wi-Fi is already on but no MAC is reported, nothing retries.
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (null != wifi) {
			WifiInfo info = wifi.getConnectionInfo();
			macAddress = info.getMacAddress();
			if (null == macAddress) {
				if (!wifi.isWifiEnabled()) {
					new Thread() {
						@Override
						public void run() {
							wifi.setWifiEnabled(true);
							for (int i = 0; i < 10; i++) {
								WifiInfo _info = wifi.getConnectionInfo();
								macAddress = _info.getMacAddress();
								if (null != macAddress) {
									break;
								}
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							// Runs once the loop ends, whether or not a MAC was found, so Wi-Fi is
							// left off as it was before.
							wifi.setWifiEnabled(false);
						}
					}.start();
				}
			}
		}
	}

}
