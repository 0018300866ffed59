/*
 * Shows a scrolling list of posts fetched from the server in pages of five, with pull-to-refresh
 * and pull-to-load-more, and lets the user vote on a post. Each load runs a LoadDataAsyncTask:
 * getDataInfo fetches and parses one page into that task's own list in the background, then
 * onPostExecute shows a toast for the outcome, resets the list headers and appends the page.
 * Voting runs a LoadZantieziAsyncTask, which reads the public fields tieziId, zanType, dingNum and
 * caiNum, so these must be set before it executes.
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

public class HudongActivity extends Activity implements XListView.IXListViewListener {
	
	private Context mContext;
	private LoadDataAsyncTask loadDataAsyncTask;
	/**
	 * Result codes returned by getDataInfo and zanTiezi and switched on in both tasks'
	 * onPostExecute.
	 */
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;
	/**
	 * Page size sent to the server as the count parameter.
	 */
	private final int NEWSCOUNT = 5;
	private XListView mListView;
	private LinearLayout progressContainer;
	private Handler mHandler;
	private List<HashMap<String, Object>> mNewsData;
	List<Tiezi> tiezis = new ArrayList<Tiezi>();
	/**
	 * Fallback text for a failed vote; zanTiezi overwrites it with the server's msg when ret is
	 * non-zero.
	 */
	private String errorMsg = "系统异常，请稍后再试！";
	private int retInt = 0;
	/**
	 * Keyed by tieziId; LoadZantieziAsyncTask.onPostExecute looks the view up here, so a post's
	 * count view must be stored under its id before a vote on it finishes.
	 */
	public Map mapTvDing = new HashMap<String, TextView>();
	public Map mapTvCai = new HashMap<String, TextView>();
	public Map mapTvComments = new HashMap<String, TextView>();
	private View contentView;
	private static int refreshCnt = 0;
	private Button open_id;
	private Button save_id;
	private int start = 0;
	private SimpleAdapter adapter;
	private HudongListAdapter mAdapter;
	private ListView listView;
    private String [] data = {"新建", "打开", "保存", "取消"};
    private String uuid;
    private String userId;
    public LoadZantieziAsyncTask loadZantieziAsyncTask;
    /**
     * Set these before executing LoadZantieziAsyncTask, because zanTiezi reads them on the
     * background thread; zanType "1" updates the ding count and "2" the cai count.
     */
    public String tieziId;
    public String zanType;
    public String num;
    /**
     * Reward from the last successful vote; it is written only when ret is 0.
     */
    private int zanNum = 0;
    private String type = "1";
	/**
	 * Must hold the post's current count, since a successful vote shows this value plus one.
	 */
	public int dingNum;
	public int caiNum;
	private String baobeiPercent;
	private Button btnBack;
	private TextView textView1;
	private ImageView imageView1;
	public ArrayList<MenuItem> mitems = null;
		
	/**
	 * Returns a new task on each call, since an AsyncTask instance can be executed only once.
	 */
	public LoadZantieziAsyncTask getLoadZantieziAsyncTask() {
		return new LoadZantieziAsyncTask();
	}

	public void setLoadZantieziAsyncTask(LoadZantieziAsyncTask loadZantieziAsyncTask) {
		this.loadZantieziAsyncTask = loadZantieziAsyncTask;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hudong);
		mContext = this;
		uuid = UuidUtil.getMyUUID(mContext);
		userId = StrUtil.userId;
		progressContainer = (LinearLayout) findViewById(R.id.progressContainer);
		// Stays visible until the first load's onPostExecute hides it.
		progressContainer.setVisibility(View.VISIBLE);
		mListView = (XListView) findViewById(R.id.xListView);
		btnBack = (Button) findViewById(R.id.btnBack);
		textView1 = (TextView) findViewById(R.id.textView1);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		
		mAdapter = new HudongListAdapter(this, R.layout.hudong_item, tiezis);

		mListView.setAdapter(mAdapter);

		mListView.setXListViewListener(this);

		setListener();
		
		mHandler = new Handler();

		loadDataAsyncTask = new LoadDataAsyncTask();
		// Parameters are (cid, start offset, firstTimes); offset 0 with firstTimes true makes this
		// load replace the list.
		loadDataAsyncTask.execute(1, 0, true);
	}
		
	public void onRefresh() {
		Log.d("dd", "onRefresh======================");
		// Waits 2000 ms, then reloads from offset 0 as a first load, which clears the shown posts.
		mHandler.postDelayed(new Runnable() {

			public void run() {
				loadDataAsyncTask = new LoadDataAsyncTask();
				loadDataAsyncTask.execute(1, 0, true);
			}
		}, 2000);
	}

	public void onLoadMore() {
		loadDataAsyncTask = new LoadDataAsyncTask();
		// The offset is the number of posts already held, e.g. 10 shown sends startnid=10&count=5.
		loadDataAsyncTask.execute(1, tiezis.size(), false);
	}
	
	private class LoadDataAsyncTask extends
			AsyncTask<Object, Integer, Integer> {
		private Boolean firstTimes;
		/** This load's own page, so a later load cannot change it before onPostExecute appends it. */
		private List<Tiezi> tiezisBak = new ArrayList<Tiezi>();

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(Object... params) {
			// Kept for onPostExecute, which decides from it whether to clear the list.
			firstTimes = (Boolean) params[2];
			return getDataInfo((Integer) params[0], tiezisBak, (Integer) (params[1]),
					(Boolean) (params[2]));
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case LOADERROR:
				Toast.makeText(HudongActivity.this, R.string.load_news_failure,
						Toast.LENGTH_LONG).show();

				break;
			case NONEWS:
				Toast.makeText(HudongActivity.this, R.string.no_records,
						Toast.LENGTH_LONG).show();
				break;
			case NOMORENEWS:
				Toast.makeText(HudongActivity.this, R.string.no_more_records,
						Toast.LENGTH_LONG).show();
				break;
			case SUCCESS:
				break;
			default:
			}
			
			// Both headers are stopped whichever gesture started the load, and the progress view
			// is hidden on every result.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setRefreshTime(StrUtil.getNowDate());
			progressContainer.setVisibility(View.GONE);
			// On any result this appends only this load's page, which is empty when the load failed.
			// Only a first load empties the shown list, so load-more appends to it.
			if (firstTimes) {
				tiezis.clear();
			}
			mAdapter.addList(tiezisBak);
			mAdapter.notifyDataSetChanged();//刷新数据
		}
	}
	
	public class LoadZantieziAsyncTask extends
	AsyncTask<Object, Integer, Integer> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(Object... params) {
			return zanTiezi();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// zanTiezi returns only SUCCESS or LOADERROR, and LOADERROR returns here, so the
			// reward toast and count update run only after a successful vote.
			switch (result) {
			case LOADERROR:
				Toast.makeText(HudongActivity.this, errorMsg, Toast.LENGTH_LONG)
						.show();
				return;
			case NONEWS:
				Toast.makeText(HudongActivity.this, R.string.no_news,
						Toast.LENGTH_LONG).show();
				break;
			case NOMORENEWS:
				Toast.makeText(HudongActivity.this, R.string.no_more_news,
						Toast.LENGTH_LONG).show();
				break;
			case SUCCESS:

				break;
			default:
			}
			
			if(zanNum == 0) {
				Toast.makeText(HudongActivity.this, "操作成功！没有奖励", Toast.LENGTH_LONG).show();
			} else {
				if("1".equals(zanType)) {
					Toast.makeText(HudongActivity.this, "顶成功！获取" + zanNum + "金币奖励！", Toast.LENGTH_LONG).show();
				} else if ("2".equals(zanType)) {
					Toast.makeText(HudongActivity.this, "踩成功！获取" + zanNum + "金币奖励！", Toast.LENGTH_LONG).show();
				}
			}
			
			
			// The count is raised locally rather than fetched again.
			if("1".equals(zanType)) {
				TextView tx = (TextView) mapTvDing.get(tieziId);
				tx.setText(String.valueOf(dingNum + 1));
			} else if ("2".equals(zanType)) {
				TextView tx = (TextView) mapTvCai.get(tieziId);
				tx.setText(String.valueOf(caiNum + 1));
			}
		}

	}
	
	private int zanTiezi() {
		String url = SyncHttp.HTTP_URL + "dou/zanTiezi.html";
		String params = "userId=" + userId + "&uuid=" + uuid + "&tieziId=" + tieziId + "&type=" + zanType;
		SyncHttp http = new SyncHttp();
		try {
			String retStr = http.httpGet(url, params);
			Log.d("22222", "retStr222222============" + retStr);
			JSONObject jsonObject = new JSONObject(retStr);

			// On ret 0 the reward is read from num; any other value takes the server's msg as the
			// error text.
			int retCode = jsonObject.getInt("ret");
			Log.d("22222", "retStr333============" + retCode);
			switch (retCode) {
			case 0:// 成功
				zanNum = jsonObject.getInt("num");
				return SUCCESS;
			default:// 失败，有错误信息
				errorMsg = jsonObject.getString("msg");
				return LOADERROR;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception, such as a network failure or a missing JSON key.
		return LOADERROR;
	}
	
	private void setListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
		
	private int getDataInfo(int cidInt, List tiezisBak, int startnid,
			Boolean firstTimes) {

		// tiezisBak, the calling task's own list, holds just the page from this request.
		String url = SyncHttp.HTTP_URL + "dou/getTiezi.html";
		String params = "startnid=" + startnid + "&count=" + NEWSCOUNT;
		Log.d("22222", "params============" + params);
		SyncHttp http = new SyncHttp();
		try {
			String retStr = http.httpGet(url, params);
			Log.d("22222", "retStr222222============" + retStr + "==userId=" + userId);
			JSONObject jsonObject = new JSONObject(retStr);

			int retCode = jsonObject.getInt("ret");
			// A non-zero ret gives LOADERROR; on ret 0 an empty total gives NONEWS for a first
			// load and NOMORENEWS for load-more.
			switch (retCode) {
			case 0:// 成功
				JSONObject dataObject = jsonObject.getJSONObject("data");
				int totalnum = dataObject.getInt("totalnum");
				// E.g. totalnum 12 with five list entries adds five posts and returns SUCCESS.
				if (totalnum > 0) {
					JSONArray jsonlist = dataObject.getJSONArray("list");
					for (int index = 0; index < jsonlist.length(); index++) {
						Tiezi tiezi = new Tiezi();
						JSONObject newsObject = (JSONObject) jsonlist.opt(index);
						tiezi.setTieziId(newsObject.getString("tieziId"));
						tiezi.setTieziTitle(newsObject.getString("tieziTitle"));
						tiezi.setTieziUrl(newsObject.getString("tieziUrl"));
						tiezi.setTieziDingNum(newsObject.getString("tieziDingNum"));
						tiezi.setTieziCaiNum(newsObject.getString("tieziCaiNum"));
						tiezi.setTieziComments(newsObject.getString("tieziComments"));
						tiezisBak.add(tiezi);
					}
					return SUCCESS;
				} else if (firstTimes) {// 暂无记录
					return NONEWS;
				} else {// 已无更多数据
					return NOMORENEWS;
				}
			default:// 失败
				return LOADERROR;
			}
		} catch (Exception e) {
			Log.d("22222", "retStr222222============" + e.getMessage());
			// Drops any posts parsed before the failure, e.g. two added when the third entry lacks
			// a key, so onPostExecute appends nothing.
			tiezisBak.clear();
			return LOADERROR;
		}
	}
	

}
