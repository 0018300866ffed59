/*
 * Shows the list of starter tasks that the server returns for this device's uuid. Tapping a row
 * either opens another screen or, for one task, posts a QZone share. Every onResume starts a
 * LoadNewsAsyncTask. Its background step, getSpeCateNews, fills a private list and also overwrites
 * the shared profile and coin fields. Its UI step then copies the rows into mNewsData, rebuilds
 * the adapter and shows a coin hint. The click listener builds its Bundle from mNewsData and those
 * same fields, so it reflects the last load that finished. A successful share starts a
 * LoadShareAsyncTask, which reports the share to the server.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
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
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class FreshMenActivity extends Activity{
	private String uuid, userId;
	private Context context;
	private Button btnBack;
	private final int NEWSCOUNT = 20;
	private ArrayList<HashMap<String, Object>> mNewsData;
	private ListView mNewsList;
	private FreshMenLoaderAdapter mNewsListAdapter;
	private LoadNewsAsyncTask loadNewsAsyncTask;
	private LoadShareAsyncTask loadShareAsyncTask;
	private LinearLayout progressContainer;
	/**
	 * These result codes are also compared with the server's "ret" field, so 0 means success both
	 * for the server reply and for the local result.
	 */
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;
	/**
	 * getSpeCateNews passes a server ret of 9 through unchanged. onPostExecute has no case for it,
	 * so no toast is shown.
	 */
	private final int LOADERROR9 = 9;
	/**
	 * getSpeCateNews writes these on a background thread, and onPostExecute and the click listener
	 * read them on the UI thread. They stay null until a load gets a ret of 0.
	 */
	private String douTotalNum, douChildNum, douExchange, email, userName,
	qq, mobile, school, address, remark, caifutong, zhifubao,
	douTotalNumFormat, douChildNumFormat, douExchangeFormat, douCanExchangeFormat;

	private int currentItem = 0;
	private int argType = 5;
	private TextView tv_title;
	/**
	 * Starts true and becomes false once the server lists task "4" with banner "已完成". Nothing in
	 * this class sets it back to true.
	 */
	private boolean boolShare = true;
	private long firstTime = 0;
	/**
	 * May be written by the helper thread in getWifiMacAddress after onCreate has returned.
	 */
	public String macAddress = null;
	
    private ViewPager advPager = null;  
    private AtomicInteger what = new AtomicInteger(0);  
    private boolean isContinue = true; 
	private FrameLayout flout;
	private ScheduledExecutorService scheduledExecutorService;
	TextView text1;
	
	private TextView tvMoney;
	
	 /************************** 设置分享内容 *******************************/
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share",
            RequestType.SOCIAL);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fresh_men_list);
		context = this;
		uuid = UuidUtil.getMyUUID(context);
		// Read once here from the static StrUtil.userId. A later change to that field is not seen
		// by this Activity.
		userId = StrUtil.userId;
		Log.d("1111", "=======userId============"+ StrUtil.userId);
		
		getWifiMacAddress(context);
		
		/**  分享赚取金额*/
		// 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID， 参数3为开发者在QQ互联申请的APP kEY.
		/************************** 初始化SSO *******************************/
		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN);
        mController.getConfig().setSsoHandler(new QZoneSsoHandler(this,"YOUR_QQ_APP_ID",
                "YOUR_QQ_APP_KEY"));
		QZoneShareContent qZShareContent = new QZoneShareContent();
		// Both the target URL and the share text end with this user's id, so every share is tied
		// to the current user.
		qZShareContent.setTargetUrl(SyncHttp.HTTP_URL + "haohaozhuan/weixin.xhtml" + "?id="+userId);
		qZShareContent.setShareImage(new UMImage(this, R.drawable.icon144));
		qZShareContent.setShareContent("【好友福利】下载好好赚，QB，话费，支付宝免费充！二维码网址：http://www.share.example/index.html?id="+userId + "，手机下载地址:http://share.example:8080/haohaozhuan/weixin.xhtml?id="+userId);
		mController.setShareMedia(qZShareContent);
		
		progressContainer = (LinearLayout) this.findViewById(R.id.progressContainer);
		btnBack = (Button) this.findViewById(R.id.btnBack);
		
		text1 = (TextView) this.findViewById(R.id.text1);
		
		mNewsData = new ArrayList<HashMap<String, Object>>();	
		
		mNewsList = (ListView) this.findViewById(R.id.list);
		mNewsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				Log.d("1111", "===========点击第" + position + "个项目");
				// position indexes mNewsData directly, which is the same list the adapter draws,
				// so row and data line up.
				HashMap<String, Object> hashMap = mNewsData.get(position);
				Log.d("1111", "===========点击第" + position + "个项目");
				String appId = (String) hashMap.get("appId");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("uuid", uuid);
				bundle.putString("userId", userId);
				bundle.putString("douTotalNum",douTotalNum);
				bundle.putString("douChildNum",douChildNum);
				bundle.putString("douExchange",douExchange);

				bundle.putString("email",email);
				bundle.putString("userName",userName);
				bundle.putString("qq",qq);
				bundle.putString("zhifubao",zhifubao);
				bundle.putString("caifutong",caifutong);
				bundle.putString("mobile",mobile);
				bundle.putString("school",school);
				bundle.putString("address",address);
				bundle.putString("remark",remark);
				bundle.putString("douCanExchangeFormat",douCanExchangeFormat);
						
				// Each branch adds extras and sets the target class, and the shared startActivity
				// below launches it. Ids "1" and "4" return early and launch nothing.
				if ("1".equals(appId)) {
					return;
				} else if ("2".equals(appId)) {
					// appId=2,个人资料
					intent.putExtras(bundle);
					intent.setClass(context, UserSettingActivity.class);
				} else if ("3".equals(appId)) {
					// appId=3,每日签到
					intent.putExtras(bundle);
					intent.setClass(context, QiandaoActivity.class);
				} else if ("4".equals(appId)) {
					// appId=4，分享到QQ空间
					// 第四个任务“已完成”后不再分享
					if (boolShare) {
						mController.postShare(context, SHARE_MEDIA.QZONE,new SocializeListeners.SnsPostListener() {
							@Override
							public void onStart() {
								Toast.makeText(context, "分享开始",Toast.LENGTH_SHORT).show();
							}
							
							@Override
							public void onComplete(SHARE_MEDIA platform, int eCode,
									SocializeEntity entity) {
								// Only code 200 counts as success, and only then is the award
								// request sent to the server.
								if (eCode == 200) {
									Toast.makeText(context, "分享成功",Toast.LENGTH_SHORT).show();
									loadShareAsyncTask = new LoadShareAsyncTask();
									loadShareAsyncTask.execute();									
								} else {
									Toast.makeText(context, "分享失败",Toast.LENGTH_SHORT).show();
								}
							}
					        });
						}
					return;
					} else if ("5".equals(appId)) {
						intent.putExtras(bundle);
						intent.setClass(context, GoodApp14Activity.class);
					} else if ("6".equals(appId)) {
						intent.putExtras(bundle);
						intent.setClass(context, GoodApp3Activity.class);
					} else if ("7".equals(appId)) {
						// Ids "7" to "9" add fixed product extras on top of the user fields. Ids
						// "7" and "9" go to ExchangeActivity with types 1 and 7.
						bundle.putInt("type", 1);
						bundle.putString("productId", "11");
						bundle.putString("name", "Q币1个");
						bundle.putString("rmb", "10万");
						intent.putExtras(bundle);
						intent.setClass(context, ExchangeActivity.class);
					} else if ("8".equals(appId)) {
						bundle.putInt("type", 6);
						bundle.putString("productId", "61");
						bundle.putString("name", "康师傅矿泉水");
						bundle.putString("rmb", "10万");
						intent.putExtras(bundle);
						intent.setClass(context, ZdbHelpPictureActivity.class);
					} else if ("9".equals(appId)) {
						bundle.putInt("type", 7);
						bundle.putString("productId", "71");
						bundle.putString("name", "壹基金捐款1块钱");
						bundle.putString("rmb", "10万");
						intent.putExtras(bundle);
						intent.setClass(context, ExchangeActivity.class);
					}
					startActivity(intent);
				}
			});

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FreshMenActivity.this.finish();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// A new task is made on every resume because an AsyncTask instance can run only once. The
		// arguments map to type, startnid and firstTimes.
		loadNewsAsyncTask = new LoadNewsAsyncTask();
		loadNewsAsyncTask.execute(1, 0, true);
	}
	
	 /************************** 设置返回值 *******************************/
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** 使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
	}

	private class LoadNewsAsyncTask extends
			AsyncTask<Object, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			progressContainer.setVisibility(View.VISIBLE);
		}

		/** The rows read in the background; onPostExecute moves them into mNewsData, which the list shows. */
		private final ArrayList<HashMap<String, Object>> loaded = new ArrayList<HashMap<String, Object>>();

		@Override
		protected Integer doInBackground(Object... params) {
			// The cast order must match execute(1, 0, true) in onResume: Integer, Integer,
			// Boolean. Any other types throw ClassCastException here.
			return getSpeCateNews(((Integer) params[0]).intValue(), loaded,
					((Integer) params[1]).intValue(), (Boolean) params[2]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// SUCCESS and LOADERROR9 match no case and show no toast.
			switch (result) {
			case LOADERROR:
				Toast.makeText(context, R.string.load_news_failure,
						Toast.LENGTH_LONG).show();
				break;
			case NONEWS:
				Toast.makeText(context, R.string.no_news, Toast.LENGTH_LONG)
						.show();
				break;
			case NOMORENEWS:
				Toast.makeText(context, R.string.no_more_news,
						Toast.LENGTH_LONG).show();
				break;
			}

			// The rows are swapped in here on the UI thread, so the list and the click listener
			// never see a half-filled list while the background step is still adding rows.
			mNewsData.clear();
			mNewsData.addAll(loaded);
			// The adapter's count is fixed to the size at this moment. That is why it is rebuilt
			// on every load.
			mNewsListAdapter = new FreshMenLoaderAdapter(mNewsData.size(),
					context, mNewsData);
			mNewsList.setAdapter(mNewsListAdapter);
			mNewsListAdapter.notifyDataSetChanged();
			progressContainer.setVisibility(View.GONE);

			// These fields are still null if no load has succeeded. Defaulting them to "0" gives
			// the parses below a number.
			if (douTotalNum == null) {
				douTotalNum = "0";
			}
			if (douChildNum == null) {
				douChildNum = "0";
			}
			if (douExchange == null) {
				douExchange = "0";
			}

			int douTotalNumInt = Integer.parseInt(douTotalNum);
			int douChildNumInt = Integer.parseInt(douChildNum);
			int douExchangeInt = Integer.parseInt(douExchange);

			// For example, douTotalNum "60000" plus douChildNum "0" gives a total of 60000.
			int total = douTotalNumInt + douChildNumInt;

			// With a total of 60000 and douExchange "0", the first toast shows. A total of 120000
			// with douExchange "0" shows nothing. Any douExchange above 0 shows the second toast,
			// whatever the total.
			if (total > 50000 && total < 100000 && douExchangeInt == 0) {
				Toast.makeText(
						context,
						"您已经赚了" + total + "金币，在5和6中"
								+ "再做几个任务就可以兑换1Q币啦！~~~",
						Toast.LENGTH_LONG).show();
			}else if(douExchangeInt>0){
				Toast.makeText(
						context,
						"如果想赚取更多金币，请到首页赚取哦！~~~",
						Toast.LENGTH_LONG).show();				
			}
		}
	}

	private class LoadShareAsyncTask extends
			AsyncTask<Object, Integer, Integer> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Object... params) {
			return awardShare();
		}

		@Override
		protected void onPostExecute(Integer result) {
		}
	}

	private int getSpeCateNews(int type, List<HashMap<String, Object>> newsList,
			int startnid, Boolean firstTimes) {
		int result = SUCCESS;
		// onResume always passes true, so each load replaces the rows instead of adding to them.
		if (firstTimes) {
			newsList.clear();
		}

		String url = SyncHttp.HTTP_URL + "dou/getFreshMenTask.html";
		// Only uuid is sent. type and startnid do not change the request, and startnid is only
		// logged.
		String params = "uuid=" + uuid;

		Log.d("22222", "params============" + params);
		SyncHttp syncHttp = new SyncHttp();// 网络请求
		try {
			String retStr = syncHttp.httpGet(url, params);
			Log.d("22222", "retStr222222============" + retStr
					+ "==startnid=" + startnid);
			JSONObject jsonObject = new JSONObject(retStr);
			// A ret of 0 is parsed, 9 becomes LOADERROR9 and anything else becomes LOADERROR.
			// getString throws when a key is missing, so one absent field sends the whole load to
			// the catch as LOADERROR.
			int retCode = jsonObject.getInt("ret");
			if (retCode == SUCCESS) {
				JSONObject dataObject = jsonObject.getJSONObject("data");
				int totalnum = dataObject.getInt("totalnum");

				// These assignments run on the background thread and replace the values that the
				// click listener bundles.
				email = dataObject.getString("email");
				userName = dataObject.getString("userName");
				douTotalNum = dataObject.getString("douTotalNum");

				douChildNum = dataObject.getString("douChildNum");
				douExchange = dataObject.getString("douExchange");
				
				douCanExchangeFormat = dataObject.getString("douCanExchangeFormat");
				
				qq = dataObject.getString("qq");
				mobile = dataObject.getString("mobile");
				school = dataObject.getString("school");
				address = dataObject.getString("address");
				remark = dataObject.getString("remark");
				caifutong = dataObject.getString("caifutong");
				zhifubao = dataObject.getString("zhifubao");

				// totalnum only decides whether "list" is read. The rows that are built come from
				// the array's own length.
				if (totalnum > 0) {
					JSONArray newslist = dataObject.getJSONArray("list");
					int length = newslist.length();
					for (int j = 0; j < length; j++) {
						JSONObject newsObject = (JSONObject) newslist.opt(j);
						HashMap<String, Object> hashMap = new HashMap<String, Object>();
						String urlStr = newsObject.getString("appIconUrl");

						String appid = newsObject.getString("appId");
						String banner = newsObject.getString("banner");
						
						//分享任务已完成时，boolShare为false
						if ("4".equals(appid) && "已完成".equals(banner)) {
							boolShare = false;
						}
						
						hashMap.put("appId", newsObject.getString("appId"));
						hashMap.put("appName", newsObject.getString("appName"));
						hashMap.put("appIconUrl", urlStr);
						hashMap.put("banner", newsObject.getString("banner"));

						newsList.add(hashMap);
					}
				} else {
					// firstTimes is always true here, so an empty result gives NONEWS.
					result = (firstTimes) ? NONEWS : NOMORENEWS;
				}
			} else if (LOADERROR9 == retCode) {
				result = LOADERROR9;
			} else {
				result = LOADERROR;
			}

		} catch (Exception e) {
			result = LOADERROR;
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Any reply counts as SUCCESS, and only an exception gives LOADERROR.
	 * LoadShareAsyncTask.onPostExecute ignores the result either way.
	 */
	private int awardShare() {
		int result = SUCCESS;
		String url = SyncHttp.HTTP_URL + "dou/awardShare.html";
		String params = "uuid=" + uuid+"&type=1";
		
		Log.d("22222", "params============" + params);
		SyncHttp syncHttp = new SyncHttp();// 网络请求
		try {
			String retStr = syncHttp.httpGet(url, params);
			Log.d("22222", "retStr222222============" + retStr);
		} catch (Exception e) {
			result = LOADERROR;
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void onDestroy() {
		Log.d("222", "onDestroy=================");
		super.onDestroy();
	}
	
	
	 /**
		 * 获取手机的MAC地址 
		 */
		public void getWifiMacAddress(final Context context) {
			final WifiManager wifi = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
			if (wifi != null) {
				WifiInfo info = wifi.getConnectionInfo();
				macAddress = info.getMacAddress();
				if (macAddress == null && !wifi.isWifiEnabled()) {
					// 如果之前wifi没有打开，打开wifi,获取mac地址后再关闭wifi
					// 由于重新打开WiFi需要一定时间，所以使用异步方式，延迟获取
					new Thread() {
						@Override
						public void run() {
							wifi.setWifiEnabled(true);
							// The poll runs at most 10 times with 500 ms sleeps, so it gives up
							// after about 5 seconds.
							for (int i = 0; i < 10; i++) {
								WifiInfo _info = wifi.getConnectionInfo();
								macAddress = _info.getMacAddress();
								if (macAddress != null) {
									break;
								}
								// 等待0.5秒
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							// Wi-Fi is switched off again whether or not an address was found,
							// because this branch only runs when Wi-Fi started off.
							wifi.setWifiEnabled(false);
						}
					}.start();
				}
			}
		}
		
}
