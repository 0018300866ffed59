/*
 * Shows a list of apps fetched from the server and opens a detail screen when one is tapped.
 * onCreate gathers device identifiers and starts a LoadNewsAsyncTask, whose background step calls
 * getSpeCateNews to run a blocking HTTP GET, parse the JSON into mNewsData and return a status
 * code. onPostExecute turns that code into a toast and binds a fresh adapter over mNewsData. The
 * same load also sets userId, which item clicks pass on together with uuid and the tapped appId.
 * getWifiMacAddress may start its own thread that writes macAddress later.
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

/**
 * 
 * 游戏中心列表
 * 
 */
public class GameCenterActivity extends Activity {

	private Button btnBack;

	// 标题
	private TextView tv_title;

	TextView text1;

	private final int NEWSCOUNT = 20;

	private String recommenderId;

	// 返回标志号 0 ：成功 1：查询为空 2：加载全部 3：加载失败 9：异常
	private final int SUCCESS = 0, NONEWS = 1, NOMORENEWS = 2,
			LOADERROR = 3, LOADERROR9 = 9;

	// 消息数据
	private ArrayList<HashMap<String, Object>> mNewsData;
	// 消息列表
	private ListView mNewsList;
	// 消息适配器
	private LoaderAdapter mNewsListAdapter;

	// 进度
	private LinearLayout progressContainer;

	private ScheduledExecutorService scheduledExecutorService;
	private int currentItem = 0; // 当前项

	// 请求的类型参数
	private int argType = 6;

	// 调用加载列表线程
	private LoadNewsAsyncTask loadNewsAsyncTask;

	private Context context;

	private FrameLayout flout;

	private String uuid, userId;

	private long firstTime = 0;

	private TextView tvMoney;

	/**
	 * Set by getWifiMacAddress, either at once or later from its background thread; while null it
	 * is sent in the request as the text "null" by string concatenation.
	 */
	public String macAddress = null;

	private ViewPager advPager = null;

	private AtomicInteger what = new AtomicInteger(0);

	private boolean isContinue = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center_list);
		this.context = this;
		// Sent as the uuid parameter; getMyUUID supplies the separate uuidOld value from telephony
		// and settings identifiers.
		uuid = UuidUtil.getMyUUID(context);
		// 获取wifi的mac地址
		getWifiMacAddress(context);
		// 进度
		progressContainer = (LinearLayout) findViewById(R.id.progressContainer);
		// 返回
		btnBack = (Button) findViewById(R.id.btnBack);

		text1 = (TextView) findViewById(R.id.textView1);
		text1.setText("游戏中心");

		// 初始化拉取的消息集合
		mNewsData = new ArrayList<HashMap<String, Object>>();

		// 列表视图
		mNewsList = (ListView) findViewById(R.id.list);

		// 异步加载线程，参数为类型, 开始记录数，刷新标志
		loadNewsAsyncTask = new LoadNewsAsyncTask();
		// The arguments are type, start offset and refresh flag, but getSpeCateNews sends argType
		// and no offset, so only the flag matters here: true clears mNewsData before it is filled.
		loadNewsAsyncTask.execute(1, 0, true);

		mNewsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Log.d("1111", "===========点击第" + position + "个项目");
				// The position indexes mNewsData directly, which works because the adapter is
				// built from this same list.
				HashMap<String, Object> hashMap = mNewsData.get(position);
				Log.d("1111", "===========点击第" + position + "个项目");

				String appId = (String) hashMap.get("appId");
				// 实例化意图对象
				Intent intent = new Intent();
				// 实例化一个bundle
				Bundle bundle = new Bundle();
				// 将参数放到包中
				bundle.putString("uuid", uuid);
				bundle.putString("appId", (String) hashMap.get("appId"));
				// userId stays null until a load with ret 0 has read it from the response.
				bundle.putString("userId", userId);
				// 将包放到意图中
				intent.putExtras(bundle);
				
				
				// Only appId "131" and "132" choose a target screen here; any other entry opens nothing.
				if ("131".equals(appId)) {
					intent.setClass(context, GuaguakaActivity.class);
				} else 
					if ("132".equals(appId)) {
					intent.setClass(context, ZhuanpanActivity.class);
				} else {
					return;
				}

				startActivity(intent);

			}
		});

		// 返回按钮
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 加载应用信息列表到消息里面（适用于列表上拉下拉加载）
	 * 
	 * @param type
	 * @param newsList
	 * @param startnid
	 * @param firstTimes
	 */
	private int getSpeCateNews(int type, List<HashMap<String, Object>> newsList,
			int startnid, Boolean firstTimes) {

		// 如果是刷新，先初始化所有集合
		if (firstTimes) {
			// On a refresh the list is replaced rather than appended to.
			newsList.clear();
		}

		// 请求的url
		String url = SyncHttp.HTTP_URL + "dou/getApp.html";

		String uuidOld = this.getMyUUID();

		// 参数列表
		String params = "uuid=" + uuid + "&uuidOld=" + uuidOld + "&isUpdate="
				+ 1 + "&type=" + argType + "&macAddress=" + macAddress;

		Log.d("22222", "params============" + params);

		String retStr;
		SyncHttp syncHttp = new SyncHttp();
		try {
			retStr = syncHttp.httpGet(url, params);

			// 显示请求信息
			Log.d("22222", "retStr222222============" + retStr + "==startnid="
					+ startnid);

			// 解析retStr
			JSONObject jsonObject = new JSONObject(retStr);
			// A ret of 0 is parsed, 9 is passed through as LOADERROR9, and any other value becomes
			// LOADERROR; malformed JSON or a missing key throws and also ends up as LOADERROR.
			int retCode = jsonObject.getInt("ret");
			if (retCode == SUCCESS) {

				// 获取data里的数据加到集合中
				JSONObject datajson = jsonObject.getJSONObject("data");
				int totalnum = datajson.getInt("totalnum");

				// 顺便设置用户ID
				userId = datajson.getString("userId");
				// Also stored in StrUtil.userId, where GonggaoActivity reads it in its onCreate.
				StrUtil.userId = userId;

				// totalnum only decides whether the list is empty; the loop runs over the actual
				// length of the list array.
				if (totalnum > 0) {
					// 记录数大于0才给循环
					// 获取应用的主要信息
					JSONArray jsonlist = datajson.getJSONArray("list");
					for (int i = 0; i < jsonlist.length(); i++) {

						JSONObject appObject = (JSONObject) jsonlist
								.opt(i);

						// 定义应用实例
						HashMap<String, Object> hashMap = new HashMap<String, Object>();

						String appIconUrl = appObject
								.getString("appIconUrl");

						// appId 用于应用列表中，每个应用软件的ID
						hashMap.put("appId", appObject.getString("appId"));
						hashMap.put("appName",
								appObject.getString("appName"));
						hashMap.put("appIconUrl", appIconUrl);
						hashMap.put("appRemark",
								appObject.getString("appRemark"));
						
						String restPrice =  appObject.getString("restPrice")	;
						
						// A restPrice of "0" leaves the money text empty; any other value gets a
						// plus sign, so "5" shows as "+5". tvInstallOrNot is empty in both
						// branches.
						if("0".equals(restPrice)){
							hashMap.put("tvMoney", "");
							hashMap.put("tvInstallOrNot", "");
						}else{
							hashMap.put("tvMoney", "+"+appObject.getString("restPrice"));
							hashMap.put("tvInstallOrNot", "");
						}

						// If a later item lacks a key, getString throws and the method returns
						// LOADERROR, but the items already added stay in the list and are still
						// shown.
						newsList.add(hashMap); // 加入到集合中
					}

				} else {

					// 如果是刷新
					if (firstTimes) {
						// 如果是刷新提示没有记录
						return NONEWS;
					} else {
						// 如果是分页显示加载完所有
						return NOMORENEWS;
					}

				}
			} else if (LOADERROR9 == retCode) {
				return LOADERROR9;
			} else {
				return LOADERROR;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return LOADERROR;
		}

		return SUCCESS;

	}

	// 异步查询应用列表
	private class LoadNewsAsyncTask extends
			AsyncTask<Object, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			progressContainer.setVisibility(View.VISIBLE);
		}

		// 加载应用列表
		@Override
		protected Integer doInBackground(Object... params) {
			return getSpeCateNews((Integer) params[0], mNewsData,
					(Integer) params[1], (Boolean) params[2]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// SUCCESS and LOADERROR9 show no toast.
			switch (result) {
			case NONEWS:
				Toast.makeText(context, R.string.no_news, Toast.LENGTH_LONG)
						.show();
				break;
			case NOMORENEWS:
				Toast.makeText(context, R.string.no_more_news,
						Toast.LENGTH_LONG).show();
				break;
			case LOADERROR:
				Toast.makeText(context, R.string.load_news_failure,
						Toast.LENGTH_LONG).show();
				break;
			
			}

			// A new adapter is built after every result, failures included, from whatever
			// mNewsData holds at that point.
			mNewsListAdapter = new LoaderAdapter(mNewsData.size(), context,
					mNewsData, "2");
			mNewsList.setAdapter(mNewsListAdapter);
			mNewsListAdapter.notifyDataSetChanged();

			progressContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		Log.d("222", "onDestroy=================");
		super.onDestroy();
	}

	private String getMyUUID() {
		final TelephonyManager tm = (TelephonyManager) getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		// Prefixing with an empty string turns a null identifier into the text "null", so the
		// hashCode calls below always have a string to work on.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();

		androidId = ""
				+ Settings.Secure.getString(
						getContentResolver(),
						Settings.Secure.ANDROID_ID);

		// The high 64 bits are the hash of androidId; the low 64 bits put the device-id hash in
		// the upper half, OR'ed with the SIM serial hash.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uuid = deviceUuid.toString();

		Log.d("debug", "uuid==============" + uuid);
		return uuid;
	}

	/**
	 * 获取Wifi的mac地址
	 */
	public void getWifiMacAddress(Context context)
	{
	    WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
	    if (wifi != null)
	    {
	       WifiInfo info = wifi.getConnectionInfo();
	       // This first read happens on the calling thread; the retry path below starts only when
	       // it returns null and wifi is off.
	       macAddress = info.getMacAddress();
	       if(macAddress == null && !wifi.isWifiEnabled())
	       {
	          //如果wifi没有打开，为了获取到mac地址，临时打开wifi
	          new Thread()
	          {
	             public void run()
	             {
	                // onCreate does not wait for this thread, so the first request may be built
	                // before macAddress is set here.
	                wifi.setWifiEnabled(true);
	             
	            	 //尝试10次，获取到mac地址，则退出，获取不到算拉到
	            	 for(int i = 0 ; i < 10; i++)
	            	 {
	    			      WifiInfo info1 = wifi.getConnectionInfo();
	    			      macAddress = info1.getMacAddress();
	    			      
	    			      // There are at most 10 reads, 500 ms apart, so the thread gives up after
	    			      // about 5 seconds.
	    			      if(macAddress != null) break;
	    			      
	    			      try {
							Thread.sleep(500);
							
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
	            	  }
	            	 
	            	 
	                 // Wifi is switched off again whether or not an address was found.
	                 wifi.setWifiEnabled(false);
	             
	             }
	          }.start();
	       }
	    }

	}

}
