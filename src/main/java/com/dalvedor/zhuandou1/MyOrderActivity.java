/*
 * This page loads the user's orders in pages of 10 through an XListView. Pull-to-refresh reloads
 * from offset 0 and replaces the rows, while load-more asks from the current row count and
 * appends. Each page is parsed on a background task into a list owned by that task, and
 * onPostExecute then toasts any non-success code, merges the page into the shared goodss list,
 * stops both list indicators and refreshes the adapter.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalvedor.zhuandou1.model.Goods;
import com.dalvedor.zhuandou1.util.StrUtil;
import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou1.view.XListView;
import com.dalvedor.zhuandou2.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的订单: the Taobao rebate orders the server recorded for this user, with their rebate. Reached
 * from the 我的 tab and the 返利 tab; its help button explains missing orders (OrderHelpActivity).
 */
public class MyOrderActivity extends Activity implements XListView.IXListViewListener {

	/**
	 * These are the result codes of getDataInfo, which onPostExecute switches on. SUCCESS shows no
	 * toast.
	 */
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;

	/**
	 * This is sent as count. Load-more advances startnid by the number of rows already held, not
	 * by this constant.
	 */
	private final int NEWSCOUNT = 10;  //每次加载订单数量

	private Context mContext;
	private String uuid;
	/** The list the adapter shows; ShopOrderListAdapter reads it at click time. */
	List<Goods> goodss = new ArrayList<Goods>();
	private ShopOrderListAdapter mAdapter;
	private XListView mListView;
	private LinearLayout progressContainer;
	private Button btnBack;
	private Button btnHelp;
	private Handler mHandler;
	private LoadDataAsyncTask loadDataAsyncTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		mContext = this;
		uuid = UuidUtil.getMyUUID(mContext);

		progressContainer = (LinearLayout) findViewById(R.id.progressContainer);
		mListView = (XListView) findViewById(R.id.xListView);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnHelp = (Button) findViewById(R.id.btnHelp);

		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mAdapter = new ShopOrderListAdapter(this, R.layout.shop_order_item, goodss);
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);
		setListener();
		mHandler = new Handler();
		loadDataAsyncTask = new LoadDataAsyncTask();
		// The arguments are startnid and firstTimes, in that order, as doInBackground reads them.
		// Passing true makes the result replace the list.
		loadDataAsyncTask.execute(0, true);
	}

	@Override
	public void onRefresh() {
		// The reload starts only 2000 ms after the pull.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadDataAsyncTask = new LoadDataAsyncTask();
				loadDataAsyncTask.execute(0, true);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		loadDataAsyncTask = new LoadDataAsyncTask();
		// The offset is the number of rows held. For example, after one full page of 10 the next
		// request uses startnid=10.
		loadDataAsyncTask.execute(goodss.size(), false);
	}

	private void setListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		btnHelp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyOrderActivity.this, OrderHelpActivity.class);
				startActivity(intent);
			}
		});
	}

	/** One page of orders, read on a background thread; the rows go to the adapter in onPostExecute. */
	private class LoadDataAsyncTask extends AsyncTask<Object, Integer, Integer> {

		/**
		 * Each task fills its own page off the main thread, so goodss is touched only in
		 * onPostExecute.
		 */
		private final List<Goods> page = new ArrayList<Goods>();
		private boolean firstTimes;

		@Override
		protected Integer doInBackground(Object... params) {
			// params[1] must be a Boolean and params[0] an Integer, or these casts throw
			// ClassCastException.
			firstTimes = (Boolean) params[1];
			return getDataInfo(page, (Integer) params[0], firstTimes);
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case NONEWS:
				Toast.makeText(mContext, R.string.no_records, Toast.LENGTH_LONG).show();
				break;
			case NOMORENEWS:
				Toast.makeText(mContext, R.string.no_more_records, Toast.LENGTH_LONG).show();
				break;
			case LOADERROR:
				Toast.makeText(mContext, R.string.load_news_failure, Toast.LENGTH_LONG).show();
				break;
			}
			// A first-page result always clears the old rows first, even when the load failed and
			// the page is empty.
			if (firstTimes) {
				goodss.clear();
			}
			goodss.addAll(page);
			// Both indicators are stopped on every result, whichever one was running.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setRefreshTime(StrUtil.getNowDate());
			progressContainer.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
		}
	}

	private int getDataInfo(List<Goods> page, int startnid, boolean firstTimes) {
		String url = SyncHttp.HTTP_URL + "dou/getTaobaoOrder.html";
		String params = "uuid=" + uuid + "&startnid=" + startnid + "&count=" + NEWSCOUNT;
		SyncHttp syncHttp = new SyncHttp();
		try {
			String retStr = syncHttp.httpGet(url, params);
			Log.d("22222", "retStr222222============" + retStr);
			JSONObject jsonObject = new JSONObject(retStr);
			if (jsonObject.getInt("ret") != 0) {
				return LOADERROR;
			}
			JSONObject dataObject = jsonObject.getJSONObject("data");
			// A totalnum of zero or less gives NONEWS on a first load and NOMORENEWS on load-more,
			// with no rows.
			if (dataObject.getInt("totalnum") <= 0) {
				return firstTimes ? NONEWS : NOMORENEWS;
			}
			JSONArray jsonlist = dataObject.getJSONArray("list");
			// Every key is read with getString, so a missing key throws and the method returns
			// LOADERROR. Rows parsed before that point stay in page and are still added in
			// onPostExecute.
			for (int index = 0; index < jsonlist.length(); index++) {
				JSONObject o = jsonlist.getJSONObject(index);
				Goods goods = new Goods();
				goods.setGoodsId(o.getString("goodsId"));
				goods.setGoodsTitle(o.getString("goodsTitle"));
				goods.setGoodsUrlSmall(o.getString("goodsUrlSmall"));
				goods.setPrice(o.getString("price"));
				goods.setOldPrice(o.getString("oldPrice"));
				goods.setFanliPrice(o.getString("fanliPrice"));
				goods.setTaobaoUrl(o.getString("taobaoUrl"));
				goods.setUrlValidFlag(o.getString("urlValidFlag"));
				goods.setTaobaoFlag(o.getString("taobaoFlag"));
				goods.setOrderId(o.getString("orderId"));
				goods.setFanliDate(o.getString("fanliDate"));
				goods.setRealFanliPriceDou(o.getString("realFanliPriceDou"));
				page.add(goods);
			}
			return SUCCESS;
		} catch (Exception e) {
			Log.d("22222", "retStr222222============" + e.getMessage());
			return LOADERROR;
		}
	}
}
