/*
 * Shows a fixed menu of four exchange channels and, each time the screen resumes, loads the user's
 * profile and recent exchange records on a background AsyncTask. getUserInfoByUuid runs off the
 * main thread. It stores profile strings in activity fields and parses record rows into the task's
 * own list. onPostExecute then moves those rows into the list the record adapter reads and shows
 * the exchangeable balance. Tapping a channel puts the latest profile fields and a type number
 * derived from the row position into extras for ExchangeFragment2.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExchangeFirstActivity extends Activity {

	/**
	 * Profile values from the last response of getUserInfoByUuid; they are written on the
	 * background thread and read in onPostExecute and in the click handler.
	 */
	private String douCanExchangeFormat;
	private String email;
	private String douTotalNum;
	private String douChildNum;
	private String douExchange;
	private String qq;
	private String mobile;
	private String school;
	private String address;
	private String remark;
	private String caifutong;
	private String zhifubao;
	private String usePass;
	private Context context;
	/**
	 * Made visible in onCreate and hidden by onPostExecute whatever the load result.
	 */
	private LinearLayout progressContainer;

	private final int NEWSCOUNT = 70;

	private ListView mNewsList;
	private ArrayList<HashMap<String, Object>> mNewsData;
	private SimpleAdapter mNewsListAdapter;
	private NewRecordExchangeAdapter exchangeListAdapter;
	private LoadUserInfoAsyncTask loadUserInfoAsyncTask;

	private TextView textView1;
	private String uuid;
	private String userId;

	private ListView exchangeList;

	/**
	 * Result codes returned by getUserInfoByUuid and switched on in onPostExecute; SUCCESS also
	 * matches the server's ret value of 0.
	 */
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;

	private ArrayList<ArrayList<String>> lists = new ArrayList<ArrayList<String>>();
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_list);

		context = this;
		progressContainer = (LinearLayout) this
				.findViewById(R.id.progressContainer);
		progressContainer.setVisibility(View.VISIBLE);
		// 获取用户uuid
		uuid = UuidUtil.getMyUUID(context);

		// getData appends to the list already created at the field and returns that same instance,
		// so list keeps four rows that the click handler indexes by position.
		list = getData();
		mNewsData = new ArrayList<HashMap<String, Object>>();
		mNewsList = (ListView) findViewById(R.id.list);
		exchangeList = (ListView) findViewById(R.id.list2);
		textView1 = (TextView) findViewById(R.id.textView1);
		// 绑定数据源和点击事件
		mNewsListAdapter = new MySimpleAdapter(this, list,
				R.layout.exchange_list_item, new String[] { "imagePre", "name",
						"rmb", "nextImage" }, new int[] { R.id.imagePre,
						R.id.name, R.id.rmb, R.id.down_btn });
		// The record adapter holds the lists field itself, which is why onPostExecute changes
		// lists in place rather than replacing it.
		exchangeListAdapter = new NewRecordExchangeAdapter(this, lists);
		mNewsList.setAdapter(mNewsListAdapter);
		exchangeList.setAdapter(exchangeListAdapter);
		mNewsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				Map<String, Object> map = list.get(position);
				Log.d("1111", "===========点击第" + (position + 1) + "个项目");
				// Maps the 1-based row to the type id used by the next screen: row 1 (Q币) gives 1,
				// and rows 2, 3, 4 give 3, 4, 5 for 话费, 支付宝, 财付通, so 2 is skipped.
				int i = position + 1;
				int type = 1;
				Bundle bundle = new Bundle();
				if (i == 1) {
					type = 1;
				} else if (i > 1) {
					type = i + 1;
				}

				// The profile fields are copied as they stand at the moment of the tap; if no load
				// has finished yet they are still null.
				bundle.putInt("type", type);
				bundle.putString("name", (String) map.get("name"));
				bundle.putString("rmb", (String) map.get("rmb"));
				bundle.putString("douCanExchangeFormat", douCanExchangeFormat);
				bundle.putString("userId", userId);
				bundle.putString("email", email);
				bundle.putString("douTotalNum", douTotalNum);
				bundle.putString("douChildNum", douChildNum);
				bundle.putString("douExchange", douExchange);
				bundle.putString("qq", qq);
				bundle.putString("mobile", mobile);
				bundle.putString("school", school);
				bundle.putString("address", address);
				bundle.putString("remark", remark);
				bundle.putString("caifutong", caifutong);
				bundle.putString("zhifubao", zhifubao);
				bundle.putString("uuid", uuid);

				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(ExchangeFirstActivity.this,
						ExchangeFragment2.class);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
		// A new task is made on every resume because an AsyncTask instance can run only once; the
		// arguments are cidInt 1, startnid 0 and loadType true, so returning from a later screen
		// replaces the records instead of adding duplicates.
		loadUserInfoAsyncTask = new LoadUserInfoAsyncTask();
		loadUserInfoAsyncTask.execute(new Object[] { 1, 0, true });
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 统计时长
	}

	/**
	 * 设置数据
	 * 
	 * @return
	 */
	private List<Map<String, Object>> getData() {
		// Each entry uses the keys the menu adapter binds: imagePre and nextImage hold drawable
		// ids, name and rmb hold display text.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("imagePre", R.drawable.exchange_qq);
		map.put("name", "Q币");
		map.put("rmb", "10万起");
		map.put("nextImage", R.drawable.menext);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("imagePre", R.drawable.exchange_huafei);
		map.put("name", "话费");
		map.put("rmb", "200万起");
		map.put("nextImage", R.drawable.menext);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("imagePre", R.drawable.exchange_zhifubao);
		map.put("name", "支付宝");
		map.put("rmb", "100万起");
		map.put("nextImage", R.drawable.menext);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("imagePre", R.drawable.exchange_caifutong);
		map.put("name", "财付通");
		map.put("rmb", "100万起");
		map.put("nextImage", R.drawable.menext);
		list.add(map);

		return list;
	}

	/**
	 * 获取用户信息和最新兑换记录
	 */
	private int getUserInfoByUuid(int cidInt, List lists, int startnid,
			Boolean loadType) {
		// With the task's arguments the query becomes uuid=…&startnid=0&count=70.
		String url = SyncHttp.HTTP_URL + "dou/getNewRecordExchange.html";
		String params = "uuid=" + uuid + "&startnid=" + startnid + "&count="
				+ NEWSCOUNT;
		SyncHttp syncHttp = new SyncHttp();
		try {
			// Blocking network call, so this method is only called from doInBackground.
			String retStr = syncHttp.httpGet(url, params);
			Log.d("22222", "retStr222222============" + retStr);
			JSONObject response = new JSONObject(retStr);
			// ret other than 0 is reported as LOADERROR.
			int ret = response.getInt("ret");
			Log.d("22222", "retStr333============" + ret);
			if (ret == SUCCESS) {
				JSONObject data = response.getJSONObject("data");

				// getString throws when the key is missing, which is caught below and gives LOADERROR.
				userId = data.getString("userId");
				if (userId == null) {
					// 没有userId时按无数据处理
					return NONEWS;
				} else {
					// Each getString throws if its key is absent, so a partial response can leave
					// some fields updated and others from the previous load before LOADERROR is
					// returned.
					douCanExchangeFormat = data.getString("douCanExchangeFormat");
					userId = data.getString("userId");
					email = data.getString("email");
					douTotalNum = data.getString("douTotalNum");
					douChildNum = data.getString("douChildNum");
					douExchange = data.getString("douExchange");
					qq = data.getString("qq");
					mobile = data.getString("mobile");
					school = data.getString("school");
					address = data.getString("address");
					remark = data.getString("remark");
					caifutong = data.getString("caifutong");
					zhifubao = data.getString("zhifubao");

					// A totalnum of 0 leaves the list empty and still returns SUCCESS, so no toast is
					// shown.
					int totalnum = data.getInt("totalnum");
					if (totalnum > 0) {
						JSONArray jsonlist = data.getJSONArray("list");
						for (int i = 0; i < jsonlist.length(); i++) {
							ArrayList<String> row = new ArrayList<String>();
							// A list element that is not a JSON object makes this cast throw
							// ClassCastException, which the catch below turns into LOADERROR.
							JSONObject obj = (JSONObject) jsonlist.opt(i);
							row.add(obj.getString("userName"));
							row.add(obj.getString("productName"));
							row.add(obj.getString("exchangeDateFomat"));

							// lists here is the parameter, which shadows the field, so rows go
							// into the task's loaded list and the adapter's data is not touched
							// off the main thread.
							lists.add(row);
						}
					}
				}
				Log.d("22222", "retStr444============");
			} else {
				return LOADERROR;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return LOADERROR;
		}
		// This method never returns NOMORENEWS.
		return SUCCESS;
	}

	/**
	 * 顺便把积分和兑换记录取出来
	 */
	private class LoadUserInfoAsyncTask extends
			AsyncTask<Object, Integer, Integer> {
		/** The records read in the background; onPostExecute moves them into lists, which the adapter reads. */
		private ArrayList<ArrayList<String>> loaded = new ArrayList<ArrayList<String>>();
		/**
		 * Set from params[2] in doInBackground and read in onPostExecute to decide whether the old
		 * records are cleared first.
		 */
		private boolean loadType;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Object... params) {
			// params must be Integer, Integer, Boolean in that order; anything else throws
			// ClassCastException on the background thread.
			loadType = (Boolean) params[2];
			return getUserInfoByUuid((Integer) params[0], loaded,
					(Integer) params[1], (Boolean) params[2]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// SUCCESS shows no toast, and the list and text are refreshed for every result.
			switch (result) {
			case NONEWS:
				Toast.makeText(ExchangeFirstActivity.this, R.string.no_news,
						Toast.LENGTH_LONG).show();
				break;
			case NOMORENEWS:
				Toast.makeText(ExchangeFirstActivity.this,
						R.string.no_more_news, Toast.LENGTH_LONG).show();
				break;
			case LOADERROR:
				Toast.makeText(ExchangeFirstActivity.this,
						R.string.load_news_failure, Toast.LENGTH_LONG).show();
				break;
			}
			// 刷新了list
			Log.d("22222", "retStr555============");

			Log.d("22222", "retStr555============");
			if (loadType) { // loadType 为true 要先清空
				lists.clear();
			}
			// Runs on the main thread after doInBackground has filled loaded, so the adapter sees
			// the new rows.
			lists.addAll(loaded);
			exchangeListAdapter.notifyDataSetChanged();
			Log.d("22222", "retStr666============");

			// Before any successful load the field is null, and string concatenation shows it as
			// the text null.
			textView1.setText("可兑换金币：" + douCanExchangeFormat);

			progressContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Passes every call through to SimpleAdapter, which binds imagePre, name, rmb and nextImage to
	 * the item's imagePre, name, rmb and down_btn views.
	 */
	public class MySimpleAdapter extends SimpleAdapter {

		public MySimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return super.getView(position, convertView, parent);
		}
	}

}
