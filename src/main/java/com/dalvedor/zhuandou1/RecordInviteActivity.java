/*
 * Shows a paged list of invite records for the user id passed in the launching intent. onCreate
 * binds the adapter to the lists field, adds a load-more footer and starts the first load at
 * offset 0; each footer click starts another load. Each load fills a task-local list on a
 * background thread through getRecordTask, then onPostExecute on the UI thread shows a toast for
 * the outcome and appends those rows to lists. Once any record arrives, index 0 of lists holds a
 * header row of column labels.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou2.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordInviteActivity extends Activity {
	private Button btnBack;
	private TextView textView1;
	private String userId;
	private Button button;
	private Button mLoadMoreBtn;
	private LayoutInflater mInflater;

	private LoadDataAsyncTask loadDataAsyncTask;
	/**
	 * NEWSCOUNT is the page size sent as count; the other four are the codes getRecordTask returns
	 * and onPostExecute switches on.
	 */
	private final int NEWSCOUNT = 20;
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;
	private ListView listView;
	private GridView gridView;
	private RecordInviteAdapter adapter;
	private LinearLayout layout;
	private ArrayList<String> list1;
	private ArrayList<HashMap<String, Object>> recordList;
	private ArrayList<ArrayList<String>> lists = new ArrayList<ArrayList<String>>();

	/**
	 * Flips to false when getRecordTask adds the header row and is never reset, so the header is
	 * added once per activity instance.
	 */
	private boolean fTime = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_invite_list);
		btnBack = (Button) findViewById(R.id.btnBack);
		listView = (ListView) findViewById(R.id.listview);
		textView1 = (TextView) findViewById(R.id.textView1);
		layout = (LinearLayout) findViewById(R.id.layout);
		mInflater = getLayoutInflater();
		View loadMoreLayout = mInflater.inflate(R.layout.loadmore, null);
		new ArrayList<ArrayList<String>>();
		adapter = new RecordInviteAdapter(RecordInviteActivity.this, lists);
		listView.addFooterView(loadMoreLayout);
		listView.setAdapter(adapter);
		layout.setVisibility(LinearLayout.VISIBLE);

		Bundle extras = RecordInviteActivity.this.getIntent().getExtras();
		if (extras != null) {
			userId = extras.getString("userId");
		}
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RecordInviteActivity.this.finish();
			}
		});

		mLoadMoreBtn = (Button) findViewById(R.id.loadmore_btn);
		mLoadMoreBtn.setOnClickListener(loadMoreListener);

		loadDataAsyncTask = new LoadDataAsyncTask();
		// doInBackground reads params by position: index 1 is the start offset, and index 2 marks
		// the first load, whose rows replace lists.
		loadDataAsyncTask.execute(1, 0, true);

	}

	private View.OnClickListener loadMoreListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A new task is made per click because an AsyncTask instance can be executed only
			// once.
			loadDataAsyncTask = new LoadDataAsyncTask();
			switch (v.getId()) {
			case R.id.loadmore_btn:
				// The offset is the number of records shown: the row count less the header row.
				loadDataAsyncTask.execute(1, Math.max(lists.size() - 1, 0), false);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private class LoadDataAsyncTask extends AsyncTask<Object, Integer, Integer> {
		/** The rows read in the background; onPostExecute moves them into lists, which the adapter reads. */
		private ArrayList<ArrayList<String>> loaded = new ArrayList<ArrayList<String>>();
		private boolean firstTimes;

		@Override
		protected void onPreExecute() {
			// 更改“加载更多”按钮为“正在加载”.
			mLoadMoreBtn.setText(R.string.loadmore_txt);
		}

		@Override
		protected Integer doInBackground(Object... params) {

			// Saved on the task so onPostExecute, which runs later on the UI thread, knows whether
			// to clear lists.
			firstTimes = (Boolean) params[2];
			return getRecordTask((Integer) params[0], loaded,
					(Integer) params[1], (Boolean) params[2]);

		}

		// 这里的result就是上面doInBackground执行后的返回值
		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case NONEWS:
				Toast.makeText(RecordInviteActivity.this, R.string.no_records,
						Toast.LENGTH_LONG).show();
				break;
			case NOMORENEWS:
				Toast.makeText(RecordInviteActivity.this,
						R.string.no_more_records, Toast.LENGTH_LONG).show();
				break;
			case LOADERROR:
				Toast.makeText(RecordInviteActivity.this,
						R.string.load_news_failure, Toast.LENGTH_LONG).show();
				break;
			}
			// Only the first load clears. After a first page of 20 records lists holds 21 rows, so
			// the next click requests offset 20 and its rows are appended below.
			if (firstTimes) {
				lists.clear();
			}
			// On NONEWS, NOMORENEWS or a nonzero ret nothing was loaded; after an exception, rows
			// parsed before it are still appended.
			lists.addAll(loaded);
			adapter.notifyDataSetChanged();
			mLoadMoreBtn.setText(R.string.loadmore_btn);
		}
	}

	/**
	 * Fetches one page and appends its rows to the given list, which is the calling task's loaded
	 * list rather than the field of the same name. A nonzero ret or any exception, such as a
	 * missing JSON key, yields LOADERROR; a totalnum of 0 or less yields NONEWS on the first load
	 * and NOMORENEWS otherwise.
	 */
	private int getRecordTask(int cidInt, List lists, int startnid,
			Boolean firstTimes) {
		int ret = SUCCESS;
		String httpUrl = SyncHttp.HTTP_URL + "dou/getRecordInvite.html";
		String httpArg = "userId=" + userId + "&startnid=" + startnid
				+ "&count=" + NEWSCOUNT;
		SyncHttp httpTool = new SyncHttp();
		try {
			String retStr = httpTool.httpGet(httpUrl, httpArg);
			Log.d("22222", "retStr222222============" + retStr + "==userId="
					+ userId);
			JSONObject jsonObject = new JSONObject(retStr);
			int retCode = jsonObject.getInt("ret");
			if (retCode == 0) {
				JSONObject dataObject = jsonObject.getJSONObject("data");
				int totalnum = dataObject.getInt("totalnum");

				// totalnum, not the length of list, decides emptiness: a positive totalnum with an
				// empty list returns SUCCESS.
				if (totalnum > 0) {
					// header row, added only once
					if (fTime == true) {
						ArrayList<String> list1 = new ArrayList<String>();
						list1.add("徒弟");
						list1.add("加入日期");
						list1.add("赚金币");
						list1.add("级数");
						lists.add(list1);
						fTime = false;
					}
					JSONArray jsonlist = dataObject.getJSONArray("list");

					for (int i = 0; i < jsonlist.length(); i++) {
						ArrayList<String> list1 = new ArrayList<String>();
						// Each entry becomes one row of four strings in the same order as the
						// header labels.
						JSONObject newsObject = (JSONObject) jsonlist.opt(i);
						list1.add(newsObject.getString("userName"));
						list1.add(newsObject.getString("createDate"));
						list1.add(newsObject.getString("dou"));
						list1.add(newsObject.getString("level"));

						lists.add(list1);
					}

				} else {
					if (firstTimes == true) {
						ret = NONEWS;
					} else {
						ret = NOMORENEWS;
					}
				}
			} else {
				ret = LOADERROR;
			}

		} catch (Exception e) {
			e.printStackTrace();
			ret = LOADERROR;
		}
		return ret;
	}
}
