/*
 * Lists the products of one exchange channel and opens the matching redemption screen for a tapped
 * product. onCreate reads the channel type, uuid and profile strings from the launching extras,
 * binds an adapter to mNewsData and starts one background load. getProductInfoByType fetches the
 * product list, keeps only ids in the type's ten-number range and collects them in loaded.
 * onPostExecute copies those rows into mNewsData and refreshes the list. A tap sends the profile
 * fields and the chosen product to ExchangeShiwuActivity for type 6 or to ExchangeActivity
 * otherwise.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou2.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExchangeFragment2 extends Activity {
	private String douExchangeFormat;
	private String douCanExchangeFormat;
	private String douTotalNumFormat;
	private String userId;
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
	
	
	private LinearLayout progressContainer;

	private final int NEWSCOUNT = 10;

	private ListView mNewsList;
	private ArrayList<HashMap<String, Object>> mNewsData;
	/** The products read in the background; onPostExecute moves them into mNewsData, which the adapter reads. */
	private ArrayList<HashMap<String, Object>> loaded = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter mNewsListAdapter;
	private LoadProductInfoAsyncTask loadProductInfoAsyncTask;

	private Button btnBack;

	private TextView textView1;
	private String uuid;

	/**
	 * Result codes from getProductInfoByType; SUCCESS doubles as the expected ret value in the
	 * response.
	 */
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;

	/**
	 * Channel id from the extras; it stays 0 when no extras are given, and it selects the title,
	 * default icon, product id range and next screen.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_list1);

		btnBack = (Button) this.findViewById(R.id.btnBack);
		textView1 = (TextView) this.findViewById(R.id.textView1);

		progressContainer = (LinearLayout) this
				.findViewById(R.id.progressContainer);
		progressContainer.setVisibility(View.VISIBLE);

		mNewsData = new ArrayList<HashMap<String, Object>>();
		mNewsList = (ListView) findViewById(R.id.list);

		// getExtras returns null when the intent carries no extras; in that case uuid and every
		// forwarded field stay null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getInt("type");
			douCanExchangeFormat = bundle.getString("douCanExchangeFormat");
			uuid = bundle.getString("uuid");
			
			userId = bundle.getString("userId");
			email = bundle.getString("email");
			douTotalNum = bundle.getString("douTotalNum");
			douChildNum = bundle.getString("douChildNum");
			douExchange = bundle.getString("douExchange");
			qq = bundle.getString("qq");
			mobile = bundle.getString("mobile");
			school = bundle.getString("school");
			address = bundle.getString("address");
			remark = bundle.getString("remark");
			caifutong = bundle.getString("caifutong");
			zhifubao = bundle.getString("zhifubao");
		}

		if (type == 1) {
			textView1.setText("兑换Q币");
		} else if (type == 3) {
			textView1.setText("兑换话费");
		} else if (type == 4) {
			textView1.setText("支付宝充值");
		} else if (type == 5) {
			textView1.setText("财付通充值");
		} else if (type == 6) {
			textView1.setText("矿泉水，可乐，桶面");
		} else if (type == 7) {
			textView1.setText("壹基金捐款");
		}

		textView1.setText("可兑换金币：" + douCanExchangeFormat);

		// productId is kept in each row map for the click handler, and productDou is not bound to
		// any view.
		mNewsListAdapter = new SimpleAdapter(this, mNewsData,
				R.layout.exchange_list_item, new String[] { "imagePre",
						"productName", "productDouFormat" }, new int[] {
						R.id.imagePre, R.id.name, R.id.rmb });
		mNewsList.setAdapter(mNewsListAdapter);

		mNewsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				Log.d("1111", "===========点击第" + position + "个项目");
				// position indexes mNewsData directly, which matches the list rows because the
				// adapter wraps this same list.
				Map<String, Object> map = mNewsData.get(position);
				int i = position + 1;
				Bundle bundle = new Bundle();
				bundle.putInt("type", type);
				// These values come back out of the map built in getProductInfoByType, where every
				// one was stored as a String.
				bundle.putString("productId", (String) map.get("productId"));
				bundle.putString("name", (String) map.get("productName"));
				bundle.putString("rmb", (String) map.get("productDouFormat"));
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
				// 实物类商品走单独的兑换界面
				if (type == 6) {
					intent.setClass(ExchangeFragment2.this,
							ExchangeShiwuActivity.class);
				} else {
					intent.setClass(ExchangeFragment2.this,
							ExchangeActivity.class);
				}
				startActivity(intent);

			}
		});

		// Back only finishes this activity.
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

		// Loaded once per creation rather than on resume, so mNewsData is appended to only once
		// and is never cleared.
		loadProductInfoAsyncTask = new LoadProductInfoAsyncTask();
		loadProductInfoAsyncTask.execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 统计时长
	}

	/**
	 * 获取商品列表，只保留当前type的商品
	 */
	private int getProductInfoByType() {
		// The request does not carry the type, so products are filtered by their id further down.
		String url = SyncHttp.HTTP_URL + "dou/getProductInfoByType.html";
		String params = "uuid=" + uuid;
		SyncHttp syncHttp = new SyncHttp();
		try {
			String retStr = syncHttp.httpGet(url, params);
			Log.d("22222", "retStr222222============" + retStr);
			JSONObject response = new JSONObject(retStr);
			int ret = response.getInt("ret");
			Log.d("22222", "retStr333============" + ret);
			if (ret == SUCCESS) {

				JSONObject data = response.getJSONObject("data");
								
				// A totalnum of zero or less returns NONEWS without reading list.
				int totalnum = data.getInt("totalnum");
				if (totalnum > 0) {
					JSONArray jsonlist = data.getJSONArray("list");
					for (int i = 0; i < jsonlist.length(); i++) {
						JSONObject obj = (JSONObject) jsonlist.opt(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						Log.d("22222", "type============" + type);
						// Default icon by channel; type 2 or any other value leaves imagePre
						// unset.
						if (type == 1) {
							map.put("imagePre", R.drawable.exchange_qq);
						} else if (type == 3) {
							map.put("imagePre", R.drawable.exchange_huafei);
						} else if (type == 4) {
							map.put("imagePre", R.drawable.exchange_zhifubao);
						} else if (type == 5) {
							map.put("imagePre", R.drawable.exchange_caifutong);
						} else if (type == 6) {
							map.put("imagePre", R.drawable.exchange_shiwu);
						} else if (type == 7) {
							map.put("imagePre", R.drawable.exchange_yijijin);
						}
						// getString throws if productId is absent, and the later parseInt throws
						// on a non-numeric id; both are caught below as LOADERROR, but rows
						// already added to loaded stay there and onPostExecute still shows them.
						String pid = obj.getString("productId");
						// Product ids 62 to 66 get their own icon in place of the channel icon set
						// just above.
						if ("62".equals(pid)) {
							map.put("imagePre", R.drawable.exchange_kele);
						}else if ("63".equals(pid)) {
							map.put("imagePre", R.drawable.exchange_paomian);
						}else if ("64".equals(pid)) {
							map.put("imagePre", R.drawable.exchange_1yuan);
						}else if ("65".equals(pid)) {
							map.put("imagePre", R.drawable.exchange_10yuan);
						}else if ("66".equals(pid)) {
							map.put("imagePre", R.drawable.exchange_50yuan);
						}

						map.put("productId", obj.getString("productId"));
						map.put("productName", obj.getString("productName"));
						map.put("productDou", obj.getString("productDou"));
						map.put("productDouFormat", obj
								.getString("productDouFormat"));

						// type 1:q币 3：话费 4：支付宝 5：财付通 6：食物，productId 在 type*10 到 type*10+9 之间
						int productId = Integer.parseInt(obj.getString("productId"));
						// For type 3 this keeps ids 30 to 39. A response with totalnum > 0 but no
						// match returns SUCCESS with an empty list and no toast.
						if (productId >= type*10 && productId < type*10+10) {
							loaded.add(map);
						}

					}
				} else {
					return NONEWS;
				}
			} else {
				return LOADERROR;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return LOADERROR;
		}
		return SUCCESS;
	}

	/**
	 * 异步加载商品列表
	 */
	private class LoadProductInfoAsyncTask extends
			AsyncTask<Object, Integer, Integer> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Object... params) {
			// Runs the blocking request off the main thread; the code it returns is delivered to
			// onPostExecute.
			return getProductInfoByType();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// getProductInfoByType never returns NOMORENEWS.
			switch (result) {
			case NONEWS:
				Toast.makeText(ExchangeFragment2.this, R.string.no_news,
						Toast.LENGTH_LONG).show();
				break;
			case NOMORENEWS:
				Toast.makeText(ExchangeFragment2.this, R.string.no_more_news,
						Toast.LENGTH_LONG).show();
				break;
			case LOADERROR:
				Toast.makeText(ExchangeFragment2.this,
						R.string.load_news_failure, Toast.LENGTH_LONG).show();
				break;
			}

			// Runs for every result, replacing the title with the forwarded userId; a missing
			// extra shows as the text null.
			textView1.setText("好好赚ID：" + userId);
			// loaded is filled only in the background and read here after doInBackground has
			// finished, so the adapter's list is changed only on the main thread.
			mNewsData.addAll(loaded);
			mNewsListAdapter.notifyDataSetChanged();
			progressContainer.setVisibility(View.GONE);
		}
	}

}
