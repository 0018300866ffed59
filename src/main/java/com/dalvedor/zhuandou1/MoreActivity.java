/*
 * Sets up social sharing for the current user and shows a share menu whose rows appear only after
 * the user's account data has loaded. onCreate configures two share services, each holding its own
 * text and image: mController, with SSO handlers and WeChat support, and mControllerWeiBo.
 * onCreate then binds the adapter to the empty listShare and starts LoadUserInfoAsyncTask. Its
 * background step calls getUserInfoByUuid, which fetches the account JSON, parses it into fields
 * and builds rows in `loaded`. onPostExecute, on the UI thread, moves those rows into listShare
 * and hides the progress area. onActivityResult hands sign-in results back to both services' SSO
 * handlers.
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
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvedor.zhuandou1.util.StrUtil;
import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou1.util.Utility;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MoreActivity extends Activity{
	
    //shareSDK 友盟配置
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
    /**
     * The two services are obtained under different descriptor strings, so each keeps its own
     * share text and image.
     */
    final UMSocialService mControllerWeiBo = UMServiceFactory.getUMSocialService("com.umeng.shareWeiBo", RequestType.SOCIAL);

	
	private LinearLayout layout;
	private ScrollView scrollView;
    private LinearLayout progressContainer;
	private final int NEWSCOUNT = 10;
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;
	private ArrayList<HashMap<String, Object>> mNewsData;
	private CornerListView mNewsList;//通过adapter适配器与xml列表数据源关联起来，字符文本信息
	private CornerListView mNewsList1;//通过adapter适配器与xml列表数据源关联起来，字符文本信息
	private SimpleAdapter mNewsListAdapter;
	private SimpleAdapter mNewsListAdapter1;
	
	//换取记录列表MyAdapter
	private ArrayList<ArrayList<String>> lists = new ArrayList<ArrayList<String>>();
	private ListView listView;//通过adapter适配器与xml列表数据源关联起来，字符文本信息
	private GridView gridView;//通过adapter适配器与xml列表数据源关联起来，图片
	private MyAdapter adapter;
	private ArrayList<String> list1;
	
	private String uuid;
	private TextView textView;
	private TextView textView1;
    private Button button;

	private String userId;
	private String douTotalNum;
	private String douTotalNumFormat;
	private String douCanExchangeFormat;
	private String douExchange;
	private String douExchangeFormat;
	private String email;
	private String usePass;
	private String qq;
	private String mobile;
	private String caifutong;
	private String zhifubao;
	private String taskNum;
	private String exchangeNum;
	/**
	 * Starts empty and is bound to mNewsList1 in onCreate. Rows are added only in onPostExecute on
	 * the UI thread, so the adapter's data never changes from the worker thread.
	 */
	List<Map<String, Object>> listShare = new ArrayList<Map<String, Object>>();
	/** The share rows made in the background; onPostExecute moves them into listShare, which the list shows. */
	private List<Map<String, Object>> loaded = new ArrayList<Map<String, Object>>();

	private Context context;
    /**
     * Created and started once, in onCreate.
     */
    private LoadUserInfoAsyncTask loadUserInfoAsyncTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_list);
		
		context = this;
		
        // 移除人人网、豆瓣分享
        mController.getConfig().removePlatform( SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN);
       	//sso授权
        mController.getConfig().setSsoHandler(new QZoneSsoHandler(MoreActivity.this) );
        // Each registered SSO handler is looked up again by request code in onActivityResult,
        // which is how a sign-in result gets back to it.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
        
        //微信
        String appId = "";
        String WXfxhttp = "";
        
        // The WeChat share link is the server base address plus a package name built from
        // StrUtil.userId, with a fragment appended. It is fixed when onCreate runs, so a later
        // change to StrUtil.userId is not picked up.
        WXfxhttp= SyncHttp.HTTP_URL + "dou/apk/"+StrUtil.userId+"_haohaozhuan.apk"+"#mp.weixin.qq.com";

        // 支持微信好友和朋友圈
        mController.getConfig().supportWXPlatform(this, appId, WXfxhttp).setWXTitle("好好赚-手机赚钱，三分钟1Q币，每月50元话费轻松赚");
        // WeChat friends and WeChat Moments get the same link and the same title.
        mController.getConfig().supportWXCirclePlatform(this, appId,WXfxhttp).setCircleTitle("好好赚-手机赚钱，三分钟1Q币，每月50元话费轻松赚");


        
      //微博
        mControllerWeiBo.setShareMedia(new UMImage(this, "http://files.example/share/zhuandoubao.jpg"));
        // The Weibo text embeds StrUtil.userId twice, once in a page link and once in a download
        // link. mController's text below uses fixed links without the id.
        mControllerWeiBo.setShareContent("#好好赚# 一个超赞的手机赚钱软件，动动手指，每月话费轻松赚！网址：http://www.app.example/index.html?id="+StrUtil.userId+"，下载地址:http://app.example:8080/dou/apk/"+StrUtil.userId+"_haohaozhuan.apk");


        // The general service shares an icon taken from the app's own server address,
        // SyncHttp.HTTP_URL, not the Weibo image.
        mController.setShareMedia(new UMImage(this, SyncHttp.HTTP_URL+"dou/icon/zhuandoubao1.png"));
        mController.setShareContent("#好好赚# 一个超赞的手机赚钱软件，动动手指，每月话费轻松赚！官网：http://www.app.example/，下载地址:http://files.example/share/haohaozhuan.apk");
		
		
		progressContainer = (LinearLayout) findViewById(R.id.progressContainer);
		scrollView = (ScrollView) findViewById(R.id.ScrollView1);
    	// Stays visible until onPostExecute hides it, whatever the load result is.
    	progressContainer.setVisibility(View.VISIBLE);
		
		// uuid must be set before the task starts, because getUserInfoByUuid sends it as the query
		// value.
		uuid=UuidUtil.getMyUUID(context);
		
		 mNewsData = new ArrayList<HashMap<String, Object>>();
		 mNewsList = (CornerListView) findViewById(R.id.list);
		 mNewsList1 = (CornerListView) findViewById(R.id.list1);
		 textView1 = (TextView)findViewById(R.id.textView1);
		 
	        // Bound to listShare while it is still empty. Rows show up only after the task adds
	        // them and calls notifyDataSetChanged.
	        mNewsListAdapter1 = new MySimpleAdapter(this, listShare, R.layout.me_list_item, new String[]{"imagePre", "name", "nextImage"}, new int[]{R.id.imagePre, R.id.name, R.id.down_btn});
	        mNewsList1.setAdapter(mNewsListAdapter1);

	        loadUserInfoAsyncTask = new LoadUserInfoAsyncTask();
	        // execute runs doInBackground on a worker thread, so onCreate returns at once without
	        // waiting for the network.
	        loadUserInfoAsyncTask.execute();
			
		 
		 
		 mNewsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

             @Override
             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                     Log.d("1111", "===========点击第"+(position+1)+"个项目");
                     // Only num 1, the first row, does anything here. It opens the comment screen
                     // of a separate social service and returns.
                     int num = position+1;
                     Bundle bundle=new Bundle();
                     bundle.putString("uuid", uuid);
                     bundle.putString("douTotalNum", douTotalNum);
                     
                     Intent intent=new Intent();
                     intent.putExtras(bundle);
                     
		    		 if(num==1){
		    			 UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.comment", RequestType.SOCIAL);
		    		        controller.openComment(MoreActivity.this, false);

		    		        return;
		    		 }
                 

             }
         });
		 
	        mNewsList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	             @Override
	             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            	 Log.d("1111", "===========点击第"+(position+1)+"个项目");
	                     // num 1 opens the general share panel and num 2 the Weibo panel. num 3
	                     // starts YaoyiyaoActivity with a bundle carrying uuid and douTotalNum.
	                     // These rows exist only after a successful load, so douTotalNum has
	                     // already been read from the server when they are tapped.
	                     int num = position+1;
	                     Bundle bundle=new Bundle();
	                     bundle.putString("uuid", uuid);
	                     bundle.putString("douTotalNum", douTotalNum);
	                     
	                     Intent intent=new Intent();
	                     intent.putExtras(bundle);
	                     
			    		 if(num==1){
			    			 mController.openShare(MoreActivity.this, false);
			    		 }else if(num==2){
			    			 mControllerWeiBo.openShare(MoreActivity.this, false);
			    		 }else if(num==3){
			    			 intent.setClass(MoreActivity.this, YaoyiyaoActivity.class);
							 startActivity(intent);
			    		 }
			    		
		    		        
	             }
	         });

	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		  /**使用SSO授权必须添加如下代码 */
		  UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		    if(ssoHandler != null){
		       ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		    }
		    
		    //微博
			 ssoHandler = mControllerWeiBo.getConfig().getSsoHandler(requestCode) ;
			 if(ssoHandler != null){
			    ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			 }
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
	 * 私有方法，根据uuid查询用户个人信息（含赚豆）
	 * 
	 * @return
	 * 			0 查询成功
	 * 			1 未获取到要查询用户信息
	 * 			3 查询失败或异常
	 */
	private int getUserInfoByUuid() {
		// Starts as LOADERROR, so an exception, a non-zero ret or a missing key all return the
		// load-failure code.
		int result = LOADERROR;
		String url = SyncHttp.HTTP_URL + "dou/getUserInfoByUuid.html";
		String values = "uuid=" + uuid;
		SyncHttp syncHttp = new SyncHttp();
		try {
			String retStr = syncHttp.httpGet(url, values);
			Log.d("22222", "retStr222222============" + retStr);
			// A response that is not JSON makes this constructor throw, and the method returns
			// LOADERROR.
			JSONObject jsonObject = new JSONObject(retStr);
			// getInt throws if "ret" is absent. Control then lands in the catch and the result
			// stays LOADERROR.
			int ret = jsonObject.getInt("ret");
			
			Log.d("22222", "retStr333============" + ret);
			// Any ret other than 0 skips the whole block and leaves result at LOADERROR.
			if (ret == 0) {// 成功返回
				
				JSONObject douInfoJsonObject = jsonObject.getJSONObject("data");
				
				userId = douInfoJsonObject.getString("userId");
				if (userId != null) {
					
					// getString throws when a key is missing, so every field below must be present
					// in data. One missing key stops the parse with LOADERROR before any rows are
					// added. These fields are written on the worker thread and read later on the
					// UI thread by the click listener.
					douCanExchangeFormat = douInfoJsonObject.getString("douCanExchangeFormat");
					userId=douInfoJsonObject.getString("userId");
					email=douInfoJsonObject.getString("email");
					douTotalNum=douInfoJsonObject.getString("douTotalNum");
					douExchange=douInfoJsonObject.getString("douExchange");
					douTotalNumFormat=douInfoJsonObject.getString("douTotalNumFormat");
					douExchangeFormat=douInfoJsonObject.getString("douExchangeFormat");
					qq=douInfoJsonObject.getString("qq");
		    		mobile=douInfoJsonObject.getString("mobile");
		    		caifutong=douInfoJsonObject.getString("caifutong");
		    		zhifubao=douInfoJsonObject.getString("zhifubao");
		    		taskNum=douInfoJsonObject.getString("taskNum");

		    		exchangeNum=douInfoJsonObject.getString("exchangeNum");
		    		
		    		// Three share rows, in the order the mNewsList1 click listener expects:
		    		// WeChat, Weibo, then shake. They go into `loaded` rather than listShare
		    		// because this code runs on the worker thread.
		    		Map<String, Object> map = new HashMap<String, Object>();
		            map.put("imagePre", R.drawable.weixin);
		            map.put("name", "分享到微信");
		            map.put("nextImage", R.drawable.menext);
		            loaded.add(map);
		            
		            map = new HashMap<String, Object>();
		            map.put("imagePre", R.drawable.sina);
		            map.put("name", "分享到微博");
		            map.put("nextImage", R.drawable.menext);
		            loaded.add(map);
		            
		            map = new HashMap<String, Object>();
		            map.put("imagePre", R.drawable.yao);
		            map.put("name", "摇一摇分享");
		            map.put("nextImage", R.drawable.menext);
		            loaded.add(map);
		            
		            // Set only after all three rows are added, so SUCCESS always means `loaded`
		            // holds them.
		            result = SUCCESS;
					
				} else {
					result = NONEWS;// 数据提取失败
				}


			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return result;
	}

	
    /**
     * 私有类，异步加载用户信息
     *
     */
    private class LoadUserInfoAsyncTask extends AsyncTask<Object, Integer, Integer> {

         //该方法运行在UI线程中,于主线程互动
         @Override
         protected void onPreExecute() {
         }

         //doInBackground方法内部执行后台任务,不可在此方法内修改UI
         @Override
         protected Integer doInBackground(Object... params) {
                 // Runs on the worker thread. Its return code reaches onPostExecute as result.
                 return getUserInfoByUuid();
         }

         //doInBackground方法执行后,系统自动会执行后面的方法,可以在后面方法里面修改UI
         @Override
         protected void onPostExecute(Integer result) {
                 // Each failure code shows a long toast, and SUCCESS shows nothing.
                 switch (result) {//通过doInBackground方法的返回值判断异步任务的返回状态并进行相应的后续处理
                 case NONEWS:
                         Toast.makeText(MoreActivity.this, R.string.no_news, Toast.LENGTH_LONG).show();
                         break;
                 case NOMORENEWS:
                         Toast.makeText(MoreActivity.this, R.string.no_more_news, Toast.LENGTH_LONG).show();
                         break;
                 case LOADERROR:
                         Toast.makeText(MoreActivity.this, R.string.load_news_failure, Toast.LENGTH_LONG).show();
                         break;
                 case SUCCESS:
                         
                         break;
                 }
                 // Runs for every result. After a failure `loaded` is empty, so the list stays
                 // empty, but the progress area is still hidden.
                 listShare.addAll(loaded);
                 // Makes the adapter re-read listShare. The height helper and the scroll follow so
                 // the longer list is laid out inside the ScrollView.
                 mNewsListAdapter1.notifyDataSetChanged();
                 Utility.setListViewHeightBasedOnChildren(mNewsList1);
                 scrollView.smoothScrollTo(0, 20);

         	progressContainer.setVisibility(View.GONE);
         }
		
    }

    /**
     * Passes every call straight to SimpleAdapter, so rows are bound exactly as the from and to
     * arrays say.
     */
    public class MySimpleAdapter extends SimpleAdapter {

        /**
         * @param context
         * @param data
         * @param resource 项目布局
         * @param from 数据中的字段名
         * @param to 项目布局中的资源Id
         */
        public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
                super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                return super.getView(position, convertView, parent);
        }
    }

}
