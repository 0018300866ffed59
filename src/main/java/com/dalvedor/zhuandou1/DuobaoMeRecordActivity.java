/*
 * Shows a paged table of the bet records belonging to the user whose id is in StrUtil.userId when
 * the screen is created. onCreate sets up a list with a load-more footer and starts the first
 * LoadDataAsyncTask. That task runs getRecordTask off the main thread into its own buffer, and
 * onPostExecute shows a toast for the outcome and appends the rows to lists for the adapter. Each
 * press of load more starts a new task at the count of records shown so far, and the shared fTime
 * flag lets the header row be added only once.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvedor.zhuandou1.util.StrUtil;
import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou2.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DuobaoMeRecordActivity extends Activity{
	private Button btnBack;
	private ListView listView;
	private TextView textView1;
	private LinearLayout layout;
	private Button button;
	private GridView gridView;
	private Button mLoadMoreBtn;
	private RecordAdapter adapter;
	private LoadDataAsyncTask loadDataAsyncTask;
	private ArrayList<String> list1;
	private String userId;
	private final int NEWSCOUNT = 20;// 每次加载的最大记录数
	/**
	 * Also compared with the server's ret field, so only a ret of 0 counts as a successful
	 * response.
	 */
	private final int SUCCESS = 0; // 加载成功
	private final int NONEWS = 1; // 没有记录
	private final int NOMORENEWS  = 2; // 没有更多记录
	private final int LOADERROR  = 3; // 加载失败
	/**
	 * Adapter rows: index 0 becomes the column header once data arrives, and each later entry is
	 * one record. onPostExecute moves in the rows the background task read.
	 */
	private ArrayList<ArrayList<String>> lists = new ArrayList<ArrayList<String>>();
	private ArrayList<HashMap<String,Object>> recordList;
	private LayoutInflater mInflater;
	/**
	 * Stays true until a response with totalnum above zero adds the header row, so a first load
	 * with no records leaves it set.
	 */
	private boolean fTime = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_task_list);
		userId = StrUtil.userId;
		btnBack = (Button) findViewById(R.id.btnBack);
		listView = (ListView) findViewById(R.id.listview);
		textView1 = (TextView) findViewById(R.id.textView1);
		layout = (LinearLayout) findViewById(R.id.layout);
		mInflater = getLayoutInflater();
		View loadMoreLayout = mInflater.inflate(R.layout.loadmore, null);
		ArrayList<HashMap<String,Object>> recordList = new ArrayList<HashMap<String,Object>>();
		adapter = new RecordAdapter(this,lists);
		// Added before setAdapter, as older platform versions require for footer views.
		listView.addFooterView(loadMoreLayout);//首先添加listView的脚布局
		listView.setAdapter(adapter);//为listView添加数据源适配器（adapter）
        layout.setVisibility(View.VISIBLE);
        textView1.setText("我的夺宝");
		mLoadMoreBtn = (Button)findViewById(R.id.loadmore_btn);
		mLoadMoreBtn.setOnClickListener(loadMoreListener);//为加载更多按钮添加侦听器
		loadDataAsyncTask = new LoadDataAsyncTask();
    	// The arguments are cid, start offset and first-load flag; 0 with true requests the first
    	// page and makes onPostExecute clear lists first.
    	loadDataAsyncTask.execute(1,0,true);
		btnBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				DuobaoMeRecordActivity.this.finish();
			}
		});
	}
	private class LoadDataAsyncTask extends AsyncTask<Object,Integer,Integer>{
		/** The rows read in the background; onPostExecute moves them into lists, which the adapter reads. */
		private ArrayList<ArrayList<String>> loaded = new ArrayList<ArrayList<String>>();
		private boolean firstTimes;

		@Override
		protected void onPreExecute() {
			mLoadMoreBtn.setText(R.string.loadmore_txt);
		}

		@Override
		protected Integer doInBackground(Object... params) {
			int cid = (Integer)params[0];
			int startNid = (Integer)params[1];
			firstTimes = (Boolean)params[2];
			// Results go into loaded, not lists, so the adapter's data changes only on the main
			// thread in onPostExecute.
			return getRecordTask(cid, loaded, startNid,firstTimes);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Only the three non-success codes show a toast; SUCCESS matches no case.
			switch (result) {
			case NONEWS:
				Toast.makeText(DuobaoMeRecordActivity.this, R.string.no_records, Toast.LENGTH_LONG).show();
				break;
			case NOMORENEWS:
				Toast.makeText(DuobaoMeRecordActivity.this, R.string.no_more_records, Toast.LENGTH_LONG).show();
				break;
			case LOADERROR:
				Toast.makeText(DuobaoMeRecordActivity.this, R.string.load_news_failure, Toast.LENGTH_LONG).show();
				break;
			}
			if (firstTimes){
				lists.clear();//如果是第一次加载，则先清空数据
			}
			// Rows appended to loaded before an exception are still moved in, even when the result
			// is LOADERROR.
			lists.addAll(loaded);
			adapter.notifyDataSetChanged();
			mLoadMoreBtn.setText(R.string.loadmore_btn);
		}
	}
	private OnClickListener loadMoreListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// A new task is made per click because an AsyncTask instance can be executed only
			// once.
			loadDataAsyncTask = new LoadDataAsyncTask();
			switch (v.getId()) {
			// Example: header plus 20 records gives size 21, so paging resumes at offset 20; an
			// empty list gives -1, clamped to 0.
			case R.id.loadmore_btn:
				// lists.size() counts the header row, so the offset is one less.
				loadDataAsyncTask.execute(1,Math.max(0,lists.size()-1),false);
				break;
			default:
				break;
			}
		}		
	};
	/**
	 * 同步 读取json,lists
	 * @param cidInt
	 * @param lists
	 * @param startnid
	 * @param firstTimes
	 */
	private int getRecordTask(int cidInt,List lists,int startnid,Boolean firstTimes) {
		// Asks for at most NEWSCOUNT (20) records for userId, starting at offset startnid; userId
		// was read once in onCreate.
		String urlstr = SyncHttp.HTTP_URL+"dou/getDuobaoMeRecord.html";
		Log.d("22222","retStr222222============"+urlstr);
		String params = "userId="+ this.userId+"&startnid="+startnid+"&count="+NEWSCOUNT;
		SyncHttp syncHttp = new SyncHttp();
		try {
			String retStr = syncHttp.httpGet(urlstr, params);
			Log.d("22222","retStr222222============"+retStr+"==userId="+userId);

			// A missing field, a JSON parse failure or a network exception ends in the catch below
			// as LOADERROR.
			JSONObject jData = new JSONObject(retStr);
			int retCode = jData.getInt("ret");
			if (retCode == SUCCESS) {
				JSONObject jobj = jData.getJSONObject("data");
				int newsleng = jobj.getInt("totalnum");
				if (newsleng<=0) {
					// A zero total means no records on a first load and no further records when
					// paging.
					return firstTimes?NONEWS:NOMORENEWS;
				} else {
					if (fTime){
						// The header is put into the caller's buffer, so it arrives in lists along
						// with the first page.
						ArrayList<String> header = new ArrayList<String>();
						header.add("宝贝名称");
						header.add("豆拍号");
						header.add("下注时间");
						lists.add(header);
						fTime = false;
					}
					JSONArray newsData = jobj.getJSONArray("list");
					for (int i = 0; i < newsData.length(); i++) {
						ArrayList<String> list = new ArrayList<String>();
						JSONObject newsItem = (JSONObject) newsData.opt(i);
						// Each record row holds baobeiName, doupaiId and finishDateTime, matching
						// the header's three columns in order.
						list.add(newsItem.getString("baobeiName"));
						list.add(newsItem.getString("doupaiId"));
						list.add(newsItem.getString("finishDateTime"));
						lists.add(list);
					}
					return SUCCESS;
				}
			}else{
				return LOADERROR;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return LOADERROR;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reports the page's resume to the analytics agent, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}
}
