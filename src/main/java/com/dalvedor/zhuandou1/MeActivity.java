/*
 * Shows the user's profile page: it asks the server for the user's account data by device UUID on
 * a background thread, then fills four coin-balance rows and a seven-entry menu whose taps open
 * other screens. onCreate sets placeholder rows, binds both adapters to the lists and list fields
 * and starts a LoadUserInfoAsyncTask. onResume starts another, so on first start two loads run and
 * every return to the page reloads. Each task calls getUserInfoByUuid off the main thread, which
 * stores the parsed values in fields and builds new row and menu lists; onPostExecute then copies
 * those into the adapter-backed lists and hides the progress view.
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

import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou1.util.Utility;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人中心页
 */
public class MeActivity extends Activity{

	private Context context;
	/**
	 * Read once in onCreate; sent as the uuid argument of every load and put into the bundle of
	 * each click.
	 */
	private String uuid;
	/**
	 * Written by getUserInfoByUuid on the worker thread and read on the main thread by
	 * onPostExecute for the ID label and by the invite-record click; null until a load has parsed
	 * it.
	 */
	private String userId;
	/**
	 * Each value is copied from the same-named key of the response's data object; several go into
	 * the click bundle, and the count fields appear in the menu labels.
	 */
	private String userName,qq,mobile,caifutong,zhifubao,taskNum,taskChildNum,exchangeNum,inviteNum,fanliOrderNum;
	/**
	 * The *Format strings become the second column of the balance rows; douTotalNum and email go
	 * into the click bundle.
	 */
	private String douTotalNum,douExchange,douTotalNumFormat,douChildNumFormat,douExchangeFormat,douCanExchangeFormat,email;
	private ScrollView scrollView;
	private LinearLayout progressContainer;
	private LoadUserInfoAsyncTask loadUserInfoAsyncTask;
	private MyAdapter adapter;
	private TextView textView,textView1;
	private Button button;
	private ArrayList<String> list1;
	private ListView listView;
	private LinearLayout layout;
	
	private final int NEWSCOUNT = 10;		//每次读取新闻数量
	/**
	 * Result codes that doInBackground returns and onPostExecute switches on to pick a toast;
	 * SUCCESS shows none.
	 */
	private final int SUCCESS = 0;		//成功
	private final int NONEWS = 1;		//没有新闻
	private final int NOMORENEWS = 2;	//没有更多新闻
	private final int LOADERROR = 3;		//读取新闻出错

	//列表功能列表
	private GridView gridView; 
	private ArrayList<HashMap<String, Object>> mNewsData;  
	private SimpleAdapter mNewsListAdapter;  
	/**
	 * Shows the menu rows held in list through mNewsListAdapter; its click positions follow the
	 * order in which getUserInfoByUuid adds the menu entries.
	 */
	private CornerListView mNewsList;
	
	//列表好好赚功能
	private ArrayList<ArrayList<String>> lists = new ArrayList<ArrayList<String>>();
	/**
	 * Backs mNewsListAdapter, so it must be changed in place, never reassigned; it stays empty
	 * until a load succeeds.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> listSet = new ArrayList<Map<String, Object>>();
	/** The rows and menu read by the last successful load (loadedMenu is set last); the load's task takes them and its onPostExecute moves them into lists and list, which the adapters read. */
	private ArrayList<ArrayList<String>> loaded;
	private List<Map<String, Object>> loadedMenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, which would otherwise find
		// no views.
		setContentView(R.layout.me_list);
		context = this;
		
		progressContainer = (LinearLayout)findViewById(R.id.progressContainer);
		scrollView = (ScrollView)findViewById(R.id.ScrollView1);
		// Stays visible until a task's onPostExecute hides it.
		progressContainer.setVisibility(View.VISIBLE);
		uuid = UuidUtil.getMyUUID(context);
		
		//列表功能列表
		mNewsData = new ArrayList<HashMap<String, Object>>();
		mNewsList = (CornerListView) findViewById(R.id.list);
		
		//好好赚功能
		textView1 = (TextView) findViewById(R.id.textView1);
		listView = (ListView) findViewById(R.id.listview);
		layout = (LinearLayout) findViewById(R.id.layout);
		
		// Placeholder rows, each [label, amount], with empty amounts until a load fills them; the
		// order is own coins, apprentice coins, exchanged, exchangeable, and the loaded rows keep
		// it.
		ArrayList<String> list1 = new ArrayList<String>();
		list1.add("+  自己赚金币");
		list1.add("");
		ArrayList<String> list4 = new ArrayList<String>();
		list4.add("+  学徒赚金币");
		list4.add("");
		ArrayList<String> list2 = new ArrayList<String>();
		list2.add("-  已兑换金币    ");
		list2.add("");
		ArrayList<String> list3 = new ArrayList<String>();
		list3.add("=  可兑换金币    ");
		list3.add("");
		lists.add(list1);
		lists.add(list4);
		lists.add(list2);
		lists.add(list3);
		
		// MyAdapter is given the lists object itself, which is why later loads refill lists
		// instead of replacing it.
		adapter = new MyAdapter(this,lists);
		
		listView.setAdapter(adapter);
		
		layout.setVisibility(View.VISIBLE); 
		
		// Shares the list field, so rows that onPostExecute moves into list show up after
		// notifyDataSetChanged.
		mNewsListAdapter = new MySimpleAdapter(this,list, R.layout.me_list_item,new String[] {
			"imagePre","name","nextImage"}
				,new int[] {R.id.imagePre,R.id.name,R.id.down_btn}); 
				//执行配适器 
		mNewsList.setAdapter(mNewsListAdapter); 
		
		loadUserInfoAsyncTask = new LoadUserInfoAsyncTask();
		// First load; onResume, which Android calls right after onCreate, starts a second one.
		loadUserInfoAsyncTask.execute();
		
		mNewsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
				// Makes the position 1-based to match the menu order built in getUserInfoByUuid: 1
				// account settings, 2 bind phone, 3 orders, 4 task records, 5 apprentice share, 6
				// invites, 7 exchanges.
				position++;
				Log.d("1111", "===========点击第"+position+"个项目");
				
				// Built on every click from the current field values, so before a load has
				// succeeded the strings are null.
				Bundle bundle = new Bundle();
				
				bundle.putString("uuid", uuid);
				Log.d("1111", "===========uuid========="+uuid);
				bundle.putString("douTotalNum", douTotalNum);
				bundle.putString("email", email);
				bundle.putString("userName", userName);
				bundle.putString("qq", qq);
				bundle.putString("zhifubao", zhifubao);
				bundle.putString("caifutong", caifutong);
				bundle.putString("mobile", mobile);
				Intent intent = new Intent();
				if (position == 1) {
					bundle.putString("type", "1");
					intent.putExtras(bundle);
					intent.setClass(MeActivity.this, UserSettingActivity.class);
					MeActivity.this.startActivity(intent);
				} else if(position == 2) {
					intent.putExtras(bundle);
					intent.setClass(MeActivity.this, BindMobileActivity.class);
					MeActivity.this.startActivity(intent);
				}  else if(position == 3) {
					// The orders screen is started without the bundle.
					intent.setClass(MeActivity.this, MyOrderActivity.class);
					MeActivity.this.startActivity(intent);
				} else if(position == 4) {
					// RecordTaskActivity serves both the task record (type "1") and the apprentice
					// share entry (type "0").
					bundle.putString("type", "1");
					intent.putExtras(bundle);
					intent.setClass(MeActivity.this, RecordTaskActivity.class);
					MeActivity.this.startActivity(intent);
				} else if(position == 5) {
					bundle.putString("type", "0");
					intent.putExtras(bundle);
					intent.setClass(MeActivity.this, RecordTaskActivity.class);
					MeActivity.this.startActivity(intent);
				} else if(position == 6) {
					// Only the invite record gets userId on top of the common extras.
					bundle.putString("userId", userId);
					
					intent.putExtras(bundle);
					intent.setClass(MeActivity.this, RecordInviteActivity.class);
					MeActivity.this.startActivity(intent);
				} else if(position == 7) {
					intent.putExtras(bundle);
					intent.setClass(MeActivity.this, RecordExchangeActivity.class);
					MeActivity.this.startActivity(intent);
				} 
			}
		});
	}
    
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
		// A new task each time, since an AsyncTask can be executed only once; this reloads the
		// data when the user comes back from a child screen.
		loadUserInfoAsyncTask = new LoadUserInfoAsyncTask();
		loadUserInfoAsyncTask.execute();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

	/**
	 * Runs one load: shows the progress view, calls getUserInfoByUuid on a worker thread, then
	 * applies the result on the main thread.
	 */
	private class LoadUserInfoAsyncTask extends AsyncTask<Object, Integer, Integer>{
		/** loaded and loadedMenu as this load left them; the next load may already be replacing the fields. */
		private ArrayList<ArrayList<String>> rows;
		private List<Map<String, Object>> menu;

		@Override
		protected void onPreExecute() {
			progressContainer.setVisibility(View.VISIBLE);
		}

		@Override
		protected Integer doInBackground(Object... params) {
			int result = getUserInfoByUuid();
			// Taken right after the call returns; if the call failed they hold whatever an earlier
			// successful load left, or null.
			rows = loaded;
			menu = loadedMenu;
			return result;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// Only the failure codes show a toast; the views below are refreshed whatever the
			// result.
			switch(result) {
			case NONEWS:
				Toast.makeText(MeActivity.this, R.string.no_news, Toast.LENGTH_LONG).show();
				break;
			case NOMORENEWS:
				Toast.makeText(MeActivity.this, R.string.no_more_news, Toast.LENGTH_LONG).show();
				break;
			case LOADERROR:
				Toast.makeText(MeActivity.this, R.string.load_news_failure, Toast.LENGTH_LONG).show();
				break;
			case SUCCESS:
				break;
			default:
				break;
			}
			textView1.setText("好好赚ID："+userId);
			// menu is null only when no load has ever succeeded, and then the placeholder rows and
			// the empty menu stay; after a failed load that follows a success, the earlier
			// snapshot is copied in again.
			if (menu != null) {
				lists.clear();
				lists.addAll(rows);
				list.clear();
				list.addAll(menu);
			}
			adapter.notifyDataSetChanged();
			// Called after the notify so the height is taken from the updated rows.
			Utility.setListViewHeightBasedOnChildren(listView);
			
			mNewsListAdapter.notifyDataSetChanged(); 
			Utility.setListViewHeightBasedOnChildren(mNewsList);
			// Scrolls to y = 20 pixels after every load.
			scrollView.smoothScrollTo(0, 20);
			progressContainer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Requests dou/getUserInfoByUuid.html under SyncHttp.HTTP_URL with the argument uuid=<uuid>
	 * and expects JSON with an int ret and, when ret is 0, a data object. Returns SUCCESS after
	 * storing the fields and building loaded and loadedMenu; returns LOADERROR when ret is not 0
	 * or when any exception is thrown. Called only from doInBackground.
	 */
	private int getUserInfoByUuid() {
		String httpUrl = SyncHttp.HTTP_URL + "dou/getUserInfoByUuid.html";
		String httpArg = "uuid=" + uuid;
		SyncHttp httpRequest = new SyncHttp();
		String result = null;
		try {
			result = httpRequest.httpGet(httpUrl, httpArg);
			Log.d("22222", "retStr222222============" + result);
			// A reply that is not a JSON object makes this throw, which lands in the catch and
			// returns LOADERROR.
			JSONObject json = new JSONObject(result);
			int ret = json.getInt("ret");
			Log.d("22222", "retStr333============" + ret);
			if(ret == 0) {
				json = json.getJSONObject("data");
				userId = json.getString("userId");
				if(userId != null) {
					
					// getString throws when a key is missing, so a partial reply updates the
					// fields read so far while loaded and loadedMenu keep their earlier values,
					// and the method returns LOADERROR.
					douCanExchangeFormat = json.getString("douCanExchangeFormat");
					userId = json.getString("userId");
					email = json.getString("email");
					userName = json.getString("userName");
					douTotalNum = json.getString("douTotalNum");
					douExchange = json.getString("douExchange");
					douTotalNumFormat = json.getString("douTotalNumFormat");
					douChildNumFormat = json.getString("douChildNumFormat");
					douExchangeFormat = json.getString("douExchangeFormat");
					qq = json.getString("qq");
					mobile = json.getString("mobile");
					caifutong = json.getString("caifutong");
					zhifubao = json.getString("zhifubao");
					taskNum = json.getString("taskNum");
					taskChildNum = json.getString("taskChildNum");
					exchangeNum = json.getString("exchangeNum");
					inviteNum = json.getString("inviteNum");
					fanliOrderNum = json.getString("fanliOrderNum");
					
					// Rebuilt in the same order as in onCreate. onPostExecute replaces the contents
					// of lists instead of the list object, which keeps the adapter's reference valid.
					loaded = new ArrayList<ArrayList<String>>();
					
					ArrayList<String> list1 = new ArrayList<String>();
					list1.add("+  自己赚金币");
					list1.add(douTotalNumFormat);
					ArrayList<String> list4 = new ArrayList<String>();
					list4.add("+  学徒赚金币");
					list4.add(douChildNumFormat);
					ArrayList<String> list2 = new ArrayList<String>();
					list2.add("-  已兑换金币");
					list2.add(douExchangeFormat);
					ArrayList<String> list3 = new ArrayList<String>();
					list3.add("=  可兑换金币");
					list3.add(douCanExchangeFormat);
					loaded.add(list1);
					loaded.add(list4);
					loaded.add(list2);
					loaded.add(list3);
					
					// A new list each load, so repeated loads from onResume do not append duplicate
					// menu rows.
					loadedMenu = new ArrayList<Map<String, Object>>();  
					HashMap<String, Object> map = new HashMap<String, Object>();  
					map.put("imagePre", R.drawable.zhanghao);  
					map.put("name", "账户设置");  
					map.put("nextImage", R.drawable.menext);  
					loadedMenu.add(map);  
					
					HashMap<String, Object> map2 = new HashMap<String, Object>();  
					map2.put("imagePre", R.drawable.mobile);  
					map2.put("name", "绑定手机号");  
					map2.put("nextImage", R.drawable.menext);  
					loadedMenu.add(map2);  
					
					HashMap<String, Object> map3 = new HashMap<String, Object>();  
					map3.put("imagePre", R.drawable.icon_myorder);  
					// Counts go into the labels as sent; for fanliOrderNum "3" the row reads
					// 我的订单（3笔）.
					map3.put("name", "我的订单（"+fanliOrderNum+"笔）");  
					map3.put("nextImage", R.drawable.menext);  
					loadedMenu.add(map3);  
					
					HashMap<String, Object> map4 = new HashMap<String, Object>();  
					map4.put("imagePre", R.drawable.renwu);  
					map4.put("name", "任务记录（"+taskNum+"次）");  
					map4.put("nextImage", R.drawable.menext);  
					loadedMenu.add(map4);   
					
					HashMap<String, Object> map5 = new HashMap<String, Object>();  
					map5.put("imagePre", R.drawable.renwu);  
					map5.put("name", "学徒分成（"+taskChildNum+"次）");  
					map5.put("nextImage", R.drawable.menext);  
					loadedMenu.add(map5); 
					
					HashMap<String, Object> map6 = new HashMap<String, Object>();  
					map6.put("imagePre", R.drawable.zhanghao);  
					map6.put("name", "邀请记录（"+inviteNum+"个）");  
					map6.put("nextImage", R.drawable.menext);  
					loadedMenu.add(map6);   
					
					HashMap<String, Object> map7 = new HashMap<String, Object>();  
					map7.put("imagePre", R.drawable.duihuan);  
					map7.put("name", "兑换记录（"+exchangeNum+"次）");  
					map7.put("nextImage", R.drawable.menext);  
					loadedMenu.add(map7);  
					// Reached only after loadedMenu is assigned, so SUCCESS means both lists are
					// new.
					return SUCCESS;
				} else {
					return NONEWS;
				}
			} else {
				return LOADERROR;
			}
		} catch (Exception e) {
			// Logs the trace and falls through to the LOADERROR return.
			e.printStackTrace();
		}
		return LOADERROR;
	}
	
	/**
	 * Passes getView straight to SimpleAdapter, so rows bind as the base class binds them: the
	 * drawable ids under imagePre and nextImage go to the image views and name to the text view.
	 */
	public class MySimpleAdapter extends SimpleAdapter{  
              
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
