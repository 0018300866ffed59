/*
 * Shows a weekly ranking screen with a scrollable rules text, the current week's Monday-to-Sunday
 * range and a list of rank, nickname and earned-coins rows. onCreate reads the week bounds from
 * DateCommonUtils.getWeekDay, puts a header row into lists so the adapter has something to show,
 * then starts LoadDataAsyncTask. That task runs getRecordTask off the UI thread; getRecordTask
 * fetches JSON for the week range and builds rows into loaded. onPostExecute then copies loaded
 * into lists on success, shows a toast for the failure codes, and refreshes the adapter.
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

public class ZhoupaimingActivity extends Activity {

	private Context context; 
	
	private MyListScrollView listView;
    private final int  NEWSCOUNT               = 10;           
    /**
     * Result codes returned by getRecordTask and switched on in onPostExecute; SUCCESS is the only
     * one that replaces the rows shown.
     */
    private final int  SUCCESS                 = 0;
    private final int  NONEWS                  = 1;
    private final int  NOMORENEWS             = 2;
    private final int  LOADERROR              = 3;
    
	private Button btnBack;
	private Button appBtn;
	private TextView detailText1;
	private LinearLayout layout;
	private TextView tvPoint;
	private LoadDataAsyncTask loadDataAsyncTask;
	private String uuid;
	
	/**
	 * Read once, in onCreate, for its "mon" and "sun" entries, which bound both the heading text
	 * and the server query.
	 */
	private Map map = DateCommonUtils.getWeekDay();
	
	private String startDate;
	private String endDate;
	int cashInt = 0;
	private ZhoupaimingAdapter adapter;
	private ArrayList<ArrayList<String>> lists = new ArrayList<ArrayList<String>>();
	/** The rows read in the background; onPostExecute moves them into lists on the UI thread, where the adapter reads lists. */
	private ArrayList<ArrayList<String>> loaded;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhoupaiming);
        context = this;
        
        btnBack = (Button) findViewById(R.id.btnBack);
        detailText1 = (TextView) findViewById(R.id.detailText1);
        tvPoint= (TextView) findViewById(R.id.tvPoint);
        listView = (MyListScrollView) findViewById(R.id.listview);
        layout = (LinearLayout) findViewById(R.id.layout);
        
        uuid = UuidUtil.getMyUUID(context); //获取UUID
        
        String htmlString1 = "<html><head><title></title></head><body><p>活动规则：</p>1、按照好好赚用户签到、体验任务、推荐学徒分成新赚得金币多少依次排名。<br/>2、活动期间必须赚够<font color=\"#ff0000\">15万</font>金币才能参与周排名。<br/>3、本活动暂不取并列名次，金币数量一致的用户，则按照时间取排名。先赚到对应金币的用户优先排名。<br/>4、本活动获奖名单将在活动结束后1个工作日内发奖，发奖进度将在好好赚官网或者官方微博公布。<br/>奖项如下：<br/>第<font color=\"#ff0000\">1</font>名奖励<font color=\"#ff0000\">150万</font>金币 ，<br/>第<font color=\"#ff0000\">2</font>名奖励<font color=\"#ff0000\">100万</font>金币，<br/>  第<font color=\"#ff0000\">3</font>名奖励<font color=\"#ff0000\">70万</font>金币，    <br/>  第<font color=\"#ff0000\">4-10</font>名每人奖励<font color=\"#ff0000\">30万</font>金币，<br/>  第<font color=\"#ff0000\">11-30</font>名每人奖励<font color=\"#ff0000\">20万</font>金币，<br/>  第<font color=\"#ff0000\">31-50</font>名每人奖励<font color=\"#ff0000\">15万</font>金币  ，<br/>  第<font color=\"#ff0000\">51-80</font>名每人奖励<font color=\"#ff0000\">10万</font>金币   </body></html>";
        
        detailText1.setMovementMethod(ScrollingMovementMethod.getInstance());  
        detailText1.setText(Html.fromHtml(htmlString1));
        
        startDate = (String) map.get("mon");
        endDate = (String) map.get("sun");
        
        tvPoint.setText("本周：(" +  startDate + "~" + endDate + ")");
        
        // Header row shown until the load finishes. A successful load clears lists and adds
        // loaded, which starts with its own header, so row 0 stays the header and only one header
        // appears.
        ArrayList<String> list1 = new ArrayList<String>();
		list1.add("排名");
		list1.add("昵称");
		list1.add("赚取金币");
		lists.add(list1);
		
		adapter = new ZhoupaimingAdapter(this,lists);
        listView.setAdapter(adapter);
        
        layout.setVisibility(View.VISIBLE);
 
        btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        // The task is started last, after startDate and endDate are set, because getRecordTask
        // builds its query from them.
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
    
   /*后台加载周排名数据*/
   	private class LoadDataAsyncTask extends AsyncTask<Object, Integer, Integer>{
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Object ... objects) {
			return getRecordTask();	            
		}

		@Override
		protected void onPostExecute(Integer success) {
			switch (success) {
        	case SUCCESS:   //获取新记录成功
        		break;

  			case NONEWS:    //没有记录
  				Toast.makeText(ZhoupaimingActivity.this, R.string.no_records, Toast.LENGTH_LONG).show();
  				
  				break;
        	case NOMORENEWS:  //没有更多有效记录
  				Toast.makeText(ZhoupaimingActivity.this, R.string.no_more_records,  Toast.LENGTH_LONG).show();
  				
  				break;
  			
            
        	case LOADERROR:   //请求错误
  				Toast.makeText(ZhoupaimingActivity.this, R.string.load_news_failure, Toast.LENGTH_LONG).show();
  				
  				break;
  	
        	default:
            	break;
			}
			// loaded is only filled once getRecordTask gets past the totalnum check, so it is
			// copied only on SUCCESS. For any other code lists keeps what it had, which on this
			// first load is just the header row.
			if (success == SUCCESS) {
				lists.clear();
				lists.addAll(loaded);
			}
			// Runs for every result code; on a failure it simply redraws the unchanged list.
			adapter.notifyDataSetChanged(); 
		}
   	}


   	
	/**
	 * Runs on the background thread. Sends a GET to the ranking path with startDate and endDate as
	 * the query and expects JSON shaped as ret plus data holding totalnum and a list of objects
	 * with userName and dou. A ret other than 0, a missing key or any thrown exception gives
	 * LOADERROR; a totalnum of zero or below gives NONEWS.
	 */
	private int getRecordTask(){
	    String retStr = "";
	    String requestUrl = SyncHttp.HTTP_URL + "dou/getZhoupaiming.html";
	    String directions = "startDate=" + startDate + "&endDate=" + endDate;
	    
	    try{
	        SyncHttp syncHttp = new SyncHttp();
	        retStr = syncHttp.httpGet(requestUrl, directions);
	        Log.d("22222", "retStr222222============" + retStr + "==uuid=" + uuid);
	        JSONObject jsonObject = new JSONObject(retStr);
	        int ret = jsonObject.getInt("ret");
	        	      
	        if(ret == 0){
	        	JSONObject dataObject = jsonObject.getJSONObject("data");
        
	        	int nTotal = dataObject.getInt("totalnum");
	        	if(nTotal <= 0){
	        		return NONEWS;
	        	}
	      	
	      	//显示列表头部标题
          	 loaded = new ArrayList<ArrayList<String>>();
          		 
          	 ArrayList<String> list1 = new ArrayList<String>();
          	 list1.add("排名");
          	 list1.add("昵称");
          	 list1.add("赚取金币");
          	 loaded.add(list1);
          	 
	      	// If totalnum is positive but list is empty, loaded holds only the header and the
	      	// result is still SUCCESS.
	      	JSONArray jsonlist = dataObject.getJSONArray("list");
	      	
	      	for(int i = 0; i < jsonlist.length(); i++){
	            
		    	ArrayList<String> list = new ArrayList<String>();
	            JSONObject newsObject;
	      		// A non-object entry fails the cast and the whole load reports LOADERROR; its rows
	      		// are not shown.
	      		newsObject = (JSONObject)jsonlist.opt(i);
            
	      		// Rank is the entry's position in the array plus one, so the server's ordering
	      		// decides the ranking. For a two-entry list, loaded ends as the header, then ["1",
	      		// name, dou], then ["2", name, dou].
	      		list.add(String.valueOf(i+1));
            
	      		list.add(newsObject.getString("userName"));  //昵称
                         
           		list.add(newsObject.getString("dou")); //赚取金币
	                                  
                loaded.add(list);
                
              }
           }
	        else{
	        	return LOADERROR;
	        }
	        
	      }
	    catch(Exception e){
	      e.printStackTrace();
	      return LOADERROR;
	    }
      
	  return SUCCESS;
	}
}
