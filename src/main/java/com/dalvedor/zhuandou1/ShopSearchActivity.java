/*
 * Lets the user type a search term and shows the matching goods in a pull-to-refresh list that is
 * fetched from the server one page at a time. The enter button stores the trimmed text in msg and
 * starts LoadDataAsyncTask at offset 0. A pull-to-refresh does the same after a 2 s delay, and
 * load-more passes the current list size as the offset. getDataInfo runs in the background, posts
 * the query, parses the JSON into Goods and returns a status code; onPostExecute then shows a
 * toast, stops the list indicators, replaces or extends goodss and refreshes the adapter. Saving
 * an item starts in the adapter: it sets goodsId and runs LoadShouchangAsyncTask, which calls
 * shouchang and swaps the drawable of the button it finds in mapImageBtn.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvedor.zhuandou1.model.Goods;
import com.dalvedor.zhuandou1.model.Parameter;
import com.dalvedor.zhuandou1.util.StrUtil;
import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou1.view.XListView;
import com.dalvedor.zhuandou2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements IXListViewListener so the list's pull-down and pull-up gestures call onRefresh and
 * onLoadMore.
 */
public class ShopSearchActivity extends Activity  implements XListView.IXListViewListener {


	private View contentView;
	private ListView listView;

	private TextView textView1;
	/**
	 * Written by the adapter's handler just before a save task starts; shouchang sends it and
	 * onPostExecute uses it to find the row's button.
	 */
	public String goodsId;
	private EditText msgEt;
	private ImageView icon,imageView1,btnEnter;
	private static int refreshCnt = 0; 
	private Button open_id,save_id;
	private String[] data = new String[]{ "新建","打开", "保存", "取消" };

	private Button btnClear ;

	/**
	 * Status codes returned by getDataInfo and shouchang and switched on in the two onPostExecute
	 * methods.
	 */
	private final int SUCCESS = 0;// 获取报名成功
	private final int NONEWS = 1;    // 获取新闻列表为空、加载消息失败信息
	private final int NOMORENEWS = 2;    // 已经是全部
	private final int LOADERROR = 3; // 出错
	/**
	 * Page size, sent to the server as "count" on every load.
	 */
	private final int NEWSCOUNT = 5;
	/**
	 * Filled by the adapter's getView with goodsId to ImageButton; a later getView for the same id
	 * overwrites the entry, so the most recently built row's button is the one restyled.
	 */
	public Map mapImageBtn = new HashMap();


	private String userId;
	private String uuid;
	private String baobeiPercent;
	/**
	 * Last trimmed search text, set only by the enter button; refresh and load-more send this same
	 * value as searchContext.
	 */
	private String msg;
	private String type = "1";
	private String picType = "1";
	public String zanType;
	public String tieziId;
	public String num;
	private int zanNum = 0;
	public int caiNum;
	public int dingNum;
	/**
	 * This same list instance is passed to the adapter, and LoadDataAsyncTask.onPostExecute fills it
	 * with the goods getDataInfo read on a background thread.
	 */
	List<Goods> goodss = new ArrayList();
	private ShopSearchListAdapter mAdapter ;

	private XListView mListView;

	private Handler mHandler;

	/**
	 * Shown when a save fails; replaced by the server's "msg" whenever ret is nonzero, and
	 * otherwise keeps its last value.
	 */
	private String errorMsg ="系统异常，请稍后再试！";
	private Context mContext;
	private int retInt = 0;
	private LinearLayout progressContainer;
	public LoadShouchangAsyncTask loadShouchangAsyncTask;
	/**
	 * Set by shouchang on success; onPostExecute treats 0 as removed from saved and 1 as saved.
	 */
	public int shouchangType;
	public Map mapTvDing = new HashMap();
	public Map mapTvCai = new HashMap();
	public Map mapTvComments = new HashMap();


	InputMethodManager imm ;
	private SimpleAdapter adapter;private int start = 0;
	private List<HashMap<String, Object>> mNewsData;
	private LoadDataAsyncTask loadDataAsyncTask;
	/**
	 * Returns a new task on every call, because an AsyncTask instance can be executed only once;
	 * the loadShouchangAsyncTask field is not touched.
	 */
	public LoadShouchangAsyncTask getLoadShouchangAsyncTask() {
		return new LoadShouchangAsyncTask();
	}

	public void setLoadShouchangAsyncTask(LoadShouchangAsyncTask loadShouchangAsyncTask) {
		this.loadShouchangAsyncTask = loadShouchangAsyncTask;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopsearch);
		mContext = this;
		uuid = UuidUtil.getMyUUID(mContext);    //获得唯一标示
		userId = StrUtil.userId;

		progressContainer = (LinearLayout) findViewById(R.id.progressContainer);
		progressContainer.setVisibility(View.GONE);
		mListView = (XListView) this.findViewById(R.id.xListView);

		icon = (ImageView) this.findViewById(R.id.icon);
		btnEnter = (ImageView) this.findViewById(R.id.btn_enter);
		textView1 = (TextView) this.findViewById(R.id.textView1);
		msgEt= (EditText) findViewById(R.id.et_input);

		btnClear = (Button) this.findViewById(R.id.btn_clear);

		this.getLayoutInflater(); 
		mListView.setPullLoadEnable(true); 
		mListView.setPullRefreshEnable(true); 
		// The adapter wraps goodss itself, so adding to or clearing that list and then calling
		// notifyDataSetChanged updates the rows.
		mAdapter = new ShopSearchListAdapter(this, R.layout.shop_small_item,goodss); 
		mListView.setAdapter(mAdapter);

		mListView.setXListViewListener(this); 

		setListener();
		mHandler = new Handler();

		msgEt.setFocusable(true);  
		msgEt.setFocusableInTouchMode(true);  
		msgEt.requestFocus();

		// The keyboard is shown after a delay; imm is assigned at once, since LoadDataAsyncTask
		// also uses it to hide the keyboard, and a search may be answered before the delay ends.
		imm = (InputMethodManager) msgEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				imm.showSoftInput(msgEt, 0);
			}
		},998);

		msgEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				Log.d("TAG", msgEt.getText().toString());
				String msg = msgEt.getText().toString();
				if("".equals(msg)||msg.length()<=0){
					btnClear.setVisibility(View.GONE);
				}else{
					btnClear.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		Log.d("dd", "onRefresh======================");
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadDataAsyncTask = new LoadDataAsyncTask();
				loadDataAsyncTask.execute(1, 0,true);
			}
		}, 2000); //延时2s执行。即2s之后，会执行从网络获取新数据的操作，并且延时执行 ,2s刷新页面

	}
	@Override
	public void onLoadMore() {
		loadDataAsyncTask = new LoadDataAsyncTask();
		loadDataAsyncTask.execute(1, goodss.size(),false);

	}

	/**
	 * 方法说明：设置监听器 
	 */
	private void setListener(){
		icon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnClear.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				msgEt.setText("");
			}
		});
		btnEnter.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Trimmed, so input of only spaces counts as empty and shows the toast instead of
				// starting a search.
				msg = msgEt.getText().toString().trim();
				if(!"".equals(msg) && msg.length()!=0){
					loadDataAsyncTask = new LoadDataAsyncTask();
					loadDataAsyncTask.execute(1,0,true);
				}else{
					Toast.makeText(ShopSearchActivity.this, "请输入搜索内容", Toast.LENGTH_LONG).show();
				}
			}
		});
		
	
		
	}

	/**
	 *  获取信息
	 * @param cidInt
	 * @param goodss
	 * @param startnid
	 * @param firstTimes
	 * @return 
	 */
	private int getDataInfo(int cidInt ,List goodss,int startnid,Boolean firstTimes) {
		String url = SyncHttp.HTTP_URL + "dou/getGoods.html";
		List<Parameter> params = new ArrayList<Parameter>();
		Parameter startnidParam = new Parameter();
		startnidParam.setName("startnid");
		// startnid is the offset of the first item to return.
		startnidParam.setValue(String.valueOf(startnid));		//转换为string
		
		params.add(startnidParam);
		Parameter countParam = new Parameter();
		countParam.setName("count");
		countParam.setValue(String.valueOf(NEWSCOUNT));
		params.add(countParam);

		Parameter uuidParam = new Parameter();
		uuidParam.setName("uuid");
		uuidParam.setValue(uuid);
		params.add(uuidParam);

		Parameter searchFlagParam = new Parameter();
		searchFlagParam.setName("searchFlag");
		searchFlagParam.setValue("1");
		params.add(searchFlagParam);
		

		Parameter searchContextParam = new Parameter();
		searchContextParam.setName("searchContext");
		searchContextParam.setValue(msg);
		params.add(searchContextParam);

		
		Log.d("22222","params==================="+params);
		SyncHttp syncHttp = new SyncHttp();
		try {

			String retStr = syncHttp.httpPost(url, params);
			Log.d("22222","retStr222222============"+retStr+"==userId="+userId);
			JSONObject jsonObject = new JSONObject(retStr);// 生成JSONObject对象
			int retCode = jsonObject.getInt("ret");//获取返回状态
			if (retCode==0) {				
				JSONObject dataObject = jsonObject.getJSONObject("data"); 
				int totalnum = dataObject.getInt("totalnum");
				// A positive totalnum with an empty "list" still returns SUCCESS and adds nothing.
				if(totalnum>0){
					JSONArray jsonlist = dataObject.getJSONArray("list");
					for(int i=0;i<jsonlist.length();i++){
						Goods goods = new Goods();
						JSONObject newsObject=(JSONObject) jsonlist.opt(i);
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
					return SUCCESS;
				}else{	
					if(firstTimes){
						
						return NONEWS;
					}else{
						return NOMORENEWS;
					}
				}
			} else {
				return LOADERROR;
			}
		} catch (Exception e) {
			Log.d("22222","retStr222222============"+e.getMessage());
			return LOADERROR;
		}
	}
	

	/**
	 * 收藏
	 * @return 
	 */
	private int  shouchang(){
		String url = SyncHttp.HTTP_URL + "dou/shouchangGoods.html";
		String params = "uuid="+uuid+"&goodsId="+goodsId;
		SyncHttp syncHttp = new SyncHttp();
		try {
			String retStr = syncHttp.httpGet(url,params); // 提交参数并获取反馈
			Log.d("22222","retStr222222============"+retStr);
			JSONObject jsonObject = new JSONObject(retStr);// 生成JSONObject对象
			int retCode = jsonObject.getInt("ret");//获取返回状态
			Log.d("22222","retStr333============"+retCode);

			if (retCode==0) {				    		//成功		
				shouchangType = jsonObject.getInt("shouchangType");
				return SUCCESS;
			} else {
				errorMsg = jsonObject.getString("msg");
				return LOADERROR;
			}

		} catch (Exception e) { 
			e.printStackTrace(); 
		} return LOADERROR;
	}
	/** 异步查询数据 */
	private class LoadDataAsyncTask extends AsyncTask<Object, Integer, Integer> {



		@Override
		protected void onPreExecute() {

		}
		/** The goods read in the background; onPostExecute moves them into goodss, which the adapter shows. */
		private final ArrayList<Goods> loaded = new ArrayList<Goods>();
		/**
		 * Saved in doInBackground so that onPostExecute, running on the UI thread, can decide
		 * between replacing and appending.
		 */
		private Boolean firstTimes;
		@Override
		protected Integer doInBackground(Object... params) {
			firstTimes = (Boolean)params[2];
			return getDataInfo((Integer) params[0], loaded,(Integer) params[1],(Boolean)params[2]);
		}
		@Override
		protected void onPostExecute(Integer result) {
			// Only the toasts depend on the result; the list update below runs for every outcome.
			switch (result) {
			case NONEWS:
				// 获取新闻列表为空
				Toast.makeText(mContext, R.string.no_records, Toast.LENGTH_LONG)
				.show();
				break;
			case NOMORENEWS:
				// 获取更多列表为空
				Toast.makeText(mContext, R.string.no_more_records,
						Toast.LENGTH_LONG).show();
				break;
			case LOADERROR:
				// 加载消息失败
				Toast.makeText(mContext, R.string.load_news_failure, Toast.LENGTH_LONG)
				.show();
				break;
			case SUCCESS:
				// 加载成功
				break;	
			}
			// This one task serves refresh, load-more and new searches, so both indicators are
			// stopped whichever started it.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setRefreshTime(StrUtil.getNowDate());
			progressContainer.setVisibility(View.GONE);
			Log.d("22222","retStr222222============"+"notifyDataSetChanged");
			// A new search or a refresh replaces the list, so a failed first-page load leaves it empty.
			if(firstTimes){
				goodss.clear();
			}
			goodss.addAll(loaded);
			mAdapter.notifyDataSetChanged();
			// imm is assigned in onCreate.
			imm.hideSoftInputFromWindow(msgEt.getWindowToken(), 0);
		}
	}

	/** 异步收藏 */
	public class LoadShouchangAsyncTask extends AsyncTask<Object, Integer, Integer> {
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
				Toast.makeText(mContext, R.string.no_news, Toast.LENGTH_LONG)
				.show();
				break;
			case NOMORENEWS:
				Toast.makeText(mContext, R.string.no_more_news,
						Toast.LENGTH_LONG).show();
				break;
			// Returns early, so on failure the button's look is left unchanged.
			case LOADERROR:
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG)
				.show();
				return ;
			case SUCCESS:
				break;	
			}
			// Any shouchangType other than 0 or 1 leaves the button's background unchanged.
			ImageButton btn  = (ImageButton) mapImageBtn.get(goodsId);
			if (shouchangType==0) {
				Toast.makeText(mContext, "取消收藏成功！", Toast.LENGTH_LONG)
				.show();
				btn.setBackgroundResource(R.drawable.feature_nor);
			}else if(shouchangType==1){
				Toast.makeText(mContext, "收藏成功！", Toast.LENGTH_LONG)
				.show();
				btn.setBackgroundResource(R.drawable.feature_sel);
			}
		}
	}
	
	public ArrayList<MenuItem> mitems = null;


}
