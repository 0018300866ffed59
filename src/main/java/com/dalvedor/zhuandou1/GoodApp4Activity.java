/*
 * Shows the same help text and offer wall with a third offers SDK, and the activity itself acts as
 * that SDK's entrance and spend listener. onCreate sets up the SDK with the coin unit and
 * registers for entrance callbacks, then starts the uuid lookup; onResume starts it again each
 * time. Unless the lookup fails, onPostExecute shows appBtn, writes yingaoDou into detailText2,
 * passes userId to the SDK and hides the SDK's own entrance button.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;
import com.solretix.android.offers.AdManager;
import com.solretix.android.offers.parameter.ShowEntranceListener;
import com.solretix.android.offers.parameter.SpendScoreListener;

import org.json.JSONObject;

public class GoodApp4Activity extends Activity implements OnClickListener, ShowEntranceListener, SpendScoreListener {

	// 声明组件
	private Button btnBack;
	private TextView detailText1;
	private TextView detailText2;
	private Button appBtn;
	private Context context;
	private String uuid;

	private final int NEWSCOUNT = 10;
	private final int SUCCESS = 0;// 成功
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;

	private String userId;
	private String yingaoDou;

	private LoadUserInfoAsyncTask loadUserInfoAsyncTask;

	int cashInt = 0;
	
	/**
	 * Unit label given to the SDK through setPointUnit and also used as the unit in the spend
	 * callback messages.
	 */
	private String unit = "金币";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_app4);

		this.context = this;
		uuid = UuidUtil.getMyUUID(context);
		
		AdManager.init(this);
		AdManager.setPointUnit(this, unit);
		// Registers this activity, so the SDK calls EntranceHide and Entrancedisplay on it.
		AdManager.setShowEntranceListener(this, this);

		loadUserInfoAsyncTask = new LoadUserInfoAsyncTask();
		// Needs uuid, which is set above, and runs again from onResume right after this.
		loadUserInfoAsyncTask.execute();

		// 初始化组件
		btnBack = (Button) this.findViewById(R.id.btnBack);
		appBtn = (Button) this.findViewById(R.id.appBtn);
		detailText2 = (TextView) this.findViewById(R.id.detailText2);
		detailText1 = (TextView) this.findViewById(R.id.detailText1);

		String html = "<html><head><title></title></head><body>1、点击应用列表，下载并试用里面的应用或游戏三分钟以上，返回到好好赚之后可以获得对应金币奖励。<br/>2、每个渠道每天最多可做5次任务，如果完成任务金币不增加，请24小时之后再试。<br/>3、<font color=\"#ff0000\">安装后不要删除，1天后在任务里点签到还可以获得额外免费金币奖励</font>。<br/>4、查看赚金币记录。请在<font color=\"#ff0000\">“我的”-->“任务记录”</font>里面查看。</body></html>";

		detailText1.setMovementMethod(ScrollingMovementMethod.getInstance());
		detailText1.setText(Html.fromHtml(html));

		// 为按键绑定监听器
		btnBack.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				finish();
			}
		});

		// 为按键绑定监听器
		appBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				AdManager.showAdOffers(GoodApp4Activity.this);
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
		loadUserInfoAsyncTask = new LoadUserInfoAsyncTask();
		// Each resume needs a new task instance because an AsyncTask can only be executed once.
		loadUserInfoAsyncTask.execute();
	}

	/**
	 * AsyncTask 封装任务
	 */
	private class LoadUserInfoAsyncTask extends
			AsyncTask<Object, Integer, Integer> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(Object... params) {
			return getUserInfoByUuid();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// LOADERROR returns early, so appBtn stays hidden and the SDK gets no user id.
			switch (result) {
			case SUCCESS:
				break;
			case NONEWS:
				break;
			case NOMORENEWS:
				break;
			case LOADERROR:
				return;
			default:
				break;
			}
			appBtn.setVisibility(View.VISIBLE);
			String html2 = "<html><head><title></title></head><body>您从此赚钱渠道获取的金币为：<font color=\"#ff0000\">"
					+ yingaoDou + "</font></body></html>";

			detailText2
					.setMovementMethod(ScrollingMovementMethod
							.getInstance());
			detailText2.setText(Html.fromHtml(html2));
			
			// The SDK receives the user id only here, after a lookup that did not fail; until then
			// this code has set none.
			AdManager.setUserID(context, userId);
			// 隐藏积分墙入口按钮
			AdManager.setButtonHide(context, true);
		}
	}

	/**
	 * Runs on the background thread and sets userId and yingaoDou. It returns SUCCESS when ret is
	 * 0 and both are read. A non-zero ret, a missing field (getString throws) or a network failure
	 * gives LOADERROR.
	 */
	private int getUserInfoByUuid() {

		String url = SyncHttp.HTTP_URL + "dou/getUserIdByUuidYingao.html";

		String params = "uuid=" + uuid;
		SyncHttp syncHttp = new SyncHttp();
		try {
			String retStr = syncHttp.httpGet(url, params);

			Log.d("22222", "retStr222222============" + retStr);

			JSONObject jsonObject = new JSONObject(retStr);
			int ret = jsonObject.getInt("ret");

			Log.d("22222", "retStr333============" + ret);
			if (ret == SUCCESS) {
				JSONObject dataObject = jsonObject.getJSONObject("data");
				userId = dataObject.getString("userId");

				// Read after userId, so a missing "yingaoDou" leaves userId already replaced while
				// the result is LOADERROR.
				yingaoDou = dataObject.getString("yingaoDou");

				if (userId != null) {
					return SUCCESS;
				} else {
					return NONEWS;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return LOADERROR;
	}

	@Override
	public void ConsumptionLose(String errorDisplay) {
		// unit fills the first two slots and the SDK's current balance from getPoints fills the
		// third.
		String.format("您的%s余额不足,当前账户%s余额为:%s", unit, unit, AdManager.getPoints(this));
	}

	@Override
	public void ConsumptionSuccess(int count) {
		 // The arguments fill the slots in order: count, unit, unit, then the balance. With count
		 // 5, the first part reads "您已经成功消费5金币".
		 String.format("您已经成功消费%s%s,当前账户%s余额为:%s",count, unit, unit, AdManager.getPoints(this));
	}

	@Override
	public void EntranceHide() {
		
	}

	@Override
	public void Entrancedisplay() {
		
	}

	@Override
	public void onClick(View v) {
		
	}
}
