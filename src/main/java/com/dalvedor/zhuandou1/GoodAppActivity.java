/*
 * Screen that explains in Chinese how to earn coins, looks up the user's id from the device uuid
 * and then opens the AdWall offer list. onCreate fills a scrollable text view with formatted HTML,
 * starts one LoadUserInfoAsyncTask and wires the buttons. Only when that lookup returns SUCCESS
 * does onPostExecute initialise AdWall, bind the userId to it and make appBtn visible, so the wall
 * is set up before its button is shown. The notifier callbacks for spending, awarding, reading and
 * showing points only log failures and the wall's open and close events, and the success callbacks
 * do nothing.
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
import android.widget.TextView;

import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;

import net.miidiwall.SDK.AdWall;
import net.miidiwall.SDK.IAdWallAwardPointsNotifier;
import net.miidiwall.SDK.IAdWallGetPointsNotifier;
import net.miidiwall.SDK.IAdWallShowAppsNotifier;
import net.miidiwall.SDK.IAdWallSpendPointsNotifier;

import org.json.JSONObject;

public class GoodAppActivity extends Activity implements IAdWallShowAppsNotifier,
	IAdWallGetPointsNotifier,
	IAdWallAwardPointsNotifier,
	IAdWallSpendPointsNotifier{
	
	private Context context;
	private Button btnBack;
	private Button appBtn;
	
	private TextView detailText1;
	private String userId;
	private String uuid;
	
	private LoadUserInfoAsyncTask loadUserInfoAsyncTask;
	
	
	private final int NEWSCOUNT = 10; //一页新闻的条数
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_app);
		
		context = this;
		
		// The lookup runs only here, once per creation of the screen, and it needs uuid to be set
		// already.
		uuid = UuidUtil.getMyUUID(context);
		//取用户信息
		loadUserInfoAsyncTask = new LoadUserInfoAsyncTask();
		loadUserInfoAsyncTask.execute();
		
		btnBack = (Button)this.findViewById(R.id.btnBack);
		appBtn = (Button)this.findViewById(R.id.appBtn);
		
		detailText1 = (TextView)this.findViewById(R.id.detailText1);
		
		// Html.fromHtml turns the br tags into line breaks and the font tags into red spans, and
		// the html, head and empty title tags add no visible text.
		String html = "<html><head><title></title></head><body>" +
				"1、点击应用列表，下载并试用里面的应用或游戏三分钟以上，返回到好好赚之后可以获得对应金币奖励。<br/>" +
				"2、每个渠道每天最多可做5次任务，如果完成任务金币不增加，请24小时之后再试。<br/>" +
				"3、<font color=\"#ff0000\">安装后不要删除，1天后在任务里点签到还可以获得额外免费金币奖励</font>。<br/>" +
				"4、查看赚金币记录。请在<font color=\"#ff0000\">“我的”-->“任务记录”</font>里面查看。" +
				"</body></html>";
		
		// The movement method lets the text scroll inside the TextView when it is taller than the
		// view.
		detailText1.setMovementMethod(ScrollingMovementMethod.getInstance());
		detailText1.setText(Html.fromHtml(html));
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GoodAppActivity.this.finish();
			}
		});
		
		appBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The offer list opens from this activity, and per the flow in onPostExecute it is
            	// reached only after AdWall.init.
            	AdWall.showAppOffers(GoodAppActivity.this);
            }
        });
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.invite_friends, menu);
		return true;
	}
	
	//---------------------------积分墙回调接口----------------------------------------------------------------------------------------------------------------
	/*
     * 实现IAdWallSpendPointsNotifier接口,
     */
    @Override
    public void onSpendPoints(String currencyName, Integer pointTotal) {

    }

    /*
     * 实现IAdWallSpendPointsNotifier接口,
     */
    @Override
    public void onFailSpendPoints() {
        Log.e("AdWall", "消费积分失败!");
    }

    /*
     * 实现IAdWallAwardPointsNotifier接口
     */
    @Override
    public void onAwardPoints(String currencyName, Integer pointTotal) {
    }

    /*
     * 实现IAdWallAwardPointsNotifier接口
     */
    @Override
    public void onFailAwardPoints() {
        Log.e("AdWall", "增加积分失败!");
    }

    /*
     * 实现IAdWallGetPointsNotifier接口
     */
    @Override
    public void onReceivePoints(String currencyName, Integer pointTotal) {
    }
    
    /*
     * 实现IAdWallGetPointsNotifier接口
     */
    @Override
    public void onFailReceivePoints() {
        Log.e("AdWall", "查询积分失败!");
    }
    
    /*
     * IAdWallShowAppsNotifier接口
     */
    @Override
    public void onShowApps() {
        Log.d("AdWall", "开始显示积分墙的Activity");
    }
	
	/*
     * IAdWallShowAppsNotifier接口
     */
    @Override
    public void onDismissApps() {
        Log.d("AdWall", "关闭积分墙的Activity");
    }
    
    
    //---------------------------通过网络获取用户信息----------------------------------------------------------------------------------------------------------------
	
	private int getUserInfoByUuid() {
		// SUCCESS means a userId was read, NONEWS means userId is null, LOADERROR means request,
		// parse or ret failure. The caller sets up the wall only on SUCCESS.
		int result = LOADERROR;
		String url = SyncHttp.HTTP_URL + "dou/getUserIdByUuid.html";
		String params = "uuid="+uuid;
		
		SyncHttp syncHttp = new SyncHttp();
		
		try {
			String retStr = syncHttp.httpGet(url, params);
			// The raw response is logged before parsing, so a body that is not JSON shows in the
			// log just before the parse exception's stack trace.
			Log.d("22222", "retStr222222============" + retStr);
			JSONObject jsonObject = new JSONObject(retStr);
			int retCode = jsonObject.getInt("ret");
			Log.d("22222", "retStr333============" + retCode);
			if(retCode == SUCCESS) {
				JSONObject jsonDataObject = jsonObject.getJSONObject("data");
				// This is written on the background thread and read back in onPostExecute on the
				// UI thread.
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
			// A failed lookup (LOADERROR) or one with no id (NONEWS) leaves the wall unset and hidden.
			if (result != SUCCESS) {
				return;
			}
			// This runs on the UI thread after each successful lookup, and the userId read in the
			// background becomes the wall's user parameter.
			AdWall.init(context, "YOUR_APP_ID", "YOUR_APP_SECRET");
	        AdWall.setUserParam(userId);
			appBtn.setVisibility(View.VISIBLE);
		}
    	
    }
    
}
