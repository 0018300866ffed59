/*
 * Builds a settings-style page of three grouped tables whose rows only toast their own label, plus
 * three coin-balance rows filled from the server. onCreate runs showTable, which calls getTable
 * once per label array. getTable asks getView for each row view, passing its index and the group
 * size so the row gets a top, center, bottom or single background. onCreate then sets placeholder
 * balance rows and starts one LoadUserInfoAsyncTask, whose worker call to getUserInfoByUuid builds
 * loaded and whose onPostExecute copies it into lists and hides the progress view.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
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

import org.json.JSONObject;

/**
 * 我的父界面
 */
public class MeParentActivity extends Activity{

	private Context context;
	/**
	 * Set by showTable and reused by getTable for every table, so showTable must set it before
	 * calling getTable.
	 */
	private LinearLayout.LayoutParams layoutParams; 
	private LinearLayout ll_main;
	/**
	 * Replaced by each getTable call, so after showTable it holds the third table.
	 */
	private TableLayout tableLayout;
	private String uuid;
	/**
	 * Parsed on the worker thread and shown by onPostExecute in textView1.
	 */
	private String userId;
	private String qq,mobile,caifutong,zhifubao,taskNum,exchangeNum,usePass;
	private String douTotalNum,douExchange,douTotalNumFormat,douExchangeFormat,douCanExchangeFormat,email;
	private LinearLayout progressContainer;
	private LoadUserInfoAsyncTask loadUserInfoAsyncTask;
	private MyAdapter adapter;
	private TextView textView,textView1;
	private Button button;
	private ArrayList<String> list1;
	private ListView listView;
	private LinearLayout layout;
	
	private final int NEWSCOUNT = 10;		//每次读取新闻数量
	private final int SUCCESS = 0;		//成功
	private final int NONEWS = 1;		//没有新闻
	private final int NOMORENEWS = 2;	//没有更多新闻
	private final int LOADERROR = 3;		//读取新闻出错

	//列表功能列表
	private GridView gridView; 
	private ArrayList<HashMap<String, Object>> mNewsData;  
	private SimpleAdapter mNewsListAdapter;  
	private CornerListView mNewsList;
	
	//列表好好赚功能
	private ArrayList<ArrayList<String>> lists = new ArrayList<ArrayList<String>>();
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/** The rows read by the last successful load; onPostExecute moves them into lists, which the adapter reads. */
	private ArrayList<ArrayList<String>> loaded;
	
	/**
	 * Each array becomes one table group in showTable; entry order is row order, and the length
	 * decides which rows get top, center or bottom backgrounds.
	 */
	private static final String[] MSG_1 = new String[] { "天气动画", "通知栏天气"};
	private static final String[] MSG_2 = new String[] { "桌面插件", "绑定微博", "天气分享", "通知与提示", "定时播报" };
	private static final String[] MSG_3 = new String[] { "检查新版本", "发送建议", "帮助", "关于" };
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.me_list);
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		
		// Needs ll_main from the line above, since the tables are added into it.
		showTable();
		
		context = this;
		
		progressContainer = (LinearLayout)findViewById(R.id.progressContainer);
		progressContainer.setVisibility(View.VISIBLE);
		uuid = UuidUtil.getMyUUID(context);
		
		//列表功能列表
		mNewsData = new ArrayList<HashMap<String, Object>>();
		mNewsList = (CornerListView) findViewById(R.id.list);
		
		//好好赚功能
		textView1 = (TextView) findViewById(R.id.textView1);
		listView = (ListView) findViewById(R.id.listview);
		layout = (LinearLayout) findViewById(R.id.layout);
		
		// Three placeholder rows, each [label, amount]: total task coins, exchanged, exchangeable;
		// getUserInfoByUuid builds the loaded rows in the same order.
		ArrayList<String> list1 = new ArrayList<String>();
		list1.add("+  任务总赚金币");
		list1.add("");
		ArrayList<String> list2 = new ArrayList<String>();
		list2.add("-  已兑换金币    ");
		list2.add("");
		ArrayList<String> list3 = new ArrayList<String>();
		list3.add("=  可兑换金币    ");
		list3.add("");
		lists.add(list1);
		lists.add(list2);
		lists.add(list3);
		
		// MyAdapter keeps this lists object, so loads refill it rather than replace it.
		adapter = new MyAdapter(this,lists);
		
		listView.setAdapter(adapter);
		
		layout.setVisibility(View.VISIBLE); 
		
		// The only load; onResume does not start another, so the balances are fetched once per
		// activity instance.
		loadUserInfoAsyncTask = new LoadUserInfoAsyncTask();
		loadUserInfoAsyncTask.execute();
	}
    
    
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

    /**
     * Margins are 10 above and 30 below each table, in pixels; the same params object is passed to
     * all three addView calls.
     */
    public void showTable() {
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.bottomMargin = 30;
		layoutParams.topMargin = 10;
		ll_main.addView(getTable(MSG_1), layoutParams);
		ll_main.addView(getTable(MSG_2), layoutParams);
		ll_main.addView(getTable(MSG_3), layoutParams);
	}
	
	/**
	 * Makes one table with stretched columns and one row per label; the loop counter is the field
	 * i, and getView receives the index and length to choose the row's background.
	 */
	public TableLayout getTable(String[] mSG) {
		tableLayout = new TableLayout(this);
		tableLayout.setLayoutParams(layoutParams);
		tableLayout.setStretchAllColumns(true);
		for (i = 0; i < mSG.length; i++) {
			TableRow tableRow = new TableRow(this);
			View view = getView(mSG[i],i,mSG.length);
			tableRow.addView(view);
			tableLayout.addView(tableRow);
		}
		return tableLayout;
	}
    
    int i;  
    /**
     * Returns the row view: an inflated item111 layout showing msg at 20 sp, whose click toasts
     * msg. A group of one returns the item alone with default_selector; otherwise the item is
     * wrapped in a vertical layout with a 1-pixel black divider under it.
     */
    public View getView(final String msg,int current_Id,int totle_Num){
    	LinearLayout linearLayout = new LinearLayout(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.height = 1;// 这里是设置线的问题
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			View lineView = new View(this);
			lineView.setLayoutParams(layoutParams);
			lineView.setBackgroundColor(getResources().getColor(R.color.black));
			// ------------------------------------分割线----------------------------------------------
			View item = LayoutInflater.from(this).inflate(R.layout.item111, null);
			item.setBackgroundDrawable(new BitmapDrawable());// 这行是控制颜色变化的问题
			item.setFocusable(true);
			item.setClickable(true);
			TextView text = (TextView) item.findViewById(R.id.tv_list_item);
			text.setText(msg);
			text.setTextSize(20);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(MeParentActivity.this, msg, Toast.LENGTH_LONG).show();
				}
			});
			// For MSG_3 (4 entries), index 0 gets list_top_selector, 1 and 2 list_center_selector,
			// and 3 list_bottom_selector with its divider hidden, so no line follows the last row.
			if (totle_Num == 1) {
				//只有一行
				item.setBackgroundResource(R.drawable.default_selector);
				return item;
			} else {
				if(current_Id == 0) {
					item.setBackgroundResource(R.drawable.list_top_selector);
				} else if(current_Id == totle_Num - 1) {
					item.setBackgroundResource(R.drawable.list_bottom_selector);
					lineView.setVisibility(View.GONE);
				} else {
					item.setBackgroundResource(R.drawable.list_center_selector);
				}
				linearLayout.addView(item);
				linearLayout.addView(lineView);
				return linearLayout;
			}
    }
    
	/**
	 * Sends the same request as the profile page: returns SUCCESS after storing the fields and
	 * building loaded, and LOADERROR when ret is not 0 (the if has no else) or when any exception
	 * is thrown.
	 */
	private int getUserInfoByUuid() {
		String httpUrl = SyncHttp.HTTP_URL + "dou/getUserInfoByUuid.html";
		String httpArg = "uuid=" + uuid;
		SyncHttp httpRequest = new SyncHttp();
		String result = null;
		try {
			result = httpRequest.httpGet(httpUrl, httpArg);
			Log.d("22222", "retStr222222============" + result);
			JSONObject json = new JSONObject(result);
			int ret = json.getInt("ret");
			Log.d("22222", "retStr333============" + ret);
			if(ret == 0) {
				json = json.getJSONObject("data");
				userId = json.getString("userId");
				if(userId != null) {
					
					// Each getString throws on a missing key, sending control to the catch with
					// loaded left as before.
					douCanExchangeFormat = json.getString("douCanExchangeFormat");
					userId = json.getString("userId");
					email = json.getString("email");
					douTotalNum = json.getString("douTotalNum");
					douExchange = json.getString("douExchange");
					douTotalNumFormat = json.getString("douTotalNumFormat");
					douExchangeFormat = json.getString("douExchangeFormat");
					qq = json.getString("qq");
					mobile = json.getString("mobile");
					caifutong = json.getString("caifutong");
					zhifubao = json.getString("zhifubao");
					taskNum = json.getString("taskNum");
					exchangeNum = json.getString("exchangeNum");
					
					// Rebuilt in the same three-row order; onPostExecute replaces the contents of
					// lists in place, so the adapter keeps its list.
					loaded = new ArrayList<ArrayList<String>>();
					
					ArrayList<String> list1 = new ArrayList<String>();
					list1.add("+  任务总赚金币");
					list1.add(douTotalNumFormat);
					ArrayList<String> list2 = new ArrayList<String>();
					list2.add("-  已兑换金币    ");
					list2.add(douExchangeFormat);
					ArrayList<String> list3 = new ArrayList<String>();
					list3.add("=  可兑换金币    ");
					list3.add(douCanExchangeFormat);
					loaded.add(list1);
					loaded.add(list2);
					loaded.add(list3);
					
					return SUCCESS;
				} else {
					return NONEWS;
				}
			}
		} catch (Exception e) {
			// Logs and falls through to the LOADERROR return.
			e.printStackTrace();
		}
		return LOADERROR;
	}
	
	/**
	 * onPreExecute does nothing here; the progress view stays visible from onCreate until
	 * onPostExecute hides it.
	 */
	private class LoadUserInfoAsyncTask extends AsyncTask<Object, Integer, Integer>{

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Object... params) {
			// Runs on the worker thread; the fields and loaded it sets are read in onPostExecute
			// on the main thread.
			return getUserInfoByUuid();
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// Only failure codes show a toast; the ID label and rows are refreshed whatever the
			// result.
			switch(result) {
			case NONEWS:
				Toast.makeText(MeParentActivity.this, R.string.no_news, Toast.LENGTH_LONG).show();
				break;
			case NOMORENEWS:
				Toast.makeText(MeParentActivity.this, R.string.no_more_news, Toast.LENGTH_LONG).show();
				break;
			case LOADERROR:
				Toast.makeText(MeParentActivity.this, R.string.load_news_failure, Toast.LENGTH_LONG).show();
				break;
			case SUCCESS:
				break;
			default:
				break;
			}
			textView1.setText("好好赚ID："+userId);
			// loaded stays null until a load succeeds, so after a failure the placeholder rows
			// with empty amounts stay.
			if (loaded != null) {
				lists.clear();
				lists.addAll(loaded);
			}
			adapter.notifyDataSetChanged();
			progressContainer.setVisibility(View.GONE);
		}
	}
}
