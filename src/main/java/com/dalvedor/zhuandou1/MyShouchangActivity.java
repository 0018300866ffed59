/*
 * Shows a paged list of the goods this device has saved as favourites, fetched from the server on
 * a background AsyncTask and merged into goodss, the list behind mAdapter, on the UI thread.
 * Pull-to-refresh reloads from offset 0 after a two second delay and replaces the list, while
 * load-more asks for the next page starting at the current list size and appends it. A second task
 * toggles the favourite state of goodsId on the server and repaints that item's ImageButton from
 * mapImageBtn, using the shouchangType the server returns.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyShouchangActivity extends Activity implements XListView.IXListViewListener {
	
	private static int refreshCnt = 0;
	private LoadDataAsyncTask loadDataAsyncTask ;
	private Handler mHandler;
	private XListView mListView;
	
	private ShopShouchangListAdapter mAdapter;
	private List<HashMap<String,Object>> mNewsData;//存储新闻数据列表类信息
	private SimpleAdapter adapter;

	private String type = "1";
	private String picType = "1";
	
	public Map mapImageBtn = new HashMap();

	/**
	 * Result codes shared by getDataInfo, shouchang and the two onPostExecute switches.
	 */
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;
	
	/**
	 * Sent as count, so each request asks for at most five items.
	 */
	private final int NEWSCOUNT = 5;  //每次加载新闻（COUNT）数量
	private Context mContext;
	/**
	 * Backs mAdapter; it is changed only in LoadDataAsyncTask.onPostExecute, so it is only
	 * modified on the UI thread.
	 */
	List<Goods> goodss = new ArrayList<Goods>();
	
	private String uuid;
	public String goodsId;
	public String tieziId;
	
	private String errorMsg = "系统异常，请稍后再试！";
	private int retInt = 0;
	private LinearLayout progressContainer;
	private TextView textView1;

	public Map mapTvDing = new HashMap();
	public Map mapTvCai = new HashMap();
	public Map mapTvComments = new HashMap();
	private int start = 0;
	private int zanNum = 0;
	
	public int dingNum;
	public int caiNum;
	public int shouchangType;
	public String num;
	public String zanType;
	public LoadShouchangAsyncTask loadShouchangAsyncTask;
	
	/**
	 * Returns a new task on every call instead of the field, because an AsyncTask instance can be
	 * executed only once.
	 */
	public LoadShouchangAsyncTask getLoadShouchangAsyncTask() {
		return new LoadShouchangAsyncTask();
	}
	
	public void setLoadShouchangAsyncTask(
			LoadShouchangAsyncTask loadShouchangAsyncTask) {
		this.loadShouchangAsyncTask = loadShouchangAsyncTask;
	}
	
	public ArrayList<MenuItem> mitems = null;
	private Button btnBack;
	private View contentView;
	private Button open_id;
	private Button save_id;
	private ImageView imageView1;
	private ListView listView;
	private String baobeiPercent;
	private String userId;
	private String[] data = {"新建","打开","保存","取消"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shouchang);
		mContext = MyShouchangActivity.this;
		// Sent as uuid in both the list and the favourite requests.
		uuid = UuidUtil.getMyUUID(mContext);
		userId = StrUtil.userId;
		
		progressContainer = (LinearLayout) findViewById(R.id.progressContainer);
		progressContainer.setVisibility(View.VISIBLE);
		
		mListView = (XListView) findViewById(R.id.xListView);
		btnBack = (Button) findViewById(R.id.btnBack);
		textView1 = (TextView) findViewById(R.id.textView1);
		
		getLayoutInflater();
		
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mAdapter = new ShopShouchangListAdapter(this, R.layout.shop_small_item,  goodss);
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);
		//为activity添加监听器
		setListener();
		mHandler = new Handler();
		loadDataAsyncTask = new LoadDataAsyncTask();
		// The arguments are a category id, the start offset 0, and firstTimes true, so the result
		// replaces the list.
		loadDataAsyncTask.execute(1,0,true);
		
	}



	/**
	 * 点击下拉刷新，执行方法
	 */
	@Override
	public void onRefresh() {
		Log.d("dd", "onRefresh======================");
		// The old items stay on screen during the delay and until the new page arrives, when
		// onPostExecute clears them.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadDataAsyncTask = new LoadDataAsyncTask();
				loadDataAsyncTask.execute(1,0,true);
			}
		}, 2000);
	}

	/**
	 * 点击加载更多，加载更多的新闻显示
	 */
	@Override
	public void onLoadMore() {
		loadDataAsyncTask = new LoadDataAsyncTask();
		// The offset is the number of items already shown, e.g. 10 items gives
		// startnid=10&count=5; firstTimes false makes onPostExecute append.
		loadDataAsyncTask.execute(1,goodss.size(),false);
	}
	
	 /* 为activity添加监听器 */
    private void setListener(){
    	
    	btnBack.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v) {
    			finish();
    		}
    	});
    }
    
	private class LoadDataAsyncTask extends AsyncTask<Object, Integer, Integer> {
		
		@Override
		protected void onPreExecute() {
			
		}

		/** The goods read in the background; onPostExecute moves them into goodss, which the adapter shows. */
		private final ArrayList<Goods> loaded = new ArrayList<Goods>();
		/**
		 * Kept from the third argument so onPostExecute knows whether to clear goodss first.
		 */
		private Boolean firstTimes;

		@Override
		protected Integer doInBackground(Object... params) {
			firstTimes = (Boolean)params[2];
			return getDataInfo((Integer)params[0], loaded, (Integer)params[1], (Boolean)params[2]);
		}
		
		/* 与UI线程交互 */
		@Override
		protected void onPostExecute(Integer result) {
			switch(result){
				// Result codes come from getDataInfo: NONEWS means nothing on a first load,
				// NOMORENEWS nothing more while paging, LOADERROR an error. SUCCESS shows no toast.
				case NONEWS:Toast.makeText(mContext, R.string.no_records, Toast.LENGTH_LONG).show();break;
				case NOMORENEWS:Toast.makeText(mContext, R.string.no_more_records, Toast.LENGTH_LONG).show();break;
				case LOADERROR:Toast.makeText(mContext, R.string.load_news_failure, Toast.LENGTH_LONG).show();break;
			}
			// Both indicators are stopped whatever the result, so the header and footer never stay
			// spinning.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setRefreshTime(StrUtil.getNowDate());
			progressContainer.setVisibility(View.GONE);
			//列表数据适配器重新加载
			Log.d("22222", "retStr222222============" + "notifyDataSetChanged");
			// On a refresh the old items are removed even when nothing was loaded, so a refresh
			// that returns nothing or fails leaves the list empty.
			if(firstTimes){
				goodss.clear();
			}
			goodss.addAll(loaded);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public class LoadShouchangAsyncTask extends AsyncTask<Object, Integer, Integer> {
		
		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected Integer doInBackground(Object... params) {
			return shouchang();
		}
		
		/* 与UI线程交互 */
		@Override
		protected void onPostExecute(Integer result) {
			// shouchang only returns SUCCESS or LOADERROR.
			switch(result){
				case NONEWS:Toast.makeText(mContext, R.string.no_news, Toast.LENGTH_LONG).show();break;
				case NOMORENEWS:Toast.makeText(mContext, R.string.no_more_news, Toast.LENGTH_LONG).show();break;
				case LOADERROR:
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
				return;
			}
			
			// Requires the caller to have set goodsId and stored that item's button in mapImageBtn
			// under the same key before executing this task.
			ImageButton btn = (ImageButton) mapImageBtn.get(goodsId);
			// 0 means the server removed the favourite and 1 that it added it; any other value
			// changes nothing on screen.
			if(shouchangType == 0){
				Toast.makeText(mContext, "取消收藏成功！", Toast.LENGTH_LONG).show();
				btn.setBackgroundResource(R.drawable.feature_nor);
			} else if(shouchangType == 1){
				Toast.makeText(mContext, "收藏成功！", Toast.LENGTH_LONG).show();
				btn.setBackgroundResource(R.drawable.feature_sel);
			}
		}
	}
	
	/**
	 * Runs on the background thread and fills the list passed in, which shadows the field, so
	 * goodss here is the task's own loaded list and the adapter's list is left alone. cidInt is
	 * not used in the request.
	 */
	private int getDataInfo(int cidInt,List goodss,int startnid,Boolean firstTimes){
		
		// Stays LOADERROR if the request, the JSON parsing or any field lookup throws, so the caller shows
		// the load failure toast.
		int result = LOADERROR;
		
		String url = SyncHttp.HTTP_URL+"dou/getGoods.html";
		
		// startnid and count select the page. The other flags are fixed for this screen, and the
		// uuid ties the request to this device.
		String params = "startnid="+startnid+"&count="+NEWSCOUNT+"&priceType=1&classType=0&isMyShouchang=1&uuid="+uuid;
		Log.d("22222", "params============" + params);
		SyncHttp syncHttp = new SyncHttp();		
		try {
			String retStr = syncHttp.httpGet(url, params);
			Log.d("22222", "retStr222222============" + retStr+"==userId="+userId);
			JSONObject jsonObject = new JSONObject(retStr);
			int retCode = jsonObject.getInt("ret");
			if (retCode == 0) {
				JSONObject dataObject = jsonObject.getJSONObject("data");
				int totalnum = dataObject.getInt("totalnum");
				// A page is a success when totalnum is positive. If a key is missing, getString
				// throws and the result stays LOADERROR, but goods added before the bad item stay
				// in the list.
				if(totalnum > 0){
					JSONArray jsonlist = dataObject.getJSONArray("list");
					for (int index = 0; index < jsonlist.length(); index++) {
						Goods goods = new Goods();
						JSONObject newsObject = (JSONObject)jsonlist.opt(index);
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
				}else{
					// An empty reply on the first page means the user has no favourites at all. On
					// a later page it only means the end of the list was reached.
					if(firstTimes){
						result = NONEWS;
					}else{
						result = NOMORENEWS;
					}
					
				}
			} else {
				result = LOADERROR;
			}
		} catch (Exception e) {
			Log.d("22222", "retStr222222============" + e.getMessage());
		}
		
		return result;
	}

	/**
	 * Sends uuid and goodsId and stores the reply's shouchangType in the field, where
	 * onPostExecute reads it after the background work ends.
	 */
	private int shouchang(){
		// Stays LOADERROR on any exception, and then the default errorMsg is shown.
		int result = LOADERROR;
		
		String url = SyncHttp.HTTP_URL+"dou/shouchangGoods.html";
		
		String params = "uuid="+uuid+"&goodsId="+goodsId;
		SyncHttp syncHttp = new SyncHttp();		
		try {
			String retStr = syncHttp.httpGet(url, params);
			Log.d("22222", "retStr222222============" + retStr);
			JSONObject jsonObject = new JSONObject(retStr);
			int retCode = jsonObject.getInt("ret");
			Log.d("22222", "retStr333============" + retCode);
			if (retCode == 0) {
				// Read only on success. onPostExecute uses it to choose the toast and the button
				// image.
				shouchangType = jsonObject.getInt("shouchangType");
				result = SUCCESS;
			} else {
				// On a non-zero ret, the server's msg replaces errorMsg, and the LOADERROR branch
				// shows that text. The field keeps the value afterwards.
				errorMsg = jsonObject.getString("msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
