/*
 * Shows a pull-to-refresh, paged list of baobei rows loaded from the server, with a dropdown popup
 * that switches between three statuses or opens the user's bet record. onCreate builds the views
 * and popup, then starts a LoadDataAsyncTask; onRefresh and onLoadMore start new ones. On the
 * worker thread, getDataInfo parses one page of JSON into baobeisBak; on the UI thread,
 * onPostExecute clears baobeis on a first load and hands the page to the adapter chosen by type.
 * LoadDuobaoByUserIdAsyncTask sends a bet for the public baobeiId and num, then writes the
 * returned percent into the TextView that mapTv holds for that baobeiId.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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

public class DuobaoActivity extends Activity implements XListView.IXListViewListener {
	/**
	 * Result codes returned by getDataInfo and duobaoByUserId and switched on in both
	 * onPostExecute methods; SUCCESS is also compared with the server's "ret" field.
	 */
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;

	/**
	 * Page size sent as "count" on every list request.
	 */
	private final int NEWSCOUNT = 5;
	private LoadDataAsyncTask loadDataAsyncTask;

	/**
	 * Looked up by baobeiId and cast to TextView after a successful bet, so an entry must exist
	 * for the current baobeiId by then.
	 */
	public Map mapTv = new HashMap();
	/**
	 * Every adapter is built over this same list; baobeisBak holds only the page from the latest
	 * request.
	 */
	List baobeis = new ArrayList();
	List baobeisBak = new ArrayList();

	private UserListAdapter mAdapter;
	private UserList2Adapter mAdapter2;
	private UserList3Adapter mAdapter3;

	private XListView mListView;
	private Handler mHandler;
	private String errorMsg = "系统异常，请稍后再试！";
	private int retInt = 0;
	private int start = 0;
	private String[] data = { "新建", "打开", "保存", "取消" };
	private Context mContext;
	private String uuid;
	private String userId;
	private View contentView;
	private PopupWindow m_popupWindow;

	private Button duobaoButton;
	private ListView listView;
	private List<HashMap<String, Object>> mNewsData;
	private SimpleAdapter adapter;
	private TextView textView1;
	private ImageView imageView1;
	private LinearLayout progressContainer;
	private static int refreshCnt = 0;
	public ArrayList<MenuItem> mitems = null;

	/**
	 * Returns a new task on each call, since an AsyncTask instance can be executed only once.
	 */
	public LoadDuobaoByUserIdAsyncTask getLoadDuobaoByUserIdAsyncTask() {
		return new LoadDuobaoByUserIdAsyncTask();
	}

	public LoadDuobaoByUserIdAsyncTask loadDuobaoByUserIdAsyncTask;

	/**
	 * baobeiId and num go straight into the bet query, so they must be set before the bet task
	 * runs.
	 */
	public String baobeiId;
	private String baobeiPercent;
	private String douCanExchange;
	public String num;

	public void setLoadDuobaoByUserIdAsyncTask(
			LoadDuobaoByUserIdAsyncTask loadDuobaoByUserIdAsyncTask) {
		this.loadDuobaoByUserIdAsyncTask = loadDuobaoByUserIdAsyncTask;
	}

	private Button open_id;
	private Button save_id;

	/**
	 * Values "1" to "3" choose both the list request's type parameter and which adapter receives
	 * new rows; only popup rows 1 to 3 change it.
	 */
	private String type = "1";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_duobao);

		mContext = this;
		uuid = UuidUtil.getMyUUID(mContext);
		mNewsData = getData();
		// Copies the static value once, so a later change to StrUtil.userId is not seen by this
		// activity.
		userId = StrUtil.userId;

		progressContainer = (LinearLayout) findViewById(R.id.progressContainer);
		// Stays visible until the first LoadDataAsyncTask reaches onPostExecute and hides it.
		progressContainer.setVisibility(View.VISIBLE);

		mListView = (XListView) findViewById(R.id.xListView);
		duobaoButton = (Button) findViewById(R.id.duobaoButton);
		textView1 = (TextView) findViewById(R.id.textView1);
		imageView1 = (ImageView) findViewById(R.id.imageView1);

		// 设置是否允许上啦加载
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		// 为ListView绑定适配器
		mAdapter = new UserListAdapter(this, R.layout.duobaoh_item_start,
				baobeis);
		mListView.setAdapter(mAdapter);
		// 为ListView设置监听器，如果滑动位置到头或者尾，则会调用监听器中的相应方法。
		mListView.setXListViewListener(DuobaoActivity.this);
		// init must run before setListener, because setListener uses the contentView and
		// m_popupWindow that init creates.
		init();
		setListener();
		mHandler = new Handler();
		imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("dd", "123");
				Intent intent = new Intent();
				intent.setClass(DuobaoActivity.this, DuobaoRuleActivity.class);
				DuobaoActivity.this.startActivity(intent);
			}
		});
		// 释放异步线程
		loadDataAsyncTask = new LoadDataAsyncTask();
		// Arguments are a category id passed on as cidInt, start offset 0, and true to mark a
		// first load so the rows replace the list.
		loadDataAsyncTask.execute(1, 0, true);
	}

	@Override
	public void onRefresh() {
		Log.d("dd", "onRefresh======================");
		// Waits 2000 ms on the main-thread handler, then reloads from offset 0 as a first load,
		// which replaces the current rows.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadDataAsyncTask = new LoadDataAsyncTask();
				loadDataAsyncTask.execute(1, 0, true);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// 释放上啦异步线程。
		loadDataAsyncTask = new LoadDataAsyncTask();
		// The offset is the number of rows already held; for example, after two pages of 5 rows,
		// startnid is 10, and false makes onPostExecute append.
		loadDataAsyncTask.execute(1, baobeis.size(), false);
	}

	/**
	 * Runs on the worker thread. It returns SUCCESS only when the server's ret is 0 and data
	 * parses; a rejected bet stores the server's msg in errorMsg, while an exception leaves
	 * errorMsg as it was. On success it sets douCanExchange and baobeiPercent for onPostExecute.
	 */
	private int duobaoByUserId() {

		int ret = LOADERROR;
		String strUrl = SyncHttp.HTTP_URL + "dou/duobaoByUserId.html";
		String param = "userId=" + userId + "&uuid=" + uuid + "&baobeiId="
				+ baobeiId + "&num=" + num;
		SyncHttp syncHttp = new SyncHttp();
		String retStr;
		try {
			retStr = syncHttp.httpGet(strUrl, param);
			Log.d("22222", "retStr222222============" + retStr);

			JSONObject jsonObj = new JSONObject(retStr);

			int retCode = jsonObj.getInt("ret");
			Log.d("22222", "retStr333============" + retCode);
			if (retCode == SUCCESS) {
				JSONObject jsonData = jsonObj.getJSONObject("data");
				this.douCanExchange = jsonData.getString("douCanExchange");
				this.baobeiPercent = jsonData.getString("baobeiPercent");
				ret = SUCCESS;
			} else {
				errorMsg = jsonObj.getString("msg");
			}

		} catch (Exception e) {
			ret = LOADERROR;
			e.printStackTrace();
		}

		return ret;
	}

	private void init() {
		// The popup is built once and reused. The empty BitmapDrawable background, together with
		// setOutsideTouchable, lets a touch outside the window dismiss it.
		contentView = getLayoutInflater().inflate(R.layout.popupmenu, null,
				true);
		duobaoButton = (Button) this.findViewById(R.id.duobaoButton);
		listView = (ListView) contentView.findViewById(R.id.listview);
		m_popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		m_popupWindow.setBackgroundDrawable(new BitmapDrawable());
		m_popupWindow.setOutsideTouchable(true);

		// 适配popupMenu
		adapter = new SimpleAdapter(this, mNewsData, R.layout.menu_item_view,
				new String[] { "textview" }, new int[] { R.id.textview });
		listView.setFocusable(false);
		listView.setChoiceMode(android.widget.ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(adapter);
		listView.setFocusableInTouchMode(true);
		listView.setMinimumHeight(200);

		listView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false leaves every key event to the list's default handling.
				return false;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				int item = position + 1;

				Log.d("arg2", "arg2============" + item);

				if (null != m_popupWindow && m_popupWindow.isShowing()) {
					m_popupWindow.dismiss();
				}

				// The list position is zero-based, so the first three rows are types 1 to 3 in getData
				// order: they swap in the adapter for that status over the same baobeis list, then
				// reload through onRefresh. Row 4 opens the user's own bets and keeps the shown type.
				if (item <= 3) {
					type = String.valueOf(item);
					progressContainer.setVisibility(View.VISIBLE);

					if ("1".equals(type)) {
						mAdapter = new UserListAdapter(DuobaoActivity.this,
								R.layout.duobaoh_item_start, baobeis);
						mListView.setAdapter(mAdapter);
					} else if ("2".equals(type)) {
						mAdapter2 = new UserList2Adapter(DuobaoActivity.this,
								R.layout.duobaoh_item_notstart, baobeis);
						mListView.setAdapter(mAdapter2);
					} else if ("3".equals(type)) {
						mAdapter3 = new UserList3Adapter(DuobaoActivity.this,
								R.layout.duobaoh_item_end, baobeis);
						mListView.setAdapter(mAdapter3);
					}
					onRefresh();
				} else if (item == 4) {
					Intent intent = new Intent();
					intent.setClass(DuobaoActivity.this,
							DuobaoMeRecordActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * The row order is meaningful: onItemClick turns position 0 to 2 into type 1 to 3 and position
	 * 3 into the record screen.
	 */
	private List<HashMap<String, Object>> getData() {
		List<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("textview", "正在夺宝");

		mList.add(map);

		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("textview", "未开始夺宝");

		mList.add(map1);

		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("textview", "已完成夺宝");

		mList.add(map2);
		
		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("textview", "我的夺宝");

		mList.add(map3);
		return mList;
	}

	private void setListener() {
		// A tap on the popup content outside a list row closes it.
		contentView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				m_popupWindow.dismiss();
			}
		});
		duobaoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Closing first means each button press re-anchors the popup below the button,
					// shifted by -15 and 5 pixels.
					if (m_popupWindow.isShowing()) {
						m_popupWindow.dismiss();
					}
					// 第二个参数X轴的偏移，第三个参数为Y轴偏移
					m_popupWindow.showAsDropDown(v, -15, 5);

				} catch (Exception e) {
					Toast.makeText(DuobaoActivity.this, e.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	/**
	 * With the popup open, Back only closes it and consumes the event; otherwise the default
	 * handling runs, where Back finishes the activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = true;

		if ((keyCode == KeyEvent.KEYCODE_BACK) && m_popupWindow != null
				&& m_popupWindow.isShowing()) {
			m_popupWindow.dismiss();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	/**
	 * Runs on the AsyncTask worker thread. On every call, baobeisBak is emptied so it holds only
	 * rows from this request; on a first load, onPostExecute empties baobeis.
	 */
	private int getDataInfo(int cidInt, List baobeis, int startnid,
			Boolean firstTimes) {

		int ret;
		baobeisBak.clear();
		String strUrl = SyncHttp.HTTP_URL + "dou/getBaobei.html";
		// For example, load-more with 5 rows shown and type "1" sends startnid=5, count=5 and
		// type=1.
		String param = "userId=" + userId + "&startnid=" + startnid + "&count="
				+ NEWSCOUNT + "&type=" + type;
		SyncHttp syncHttp = new SyncHttp();
		String retStr;
		try {
			retStr = syncHttp.httpGet(strUrl, param);
			Log.d("22222", "retStr222222============" + retStr + "==userId="
					+ userId);

			JSONObject jsonObj = new JSONObject(retStr);
			Baobei baobei = null;

			int retCode = jsonObj.getInt("ret");
			if (retCode == SUCCESS) {
				JSONObject jsonData = jsonObj.getJSONObject("data");
				// totalnum only picks the branch; the loop runs over the returned list's length.
				int totalnum = jsonData.getInt("totalnum");
				// retInt and douCanExchange are overwritten by every successful list response.
				retInt = totalnum;
				this.douCanExchange = jsonData.getString("douCanExchange");
				if (totalnum > 0) {
					JSONArray jsonlist = jsonData.getJSONArray("list");
					for (int i = 0; i < jsonlist.length(); i++) {
						baobei = new Baobei();
						// getString throws when a key is absent, so one incomplete row sends the
						// whole call to LOADERROR.
						JSONObject news = (JSONObject) jsonlist.opt(i);
						baobei.setBaobeiId(news.getString("baobeiId"));
						baobei.setBaobeiName(news.getString("baobeiName"));
						baobei.setBaobeiUrl(news.getString("baobeiUrl"));
						baobei.setBaobeiPercent(news
								.getString("baobeiPercent"));
						baobei.setBaobeiDouName(news
								.getString("baobeiDouName"));
						baobei.setBeginningStatus(news
								.getString("beginningStatus"));
						baobei.setDoupaiId(news.getString("doupaiId"));
						baobei.setBaobeiUserid(news.getString("baobeiUserid"));
						baobei.setMonth(news.getString("month"));
						baobei.setDay(news.getString("day"));
						baobei.setHour(news.getString("hour"));
						baobei.setBaobeiUserDouName(news
								.getString("baobeiUserDouName"));
						baobei.setLastFinishTime(news
								.getString("lastFinishTime"));
						
						baobei.setAwardDes(news.getString("awardDes"));
						
						
						baobeisBak.add(baobei);
					}
					ret = SUCCESS;
				} else {
					// 0条新闻时，首次加载说明新闻只有0条
					if (firstTimes) {
						ret = NONEWS;
					} else {
						ret = NOMORENEWS;
					}
				}
			} else {
				// Unlike duobaoByUserId, the server's msg is not read here, so the user sees the
				// generic load-failure text.
				ret = LOADERROR;
			}

		} catch (Exception e) {
			ret = LOADERROR;
			Log.d("22222", "retStr222222============" + e.getMessage());
		}

		return ret;

	}

	// /////////////////////////通用的线程///////////////////////////////

	private class LoadDataAsyncTask extends AsyncTask<Object, Integer, Integer> {
		/**
		 * Saved in doInBackground so that onPostExecute, on the UI thread, knows whether to clear
		 * baobeis.
		 */
		private Boolean firstTimes;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Object... params) {
			// Parameters must be Integer, Integer, Boolean in that order, or the casts throw
			// ClassCastException on the worker thread.
			firstTimes = (Boolean) params[2];
			return getDataInfo((Integer) params[0], // 新闻分类id
					baobeis, // 新闻列表
					(Integer) params[1], // 开始的新闻数目
					(Boolean) params[2]); // 是下载下拉的新闻还是重新加载
		}

		@Override
		protected void onPostExecute(Integer result) {
			// SUCCESS shows no toast; each other code shows its own string resource.
			switch (result) {
			case NONEWS:
				Toast.makeText(DuobaoActivity.this, R.string.no_records, Toast.LENGTH_LONG)
						.show();
				break;
			case NOMORENEWS:
				Toast.makeText(DuobaoActivity.this, R.string.no_more_records, Toast.LENGTH_LONG)
						.show();
				break;
			case LOADERROR:
				Toast.makeText(DuobaoActivity.this, R.string.load_news_failure,
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			// Both stop calls always run, resetting the header and footer whichever gesture
			// started the load.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setRefreshTime(StrUtil.getNowDate());

			progressContainer.setVisibility(View.GONE);

			// A first load replaces the rows; load-more appends to them.
			if (firstTimes) {
				baobeis.clear();
			}
			// type picks the adapter that receives baobeisBak, which matches the adapter the popup
			// installed for that type.
			if ("1".equals(type)) {
				mAdapter.addList(baobeisBak);
				mAdapter.notifyDataSetChanged();
			} else if ("2".equals(type)) {
				mAdapter2.addList(baobeisBak);
				mAdapter2.notifyDataSetChanged();
			} else if ("3".equals(type)) {
				mAdapter3.addList(baobeisBak);
				mAdapter3.notifyDataSetChanged();
			}

			// The header label follows the current type, using the same texts as the popup rows.
			if ("1".equals(type)) {
				textView1.setText("正在夺宝");
			} else if ("2".equals(type)) {
				textView1.setText("未开始夺宝");
			} else if ("3".equals(type)) {
				textView1.setText("已完成夺宝");
			} else if ("4".equals(type)) {
				textView1.setText("我的夺宝");
			}
		}
	}

	// 刷新用户信息针对mAdapter
	public class LoadDuobaoByUserIdAsyncTask extends
			AsyncTask<Object, Integer, Integer> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Object... params) {
			return duobaoByUserId();
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case NONEWS:
				Toast.makeText(DuobaoActivity.this, R.string.no_news, Toast.LENGTH_LONG).show();
				break;
			case NOMORENEWS:
				Toast.makeText(DuobaoActivity.this, R.string.no_more_news, Toast.LENGTH_LONG)
						.show();
				break;
			case LOADERROR:
				// Shows either the server's message or the default errorMsg, then returns before
				// touching any TextView.
				Toast.makeText(DuobaoActivity.this, errorMsg, Toast.LENGTH_LONG).show();
				return;
			default:
				break;
			}

			// For example, a returned baobeiPercent of "45" makes the row's TextView for baobeiId
			// read "45%".
			TextView tx = (TextView) mapTv.get(baobeiId);
			tx.setText(baobeiPercent + "%");

			Toast.makeText(DuobaoActivity.this,
					"投注成功！您可以在点‘左上角’按钮-->‘我的夺宝’里查看记录。", Toast.LENGTH_LONG).show();
		}
	}

}
