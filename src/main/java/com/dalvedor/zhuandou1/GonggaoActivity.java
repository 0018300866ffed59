/*
 * Shows a paged list of announcement posts with pull-to-refresh and load-more. Every load runs a
 * LoadDataAsyncTask, whose background step calls getDataInfo to fetch NEWSCOUNT posts from a given
 * offset and parse them into the tiezisBak buffer. onPostExecute shows a toast for the status and
 * stops the list's refresh and load indicators. It then clears tiezis on a refresh and hands the
 * buffer to the adapter, which was built over tiezis. onRefresh reloads from offset 0 after a
 * two-second delay; onLoadMore uses the current size of tiezis as the offset.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * 公告首页
 */
public class GonggaoActivity extends Activity implements XListView.IXListViewListener {

	private static int refreshCnt = 0;

	// 顶部导航区
	private Button btnBack;

	// 返回标志号及每页记录数
	private final int SUCCESS = 0, NONEWS = 1, NOMORENEWS = 2,
			LOADERROR = 3, NEWSCOUNT = 5;
	
	private TextView textView1;

	private Context mContext;


	/** 公告适配器 */
	private GonggaoListAdapter mAdapter;

	/** ListView */
	private XListView mListView;

	private Handler mHandler;

	/**
	 * This is the adapter's backing list. A refresh clears it, and its size is the offset for the
	 * next page.
	 */
	List<Tiezi> tiezis = new ArrayList<Tiezi>();

	/**
	 * A per-request buffer that is filled on the worker thread and read in onPostExecute.
	 */
	List<Tiezi> tiezisBak = new ArrayList<Tiezi>();

	private List<HashMap<String, Object>> mNewsData;
	
	private ListView listView;

	private LinearLayout progressContainer;
	
	private SimpleAdapter adapter;

	private String errorMsg = "系统异常，请稍后再试！";

	private int retInt = 0;

	private LoadDataAsyncTask loadDataAsyncTask;
	
	private View contentView;

	private String uuid, userId;

	private String baobeiPercent;

	private ImageView imageView1;

	private Button open_id, save_id;

	public int caiNum, dingNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_hudong);
		
		mContext = this;
		
		uuid = UuidUtil.getMyUUID(mContext);
		// This is null unless GameCenterActivity has already loaded successfully; here it is only
		// logged.
		userId = StrUtil.userId;

		// 菊花
		progressContainer = (LinearLayout) findViewById(R.id.progressContainer);
		// The spinner is shown only for this first load; onPostExecute hides it and nothing shows
		// it again.
		progressContainer.setVisibility(View.VISIBLE);

		// 视图定义
		mListView = (XListView) findViewById(R.id.xListView);
		// 返回
		btnBack = (Button) findViewById(R.id.btnBack);
		
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText("公告");
		
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);

		// 公告适配器
		mAdapter = new GonggaoListAdapter(this, R.layout.gonggao_item, tiezis);
		mListView.setAdapter(mAdapter);

		// 设置XListView监听器
		mListView.setXListViewListener(this);

		// 设置监听器
		setListener();

		mHandler = new Handler();

		// 开始拉取第一页数据
		loadDataAsyncTask = new LoadDataAsyncTask();
		// The first argument reaches getDataInfo as cid but is not sent; the offset 0 and the
		// refresh flag true drive the request.
		loadDataAsyncTask.execute(1, 0, true);

	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {

		Log.d("dd", "onRefresh======================");
		// The new task starts 2000 ms after the pull.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 获取最新的数据
				loadDataAsyncTask = new LoadDataAsyncTask();
				loadDataAsyncTask.execute(1, 0, true);
			}
		}, 2000);

	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {

		// 加载更多
		loadDataAsyncTask = new LoadDataAsyncTask();
		// The offset is the number of posts held now: with 10 loaded, the request is
		// startnid=10&count=5.
		loadDataAsyncTask.execute(1, tiezis.size(), false);

	}

	/**
	 * 设置监听器
	 */
	private void setListener() {

		// 返回
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 加载公告帖子信息
	 * 
	 * @param cid
	 * @param tiezis
	 * @param startnid
	 * @param firstTimes
	 */
	private int getDataInfo(int cid, List tiezis, int startnid, Boolean firstTimes) {

		// tiezisBak is emptied on every call, so it holds just the page from this request;
		// onPostExecute empties tiezis on a refresh.
		tiezisBak.clear();

		// 请求的url
		String url = SyncHttp.HTTP_URL + "dou/getTiezi.html";

		// 参数列表
		String params = "startnid=" + startnid + "&count=" + NEWSCOUNT
				+ "&type=1";

		Log.d("22222", "params============" + params);

		String retStr;
		SyncHttp syncHttp = new SyncHttp();
		try {
			retStr = syncHttp.httpGet(url, params);

			// 显示请求信息
			Log.d("22222", "retStr222222============" + retStr + "==userId=" + userId);

			// 解析retStr
			JSONObject jsonObject = new JSONObject(retStr);
			// Any ret other than 0 gives LOADERROR, as does any exception from the request or the
			// parsing.
			int retCode = jsonObject.getInt("ret");
			if (retCode == SUCCESS) {

				// 获取data里的数据加到集合中
				JSONObject datajson = jsonObject.getJSONObject("data");
				int totalnum = datajson.getInt("totalnum");

				// An empty result gives NONEWS on a refresh and NOMORENEWS when paging.
				if (totalnum > 0) {
					// 记录数大于0才给循环
					// 获取帖子的主要信息
					JSONArray jsonlist = datajson.getJSONArray("list");
					for (int i = 0; i < jsonlist.length(); i++) {
						Tiezi tiezi = new Tiezi();

						JSONObject tieziObject = (JSONObject) jsonlist
								.opt(i);

						// 帖子ID
						tiezi.setTieziId(tieziObject.getString("tieziId"));
						tiezi.setTieziTitle(tieziObject.getString("tieziTitle"));
						tiezi.setTieziUrl(tieziObject
								.getString("tieziUrl"));
						tiezi.setTieziDingNum(tieziObject
								.getString("tieziDingNum"));
						tiezi.setTieziCaiNum(tieziObject
								.getString("tieziCaiNum"));
						tiezi.setTieziComments(tieziObject
								.getString("tieziComments"));
						
						// If a later item throws, the posts added so far stay in tiezisBak and are
						// still handed to the adapter, even though the result is LOADERROR.
						tiezisBak.add(tiezi);
						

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
			} else {
				return LOADERROR;
			}

		} catch (Exception e) {
			Log.d("22222", "retStr222222============" + e.getMessage());
			return LOADERROR;
		}

		return SUCCESS;

	}

	private class LoadDataAsyncTask extends AsyncTask<Object, Integer, Integer> {

		/**
		 * Saved in doInBackground so that onPostExecute, on the UI thread, knows whether to clear
		 * tiezis.
		 */
		private Boolean firstTimes;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(Object... params) {
			firstTimes = (Boolean) params[2];
			return getDataInfo((Integer) params[0], tiezis,
					(Integer) params[1], (Boolean) params[2]);
		}

		@Override
		protected void onPostExecute(Integer result) {

			switch (result) {
			case NONEWS:
				Toast.makeText(GonggaoActivity.this, R.string.no_records,
						Toast.LENGTH_LONG).show();
				break;
			case NOMORENEWS:
				Toast.makeText(GonggaoActivity.this, R.string.no_more_records,
						Toast.LENGTH_LONG).show();
				break;
			case LOADERROR:
				Toast.makeText(GonggaoActivity.this,
						R.string.load_news_failure, Toast.LENGTH_LONG).show();
				break;
			}

			// Both indicators are stopped whichever gesture started the task.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			// The refresh time is updated after every result, including failures.
			mListView.setRefreshTime(StrUtil.getNowDate());

			// 隐藏进度
			progressContainer.setVisibility(View.GONE);

			// tiezisBak is handed over after every result. It is empty on NONEWS, NOMORENEWS and
			// on a non-zero ret. A refresh empties tiezis first, so the page replaces it.
			if (firstTimes) {
				tiezis.clear();
			}
			mAdapter.addList(tiezisBak);
			mAdapter.notifyDataSetChanged(); 
			
		}
	}
	
	private String[] data = {"新建","打开","保存","取消"};
	
	public Map mapTvDing = new HashMap();
	public Map mapTvCai = new HashMap();
	public Map mapTvComments = new HashMap();
	
	public String zanType, tieziId, num;
	private int start = 0;
	
	private int zanNum = 0;
	
	private String type = "1";

	public ArrayList<MenuItem> mitems = null;
	
}
