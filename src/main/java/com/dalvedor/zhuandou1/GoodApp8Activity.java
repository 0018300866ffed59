/*
 * Screen that looks up the user's id from the device uuid and then lets the user open a promotion
 * screen supplied by the AppDriver SDK. onCreate reads the uuid, starts a LoadUserInfoAsyncTask,
 * sets up the SDK and wires the two buttons, and onResume starts another lookup each time the
 * screen returns. The background lookup stores the id in the userId field. onPostExecute makes
 * appBtn visible only on SUCCESS, so the click handler passes on a userId that a lookup has
 * already read.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvedor.data.Constants;
import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;

import net.jalnedor.appdriver.sdk.AppDriverDeveloper;
import net.jalnedor.appdriver.sdk.AppDriverFactory;

import org.json.JSONObject;

public class GoodApp8Activity extends Activity {
	
	private Context context;
	private Button btnBack;
	private Button appBtn;
	
	private TextView detailText2;
	private String userId;
	private String uuid;
	private String kuguoDou;
	
	
	private LoadUserInfoAsyncTask loadUserInfoAsyncTask;
	
	private final int NEWSCOUNT = 10; //一页新闻的条数
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;
	
	int cashInt = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_app8);
		
		context = this;
		
		// The uuid must be set before the task starts, since getUserInfoByUuid sends it as the
		// only query parameter.
		uuid = UuidUtil.getMyUUID(context);
		//取用户信息
		loadUserInfoAsyncTask = new LoadUserInfoAsyncTask();
		loadUserInfoAsyncTask.execute();
		
		AppDriverDeveloper.setTestMode(false); //设置为非测试模式
		AppDriverDeveloper.setDevMode(false); //设置为release版本
		
		// The mode flags are set first, so they are already in place when this request is made.
		AppDriverDeveloper.requestAppDriver(this, Constants.mSiteId, Constants.mSiteKey);
		
		btnBack = (Button)this.findViewById(R.id.btnBack);
		appBtn = (Button)this.findViewById(R.id.appBtn);
		
		detailText2 = (TextView)this.findViewById(R.id.detailText2);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GoodApp8Activity.this.finish();
			}
		});
		
		appBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The target class is not fixed here but comes from AppDriverFactory, and the
                // extras carry the userId from the last successful lookup and the media id from
                // Constants.
                Intent intent = new Intent(context, AppDriverFactory
                        .getPromotionClass(context));
                intent.putExtra("IDENTIFIER", userId);
                intent.putExtra("MEDIA_ID", Constants.mMediaId);
                startActivity(intent);
            }
        });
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
        // Android calls onResume right after onCreate as well, so a first start runs two lookups,
        // and each return to the screen runs another and replaces the task field.
        loadUserInfoAsyncTask = new LoadUserInfoAsyncTask();
		loadUserInfoAsyncTask.execute();
    }
    
    
    
    //---------------------------通过网络获取用户信息----------------------------------------------------------------------------------------------------------------
    /**
     * 通过网络获取用户信息
     */
	private int getUserInfoByUuid() {
		// Starts at LOADERROR and stays so on network or JSON failure or when ret is not 0. It
		// becomes SUCCESS when a userId is read and NONEWS when it is null.
		int result = LOADERROR;
		// For example, a uuid of abc gives a GET to SyncHttp.HTTP_URL plus
		// dou/getUserIdByUuid.html with params uuid=abc.
		String url = SyncHttp.HTTP_URL + "dou/getUserIdByUuid.html";
		String params = "uuid="+uuid;
		
		SyncHttp syncHttp = new SyncHttp();
		
		try {
			String retStr = syncHttp.httpGet(url, params);
			JSONObject jsonObject = new JSONObject(retStr);
			int retCode = jsonObject.getInt("ret");
			Log.d("22222", "retStr333============" + retCode);
			if(retCode == SUCCESS) {
				JSONObject jsonDataObject = jsonObject.getJSONObject("data");
				// This runs on the AsyncTask's background thread, so userId is written off the UI
				// thread and read later by the click handler.
				userId = jsonDataObject.getString("userId");
				
				
				if(userId != null) {
					result = SUCCESS;	
				} else {
					result = NONEWS;
				}
			}
       	} catch(Exception e) {
       		e.printStackTrace();
       	}
		
		return result;
	}
    
    
    /**
     * 查询用户信息 AsyncTask
     *
     */
    private class LoadUserInfoAsyncTask extends AsyncTask<Object, Integer, Integer> {
    	
    	@Override
        protected void onPreExecute() {

        }

		@Override
		protected Integer doInBackground(Object... params) {
			return getUserInfoByUuid();
		}
    	
		@Override
		protected void onPostExecute(Integer result) {
			// The button is shown only once a lookup has read the userId.
			if (result != SUCCESS) {
				return;
			}
			appBtn.setVisibility(View.VISIBLE);
		}
    	
    }
}
