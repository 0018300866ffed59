/*
 * Lists a user's exchange records, fetched page by page from a server, and offers a shake gesture
 * that shares a rank message. onCreate builds that message from the coin total passed in the
 * intent, binds the adapter to the shared lists rows and starts the first LoadDataAsyncTask; the
 * load-more footer button starts the later ones. Each task fills its own buffer through
 * getRecordTask on a background thread, and onPostExecute merges the buffer into lists on the main
 * thread. onResume registers the shake listener and onPause unregisters it.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.hardware.SensorEvent;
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
import com.umeng.scrshot.adapter.UMAppAdapter;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.sensor.UMSensor;
import com.umeng.socialize.sensor.controller.UMShakeService;
import com.umeng.socialize.sensor.controller.impl.UMShakeServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordExchangeActivity extends Activity {
    private Button btnBack;
    private Button button;
    private LinearLayout layout;
    private TextView textView1;
    
    private String uuid;
    private String douTotalNum;
    private int douTotalNumInt;
    
    private GridView gridView;
    private ListView listView;
    private ArrayList<HashMap<String,Object>> recordList;  
    private ArrayList<String> list1;
  
    private LayoutInflater mInflater;  
    private Button mLoadMoreBtn;
    private final int NEWSCOUNT = 20;
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;
    /**
     * Rows read by the adapter, each holding four strings: id, product name, exchange date and
     * status name. Once any records have loaded, the first row is a header. Only onPostExecute
     * changes it, so it is only changed on the main thread.
     */
    private ArrayList<ArrayList<String>> lists=new ArrayList<ArrayList<String>>();
    private RecordExchangeAdapter adapter;
    private LoadDataAsyncTask loadDataAsyncTask;
    
    UMShakeService mShakeController = UMShakeServiceFactory.getShakeService("yaoyiyao2");
    private String shareContent="您现在的级别是书童！";
    /**
     * Stays true until the first non-empty page has added the header row; getRecordTask then
     * clears it, so later pages add no second header.
     */
    private boolean fTime=true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_task_list);
        
        btnBack=(Button)findViewById(R.id.btnBack);
        listView=(ListView)findViewById(R.id.listview);
        textView1=(TextView)findViewById(R.id.textView1);
        layout=(LinearLayout)findViewById(R.id.layout);
        
        mInflater = getLayoutInflater();
        View loadMoreLayout = mInflater.inflate(R.layout.loadmore, null);
        
        textView1.setText("兑换记录");
        
        list1=new ArrayList<String>();
		adapter = new RecordExchangeAdapter(this, lists);
		// The footer holding the load-more button is added before setAdapter, which older ListView
		// versions require.
		listView.addFooterView(loadMoreLayout);
		listView.setAdapter(adapter);
        
        layout.setVisibility(View.VISIBLE);
        
        Bundle bundle=this.getIntent().getExtras();
        // Without extras, shareContent keeps its default text.
        if(bundle!=null){
        	uuid=bundle.getString("uuid");
        	douTotalNum=bundle.getString("douTotalNum");
        	
            if(douTotalNum!=null){
            	douTotalNumInt=Integer.parseInt(douTotalNum);
            	
            	 // The bands are checked in order, and each upper bound is inclusive. For example,
            	 // 150000 fails the 100000 bound and matches the third band. A negative total
            	 // matches no band and keeps the default text, plus the suffix.
            	 if(douTotalNumInt==0){
                 	shareContent="您现在的级别是书童！您还没有赚取金币，赶紧到首页赚取金币，满10,0000就可以兑换奖品了。加油哦！把兑换的奖品分享给好友吧！";
                 }else if(douTotalNumInt>0&&douTotalNumInt<=100000){
           		 shareContent="您现在的级别是书生！您赚取了"+douTotalNum+"金币，满10,0000就可以兑换q币了。加油哦！把兑换的奖品分享给好友吧！";
                 }else if(douTotalNumInt>100000&&douTotalNumInt<=1000000){
           		 shareContent="您现在的级别是秀才！您赚取了"+douTotalNum+"金币，满100,0000就可以兑换话费，财付通，支付宝充值卡了。把兑换的奖品分享给好友吧！";
           	     }else if(douTotalNumInt>1000000&&douTotalNumInt<=2000000){
           	 	shareContent="您现在的级别是举人！您赚取了"+douTotalNum+"金币，去兑换话费，财付通，支付宝充值卡吧。把兑换的奖品分享给好友吧！";
	           	 }else if(douTotalNumInt>2000000&&douTotalNumInt<=3000000){
	             shareContent="您现在的级别是贡士！您赚取了"+douTotalNum+"金币，去兑换话费，财付通，支付宝充值卡吧。把兑换的奖品分享给好友吧！";
	           	     }else if(douTotalNumInt>3000000&&douTotalNumInt<=5000000){
	             shareContent="您现在的级别是状元！您赚取了"+douTotalNum+"金币，去兑换话费，财付通，支付宝充值卡吧。把兑换的奖品分享给好友吧！";
	           	     }else if(douTotalNumInt>5000000&&douTotalNumInt<=10000000){
	               shareContent="您现在的级别是翰林学士！您赚取了"+douTotalNum+"金币，去兑换话费，财付通，支付宝充值卡吧。把兑换的奖品分享给好友吧！";
	           	     }else if(douTotalNumInt>10000000&&douTotalNumInt<=50000000){
                   shareContent="您现在的级别是大学士！您赚取了"+douTotalNum+"金币，去兑换话费，财付通，支付宝充值卡吧。把兑换的奖品分享给好友吧！";
           	     }else if(douTotalNumInt>50000000){
                   shareContent="您现在的级别是文曲星！您赚取了"+douTotalNum+"金币，去兑换话费，财付通，支付宝充值卡吧。把兑换的奖品分享给好友吧！";
           	     }
            	// The suffix is added only when douTotalNum was passed, so without it shareContent stays
            	// the default text.
            	shareContent=shareContent+"，下载地址:http://download.example/files/app.apk#mp.weixin.qq.com";
            }
        }
        
        Toast.makeText(RecordExchangeActivity.this, "摇一摇手机，就可以晒兑换的奖品啦！", Toast.LENGTH_LONG).show();
        
        btnBack.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				RecordExchangeActivity.this.finish();
			}
		});
        
        mLoadMoreBtn = (Button) findViewById(R.id.loadmore_btn);
		mLoadMoreBtn.setOnClickListener(loadMoreListener);

		loadDataAsyncTask = new LoadDataAsyncTask();
		// The arguments arrive in doInBackground as the Integer passed to getRecordTask as cidInt,
		// the start offset 0 and firstTimes true. Because firstTimes is true, this load replaces
		// any rows already in lists.
		loadDataAsyncTask.execute(Integer.valueOf(1), Integer.valueOf(0),
				Boolean.valueOf(true));
        
    }
    
    @Override  
    protected void onResume() {  
        UMAppAdapter appAdapter = new UMAppAdapter(this);  
        List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();  
        platforms.add(SHARE_MEDIA.QZONE);  
        platforms.add(SHARE_MEDIA.SINA);  
      platforms.add(SHARE_MEDIA.WEIXIN);
      platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE);
        // The shared text is the one computed once in onCreate; the listener is then registered
        // for the four listed platforms.
        mShakeController.setShareContent(shareContent);  
        mShakeController.registerShakeListender(this, appAdapter, platforms,mSensorListener);  
        super.onResume();  
        MobclickAgent.onResume(this);
    }  
  
    @Override  
    public void onPause() {  
        // This undoes the registration made in onResume, so shakes are not handled while the
        // activity is paused.
        mShakeController.unregisterShakeListener(this);  
        super.onPause();  
        MobclickAgent.onPause(this);
    }  
    
    /**
     * Callbacks from the shake service. Only a finished share and the cancel button show a toast.
     */
    private UMSensor.OnSensorListener mSensorListener = new UMSensor.OnSensorListener() {  
        @Override  
        public void onStart() {  
              
        }  
          
        @Override  
        public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {  
            Toast.makeText(RecordExchangeActivity.this, "分享完成", Toast.LENGTH_SHORT).show();  
        }  
          
        @Override  
        public void onActionComplete(SensorEvent event) {  
        }

		@Override
		public void onButtonClick(UMSensor.WhitchButton btn) {
			if (btn == UMSensor.WhitchButton.BUTTON_CANCEL) {  
				Toast.makeText(RecordExchangeActivity.this, "取消分享", Toast.LENGTH_SHORT).show();  
			}
		}  
    };  
    
	
	/**
	 * Runs on the background thread. It fetches one page of up to NEWSCOUNT records for uuid,
	 * starting at offset startnid, appends one row per record to the given list and returns a
	 * status code. The list is the task's own buffer, so the adapter's data is never touched off
	 * the main thread.
	 */
	private int getRecordTask(int cidInt, List lists, int startnid, Boolean firstTimes) {
		String url = SyncHttp.HTTP_URL + "dou/getRecordExchange.html";
		String params = "uuid="+uuid+"&startnid=" + startnid
				+ "&count="+NEWSCOUNT;

		SyncHttp syncHttp = new SyncHttp();

		// Stays LOADERROR unless the server answers with ret 0, so a non-zero ret, a network
		// failure and unparseable JSON all report a load error.
		int result = LOADERROR;

		try {
			String retStr = syncHttp.httpGet(url, params);
			Log.d("22222", "retStr222222============"+ retStr+ "==uuid=" + uuid);

			JSONObject jsonObject = null;
			jsonObject = new JSONObject(retStr);

			int retCode = jsonObject.getInt("ret");

			if (retCode == 0) {
				jsonObject = jsonObject.getJSONObject("data");
				int totalnum = jsonObject.getInt("totalnum");

				if (totalnum > 0) {
					// header row, added only once
					if (fTime) {
						ArrayList<String> list1=new ArrayList<String>();
						list1.add("id");
						list1.add("兑换名称");
						list1.add("兑换时间");
						list1.add("处理状态");
						lists.add(list1);
						fTime = false;
					}
					JSONArray jsonlist = jsonObject.getJSONArray("list");
					// A missing field makes getString throw, which jumps to the catch and returns
					// LOADERROR. Rows already appended to the buffer before the throw remain in
					// it.
					for (int i = 0; i < jsonlist.length(); i++) {
						ArrayList<String> list = new ArrayList<String>();
						JSONObject  httpNews = (JSONObject) jsonlist.opt(i);
						list.add(httpNews.getString("id"));
						list.add(httpNews.getString("productName"));
				        list.add(httpNews.getString("exchangeDate"));
				        list.add(httpNews.getString("statusName"));

						lists.add(list);
					}
					result = SUCCESS;
				}else {
					// On an empty page, firstTimes tells an empty history (NONEWS) apart from
					// having paged past the end (NOMORENEWS).
					if (firstTimes)
						result = NONEWS;
					else
						result = NOMORENEWS;
				}
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return (result);
	}
	
	

private View.OnClickListener loadMoreListener = new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		// A new task is created on each click because an AsyncTask instance can be executed only
		// once.
		loadDataAsyncTask = new LoadDataAsyncTask();
		switch (v.getId()) {
		case R.id.loadmore_btn:
			// The offset is the number of records shown: the row count less the header row.
			loadDataAsyncTask.execute(Integer.valueOf(1), Integer
					.valueOf(Math.max(lists.size() - 1, 0)), Boolean.valueOf(false));
			break;
		}
	}
};

/**
 * Takes three parameters: an Integer passed on as cidInt, the Integer start offset and the Boolean
 * firstTimes. It returns one of SUCCESS, NONEWS, NOMORENEWS or LOADERROR.
 */
private class LoadDataAsyncTask extends AsyncTask<Object, Integer, Integer> {
	/** The rows read in the background; onPostExecute moves them into lists, which the adapter reads. */
	private ArrayList<ArrayList<String>> loaded = new ArrayList<ArrayList<String>>();
	private boolean firstTimes;

	@Override
	protected void onPreExecute() {

		mLoadMoreBtn.setText(R.string.loadmore_txt);
	}

	@Override
	protected Integer doInBackground(Object... params) {
		// Stored in a field because onPostExecute receives only the result code but must know
		// whether to replace or append.
		firstTimes = (Boolean) params[2];
		return getRecordTask((Integer) params[0],
				loaded, (Integer) params[1],
				(Boolean) params[2]);
	}

	@Override
	protected void onPostExecute(Integer result) {

		// SUCCESS falls through to default and shows no toast.
		switch (result) {
		case NONEWS:
			Toast.makeText(RecordExchangeActivity.this, R.string.no_records, Toast.LENGTH_LONG)
					.show();
			break;

		case NOMORENEWS:
			Toast.makeText(RecordExchangeActivity.this, R.string.no_more_records,
					Toast.LENGTH_LONG).show();
			break;

		case LOADERROR:
			Toast.makeText(RecordExchangeActivity.this, R.string.load_news_failure,
					Toast.LENGTH_LONG).show();
			break;

		default:
			break;
		}
		// A first load clears lists before the buffer is appended, so a first load that returns no
		// rows leaves the list empty. A later page only appends, and an empty buffer leaves lists
		// unchanged.
		if (firstTimes)
			lists.clear();
		lists.addAll(loaded);
		adapter.notifyDataSetChanged();
		mLoadMoreBtn.setText(R.string.loadmore_btn);

	}
}

}
