/*
 * Weekly referral ranking screen. It renders the contest rules as HTML, shows the current
 * Monday-to-Sunday range from DateCommonUtils.getWeekDay, and fills a list with a header row
 * followed by ranked users fetched from the server. onCreate builds the adapter over lists, which
 * holds only the header at that point, and then starts LoadDataAsyncTask. Its doInBackground calls
 * getRecordTask, which requests that week's data and builds rows into loaded. onPostExecute, on
 * the UI thread, copies loaded into lists only on success and then refreshes the adapter; on
 * failure a toast explains why and the header stays as the only row.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvedor.zhuandou1.util.DateCommonUtils;
import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 周推广榜界面
 */
public class ZhouTuiguangActivity extends Activity {
	private Button btnBack, appBtn;
	private TextView detailText1, detailText2, tvPoint;
	private MyListScrollView listView;
	private LinearLayout layout;
	private LoadDataAsyncTask loadDataAsyncTask;
	private ZhoutuiguangAdapter adapter;
	private final int NEWSCOUNT = 10;
	/**
	 * Result codes that getRecordTask returns and onPostExecute dispatches on. SUCCESS (0) is the
	 * default, and later checks override it.
	 */
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;
	private Context context;
	private String uuid;
	int cashInt = 0;
	/**
	 * Computed when the activity object is created. It is read under the keys "mon" and "sun" for
	 * the week range used in both the label and the request.
	 */
	private Map map = DateCommonUtils.getWeekDay();
	/**
	 * Backing list of the adapter. Row 0 is the column header (rank, nickname, total, valid
	 * count), and each later row holds those four strings for one user. It is only changed on the
	 * UI thread.
	 */
	private ArrayList<ArrayList<String>> lists = new ArrayList<ArrayList<String>>();
	/** The rows read in the background; onPostExecute moves them into lists on the UI thread, where the adapter reads lists. */
	private ArrayList<ArrayList<String>> loaded;
	private String startDate, endDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhoutuiguang);
		context = this;
		btnBack = (Button) findViewById(R.id.btnBack);
		detailText1 = (TextView) findViewById(R.id.detailText1);
		detailText2 = (TextView) findViewById(R.id.detailText2);
		tvPoint = (TextView) findViewById(R.id.tvPoint);
		listView = (MyListScrollView) findViewById(R.id.listview);
		layout = (LinearLayout) findViewById(R.id.layout);
		uuid = UuidUtil.getMyUUID(context);

		String html = "<html><head><title></title></head><body><p>活动规则：</p>1、活动期间必须新增<font color=\"#ff0000\">20名一级</font>有效真实学徒，二级三级四级不计算在内。<br/>"
				+ "2、活动排名采取唯一名次，推广数量一致的用户，按先推广同样数量用户优先排名。<br/>"
				+ "3、参与周排名可以参与月排名，活动获奖名单将在活动结束后1个工作日内公布，发奖进度将在好好赚官网或者官方微博公布。<br/>"
				+ "4、参与活动不得作弊，作弊用户将被清零甚至封号。<br/>"
				+ "奖项如下：<br/>"
				+ "第<font color=\"#ff0000\">1</font>名奖励<font color=\"#ff0000\">300万</font>金币 ，<br/>"
				+ "第<font color=\"#ff0000\">2</font>名奖励<font color=\"#ff0000\">200万</font>金币，<br/>"
				+ "  第<font color=\"#ff0000\">3</font>名奖励<font color=\"#ff0000\">80万</font>金币，    <br/>"
				+ "  第<font color=\"#ff0000\">4-10</font>名每人奖励<font color=\"#ff0000\">30万</font>金币，<br/>"
				+ "  第<font color=\"#ff0000\">11-30</font>名每人奖励<font color=\"#ff0000\">20万</font>金币，<br/>"
				+ "  第<font color=\"#ff0000\">31-50</font>名每人奖励<font color=\"#ff0000\">15万</font>金币  ，<br/>"
				+ "  第<font color=\"#ff0000\">51-80</font>名每人奖励<font color=\"#ff0000\">10万</font>金币   "
				+ "</body></html>";
		detailText1.setMovementMethod(ScrollingMovementMethod.getInstance());
		detailText1.setText(Html.fromHtml(html));
		// These fields must be set before the task starts at the end of onCreate, because
		// getRecordTask sends them as the query range.
		startDate = (String) map.get("mon");
		endDate = (String) map.get("sun");
		tvPoint.setText("本周：(" + startDate + "~" + endDate + ")");

		// The header row is added up front, so column titles show while loading and remain if the
		// load fails.
		ArrayList<String> list1 = new ArrayList<String>();
		list1.add("排名");
		list1.add("昵称");
		list1.add("总数");
		list1.add("有效数");
		lists.add(list1);
		adapter = new ZhoutuiguangAdapter(this, lists);
		listView.setAdapter(adapter);
		layout.setVisibility(View.VISIBLE);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		loadDataAsyncTask = new LoadDataAsyncTask();
		loadDataAsyncTask.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.invite_friends, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private class LoadDataAsyncTask extends AsyncTask<Object, Integer, Integer> {

		// 在执行实际的后台操作前，被UI 线程调用
		@Override
		protected void onPreExecute() {
		};

		// 在 onPreExecute()完成后立即执行，用于执行较为费时的操作，可以通过publishProgress()
		// 方法来更新实时的任务进度
		@Override
		protected Integer doInBackground(Object... params) {
			int newsCount = getRecordTask();
			return Integer.valueOf(newsCount);
		};

		// 当后台操作结束时，该方法将被UI 线程调用
		@Override
		protected void onPostExecute(Integer result) {
			// NONEWS, NOMORENEWS and LOADERROR each show a long toast. SUCCESS matches no case and
			// shows nothing.
			switch (result.intValue()) {
			case NONEWS:
				Toast.makeText(ZhouTuiguangActivity.this, R.string.no_records,
						Toast.LENGTH_LONG).show();
				break;
			case NOMORENEWS:
				Toast.makeText(ZhouTuiguangActivity.this,
						R.string.no_more_records, Toast.LENGTH_LONG).show();
				break;
			case LOADERROR:
				Toast.makeText(ZhouTuiguangActivity.this,
						R.string.load_news_failure, Toast.LENGTH_LONG).show();
				break;
			}
			// lists is replaced only on success, so a failed load keeps the header-only list.
			// loaded carries its own header row, so clearing first avoids showing the header
			// twice.
			if (result == SUCCESS) {
				lists.clear();
				lists.addAll(loaded);
			}
			// Runs for every result so the list redraws whenever lists may have changed.
			adapter.notifyDataSetChanged();
		}
	}

	private int getRecordTask() {
		int rc = SUCCESS;
		String url = SyncHttp.HTTP_URL + "dou/getTuiguangwang.html";
		// The query sends the same week range shown in tvPoint.
		String params = "startDate=" + startDate + "&endDate=" + endDate;
		SyncHttp syncHttp = new SyncHttp();
		try {
			String retStr = syncHttp.httpGet(url, params);
			Log.d("22222", "retStr222222============" + retStr + "==uuid="
					+ uuid);
			JSONObject jsonObject = new JSONObject(retStr);
			int ret = jsonObject.getInt("ret");
			// A ret of 0 is success. Any other value becomes LOADERROR without reading data.
			if (ret == 0) {
				JSONObject dataObject = jsonObject.getJSONObject("data");
				int totalnum = dataObject.getInt("totalnum");
				// totalnum only decides whether rows are built. The number of rows comes from the
				// length of the list array.
				if (totalnum > 0) {
					// A fresh list is built on each run, so onPostExecute never sees rows from an
					// earlier call.
					loaded = new ArrayList<ArrayList<String>>();
					ArrayList<String> list1 = new ArrayList<String>();
					list1.add("排名");
					list1.add("昵称");
					list1.add("总数");
					list1.add("有效数");
					loaded.add(list1);
					JSONArray jsonlist = dataObject.getJSONArray("list");
					for (int i = 0; i < jsonlist.length(); i++) {
						ArrayList<String> list = new ArrayList<String>();
						JSONObject newsObject = (JSONObject) jsonlist.opt(i);
						// Rank is the 1-based position in the server's list, so the server's order
						// is the ranking. For example, the third entry (i = 2) gets "3".
						list.add(String.valueOf(i + 1));
						list.add(newsObject.getString("userName"));
						list.add(newsObject.getString("num"));
						list.add(newsObject.getString("realNum"));
						loaded.add(list);
					}
				} else {
					rc = NONEWS;
				}
			} else {
				rc = LOADERROR;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a network error, malformed JSON or a missing key, becomes
			// LOADERROR. If it happens midway through the loop, loaded holds partial rows, but
			// they are never shown because rc is no longer SUCCESS.
			rc = LOADERROR;
		}
		return rc;
	}
}
