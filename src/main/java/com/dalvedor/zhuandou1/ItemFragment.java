/*
 * Builds one tab page whose content depends on the integer argType from the fragment arguments.
 * Type 1 shows a grid, types 2 and 3 show a list, and other types show neither; every type except
 * 2 and 3 also gets an auto-advancing banner of three remote images. onCreateView binds views,
 * gathers device identifiers and then starts LoadNewsAsyncTask. Its background step getSpeCateNews
 * fills the shared mNewsData rows, and its UI step wraps them in a LoaderAdapter. Row clicks turn
 * each row's appId string into a target activity. The banner chain is initViewPager, getDatas,
 * initDots, ViewPagerAdapter and vpChangeTask, and onDestroyView stops its scheduler.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvedor.zhuandou1.cache.ImageLoader;
import com.dalvedor.zhuandou1.model.ImageAndUrl;
import com.dalvedor.zhuandou1.util.AsyncImageLoader;
import com.dalvedor.zhuandou1.util.FileCache;
import com.dalvedor.zhuandou1.util.NetworkDetector;
import com.dalvedor.zhuandou1.util.StrUtil;
import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ItemFragment extends Fragment {
	private Context context;
	private ListView mNewsList;
	private MyGridView gridView;
	private final int NEWSCOUNT = 20;
	/**
	 * Result codes returned by getSpeCateNews and switched on in onPostExecute; SUCCESS shows no
	 * toast, while LOADERROR9 is produced only for a server ret of 9 and closes the host activity.
	 */
	private final int SUCCESS = 0, NONEWS = 1, NOMORENEWS = 2, LOADERROR = 3,LOADERROR9 = 9;
	/**
	 * Rows shared by the loader and both adapters; each map holds the keys appId, appName,
	 * appIconUrl, appRemark, appType, tvMoney and tvInstallOrNot. It is written on the background
	 * thread, and the adapter is built from it only in onPostExecute, after writing ends.
	 */
	private ArrayList<HashMap<String, Object>> mNewsData;
	private LoaderAdapter mNewsListAdapter;
	private LoadNewsAsyncTask loadNewsAsyncTask;
	private LinearLayout progressContainer;
	private RelativeLayout rl;
	/**
	 * 1 selects the grid, 2 or 3 the list, 4 the two fixed rows with no adapter; any value other
	 * than 2 and 3 also builds the banner.
	 */
	private int argType;

	/**
	 * Sent as the uuid request parameter and put into every row-click Intent.
	 */
	private String uuid;
	/**
	 * Order matters: the banner click handler compares a page's tag against urls[0], urls[1] and
	 * urls[2] to pick its target, and the length sets the page and dot count.
	 */
	String[] urls = {
		"http://bcs.duapp.com/meinv528/p111_b.jpg",
		"http://bcs.duapp.com/meinv528/p222_bb.jpg",
		"http://bcs.duapp.com/meinv528/p333_a.jpg"};

	/**
	 * Placeholder shown in a banner page until its image arrives.
	 */
	Bitmap defaultbmp;
	/**
	 * Last position handed to instantiateItem; because ViewPager builds neighbouring pages ahead
	 * of time, this need not be the page on screen.
	 */
	private int positionInt;
	private FrameLayout flout;
	ImageView image;
	/**
	 * Its size drives getCount, the number of dots and the modulus in ViewPagerTask, so all three
	 * stay in step.
	 */
	List<ImageAndUrl> imageInfosShow = new ArrayList<ImageAndUrl>();
	AsyncImageLoader asyncImageLoader;
	private LinearLayout tuijianLl,llshop;
	private ScrollView scrollView;
	/**
	 * Index into dots that onPageSelected dims on the next page change.
	 */
	private int oldPosition = 0;//记录上一次点的位置
	  /**
	   * Written by ViewPagerTask on the scheduler thread and by onPageSelected, and applied to the
	   * pager by mHandler.
	   */
	  private int currentItem;
	private TextView tv_title;
	private TextView tvMoney;
	LayoutInflater inflater;
	private ViewPagerAdapter adapter;
	private ImageButton ibHuodong,ibYouxi,ibHudong,ibShare,ibFanli;
	private long firstTime = 0;
	/**
	 * Stays null until Wi-Fi reports an address; the background thread in getWifiMacAddress may
	 * set it after the first request has already been built.
	 */
	public String macAddress = null;
	/**
	 * Comes from getFromRaw, so it is the empty string when the raw resource cannot be read.
	 */
	private String recommenderId;//通过读流获取该用户的邀请者的ID
	/**
	 * Null until a load succeeds; the value from the reply is copied here and into StrUtil.userId,
	 * then passed as an extra by clicks.
	 */
	private String userId;//用户的ID
	/** 保存图片的ImageView数组 */
	private ArrayList<ImageView> images;
	/** 顶部小点的数组 */
	private ArrayList<View> dots;
	private ViewPager advPager = null;

	/**
	 * Created only in vpChangeTask, so it stays null for types 2 and 3.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/** 是否继续滚动 */
	private boolean isContinue = true;

	/**
	 * The dots list is created once per fragment instance and filled by initDots each time the
	 * banner is built.
	 */
	public ItemFragment() {
		dots = new ArrayList<View>();
	}
	
	/**
	 * Receives the empty messages posted by ViewPagerTask, so the page change runs on the
	 * handler's thread instead of the scheduler thread; each change replays the fade-in.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.fade_in);
			// The animation cache is disabled before the fade is attached, then the pager jumps to
			// whatever currentItem holds.
			advPager.setAnimationCacheEnabled(false);
			advPager.setAnimation(animation);
			advPager.setCurrentItem(currentItem);
		};
	};
	
	/**
	 * Binds the layout, collects identifiers, starts the first load and wires every click handler;
	 * the identifiers must be in place before the task starts, because the background request
	 * reads them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contextView =  inflater.inflate(R.layout.custom_list_layout, container, false);
		progressContainer = (LinearLayout) contextView.findViewById(R.id.progressContainer);
        tuijianLl = (LinearLayout) contextView.findViewById(R.id.tuijianLl);
        llshop = (LinearLayout) contextView.findViewById(R.id.llshop);
        rl = (RelativeLayout) contextView.findViewById(R.id.rl);
        getLayoutInflater(savedInstanceState);
        gridView = (MyGridView) contextView.findViewById(R.id.gridview);
        advPager = (ViewPager) contextView.findViewById(R.id.adv1_pager);
        scrollView = (ScrollView) contextView.findViewById(R.id.ScrollView1);
        ibHuodong = (ImageButton) contextView.findViewById(R.id.ib_huodong);
        ibYouxi = (ImageButton) contextView.findViewById(R.id.ib_youxi);
        ibHudong = (ImageButton) contextView.findViewById(R.id.ib_hudong);
        ibShare = (ImageButton) contextView.findViewById(R.id.ib_share);
        ibFanli = (ImageButton) contextView.findViewById(R.id.ib_fanli);
        // Keeps the grid from taking focus inside the enclosing scroll view.
        gridView.setFocusable(false);

       // Kept in a field because onPostExecute uses it after the fragment may have been detached.
       context = getActivity();
       // Static back-reference through which FirstActivity code can reach the latest view-created
       // instance.
       FirstActivity.itemFragment = this;
       
		// These three lookups run on the main thread before the load, so uuid, macAddress and
		// recommenderId are already set when getSpeCateNews builds its query.
		uuid = UuidUtil.getMyUUID(context);
		getWifiMacAddress(context);
		recommenderId = getFromRaw();//通过读流获取recommenderId
		// The fragment must be created with an arguments Bundle; an absent argType reads as 0,
		// which hides both grid and list but still builds the banner.
		Bundle mBundle = getArguments();
		mBundle.getString("arg");
		argType = mBundle.getInt("argType");
		
		// Runs after rl, tuijianLl, llshop and advPager are bound, since it sets their visibility
		// and listeners.
		initViewPager(argType, contextView, savedInstanceState); 
		
		// A fresh row list for each created view; the async task and both click listeners read
		// this instance.
		mNewsData = new ArrayList<HashMap<String, Object>>();
       mNewsList = (ListView) contextView.findViewById(R.id.list);
       if(argType == 1){
           gridView.setVisibility(View.VISIBLE);
           mNewsList.setVisibility(View.GONE);
       }else if(argType == 2 || argType == 3  ){
    	   gridView.setVisibility(View.GONE);
           mNewsList.setVisibility(View.VISIBLE);
       }else{
       	gridView.setVisibility(View.GONE);
       	mNewsList.setVisibility(View.GONE);	
       }
       // Arguments are type, startnid and firstTimes, in that order; true makes getSpeCateNews
       // clear the list first, and the request itself reads the argType field.
       loadNewsAsyncTask = (LoadNewsAsyncTask) new LoadNewsAsyncTask().execute(1,0,true);
       
       // position indexes mNewsData directly, which matches because the adapter is built over the
       // same list in the same order.
       mNewsList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
       	@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
       		
       		HashMap<String, Object> hashMap = mNewsData.get(position);
   			Log.d("1111", "===========点击第"+position+"个项目");
   	        
   		 // 获取网络状态
   		if (NetworkDetector.getNetworkState(context) == 2) {

   			Toast.makeText(context, "完成任务需要很多流量，请使用WIFI哦！",
   					Toast.LENGTH_LONG).show();

   		}

   		// Each branch only picks the target class; uuid, appId and userId are already in the
   		// extras, so every target gets the same three values. For example, "105" opens
   		// GoodApp5Activity, while an unlisted or null appId such as "999" falls through to
   		// TaskDetailActivity.
   		String appId = (String)hashMap.get("appId");
   		Intent intent = new Intent();
   		Bundle bundle = new Bundle();
			bundle.putString("uuid", uuid);
			bundle.putString("appId", (String)hashMap.get("appId"));
			bundle.putString("userId", userId);
			intent.putExtras(bundle);
   		// In this list mapping "0" opens InviteFriendsActivity, while the grid mapping below sends
   		// "0" to HudongActivity.
   		if("0".equals(appId)){
   			intent.setClass(ItemFragment.this.getActivity(), InviteFriendsActivity.class);
   		}else if("1".equals(appId)){
   			intent.setClass(ItemFragment.this.getActivity(), QiandaoActivity.class);
           }else if("130".equals(appId)){
    			intent.setClass(ItemFragment.this.getActivity(), ActivityCenterActivity.class);//活动中心
           }else if("150".equals(appId)){
   			intent.setClass(ItemFragment.this.getActivity(), FreshMenActivity.class);
           }else if("160".equals(appId)){
      			intent.setClass(ItemFragment.this.getActivity(), MoreActivity.class);
              }else if("100".equals(appId)){
   			intent.setClass(ItemFragment.this.getActivity(), GoodAppActivity.class);
           }else if("102".equals(appId)){
  			intent.setClass(ItemFragment.this.getActivity(), GoodApp2Activity.class);
           }else if("103".equals(appId)){
  			intent.setClass(ItemFragment.this.getActivity(), GoodApp3Activity.class);
           }else if("104".equals(appId)){
   			intent.setClass(ItemFragment.this.getActivity(), GoodApp4Activity.class);
           }else if("105".equals(appId)){
  			intent.setClass(ItemFragment.this.getActivity(), GoodApp5Activity.class);
           }else if("106".equals(appId)){
  			intent.setClass(ItemFragment.this.getActivity(), GoodApp6Activity.class);
           }else if("107".equals(appId)){
  			intent.setClass(ItemFragment.this.getActivity(), GoodApp7Activity.class);
           }else if("108".equals(appId)){
  			intent.setClass(ItemFragment.this.getActivity(), GoodApp8Activity.class);
           }else if("110".equals(appId)){
  			intent.setClass(ItemFragment.this.getActivity(), GoodApp10Activity.class);
           }else if("120".equals(appId)){
  			intent.setClass(ItemFragment.this.getActivity(), QingrenjieActivity.class);
           }else if("121".equals(appId)){
  			intent.setClass(ItemFragment.this.getActivity(), ZhoupaimingActivity.class);
           }else if("114".equals(appId)){
  			intent.setClass(ItemFragment.this.getActivity(), GoodApp14Activity.class);
           }else if("115".equals(appId)){
  			intent.setClass(ItemFragment.this.getActivity(), GoodApp15Activity.class);
           }else if("116".equals(appId)){
  			intent.setClass(ItemFragment.this.getActivity(), GoodApp16Activity.class);
           }else if("117".equals(appId)){
  			intent.setClass(ItemFragment.this.getActivity(), GoodApp17Activity.class);
           }else if("170".equals(appId)){//淘宝天天特价
  			intent.setClass(ItemFragment.this.getActivity(), TaobaoTiantianActivity.class);
           }else if("171".equals(appId)){//聚划算
  			intent.setClass(ItemFragment.this.getActivity(), TaobaoAiActivity.class);
           }else{
  			intent.setClass(ItemFragment.this.getActivity(), TaskDetailActivity.class);
           }	
			startActivity(intent);
		}
       });
       
       // Grid rows first mark the tapped position as selected and redraw, then launch like list
       // rows.
       gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    	   
   		@Override
   		public void onItemClick(AdapterView<?> parent, View view, int position,
   				long id) {
			
   			mNewsListAdapter.setSeclection(position);
   			mNewsListAdapter.notifyDataSetChanged();
   			
   			HashMap<String, Object> hashMap = mNewsData.get(position);
   			Log.d("1111", "===========点击第"+position+"个项目");
   	        Log.d("1111", "===========appId======");
   	     // 获取网络状态
   	   		if (NetworkDetector.getNetworkState(context) == 2) {

   	   			Toast.makeText(context, "完成任务需要很多流量，请使用WIFI哦！",
   	   					Toast.LENGTH_LONG).show();

   	   		}
   		// A null appId from a row without that key fails every equals test and reaches the final
   		// else.
   		String appId = (String)hashMap.get("appId");
   		Intent intent = new Intent();
   		Bundle bundle = new Bundle();
			bundle.putString("uuid", uuid);
			bundle.putString("appId", (String)hashMap.get("appId"));
			bundle.putString("userId", userId);
			Log.d("1111", "===========appId======"+appId);
			intent.putExtras(bundle);
		   		// This mapping also handles "127" and "128", which the list does not; "170" and
		   		// "171" are handled only by the list, so in the grid they fall through to
		   		// TaskDetailActivity.
		   		if("0".equals(appId)){
		   			intent.setClass(ItemFragment.this.getActivity(), HudongActivity.class);
		   		}else if("1".equals(appId)){
		   			intent.setClass(ItemFragment.this.getActivity(), QiandaoActivity.class);
	              }else if("127".equals(appId)){
	      			intent.setClass(ItemFragment.this.getActivity(), AboutZdbActivity.class);
		        }else if("128".equals(appId)){
		      			intent.setClass(ItemFragment.this.getActivity(), GonggaoActivity.class);
			      }else if("130".equals(appId)){
    			intent.setClass(ItemFragment.this.getActivity(), ActivityCenterActivity.class);//活动中心
    	          }else if("150".equals(appId)){
		   			intent.setClass(ItemFragment.this.getActivity(), FreshMenActivity.class);
		          }else if("160".equals(appId)){
			      	intent.setClass(ItemFragment.this.getActivity(), MoreActivity.class);
			      }else if("100".equals(appId)){
		   			intent.setClass(ItemFragment.this.getActivity(), GoodAppActivity.class);
		           }else if("102".equals(appId)){
		  			intent.setClass(ItemFragment.this.getActivity(), GoodApp2Activity.class);
		           }else if("103".equals(appId)){
		  			intent.setClass(ItemFragment.this.getActivity(), GoodApp3Activity.class);
		           }else if("104".equals(appId)){
		   			intent.setClass(ItemFragment.this.getActivity(), GoodApp4Activity.class);
		           }else if("105".equals(appId)){
		  			intent.setClass(ItemFragment.this.getActivity(), GoodApp5Activity.class);
		           }else if("106".equals(appId)){
		  			intent.setClass(ItemFragment.this.getActivity(), GoodApp6Activity.class);
		           }else if("107".equals(appId)){
		  			intent.setClass(ItemFragment.this.getActivity(), GoodApp7Activity.class);
		           }else if("108".equals(appId)){
		  			intent.setClass(ItemFragment.this.getActivity(), GoodApp8Activity.class);
		           }else if("110".equals(appId)){
		  			intent.setClass(ItemFragment.this.getActivity(), GoodApp10Activity.class);
		           }else if("120".equals(appId)){
		  			intent.setClass(ItemFragment.this.getActivity(), QingrenjieActivity.class);
		           }else if("121".equals(appId)){
		  			intent.setClass(ItemFragment.this.getActivity(), ZhoupaimingActivity.class);
		           }else if("114".equals(appId)){
		  			intent.setClass(ItemFragment.this.getActivity(), GoodApp14Activity.class);
		           }else if("115".equals(appId)){
		  			intent.setClass(ItemFragment.this.getActivity(), GoodApp15Activity.class);
		           }else if("116".equals(appId)){
		  			intent.setClass(ItemFragment.this.getActivity(), GoodApp16Activity.class);
		           }else if("117".equals(appId)){
		  			intent.setClass(ItemFragment.this.getActivity(), GoodApp17Activity.class);
		           }else{
		        	   Log.d("1111", "===========appId======"+appId);
		  			intent.setClass(ItemFragment.this.getActivity(), TaskDetailActivity.class);
		           }	
			startActivity(intent);
   	       }
   	});
       
       // The four shortcut buttons start fixed activities with no extras.
       ibHuodong.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				   intent.setClass(ItemFragment.this.getActivity(), ActivityCenterActivity.class);
				   startActivity(intent);	
			}
       	
       });
       
       ibYouxi.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				   intent.setClass(ItemFragment.this.getActivity(), DuobaoActivity.class);
				   startActivity(intent);	
			}
       });
       
       ibHudong.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				   intent.setClass(ItemFragment.this.getActivity(), HudongActivity.class);
				   startActivity(intent);	
			}
       });
       
       ibShare.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				   intent.setClass(ItemFragment.this.getActivity(), InviteFriendsActivity.class);
				   startActivity(intent);	
			}
       	
       });
       
       ibFanli.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Switches the host tab bar to index 1 through the static MyTabHost.tabHostStatic,
				// which must already be set.
				MyTabHost.tabHostStatic.setCurrentTab(1);				
			}
       	
       });
		return contextView;
	}
	
	
	/*************************Get News Categories Begin****************************/
	private class LoadNewsAsyncTask extends AsyncTask<Object, Integer, Integer> {

		/**
		 * Shows the progress panel on the UI thread before the background load begins.
		 */
		@Override
		protected void onPreExecute() {
			progressContainer.setVisibility(View.VISIBLE);
		}

		/**
		 * Casts its arguments in order as Integer, Integer, Boolean; other types throw
		 * ClassCastException before any request is made.
		 */
		@Override
		protected Integer doInBackground(Object... params) {
			return getSpeCateNews((Integer)params[0], mNewsData, (Integer)params[1],(Boolean)params[2]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// context is the activity the view was made in; getActivity() is null once the
			// fragment is detached, as when the user left before the load ended.
			switch (result) {
			// Each non-success code shows one toast; afterwards the adapter is still rebuilt, so
			// rows left by a partial load are displayed.
			case NONEWS:
				Toast.makeText(context, R.string.no_news, Toast.LENGTH_LONG).show();
				break;
			case NOMORENEWS:
				Toast.makeText(context, R.string.no_more_news, Toast.LENGTH_LONG).show();
				break;
			case LOADERROR:
				Toast.makeText(context, R.string.load_news_failure, Toast.LENGTH_LONG).show();
				break;
			// Finishing the activity does not stop this method; the adapter and progress steps
			// below still run.
			case LOADERROR9:
				  Toast.makeText(context, "不要再刷机了！~~~", Toast.LENGTH_SHORT).show();
					((Activity) context).finish();
				break;
			default:
				break;
			}
			// Type 4 gets no adapter; both grid and list are hidden for it, so its fixed rows only
			// fill mNewsData.
			if(argType != 4 ){
				// A new adapter is made on every completion, sized from the list as it stands now.
				mNewsListAdapter = new LoaderAdapter(mNewsData.size(), context, mNewsData,String.valueOf(argType));				
			}
			
			if(argType == 1){
				
				gridView.setAdapter(mNewsListAdapter);
			}else if(argType == 2 || argType == 3){
				
				mNewsList.setAdapter(mNewsListAdapter);
			}

			if(argType != 4 ){
				mNewsListAdapter.notifyDataSetChanged();
			}
				// Runs for every result, including failures.
				progressContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * 从服务端获取指定分类的新闻，并对代表新闻状态的变量赋值
	 * @param type                          指定新闻的种类
	 * @param newsList                      保存新闻内容的List
	 * @param startnid                  想要获取新闻的起始ID
	 * @param firstTimes           是否为第一次加载
	 * @return                                   新闻获取的结果
	 */
	private int getSpeCateNews(int type, List<HashMap<String, Object>> newsList, int startnid, Boolean firstTimes) {
		// Starts at 0, equal to SUCCESS, which is what the type 4 branch returns.
		int retu = 0;
		// Clearing happens on the background thread before any row is added, so a first load never
		// keeps old rows.
		if (firstTimes) {
			newsList.clear();
		}
		String url = SyncHttp.HTTP_URL+"dou/getApp.html";
		// Recomputed on every call from the telephony and Android ID values, unlike uuid, which
		// comes from UuidUtil.
		String uuidOld =getMyUUID();
		// Built from the argType field, not the type parameter, and startnid is not sent. Null
		// fields become the text "null" by string concatenation, so a pending MAC is sent as
		// macAddress=null.
		String params =  "uuid="+uuid+"&uuidOld="+uuidOld+"&isUpdate=1"+"&type="+argType+"&recommenderId="+recommenderId +"&macAddress="+macAddress;
		Log.d("22222", "params============"+params);
		// Type 4 makes no network call and adds two fixed rows whose icon addresses are built from
		// SyncHttp.HTTP_URL.
		if(argType==4){
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
		   	 hashMap.put("appId","170");
       	hashMap.put("appName","淘宝天天特价");
       	hashMap.put("appIconUrl",SyncHttp.HTTP_URL+"dou/icon/170.png");
       	 hashMap.put("appRemark", "限时精选，十元包邮，优品特卖");
       	hashMap.put("appType","");
        hashMap.put("tvMoney",  "+200万");
   		hashMap.put("tvInstallOrNot","");
   		newsList.add(hashMap);
   		
   		HashMap<String, Object> hashMap1 = new HashMap<String, Object>();
   	 hashMap1.put("appId","171");
  	hashMap1.put("appName","聚划算");
  	hashMap1.put("appIconUrl",SyncHttp.HTTP_URL+"dou/icon/171.png");
  	 hashMap1.put("appRemark", "精品购物平台，聚划算");
  	hashMap1.put("appType","");
   hashMap1.put("tvMoney",  "+300万");
	hashMap1.put("tvInstallOrNot","");
	newsList.add(hashMap1);
		}else{
		    SyncHttp syncHttp = new SyncHttp();
		    try {
		    	String retStr = syncHttp.httpGet(url, params);
		    	Log.d("22222", "retStr222222============"+retStr+"==startnid="+startnid);
		        // Any missing key or non-JSON reply throws here or below and lands in the catch as
		        // LOADERROR.
		        JSONObject jsonObject = new JSONObject(retStr);
				// ret 0 means rows follow, 9 maps to LOADERROR9, and any other value to LOADERROR.
				int retCode = jsonObject.getInt("ret");
		        if (retCode == 0) {
		        	JSONObject dataObject = jsonObject.getJSONObject("data");
		            // The loop bound is the array length, not totalnum; totalnum only decides
		            // between rows and the empty-result codes.
		            int totalnum = dataObject.getInt("totalnum");
		            // Stored both in the field, for click extras, and in the static StrUtil.userId
		            // for other classes.
		            userId = dataObject.getString("userId");
		            Log.d("1111", "=======userId============"+ UuidUtil.userId);
		           StrUtil.userId = userId;
		            if (totalnum > 0) {
		            	JSONArray newslist = dataObject.getJSONArray("list");
		                for (int j = 0; j < newslist.length(); j++) {
		                	JSONObject newsObject = (JSONObject) newslist.opt(j);
		                	HashMap<String, Object> hashMap = new HashMap<String, Object>();
		                	String urlStr = newsObject.getString("appIconUrl");
		                	hashMap.put("appId",newsObject.getString("appId"));
		                	hashMap.put("appName",newsObject.getString("appName"));
		                	hashMap.put("appIconUrl", urlStr);
		                	hashMap.put("appRemark", newsObject.getString("appRemark"));
		                	hashMap.put("appType", newsObject.getString("appType"));
		                	// A restPrice of "0" blanks the money text and sets the fixed done
		                	// label; otherwise, for example, "50" becomes "+50" and installOrNot
		                	// is shown as is.
		                	String rp = newsObject.getString("restPrice");
		                	if("0".equals(rp)){
	                            hashMap.put("tvMoney","");
	                            hashMap.put("tvInstallOrNot","已完成");
		                	}else{
		                        hashMap.put("tvMoney",  "+" + newsObject.getString("restPrice"));
		                		hashMap.put("tvInstallOrNot",newsObject.getString("installOrNot"));
		                	}
		                    newsList.add(hashMap);
		                }
		                retu = SUCCESS;
		            } else {
		                // An empty first page reports NONEWS, while an empty later page reports
		                // NOMORENEWS.
		                if (firstTimes) {
		                    retu = NONEWS;
		                } else {
		                    retu = NOMORENEWS;
		                }
		            }
		        }else{
		        	if(9 == retCode){
		        		retu = LOADERROR9;
		        	}else{
		        		retu = LOADERROR;
		        	}
		        }
		    } catch (Exception e) {
		        e.printStackTrace();
		        retu = LOADERROR;
		    }
		}
		return retu;
	}

	/*************************Get News Categories End******************************/
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
    
    /**
     * Empties the image cache of the current adapter, if one was built, when the fragment itself
     * is destroyed.
     */
    @Override
    public void onDestroy () {
    	
       Log.d("222", "onDestroy=================");
    	if (mNewsListAdapter != null) {
    	     ImageLoader imageLoader = mNewsListAdapter.getImageLoader();
    	     if (imageLoader != null) {
    	        imageLoader.clearCache();
    	     }
    	}
    	    super.onDestroy();
    	}

    @Override
    public void onDestroyView() {
    	// The banner's scheduler is started with the view (not for argType 2 and 3), so it ends with it.
    	if (scheduledExecutorService != null) {
    		scheduledExecutorService.shutdown();
    	}
    	super.onDestroyView();
    }
    
    /**
	 * 取得UUID
	 */
	private String getMyUUID() {


		// Builds a repeatable UUID from three device values: the Android ID hash fills the high 64
		// bits, and the device ID hash shifted left by 32 is OR'd with the SIM serial hash for the
		// low 64 bits.
		TelephonyManager tm =
			(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			final String tmDevice, tmSerial, androidId;
			// Prefixing "" turns a null value into the text "null", so hashCode never meets a
			// null.
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();
			androidId = "" + Settings.Secure.getString(
								context.getContentResolver(),
										Settings.Secure.ANDROID_ID);

			UUID deviceUuid =
			new UUID( androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode() );
			// The same three inputs always give the same 36-character hex string.
			String  uniqueId = deviceUuid.toString();
			Log.d("debug", "uuid==============" + uniqueId);
			return uniqueId;
	}


	/**
	 * Uses getActivity() rather than its parameter to reach WifiManager, so it must be called
	 * while the fragment is attached.
	 */
	public void  getWifiMacAddress(Context context) {  
		
		 final WifiManager wifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);//通过系统服务名称获得一个WifiManager对象实例
		  if(null != wifi){
			  WifiInfo info = wifi.getConnectionInfo();//通过Wifi管理器获得连接信息

				// When Wi-Fi is disabled this reads null, which leads to the branch below.
				macAddress = info.getMacAddress();//如果wifi状态是enable，则mac不为空；如果状态为disabale，则mac为null；

				if(null == macAddress){//如果wifi的状态是disable，mac为空；打开enable，则macAddress不为空；通过线程延迟5秒再去获取

					// Only a disabled radio triggers the thread; if Wi-Fi is on but the address is
					// still null, nothing more is tried.
					if(!wifi.isWifiEnabled()){//判断wifi是否是打开状态

							// This thread switches Wi-Fi on, polls for the address, then switches
							// it off; it runs concurrently with the load task, which may read
							// macAddress before it is set.
							new Thread(){
								@Override
								public void run(){
									wifi.setWifiEnabled(true);// 可以说是打开设备的wifi

									// At most 10 polls 500 ms apart, so the radio stays on for
									// about 5 seconds when no address appears.
									for(int i = 0; i<10; i++){
										WifiInfo _info = wifi.getConnectionInfo();//通过Wifi管理器获得连接信息
										macAddress = _info.getMacAddress();
										if(null != macAddress){											
											break;
										}
										try {
											Thread.sleep(500);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									
									}
									// Runs whether or not an address was found, leaving the radio
									// off as it was found.
									wifi.setWifiEnabled(false);//结束状态则要关闭”可以说是关闭设备wifi
								}
							}.start();
				}
			
				
			}
		}	          
		         
	}

	/**
	 * Returns the whole text of the channel raw resource, or "" if opening, reading or decoding
	 * throws.
	 */
	public String getFromRaw(){
		String result = "";
		try (InputStream in = getResources().openRawResource(R.raw.channel)) {
			// available() is used as the full length, so a single read fills the buffer before it
			// is decoded as UTF-8.
			int lenght = in.available();
			byte[] buffer = new byte[lenght];
			in.read(buffer);
			result = EncodingUtils.getString(buffer, "UTF-8");
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;		
	}
	
/**
 * Types 2 and 3 hide the banner container and both panels and skip all pager setup; type 4 shows
 * the shop panel instead of the recommendation panel before building the banner.
 */
private void initViewPager(int argType,View contextView, Bundle savedInstanceState) {
	   if(argType == 2 || argType == 3  ){
		rl.setVisibility(View.GONE);
		   tuijianLl.setVisibility(View.GONE);
		   llshop.setVisibility(View.GONE);
       }else{
       	if(argType == 4){
			tuijianLl.setVisibility(View.GONE);
			llshop.setVisibility(View.VISIBLE);
       	}
	 // The inflater field must be set before getDatas, because initDots and instantiateItem
	 // inflate with it.
	 inflater = getLayoutInflater(savedInstanceState);
	 defaultbmp = BitmapFactory.decodeResource(getResources(),R.drawable.default_picture);
	
	 asyncImageLoader = new AsyncImageLoader();
	 // Asks the parent not to intercept, so horizontal swipes inside the scroll view reach the
	 // pager; returning false lets the pager still handle the event.
	 advPager.setOnTouchListener(new View.OnTouchListener() {
	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	 // Dims the dot at oldPosition and lights the one at position, which relies on dots being in
	 // page order, as initDots builds them.
	 advPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			System.out.println("position   " + position);
				//把上一次点的点设置为默认点
			dots.get(oldPosition).setBackgroundResource(
					R.drawable.dxt_point_nomral);
				//把当前的点点亮
			dots.get(position).setBackgroundResource(
						R.drawable.dxt_point_selected);
				//把当前设置为上一页，保证下次滑动的时候是正确的
			oldPosition = position;

				// 当前的位置赋值给currentItem
			currentItem = position;
		}

		// Repeats the no-intercept request on every scroll step, so the parent cannot take over
		// mid-swipe.
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// 滑动时禁止父控件拦截触摸事件
			advPager.getParent().requestDisallowInterceptTouchEvent(true);  
			System.out.println("onPageScrolled       arg0-->" + position + "  ,arg1-->"
				+ positionOffset + "   ,arg2-->" + positionOffsetPixels);
		}

	@Override
		public void onPageScrollStateChanged(int state) {
			System.out.println("onPageScrollStateChanged    arg0 -->" + state);
		}
	});
	// Builds the pages, dots, adapter and scheduler.
	getDatas(contextView);
    }

    }

	/**
	 * Order matters: the dots exist before the adapter is set, so onPageSelected can index them,
	 * and the scheduler starts last, once the pager has pages.
	 */
	private void getDatas(View contextView) {
		imageInfosShow = new ArrayList<ImageAndUrl>();
		for (int i = 0; i < urls.length; i++) {
			ImageAndUrl item = new ImageAndUrl();

			item.setImageurl(urls[i]);
			// Click routing uses the image URL tag, not this index.
			item.setIndex(i);
			imageInfosShow.add(item);
		}
		
		// One blank ImageView per banner item is kept in images.
		images = new ArrayList<ImageView>();
		for (int i = 0; i < imageInfosShow.size(); i++) {
			ImageView item = new ImageView(context);
			images.add(item);
		}

		// 设置小圆点
		initDots(contextView);

		adapter = new ViewPagerAdapter();
		advPager.setAdapter(adapter);

		vpChangeTask();
	}
	
	/**
	 * Pages are inflated item_pager_image layouts, one per banner item.
	 */
	private class ViewPagerAdapter extends PagerAdapter{

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Matches because instantiateItem returns the inflated layout itself as the key.
			return view.equals(object);
		}
			
		//获取viewPager的item的个数
		@Override
		public int getCount() {
			return imageInfosShow.size();
		}
		

		//初始化viewPager的item -->image
		@Override
		public Object instantiateItem(View container, final int position) {
			// Each page shows the first source that has the image: the FileCache copy, then the
			// async loader's cached drawable, then defaultbmp until the loader's callback fills it
			// in.
			ImageAndUrl item = imageInfosShow.get(position);
			positionInt = position;
			View imageLayout = inflater.inflate(R.layout.item_pager_image, null);
			
			final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			ProgressBar bar = (ProgressBar) imageLayout.findViewById(R.id.loading);
			final String imgUrl = item.getImageurl();
			item.getIndex();
			// The URL tag is read by the click handler to pick a target and by the load callback
			// to find this view.
			imageView.setTag(imgUrl);
			
			// urls[0] opens YuepaimingActivity with userId, urls[1] switches to tab 1 and returns
			// without starting anything, and urls[2] opens InviteFriendsActivity.
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.d("1111", "===========imageViewClickListener==="+ v.getTag());
			  		Intent intent = new Intent();
			  		Bundle bundle = new Bundle();

					bundle.putString("userId", userId);
					intent.putExtras(bundle);
			  		
			  		if(urls[0].equals(v.getTag())){
			  			intent.setClass(ItemFragment.this.getActivity(), YuepaimingActivity.class);
			  			
			  		}else if(urls[1].equals(v.getTag())){
			  			MyTabHost.tabHostStatic.setCurrentTab(1);
			  			return;
			  		}else if(urls[2].equals(v.getTag())){
			  			intent.setClass(ItemFragment.this.getActivity(), InviteFriendsActivity.class);
			  		}
							  		
					startActivity(intent);
				}
			});
			
			final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.loading);
			
			// A bitmap saved on an earlier run is shown at once, with no network load.
			Bitmap bmpFromSD = FileCache.getInstance().getBmp(imgUrl);
			
			if(bmpFromSD != null){
				imageView.setLayoutParams(new LinearLayout.LayoutParams(  
						LinearLayout.LayoutParams.FILL_PARENT,  
						LinearLayout.LayoutParams.FILL_PARENT));
				imageView.setImageBitmap(bmpFromSD);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				progressBar.setVisibility(View.INVISIBLE);
			}else{
				// Returns an in-memory drawable straight away, or null; for null the callback
				// later delivers the downloaded image.
				Drawable cachedImage = asyncImageLoader.loaDrawable(imgUrl, new AsyncImageLoader.ImageCallBack() {
					
					@Override
					public void imageLoaded(Drawable imageDrawable) {
						//如果是第一次加载，bitmap为空；如果重复加载，bitmap不为空
						
						
						Log.d("22222", "bitmap============1111111111111");
						// The drawable is turned into a bitmap and written to FileCache, so the
						// next visit takes the disk path above.
						Bitmap bitmap = drawToBmp(imageDrawable);
						
						FileCache.getInstance().savaBmpData(imgUrl, bitmap);
						
						
						ImageView imageViewByTag = null;
						Log.d("22222", "bitmap============"+bitmap);
						if(bitmap != null){
							// findViewWithTag also checks the view itself, so this finds imageView
							// while its tag still equals imgUrl; a null bitmap skips the lookup
							// and leaves the progress bar showing.
							imageViewByTag = (ImageView) imageView.findViewWithTag(imgUrl);
							imageViewByTag.setLayoutParams(new LinearLayout.LayoutParams(  
									LinearLayout.LayoutParams.FILL_PARENT,  
									LinearLayout.LayoutParams.FILL_PARENT));
							imageViewByTag.setScaleType(ImageView.ScaleType.FIT_XY);
						}
						
						
						Log.d("22222", "imageViewByTag============"+imageViewByTag);
						if(imageViewByTag != null){
							imageViewByTag.setLayoutParams(new LinearLayout.LayoutParams(  
									LinearLayout.LayoutParams.FILL_PARENT,  
									LinearLayout.LayoutParams.FILL_PARENT));
							imageViewByTag.setImageBitmap(bitmap);
							imageViewByTag.setScaleType(ImageView.ScaleType.FIT_XY);
							progressBar.setVisibility(View.INVISIBLE);
						}
					}
				});
				
				Log.d("22222", "cachedImage============"+cachedImage);
				// With no cached drawable the placeholder is shown and the progress bar stays
				// visible until the callback replaces it.
				if(cachedImage == null){
					imageView.setLayoutParams(new LinearLayout.LayoutParams(  
							LinearLayout.LayoutParams.FILL_PARENT,  
							LinearLayout.LayoutParams.FILL_PARENT));
					imageView.setImageBitmap(defaultbmp);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				}else{
					Bitmap bitmap = drawToBmp(cachedImage);
					imageView.setLayoutParams(new LinearLayout.LayoutParams(  
							LinearLayout.LayoutParams.FILL_PARENT,  
							LinearLayout.LayoutParams.FILL_PARENT));
					imageView.setImageBitmap(bitmap);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					progressBar.setVisibility(View.INVISIBLE);
				}
			}
			
			((ViewPager) container).addView(imageLayout, 0);

			// The layout is both the page view and the key that isViewFromObject compares.
			return imageLayout;
		}

		//销毁viewpager的item －- image
		@Override
		public void destroyItem(View container, int position,
				Object object) {
			((ViewPager) container).removeView((View) object);
		}

	}
	
	 /**
	  * Runs on the scheduler thread: it advances currentItem cyclically, so with 3 items page 2
	  * moves to 0, then posts to mHandler to apply the change.
	  */
	 private class ViewPagerTask implements Runnable{

		 @Override
		 public void run() {
		   currentItem = (currentItem + 1) % imageInfosShow.size();
		   mHandler.obtainMessage().sendToTarget(); // 通过Handler切换图片
		  }
		 }
	 
	/**
	 * Fixed delay: the first move comes 2 s after start, and each later one 5 s after the previous
	 * run ends.
	 */
	private void vpChangeTask() {

		// 延迟2秒后，每5秒钟切换一次图片显示
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 2,
				5, TimeUnit.SECONDS);
	}
	
	/**
	 * Adds one dot per banner item to ll_vp_point, lighting only the first, and appends each to
	 * dots in page order so onPageSelected indexes match.
	 */
	private void initDots(View contextView) {

		LinearLayout ll_vp_point = (LinearLayout) contextView
				.findViewById(R.id.ll_vp_point);

		// 顶部小点的实现
		for (int i = 0; i < imageInfosShow.size(); i++)
			{

			ImageView iv_image = (ImageView)inflater.inflate(R.layout.item_dots,null);
			// 进入程序的时候第一个 点亮
			if (i == 0)
			{
				iv_image.setBackgroundResource(R.drawable.dxt_point_selected);
			}
			iv_image.setTag(imageInfosShow.get(i));
			ll_vp_point.addView(iv_image);

			dots.add(iv_image);

			}
		}
	    	 
	
	/**
	 * Returns null for a null drawable; any drawable that is not a BitmapDrawable makes the cast
	 * throw ClassCastException.
	 */
	public Bitmap drawToBmp(Drawable d) {
		Bitmap bitmap = null;

		if (d != null) {
			BitmapDrawable bd = (BitmapDrawable) d;
			bitmap = bd.getBitmap();
		}
		return bitmap;
	}
	
    /**
     * True only when there is an active network and its type name is exactly "WIFI"; with no
     * active network it returns false.
     */
    public boolean isWifi(Context mContext) {  
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext  
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo activeNetInfo  = connectivityManager.getActiveNetworkInfo();  
        if (activeNetInfo != null  
                && activeNetInfo.getTypeName().equals("WIFI")) {  
            return true;  
        }  
        return false;  
       }

}
