/*
 * Shows a ranking table for the current month, with a scrolling rules text above it and a back
 * button that closes the screen. onCreate reads the month's first and last dates, puts a
 * header-only table on screen and starts LoadDataAsyncTask. The task calls getRecordTask off the
 * UI thread, which fetches the ranking JSON and builds rows in loaded. onPostExecute then shows a
 * toast for a failure code or, on SUCCESS, copies loaded into lists, the list the adapter
 * displays.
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
 * 月购物排名
 * 
 */
public class YueGouwupaimingActivity extends Activity {
	private Context context;
	private Button appBtn;
	private Button btnBack;
	private ZhoupaimingAdapter adapter;
	private MyListScrollView listView;
	private LinearLayout layout;
	private TextView tvPoint;
	private TextView detailText1;
	
	private final int NEWSCOUNT=10;
	/**
	 * Result codes returned by getRecordTask and switched on in onPostExecute; SUCCESS is 0, the
	 * same value msgFlag starts with.
	 */
	private final int SUCCESS=0;
	private final int NONEWS=1;
	private final int NOMORENEWS=2;
	private final int LOADERROR=3;
	
	private LoadDataAsyncTask loadDataAsyncTask;
	private String uuid;
	
	int cashInt=0;
	
	/**
	 * Filled when the activity object is constructed, before onCreate; onCreate reads its "monthF"
	 * and "monthL" entries as the query range.
	 */
	private Map mapMonth=DateCommonUtils.getMonthDate();
	private String startDate;
	private String endDate;
	/**
	 * Backing list handed to the adapter: row 0 is the header and each later row holds rank, name
	 * and coins as strings, in column order.
	 */
	private ArrayList<ArrayList<String>> lists  = new ArrayList<ArrayList<String>>();
	/** The rows read in the background; onPostExecute moves them into lists on the UI thread, where the adapter reads lists. */
	private ArrayList<ArrayList<String>> loaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuegouwupaiming);
		
		context=this;
		btnBack=(Button)findViewById(R.id.btnBack);
		
		detailText1=(TextView) findViewById(R.id.detailText1);
		tvPoint=(TextView) findViewById(R.id.tvPoint);
		listView=(MyListScrollView) findViewById(R.id.listview);
		
		layout=(LinearLayout) findViewById(R.id.layout);
		
		uuid = UuidUtil.getMyUUID(context);
		//设定活动规则内容信息
		String html="<html><head><title></title></head><body>" +
				"<p>活动规则：</p>" +
				"1、按照好好赚用户购物返利、推荐学徒购物返利分成赚得金币，排名奖励" +
				
				"<font color=\"#ff0000\">（包括购物返利，邀请好友购物返利奖励）</font>多少依次排名。<br/>" +
				"2、本活动暂不取并列名次，金币数量一致的用户，则按照时间取排名。先赚到对应金币的用户优先排名。<br/>" +
				"3、本活动获奖名单将在活动结束后1个工作日内发奖，发奖进度将在好好赚官网或者官方微博公布。<br/>" +
				"4、前两名中奖人需公布qq或其他联系方式，公示2天后，好好赚官方才把奖品邮寄出去，并晒出发票。" +
				
				"（前两名小米中奖用户需配合官方活动，否则不予奖励）<br/>" +
				"奖项如下：<br/>" +
				"第<font color=\"#ff0000\">1</font>名奖励<font color=\"#ff0000\">红米1S一部（=699元）</font> ，<br/>" +
				"第<font color=\"#ff0000\">2</font>名奖励<font color=\"#ff0000\">红米1S一部（=699元）</font>，<br/>" +
				"  第<font color=\"#ff0000\">3-10</font>名每人奖励<font color=\"#ff0000\">200万（=20元）</font>金币" +
				"<br/>  " +
				"</body></html>";
		// Lets the rules text scroll inside its own bounds when it is taller than the view.
		detailText1.setMovementMethod(ScrollingMovementMethod.getInstance());
		detailText1.setText(Html.fromHtml(html));
		
		// These must be set before the task starts, because getRecordTask reads them on the
		// background thread to build the query.
		startDate=(String) mapMonth.get("monthF");
		endDate=(String) mapMonth.get("monthL");
    	tvPoint.setText("本月："+"("+startDate+"~"+endDate+")");
		
        // Header row shown at once, so the table has column titles before any data arrives and
        // still has them if loading fails.
        ArrayList<String> list01=new ArrayList<String>();  
        list01.add("排名");
        list01.add("昵称");
        list01.add("返利金币");
        lists.add(list01);
        
        // The adapter keeps this same lists object, so onPostExecute must change its contents in
        // place for the table to update.
        adapter = new ZhoupaimingAdapter(YueGouwupaimingActivity.this,lists);
        listView.setAdapter(adapter);
        
        layout.setVisibility(View.VISIBLE);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Started last, after the dates and adapter exist; the task reads the dates and its result
		// updates the adapter.
		loadDataAsyncTask=new LoadDataAsyncTask();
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
	

	private class LoadDataAsyncTask extends AsyncTask<Object, Integer, Integer>{
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected Integer doInBackground(Object... params) {
			return getRecordTask();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Each failure code shows its own long toast; SUCCESS has no case, so a good load
			// shows no message.
			switch (result) {
			case NONEWS:
				Toast.makeText(context, R.string.no_records, Toast.LENGTH_LONG).show();
				break;
			case NOMORENEWS:
				Toast.makeText(context, R.string.no_more_records, Toast.LENGTH_LONG).show();
				break;
			case LOADERROR:
				Toast.makeText(context, R.string.load_news_failure, Toast.LENGTH_LONG).show();
				break;
			}
			if (result == SUCCESS) {
				// The header from loaded replaces the one added in onCreate, so the table holds
				// one header, not two.
				lists.clear();
				lists.addAll(loaded);
			}
			// Runs for every result, including failures, where lists still holds only what it held
			// before.
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Runs on the background thread. Returns SUCCESS after filling loaded, NONEWS when totalnum is
	 * zero or below, and LOADERROR when ret is not 0 or anything throws.
	 */
	private int getRecordTask(){
		int msgFlag=0;
		String url;
		url= SyncHttp.HTTP_URL+"dou/getGouwupaiming.html";
		String result="";
		String retStr="";
		// Example: with dates A and B this is "startDate=A&endDate=B&type=2".
		String params="startDate="+startDate+"&endDate="+endDate+"&type=2";
		SyncHttp syncHttpPost = new SyncHttp();
		try {
			retStr = syncHttpPost.httpGet(url,params);
			
			Log.d("22222", "retStr222222============"+retStr+"==uuid="+uuid);
			JSONObject object = new JSONObject(retStr);
			// ret is read as an int and turned into a string, so only a numeric 0 matches "0".
			result=object.getInt("ret")+"";
			if("0".equals(result)){
				JSONObject dataobject=object.getJSONObject("data");
				int totalnum=dataobject.getInt("totalnum");
				// totalnum only chooses between data and no data; the rows come from the length of
				// the "list" array.
				if (totalnum>0) {
					// A new list on each call, so onPostExecute copies a complete set built by
					// this call only.
					loaded = new ArrayList<ArrayList<String>>();
			        ArrayList<String> list00=new ArrayList<String>();  
			        list00.add("排名");
			        list00.add("昵称");
			        list00.add("返利金币");
			        loaded.add(list00);
			        
					JSONArray jsonlist=dataobject.getJSONArray("list");
					for (int i = 0; i < jsonlist.length(); i++) {
				        ArrayList<String> list01=new ArrayList<String>();  
						// An element that is not a JSON object makes this cast throw, which the
						// catch below turns into LOADERROR.
						JSONObject jsonObject=(JSONObject) jsonlist.opt(i);
					    // Rank comes from array position, so server order is the ranking: a
					    // three-element list gives loaded four rows, the header and ranks "1",
					    // "2", "3".
					    list01.add((i+1)+"");
					    list01.add(jsonObject.getString("userName"));
					    list01.add(jsonObject.getString("dou"));
					    loaded.add(list01);
					}
					
					return SUCCESS;
				}else {
					msgFlag=NONEWS;
					return msgFlag;
				}
				
			}else {
				// No early return here; control falls to the final return with LOADERROR.
				msgFlag=LOADERROR;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			try
			{
				msgFlag=LOADERROR;
				return msgFlag;
			}catch (Exception e2) {
				e2.printStackTrace();
			}
		} 
		return msgFlag;
	}
	
	
}
