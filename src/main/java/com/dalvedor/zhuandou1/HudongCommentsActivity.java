/*
 * Shows one post (image, title, up and down counts, comment count) as a header above a paged
 * comment list, and lets the user add a comment or vote the post up or down. Each network call
 * runs in its own AsyncTask: doInBackground calls one of three request methods, which parse the
 * server's JSON and return a status code, and onPostExecute turns that code into toasts and view
 * updates on the UI thread. Comment pages hold NEWSCOUNT rows; a refresh reloads from offset 0 and
 * replaces the rows, while load-more asks from comments.size() and appends. The request methods
 * also leave results in shared fields (errorMsg, commentNum, zanNum) that the matching
 * onPostExecute reads, and the vote task reads zanType, set by the click handler just before the
 * task starts.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvedor.zhuandou1.model.Parameter;
import com.dalvedor.zhuandou1.util.CanvasImageTask;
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

public class HudongCommentsActivity extends Activity implements XListView.IXListViewListener {

	private Context mContext;
    /**
     * Status codes returned by the request methods and switched on in each onPostExecute; every
     * request method starts from LOADERROR and moves off it only on a parsed reply.
     */
    private final int SUCCESS = 0;
    private final int NONEWS = 1;
    private final int NOMORENEWS = 2;
    private final int LOADERROR = 3;
    /**
     * Sent as the count query parameter, so each comment request asks for at most ten rows.
     */
    private final int NEWSCOUNT = 10;//后台每次请求的条数
    
	private String uuid;
	private String userId;
	private ListView listView;
	private ImageButton btnOk;
	private Button btnBack;
	private EditText msgEt;
	public Map mapTv = new HashMap();
	/**
	 * The same list object is handed to the adapter, which keeps it as its backing list, so
	 * clearing it here and appending through addList both change the visible rows.
	 */
	List comments = new ArrayList();
	private String msg;
	/**
	 * Shown when a request fails; a server reply with a non-zero ret overwrites it with the
	 * server's msg, and that text stays until the next server message replaces it.
	 */
	private String errorMsg = "系统异常，请稍后再试！";
	private int retInt = 0;
    private int start = 0;
	private String[] data={"新建","打开","保存","取消"};
	private HudongCommentsListAdapter mAdapter;
	private View contentView;
	private SimpleAdapter adapter;
	private PopupWindow m_popupWindow;
	private LoadDataAsyncTask loadDataAsyncTask;
    private Handler mHandler;
	private String type="1";
	private Button open_id;
	private Button save_id;
	private String baobeiPercent;
	private String douCanExchange;
	
	/*暂时存放传过来的值*/
	private String tieziId,tieziTitle,tieziUrl,tieziDingNum,tieziCaiNum,tieziComments;
	private XListView mListView;
    private View headView;
    public ArrayList<MenuItem> mitems=null;
    
    private LinearLayout progressContainer;
    private TextView caiTv, dingTv,textView1;
    /**
     * "1" means up and "2" means down; it is written on the UI thread before the vote task starts,
     * then read by zanTiezi and by the task's onPostExecute.
     */
    public String zanType;
    private TextView tieziTitleTv,tieziCommentsTv;
    /**
     * The comment count shown in the header; it starts from the extra and is bumped locally after
     * each successful post instead of being fetched again.
     */
    private int tieziCommentsInt;

    public LoadZantieziAsyncTask loadZantieziAsyncTask;
	private ImageView imageView;
	private TextView moreBtn;
	private int commentNum=0;//发表新评论返回的金币数
    private int zanNum=0;//顶踩获得的金币数
    public String baobeiId;
    public String num;
    InputMethodManager imm ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hudong_comments);
		mContext = this;
		// 输入法弹出时调整布局大小
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		//初始化当前手机的用户ID
		uuid = UuidUtil.getMyUUID(mContext);
		//初始化当前登录用户ID
		userId = StrUtil.userId;
		
		// Without extras every post field stays null and the comment count stays 0.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			this.tieziId = extras.getString("tieziId");
			this.tieziTitle = extras.getString("tieziTitle");
			this.tieziUrl = extras.getString("tieziUrl");
			this.tieziDingNum = extras.getString("tieziDingNum");
			this.tieziCaiNum = extras.getString("tieziCaiNum");
			this.tieziComments = extras.getString("tieziComments");
			// tieziComments must be a decimal integer string, e.g. "12" gives 12; otherwise
			// parseInt throws.
			tieziCommentsInt=Integer.parseInt(tieziComments);
		}
		
		progressContainer =(LinearLayout)findViewById(R.id.progressContainer);
		// Stays visible until the first comment load finishes; LoadDataAsyncTask.onPostExecute
		// hides it.
		progressContainer.setVisibility(View.VISIBLE);
		mListView = (XListView)findViewById(R.id.xListView);
		textView1 = (TextView)findViewById(R.id.textView1);
		btnOk = (ImageButton) findViewById(R.id.msg_send);      
        btnBack = (Button)findViewById(R.id.btnBack);
        msgEt = (EditText)findViewById(R.id.msg_input);   
        
        headView = getLayoutInflater().inflate(R.layout.activity_hudong_context, null);
        dingTv =(TextView)headView.findViewById(R.id.ding_tv);
        caiTv =(TextView)headView.findViewById(R.id.cai_tv);
        moreBtn =(TextView)headView.findViewById(R.id.more_btn);
        imageView=(ImageView)headView.findViewById(R.id.loading_bg);
        tieziTitleTv=(TextView)headView.findViewById(R.id.tieziTitle);
        tieziCommentsTv=(TextView)headView.findViewById(R.id.tieziComments);
        tieziTitleTv.setText(tieziTitle);
        dingTv.setText(tieziDingNum);
        caiTv.setText(tieziCaiNum);
        
		
        // The post image URL travels only on the view's tag; the view itself is the sole argument
        // passed to CanvasImageTask.
        imageView.setTag(tieziUrl);
		new CanvasImageTask().execute(imageView);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);//拉伸一下，让他铺陈整个宽度
		tieziCommentsTv.setText("已有"+tieziCommentsInt+"条评论，也来吐槽一下吧！");
        mListView.addHeaderView(headView);
        
		// Both gestures arrive at onRefresh and onLoadMore, because this activity is registered as
		// the list's listener just below.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mAdapter = new HudongCommentsListAdapter(this,
				R.layout.comment_list_item, comments);
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);
        mHandler = new Handler();
        
        btnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
        });
           
        /*加载最新评论数据*/
        loadDataAsyncTask = new LoadDataAsyncTask();
        // Arguments are read by doInBackground as params[0..2]: a fixed 1, the start offset 0 and
        // the first-page flag true, so this page replaces any rows.
        loadDataAsyncTask.execute(1,0,true);
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	        	msg = msgEt.getText().toString().trim();     	
	        	// The text is trimmed first, so "  abcd  " counts as 4 characters and is rejected;
	        	// only 5 or more characters start a post.
	        	if(!"".equals(msg) && msg.length()>=5){
	        		loadCommentTieziAsyncTask = new LoadCommentTieziAsyncTask();
	        		loadCommentTieziAsyncTask.execute();
	        	}else{
	        		Toast.makeText(HudongCommentsActivity.this,"评论内容不能少于5个字哦",Toast.LENGTH_LONG).show();
	        	}
	            
			}
        });
		
        dingTv.setClickable(true);
        dingTv.setFocusable(true);
        dingTv.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v){
        		// Set before the task is built, because zanTiezi reads this field on the worker
        		// thread.
        		zanType = "1";//顶
        		loadZantieziAsyncTask = new LoadZantieziAsyncTask();
        		loadZantieziAsyncTask.execute();
        	}
        });
        
		caiTv.setClickable(true);
		caiTv.setFocusable(true);
		caiTv.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v){
        		zanType = "2";//踩
        		loadZantieziAsyncTask = new LoadZantieziAsyncTask();
        		loadZantieziAsyncTask.execute();
        	}
        });
	}
    private static int refreshCnt = 0; 
    //下拉刷新事件触发   
    @Override  
    public void onRefresh() { 
    	Log.d("dd","onRefresh======================");
        // The reload is posted to the main-thread handler 2000 ms later, so the pull-to-refresh
        // header keeps showing until that load's onPostExecute calls stopRefresh; posting a
        // comment also comes through here.
        mHandler.postDelayed(new Runnable() {  
            @Override  
            public void run() {

				/*加载最新评论数据*/
				loadDataAsyncTask = new LoadDataAsyncTask();
				loadDataAsyncTask.execute(1, 0, true);
                
            }  
        }, 2000);  
    }  
   
    //加载更多事件触发  
    @Override  
    public void onLoadMore() { 
      /*加载最新评论数据*/
      loadDataAsyncTask = new LoadDataAsyncTask();
      // The offset is the number of rows already shown: after two full pages of 10 it is 20,
      // asking for the third page, and false makes the result append.
      loadDataAsyncTask.execute(1,comments.size(),false);
    }  
    
	/**
	 * 发表评论
	 * 
	 * @return
	 */
	private int commentTiezi() {

		// Posts userId, tieziId, uuid and the trimmed msg; ret 0 stores the reward in commentNum
		// and yields SUCCESS, other ret values copy the server msg into errorMsg, and any
		// exception (network, bad JSON, missing key) leaves LOADERROR with errorMsg unchanged.
		int retInt = LOADERROR;
		String url = SyncHttp.HTTP_URL + "dou/commentTiezi.html";
		List<Parameter> params = new ArrayList<Parameter>();
		Parameter userIdParam = new Parameter();
		userIdParam.setName("userId");
		userIdParam.setValue(userId);
		params.add(userIdParam);
		Parameter tieziIdParam = new Parameter();
		tieziIdParam.setName("tieziId");
		tieziIdParam.setValue(tieziId);
		params.add(tieziIdParam);
		Parameter uuidParam = new Parameter();
		uuidParam.setName("uuid");
		uuidParam.setValue(uuid);
		params.add(uuidParam);
		Parameter commentContextParam = new Parameter();
		commentContextParam.setName("commentContext");
		commentContextParam.setValue(msg);
		params.add(commentContextParam);
        
		SyncHttp syncHttp = new SyncHttp();
		try {
			String retStr = syncHttp.httpPost(url, params);
			Log.d("22222","retStr222222============" + retStr);
			JSONObject jsonObject = new JSONObject(retStr);
			int retCode = jsonObject.getInt("ret");
			Log.d("22222","retStr333============" + retCode);
			if (retCode == 0) {// 成功
				// num is read before SUCCESS is set, so a success reply without num is caught and
				// reported as LOADERROR.
				commentNum = jsonObject.getInt("num");
		        retInt = SUCCESS;
			} else {
				errorMsg = jsonObject.getString("msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retInt;
	}
    
   
	/**
	 * 加载帖子评论List集合
	 * @param cidInt
	 * @param commentsBak
	 * @param startnid
	 * @param firstTimes
	 * @return
	 */
	private int getDataInfo(int cidInt,List commentsBak,int startnid, Boolean firstTimes) {

		// commentsBak, the calling task's own list, holds only this call's page; onPostExecute
		// appends it. When nothing is parsed, or the load fails, it is empty and the append adds nothing.
		int retInt = LOADERROR;
		String url = SyncHttp.HTTP_URL + "dou/getCommentsByTieziId.html";
		// startnid is the row offset and count the page size, e.g. startnid=20&count=10 for the
		// third page.
		String params = "tieziId=" + tieziId + "&startnid="+startnid+"&count="+NEWSCOUNT;
        Log.d("22222","params============" + params);
		SyncHttp syncHttp = new SyncHttp();
		try {
			String retStr = syncHttp.httpGet(url, params);
			Log.d("22222","retStr222222============" + retStr + "==tieziId=" + tieziId);
			JSONObject jsonObject = new JSONObject(retStr);
			int retCode = jsonObject.getInt("ret");
			if (retCode == 0) {// 成功
		        JSONObject dataObject = jsonObject.getJSONObject("data");
		        int totalnum = dataObject.getInt("totalnum");
		        // totalnum, not the list length, decides success: totalnum above 0 with an empty
		        // list still returns SUCCESS and adds no rows.
		        if(totalnum >0){//说明取到有效数据
					JSONArray jsonlist = dataObject.getJSONArray("list");		        
			        for (int t = 0; t < jsonlist.length(); t++) {
			        	Comment comment = new Comment();
			        	JSONObject newsObject = (JSONObject) jsonlist.opt(t);
			        	comment.setCommentAuthor((newsObject.getString("commentAuthor")));
			            comment.setCommentContext((newsObject.getString("commentContext")));
			            comment.setCommentTime((newsObject.getString("commentTime")));
			            commentsBak.add(comment);
			        }
			        retInt = SUCCESS;
		        }else{
		        	//上拉加载的时候，返回为空时，提示
		        	if(firstTimes){
		        		retInt = NONEWS;//无评论数据显示
		        	}else{
		        		retInt = NOMORENEWS;//显示无更多评论
		        	}
		        }

			} else {
				retInt = LOADERROR;
			}
		} catch (Exception e) {
			Log.d("22222","retStr222222============" + e.getMessage());
			// Clearing drops rows parsed before the failure, so a half-read page is never appended
			// alongside the LOADERROR result.
			commentsBak.clear();
		}
		return retInt;
	}
	/**
	 * 顶踩帖子
	 * type=1顶，type=2踩
	 * @return
	 */
	private int zanTiezi() {

		// Sends the vote as a GET with zanType as type; ret 0 stores the reward in zanNum, other
		// ret values copy the server msg into errorMsg, and exceptions leave LOADERROR.
		int retInt = LOADERROR;
		String url = SyncHttp.HTTP_URL + "dou/zanTiezi.html";
		String params = "userId=" + userId + "&uuid=" + uuid
				+ "&tieziId="+tieziId+"&type=" + zanType;
        Log.d("22222","retStr222222============" + params);
		SyncHttp syncHttp = new SyncHttp();
		try {
			String retStr = syncHttp.httpGet(url, params);
			Log.d("22222","retStr222222============" + retStr);
			JSONObject jsonObject = new JSONObject(retStr);
			int retCode = jsonObject.getInt("ret");
			Log.d("22222","retStr333============" + retCode);
			if (retCode == 0) {// 成功
				zanNum = jsonObject.getInt("num");
		        retInt = SUCCESS;
			} else {
				errorMsg = jsonObject.getString("msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retInt;
	}
	
	
    /**
     * 异步任务不可以重复使用，所以每次都要new一遍
     */
    public LoadCommentTieziAsyncTask loadCommentTieziAsyncTask;
    
    /**
     * 发表评论异步线程
     */
   public class LoadCommentTieziAsyncTask extends AsyncTask<Object, Integer, Integer> {

            @Override   
            protected void onPreExecute() {

            }   
      
            @Override   
            protected Integer doInBackground(Object... params) {
                return commentTiezi();
            }   
             
            @Override   
            protected void onPostExecute(Integer result) {	
            	
    			// commentTiezi only returns SUCCESS or LOADERROR, so the NONEWS and NOMORENEWS
    			// branches here are not reached.
    			switch (result) {// 根据处理结果填充界面
    			case NONEWS:
    				// 没有数据
    				Toast.makeText(HudongCommentsActivity.this, R.string.no_news,Toast.LENGTH_LONG).show();
    				break;
    			case NOMORENEWS:
    				// 没有更多数据了
    				Toast.makeText(HudongCommentsActivity.this, R.string.no_more_news,Toast.LENGTH_LONG).show();
    				break;
    			case LOADERROR:
    				// 提示错误
    				Toast.makeText(HudongCommentsActivity.this,errorMsg, Toast.LENGTH_LONG).show();
    				// Returning skips the success toast, the reload and the input reset, so the
    				// typed text stays for another try.
    				return;
    			case SUCCESS:
    				break;
    			}
    			// commentNum is the coin reward from the server; 0 gives the plain success
    			// message.
    			if (commentNum>0){
    				Toast.makeText(HudongCommentsActivity.this,"评论成功！获取"+commentNum+"金币奖励！",Toast.LENGTH_LONG).show();
    			}else{
    				Toast.makeText(HudongCommentsActivity.this,"评论成功！",Toast.LENGTH_LONG).show();
    			}
    			//请求数据
    			onRefresh();  
    			// onRefresh only schedules a delayed reload, so clearing the input, hiding the
    			// keyboard and updating the count all happen before the new page arrives.
    			msgEt.setText("");
    			imm.hideSoftInputFromWindow(msgEt.getWindowToken(), 0);
    			// For example, a header showing 12 becomes 13 without asking the server.
    			tieziCommentsInt = tieziCommentsInt + 1;
    			tieziCommentsTv.setText("已有"+tieziCommentsInt+"条评论，也来吐槽一下吧！");							
            }
    }
    
    
	/**
	 * 加载最新评论数据异步任务 
	 */
	private class LoadDataAsyncTask extends AsyncTask<Object, Integer, Integer> {
		/**
		 * Set from params[2] in doInBackground and read in onPostExecute; AsyncTask makes values
		 * written in the background visible on the UI thread.
		 */
		private Boolean firstTimes;
		/** This load's own page, so a later load cannot change it before onPostExecute appends it. */
		private List commentsBak = new ArrayList();

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Object... params) {
			firstTimes = (Boolean) params[2];
			// The cast order must match the execute calls: first argument, then start offset, then
			// first-page flag.
			return getDataInfo((Integer) params[0],commentsBak, (Integer) params[1],
					(Boolean) params[2]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// 根据处理结果填充界面
			switch (result) {
			// NONEWS is silent, so an empty thread just shows the header with its count.
			case SUCCESS:
				break;
			case NONEWS:
				break;
			case NOMORENEWS:
				Toast.makeText(HudongCommentsActivity.this,
						R.string.no_more_records, Toast.LENGTH_LONG).show();
				break;
			case LOADERROR:
				Toast.makeText(HudongCommentsActivity.this,
						R.string.load_news_failure, Toast.LENGTH_LONG).show();
				break;
			}
			
			// Both stop calls run for every result, errors included, so whichever gesture started
			// the load has its indicator ended.
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setRefreshTime(StrUtil.getNowDate());
			// Hides the initial progress after the first load; later loads set it to GONE again
			// with no visible change.
			progressContainer.setVisibility(View.GONE);
			// addList appends straight to the backing list without going through ArrayAdapter.add,
			// so the explicit notify is what redraws the rows.
			// A refresh clears the visible rows first, so the first page replaces them instead of
			// being appended.
			if(firstTimes){
				comments.clear();
			}
			mAdapter.addList(commentsBak);
			mAdapter.notifyDataSetChanged();

		}
	}
	
	   /**
     * 异步顶踩帖子
     */
   public class LoadZantieziAsyncTask extends AsyncTask<Object, Integer, Integer> {

            @Override   
            protected void onPreExecute() {

            }   
      
            @Override   
            protected Integer doInBackground(Object... params) {
                return zanTiezi();
            }   
             
            @Override   
            protected void onPostExecute(Integer result) {	
            	
    			// zanTiezi also returns only SUCCESS or LOADERROR, so only those two branches
    			// apply.
    			switch (result) {// 根据处理结果填充界面
    			case NONEWS:
    				// 没有数据
    				Toast.makeText(HudongCommentsActivity.this, R.string.no_news,Toast.LENGTH_LONG).show();
    				break;
    			case NOMORENEWS:
    				// 没有更多数据了
    				Toast.makeText(HudongCommentsActivity.this, R.string.no_more_news,Toast.LENGTH_LONG).show();
    				break;
    			case LOADERROR:
    				// 提示错误
    				Toast.makeText(HudongCommentsActivity.this,errorMsg, Toast.LENGTH_LONG).show();
    				return;
    			case SUCCESS:
    				break;
    			}
    			// A zero reward gets one generic message whatever the vote type; otherwise the
    			// message names up or down and the coin count.
    			if (zanNum==0){
    				Toast.makeText(HudongCommentsActivity.this,"操作成功！没有奖励",Toast.LENGTH_LONG).show();
    			}else if("1".equals(zanType)){
    				Toast.makeText(HudongCommentsActivity.this,"顶成功！获取"+zanNum+"金币奖励！",Toast.LENGTH_LONG).show();
    			}else if("2".equals(zanType)){
    				Toast.makeText(HudongCommentsActivity.this,"踩成功！获取"+zanNum+"金币奖励！",Toast.LENGTH_LONG).show();
    			}
    			// The new figure is the count from the extras plus one, e.g. "7" shows "8", and it
    			// does not read the number currently displayed.
    			if("1".equals(zanType)){
    				dingTv.setText(String.valueOf(Integer.parseInt(tieziDingNum)+1));  
    			}else if("2".equals(zanType)){
    				caiTv.setText(String.valueOf(Integer.parseInt(tieziCaiNum)+1)); 
    			}						
            }
    }

}
