/*
 * Shows a pull-to-refresh list of goods filtered by the priceType, classType and isMyShouchang
 * arguments, and toggles the favourite flag of one goods id. onCreateView reads the arguments,
 * binds the XListView to a ShopListAdapter over goodss and starts the first LoadDataAsyncTask;
 * onRefresh and onLoadMore start new tasks at offset 0 or at goodss.size(). Each task calls
 * getDataInfo off the main thread, which requests dou/getGoods.html and parses each entry into a
 * Goods, and its onPostExecute updates the list and hides the progress view.
 * LoadShouchangAsyncTask calls shouchang for goodsId and repaints the ImageButton stored in
 * mapImageBtn under that id.
 */
package com.dalvedor.zhuandou1;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvedor.zhuandou1.model.Goods;
import com.dalvedor.zhuandou1.util.StrUtil;
import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou1.view.XListView;
import com.dalvedor.zhuandou2.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lint check is suppressed because the only constructor takes a ShopActivity; the filter
 * values arrive through getArguments, which onCreateView reads.
 */
@SuppressLint("ValidFragment")
public class ItemShopFragment extends Fragment implements XListView.IXListViewListener  {

	private XListView mListView;

	private ListView listView;

	private ShopListAdapter mAdapter;

	private List<HashMap<String,Object>> mNewsData;

	private Handler mHandler;

	private LinearLayout progressContainer;
	private ImageView imageView1;
	private TextView textView1;
	private Button btnBack;
	public String goodsId;

	private static int refreshCnt = 0;

	private View contentView;

	private String uuid;

	private String  userId;
	private Context mContext;

	/**
	 * Result codes shared by getDataInfo, shouchang and both tasks: 0 success, 1 nothing on the
	 * first page, 2 nothing on a later page, 3 load failure. getDataInfo asks for pages of NEWSCOUNT.
	 */
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;
	private final int NEWSCOUNT = 10;

	/**
	 * goodss is the list handed to the adapter. Each LoadDataAsyncTask reads its page into a list
	 * of its own, which onPostExecute appends to goodss.
	 */
	List<Goods> goodss = new ArrayList<Goods>();
	private String errorMsg = "系统异常，请稍后再试！";
	private int retInt = 0;
	private LoadDataAsyncTask loadDataAsyncTask;

	private String priceType = "1";
	private String classType = "0";
	private String isMyShouchang = "0";
	private SimpleAdapter adapter;


	/**
	 * Maps a goods id to its favourite ImageButton; LoadShouchangAsyncTask.onPostExecute looks up
	 * goodsId here to repaint the button.
	 */
	public Map mapImageBtn = new HashMap();
	public Map mapTvDing = new HashMap();
	public Map mapTvCai = new HashMap();
	public Map mapTvComments = new HashMap();
	private int start = 0;
	/**
	 * Set by shouchang from the reply: 0 repaints the button as not favourited, 1 as favourited,
	 * and any other value leaves it unchanged.
	 */
	public  int shouchangType;

	private int zanNum = 0;

	private String [] data = {"新建","打开","保存","取消"};

	public LoadShouchangAsyncTask loadShouchangAsyncTask;
	public String num;
	private Button open_id;
	private Button save_id;
	public int dingNum;
	public int caiNum;
	private String type = "1";
	private String picType = "1";
	public ArrayList<MenuItem> mitems = null;
	private ShopActivity shopActivity;

	public ItemShopFragment(ShopActivity shopActivity) {
		this.shopActivity = shopActivity;
	}

	/**
	 * Returns a fresh task on every call instead of the stored field, because an AsyncTask
	 * instance can be executed only once.
	 */
	public LoadShouchangAsyncTask getLoadShouchangAsyncTask() {
		return new LoadShouchangAsyncTask();
	}

	public void setLoadShouchangAsyncTask(LoadShouchangAsyncTask loadShouchangAsyncTask) {
		this.loadShouchangAsyncTask = loadShouchangAsyncTask;
	}

	ItemShopFragment itemShopFragment;

	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View contextView = inflater.inflate(R.layout.activity_shop, container, false);

		// mContext and uuid are set only here, so the tasks, the request parameters and the toasts
		// all depend on onCreateView having run first.
		mContext = getActivity();
		itemShopFragment = this;
		uuid = UuidUtil.getMyUUID(mContext);
		userId = StrUtil.userId;

        //参数1为当前Activity，参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
        mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN);
        mController.getConfig().setSsoHandler(new QZoneSsoHandler(getActivity(),"YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY"));

        // 设置新浪SSO handler
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());



		progressContainer  = (LinearLayout)contextView.findViewById(R.id.progressContainer);
		progressContainer.setVisibility(View.VISIBLE);


		mListView = (XListView) contextView.findViewById(R.id.xListView);

		btnBack = (Button)contextView.findViewById(R.id.btnBack);

		textView1 = (TextView)contextView.findViewById(R.id.textView1);

		// getArguments is used without a null check, so the fragment needs a Bundle; a missing key
		// leaves the field null, and string concatenation then sends the text null in the query.
		Bundle mBundle = getArguments();

		priceType = mBundle.getString("priceType");
		classType = mBundle.getString("classType");
		isMyShouchang = mBundle.getString("isMyShouchang");
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		// The adapter gets this fragment and goodss, the same list whose size onLoadMore uses as
		// the next offset.
		mAdapter = new ShopListAdapter(this, R.layout.shop_item,goodss);
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);

		setListener();
		mHandler = new Handler();

		//列表更新及加载更多线程
		loadDataAsyncTask = new LoadDataAsyncTask();
		// The first load starts at offset 0 with firstTimes true, so an empty result comes back as
		// NONEWS, which onPostExecute shows without a toast.
		loadDataAsyncTask.execute(1, 0,true);

		return contextView;
	}

	@Override
	public void onRefresh() {
		Log.d("dd", "onRefresh======================");
		// The reload is posted two seconds later on mHandler, which leaves the pull header showing
		// until the task ends; the new task replaces loadDataAsyncTask, and firstTimes true makes
		// its page replace the shown list.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				//列表更新及加载更多线程
				loadDataAsyncTask  = new LoadDataAsyncTask();
				loadDataAsyncTask.execute(1, 0,true);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// The offset is goodss.size(): with 20 goods held, the request carries
		// startnid=20&count=10.
		loadDataAsyncTask  = new LoadDataAsyncTask();
		loadDataAsyncTask.execute(1, goodss.size(),false);
	}

	/**
	 * Returns SUCCESS and stores shouchangType when ret is 0. Otherwise it returns LOADERROR; errorMsg takes the
	 * server's msg only when the reply parsed, so an exception keeps the previous message. Reads
	 * goodsId, which must be set before the task runs.
	 */
	private int  shouchang() {
		int result = LOADERROR;
		String url = SyncHttp.HTTP_URL  +  "dou/shouchangGoods.html";

		String params = "uuid=" + uuid + "&goodsId=" + goodsId;

		SyncHttp dHttp = new SyncHttp();
		try {
			// Runs inside LoadShouchangAsyncTask.doInBackground, so this network call is made off
			// the main thread.
			String retStr = dHttp.httpGet(url, params);
			Log.d("22222", "retStr222222============"+retStr);
			JSONObject jsonObject = new JSONObject(retStr);
			int retCode = jsonObject.getInt("ret");
			Log.d("22222", "retStr333============"+retCode);
			if (retCode == 0) {
				// Stored in a field because onPostExecute, on the main thread, reads it after
				// doInBackground returns.
				shouchangType = jsonObject.getInt("shouchangType");
				result = SUCCESS;
			} else {
				errorMsg = jsonObject.getString("msg");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}



	private void setListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The back button finishes the hosting activity, not just this fragment.
				getActivity().finish();
			}
		});
	}


	/**
	 * Runs on the background thread. It returns SUCCESS when totalnum > 0, and NONEWS or NOMORENEWS for
	 * totalnum <= 0 depending on firstTimes. A nonzero ret, or any exception including a missing
	 * JSON field, gives LOADERROR.
	 */
	private int getDataInfo(int cidInt, List goodss, int startnid, Boolean firstTimes) {
		String url = SyncHttp.HTTP_URL  +  "dou/getGoods.html";

		// For a load-more at 20 with priceType 1, classType 0 and isMyShouchang 0 this builds
		// startnid=20&count=10&priceType=1&classType=0&isMyShouchang=0&uuid= followed by the
		// device uuid.
		String params = "startnid=" + startnid + "&count=" + NEWSCOUNT + "&priceType=" + priceType +
				"&classType=" + classType + "&isMyShouchang=" + isMyShouchang + "&uuid=" + uuid;
		Log.d("22222", "params============"+params);

		SyncHttp dHttp = new SyncHttp();
		int result = LOADERROR;
		try {
			String retStr = dHttp.httpGet(url, params);
			Log.d("22222", "retStr222222============"+retStr +"==userId="+userId);
			JSONObject jsonObject = new JSONObject(retStr);
			int retCode = jsonObject.getInt("ret");
			if (retCode == 0) {
				JSONObject dataObject = jsonObject.getJSONObject("data");
				int totalnum = dataObject.getInt("totalnum");

				// Success depends on totalnum, not on the length of list. Each field is read with
				// getString, so one missing key throws and the page becomes LOADERROR, while the
				// goods already added stay in the list.
				if (totalnum > 0) {
					JSONArray jsonlist = dataObject.getJSONArray("list");
					for (int index = 0; index < jsonlist.length(); index++) {
						Goods goods = new Goods();
						JSONObject  newsObject = (JSONObject)jsonlist.opt(index);
						goods.setGoodsId(newsObject.getString("goodsId"));
						goods.setGoodsTitle(newsObject.getString("goodsTitle"));
						goods.setGoodsDes(newsObject.getString("goodsDes"));
						goods.setGoodsUrlBig(newsObject.getString("goodsUrlBig"));
						goods.setGoodsUrlSmall(newsObject.getString("goodsUrlSmall"));
						goods.setBaoyouFlag(newsObject.getString("baoyouFlag"));
						goods.setPrice(newsObject.getString("price"));
						goods.setOldPrice(newsObject.getString("oldPrice"));
						goods.setFanliPrice(newsObject.getString("fanliPrice"));
						goods.setTaobaoUrl(newsObject.getString("taobaoUrl"));
						goods.setShouchangFlag(newsObject.getString("shouchangFlag"));
						goods.setUrlValidFlag(newsObject.getString("urlValidFlag"));
						goodss.add(goods);
					}
					result = SUCCESS;
				} else {
					// An empty reply counts as NONEWS on a first load or refresh and as NOMORENEWS
					// on a load-more, which decides whether a toast appears.
					if (firstTimes) {
						result = NONEWS;
					} else {
						result = NOMORENEWS;
					}
				}
			}
		} catch (Exception e) {
			Log.d("22222", "retStr222222============"+e.getMessage());
			result = LOADERROR;
		}
		return result;
	}

	/**
	 * params are the cid Integer, the start offset Integer and the firstTimes Boolean, in that
	 * order, and the casts in doInBackground require those types.
	 */
	private class LoadDataAsyncTask extends AsyncTask<Object, Integer, Integer>{

		/** The goods read in the background; onPostExecute moves them into goodss, which the adapter shows. */
		private final ArrayList<Goods> loaded = new ArrayList<Goods>();
		/**
		 * Saved in doInBackground so that onPostExecute knows whether to clear goodss before
		 * adding the page.
		 */
		private Boolean firstTimes;

		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Integer doInBackground(Object... params) {
			firstTimes = (Boolean)params[2];
			return getDataInfo((Integer)params[0],loaded,(Integer)params[1],(Boolean)params[2]);

		}

		@Override
		protected void onPostExecute(Integer result) {
			// Only NOMORENEWS and LOADERROR raise a toast. The pull headers and the progress view
			// are reset for every result.
			switch (result) {
			case NOMORENEWS:
				Toast.makeText(mContext,R.string.no_more_records,Toast.LENGTH_LONG).show();
				break;
			case LOADERROR:
				Toast.makeText(mContext,R.string.load_news_failure,Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}

			// Both pull states are stopped because the task does not record whether a refresh or a
			// load-more started it.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setRefreshTime(StrUtil.getNowDate());
			progressContainer.setVisibility(View.GONE);

			Log.d("22222", "retStr222222============"+"notifyDataSetChanged");


			// A first load (or a refresh) replaces the shown list, as in the other goods lists.
			if (firstTimes) {
				goodss.clear();
			}
			// loaded is handed to the adapter for every result, so after an error it may be empty
			// or hold a partly parsed page.
			mAdapter.addList(loaded);

			mAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * Needs goodsId set before execution and a button registered in mapImageBtn under that id,
	 * because onPostExecute repaints that button.
	 */
	public class LoadShouchangAsyncTask extends AsyncTask<Object, Integer, Integer>{

		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Integer doInBackground(Object... params) {
			return shouchang();

		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case NONEWS:
				Toast.makeText(mContext,R.string.no_news,Toast.LENGTH_LONG).show();
				break;
			case NOMORENEWS:
				Toast.makeText(mContext,R.string.no_more_news,Toast.LENGTH_LONG).show();
				break;
			case LOADERROR:
				// A failure shows errorMsg (the server's msg, or the default message) and returns
				// before the button is touched.
				Toast.makeText(mContext,errorMsg,Toast.LENGTH_LONG).show();
				return;
			default:
				break;
			}

			ImageButton btn = (ImageButton) mapImageBtn.get(goodsId);


			// Picks the toast and drawable from shouchangType as returned by the server, not from
			// the button's current look.
			if (shouchangType == 0) {
				Toast.makeText(mContext,"取消收藏成功！",Toast.LENGTH_LONG).show();
				btn.setBackgroundResource(R.drawable.feature_nor);
			} else if (shouchangType == 1) {
				Toast.makeText(mContext,"收藏成功！",Toast.LENGTH_LONG).show();
				btn.setBackgroundResource(R.drawable.feature_sel);
			}
		}
	}

}
