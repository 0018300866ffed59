/*
 * Shows this month's ranking screen: a scrollable HTML rules text, the month's date range and a
 * list that starts with a header row. onCreate sets up these views and starts a LoadDataAsyncTask,
 * which calls getRecordTask on a background thread to fetch the ranking for startDate..endDate.
 * onPostExecute then runs on the UI thread, shows a toast for each status other than SUCCESS,
 * copies the parsed rows into lists on SUCCESS, and refreshes the adapter. The date range is
 * computed once in the constructor and shared by onCreate and the request.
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

public class YuepaimingActivity extends Activity {
	private Button btnBack;
	private TextView detailText1,tvPoint;
	private Context context;
	private String uuid;
	/**
	 * Filled by the constructor; onCreate reads its "monthF" and "monthL" entries as the first and
	 * last dates of the range.
	 */
	private Map mapMonth;
	private String startDate,endDate;
	private MyListScrollView  listView;
	private ZhoupaimingAdapter adapter;
	/**
	 * Rows shown by the list, where row 0 is always the column header. After the constructor it is
	 * only changed in place with add, clear and addAll, never reassigned.
	 */
	private ArrayList<ArrayList<String>> lists;
	/** The rows read in the background; onPostExecute moves them into lists on the UI thread, where the adapter reads lists. */
	private ArrayList<ArrayList<String>> loaded;
	private LoadDataAsyncTask loadDataAsyncTask;
	/**
	 * Status codes returned by getRecordTask and switched on in onPostExecute.
	 */
	private final int NEWSCOUNT=10;
	private final int SUCCESS=0;
	private final int NONEWS=1;
	private final int NOMORENEWS=2;
	private final int LOADERROR=3;
	private LinearLayout layout;
	private Button appBtn;
	int cashInt=0;
	/**
	 * Runs before onCreate, so the month range and the empty row list exist before any view is
	 * built.
	 */
	public YuepaimingActivity() {
		mapMonth=DateCommonUtils.getMonthDate();
		lists = new ArrayList<ArrayList<String>>();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuepaiming);
		context=this;
		btnBack=(Button)findViewById(R.id.btnBack);
		detailText1=(TextView)findViewById(R.id.detailText1);
		tvPoint=(TextView)findViewById(R.id.tvPoint);
		listView = (MyListScrollView) findViewById(R.id.listview);
		layout=(LinearLayout)findViewById(R.id.layout);
		uuid = UuidUtil.getMyUUID(context);
		String t="<html><head><title></title></head><body>"+
	      	   "<p>活动规则：</p>"+
		      "1、按照好好赚用户签到、体验任务、购物返利、推荐学徒分成新赚得金币，排名奖励<font color=\"#ff0000\">（包括做任务奖励，周排名奖励，周推广奖励，购物返利，邀请好友购物返利奖励）</font>多少依次排名。<br/>" +
		        "2、活动期间必须赚够<font color=\"#ff0000\">150万</font>金币才能参与月排名。<br/>" +
		        "3、本活动暂不取并列名次，金币数量一致的用户，则按照时间取排名。先赚到对应金币的用户优先排名。<br/>" +
			      "4、本活动获奖名单将在活动结束后1个工作日内发奖，发奖进度将在好好赚官网或者官方微博公布。<br/>" +
				      "5、前两名中奖人需公布qq或其他联系方式，公示2天后，好好赚官方才把奖品邮寄出去，并晒出发票。（前两名小米中奖用户需配合官方活动，否则不予奖励）<br/>" +
					      "奖项如下：<br/>" +
					      "第<font color=\"#ff0000\">1</font>名奖励<font color=\"#ff0000\">红米1S一部（=699元）</font> ，<br/>" +
					      "第<font color=\"#ff0000\">2</font>名奖励<font color=\"#ff0000\">红米1S一部（=699元）</font>，<br/> " +
					      " 第<font color=\"#ff0000\">3-10</font>名每人奖励<font color=\"#ff0000\">500万（=50元）</font>金币，<br/> " +
					      " 第<font color=\"#ff0000\">11-20</font>名每人奖励<font color=\"#ff0000\">300万（=30元）</font>金币，<br/> " +
					      " 第<font color=\"#ff0000\">21-40</font>名每人奖励<font color=\"#ff0000\">200万（=20元）</font>金币  ，<br/> " +
					      " 第<font color=\"#ff0000\">41-80</font>名每人奖励<font color=\"#ff0000\">100万（=10元）</font>金币 </body></html>";
		
		// Lets the long rules text scroll inside its own TextView.
		detailText1.setMovementMethod(ScrollingMovementMethod.getInstance());
		detailText1.setText(Html.fromHtml(t));
		startDate =   (String)mapMonth.get("monthF");
		endDate =   (String)mapMonth.get("monthL");
		tvPoint.setText("本月：("+startDate+"~"+endDate+")");
		// Header row goes in first so the list shows column titles even while loading or when no
		// data arrives.
		ArrayList list=new ArrayList();
		list.add("排名");
		list.add("昵称");
		list.add("赚取金币");
		lists.add(list);
		
		adapter = new ZhoupaimingAdapter(this, lists);
		listView.setAdapter(adapter);
		layout.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Started only after the adapter is attached, so onPostExecute always finds a non-null
		// adapter to notify.
		loadDataAsyncTask = new LoadDataAsyncTask();
		loadDataAsyncTask.execute();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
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
	/**
	 * 请求服务器
	 * 
	 * @return 0成功,1无记录,3加载失败
	 */
	private int getRecordTask() {
		// Starts as LOADERROR, so a thrown exception or a non-zero "ret" both report a failed
		// load. Only ret == 0 chooses between SUCCESS and NONEWS, decided by totalnum.
		int r = LOADERROR;
		String url = SyncHttp.HTTP_URL+"dou/getZhoupaiming.html";
		String params = "startDate="+startDate+"&endDate="+endDate+"&type="+2;
		SyncHttp syncHttp = new SyncHttp();
		String retStr;
		try {
			retStr = syncHttp.httpGet(url, params);
			Log.d("22222", "retStr222222============" + retStr+"==uuid="+uuid);
			JSONObject jsonObject = new JSONObject(retStr);
			int retCode = jsonObject.getInt("ret");
			
			if (retCode == 0) {
				JSONObject dataObject = jsonObject.getJSONObject("data");
				int totalnum = dataObject.getInt("totalnum");
				if (totalnum > 0) {
					// A fresh list is built on each call. If getString throws partway through, r
					// stays LOADERROR and onPostExecute never copies these partial rows into
					// lists.
					loaded = new ArrayList<ArrayList<String>>();
					ArrayList list=new ArrayList();
					list.add("排名");
					list.add("昵称");
					list.add("赚取金币");
					loaded.add(list);
					JSONArray jsonlist = dataObject.getJSONArray("list");
					for (int i = 0; i < (jsonlist.length()); i++) {
						list=new ArrayList();
						JSONObject newsObject = (JSONObject) jsonlist.opt(i);
						// Rank is the row's position in the server array plus one, so the server's
						// order decides the ranking: i = 0 gives "1", i = 9 gives "10".
						list.add(String.valueOf(+i+1));
						list.add(newsObject.getString("userName"));
						list.add(newsObject.getString("dou"));
						loaded.add(list);
					}
					
					r = SUCCESS;
				} else {
					// 无记录
					r = NONEWS;
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}
	
	private class LoadDataAsyncTask extends AsyncTask<Object, Integer, Integer> {
		
		
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected Integer doInBackground(Object... params) {
			return getRecordTask();
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case SUCCESS:
				break;
			case NONEWS:
				Toast.makeText(YuepaimingActivity.this, R.string.no_records, Toast.LENGTH_LONG).show();
				break;
			case NOMORENEWS:
				Toast.makeText(YuepaimingActivity.this, R.string.no_more_records, Toast.LENGTH_LONG).show();
				break;
			case LOADERROR:
				Toast.makeText(YuepaimingActivity.this, R.string.load_news_failure, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			// Rows are replaced only on SUCCESS; on NONEWS or LOADERROR the header-only list
			// stays. The adapter is notified in every case.
			if (result == SUCCESS) {
				lists.clear();
				lists.addAll(loaded);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
}
