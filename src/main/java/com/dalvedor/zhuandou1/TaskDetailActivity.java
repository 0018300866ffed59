/*
 * Shows one app-install task loaded from the server by uuid and appId, and grants coins once the
 * user has used the app long enough. onCreate reads the two ids from the intent extras and starts
 * LoadOneAppAsyncTask, which runs getOneApp on a background thread to fill the shared string
 * fields, then fills the views and tags the action button "000" (install) or "002" (try again or
 * check in). A click either launches the installed package or downloads its APK through Async, and
 * firstTime records when the user left for the other app. When the activity comes back, onResume
 * compares the elapsed time with the task's required seconds and runs UpdateAppAsyncTask with a
 * task type. That task refreshes the same fields and views and shows a reward toast chosen by
 * typeTask.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvedor.zhuandou1.util.Async;
import com.dalvedor.zhuandou1.util.CanvasImageTask;
import com.dalvedor.zhuandou1.util.FileUtil;
import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou2.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds all task state in plain fields shared between the UI thread and the background work of its
 * two AsyncTasks.
 */
public class TaskDetailActivity extends Activity {
	private final int NEWSCOUNT = 10;
	/**
	 * Status codes returned by getOneApp and updateApp and switched on in onPostExecute; SUCCESS
	 * is also compared with the server's "ret" field.
	 */
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;
	private final int LOADERROR002 = 4;
	private final int LOADERROR003 = 5;
	private Context context;
	
	private ScrollView scrollView;
	private Button mButton;
	private Button btnBack;
	private TextView appName;
	private TextView capacity;
	private TextView taskEmphasis;
	private TextView taskDetail;
	private ImageView appIcon;
	private ImageView pic1;
	private ImageView pic2;
	
	private LinearLayout rowOne;
	private TextView rowMoneyOne;
	private TextView rowTextOne;
	private TextView rowDateOne;
	
	private LinearLayout rowTwo;
	private TextView rowMoneyTwo;
	private TextView rowTextTwo;
	private TextView rowDateTwo;
	
	private LinearLayout rowThree;
	private TextView rowMoneyThree;
	private TextView rowTextThree;
	private TextView rowDateThree;
	
	private LinearLayout rowFour;
	private TextView rowMoneyFour;
	private TextView rowTextFour;
	private TextView rowDateFour;
	
	private Bitmap bitmap = null;
	/**
	 * Both come from the intent extras and stay null when there are none; string concatenation
	 * then sends the text "null" in the query parameters.
	 */
	private String uuid;
	private String appId;
	/**
	 * Written by getOneApp or updateApp inside doInBackground and read in onPostExecute, which
	 * AsyncTask runs on the UI thread only after the background work has finished.
	 */
	String appNameText;
	String capacityText;
	String taskEmphasisText;
	String taskDetailText;
	String appIconUrl;
	String pic1Url;
	String pic2Url;
	String appPackage;
	/**
	 * A value of "1" marks that step as done; the button setup and onResume walk the steps in
	 * order 0, 1, 2, 3, 4 to find the first one not yet done.
	 */
	private String typeStatus0;
	private String typeStatus1;
	private String typeStatus2;
	private String typeStatus3;
	private String typeStatus4;
	
	/**
	 * Suffixes 1 to 4 match the four reward rows; taskTime values are seconds held as strings,
	 * multiplied by 1000 to compare with milliseconds and divided by 60 to show minutes.
	 */
	private String taskPriceFormat1;
	private String taskPriceFormat2;
	private String taskPriceFormat3;
	private String taskPriceFormat4;
	private String taskIsVisible1;
	private String taskIsVisible2;
	private String taskIsVisible3;
	private String taskIsVisible4;
	private String taskPriceFinishStatus1;
	private String taskPriceFinishStatus2;
	private String taskPriceFinishStatus3;
	private String taskPriceFinishStatus4;
	private String taskTitle1;
	private String taskTitle2;
	private String taskTitle3;
	private String taskTitle4;
	private String taskTitle2Day;
	private String taskTitle3Day;
	private String taskTitle4Day;
	private String taskTime1;
	private String taskTime2;
	private String taskTime3;
	private String taskTime4;
	
	/**
	 * Filled only by updateApp: whether the server granted the reward for steps 2 to 4 on this
	 * call, read when choosing the toast after the update.
	 */
	private boolean type2CanBool;
	private boolean type3CanBool;
	private boolean type4CanBool;
	/**
	 * Set by onResume before it starts UpdateAppAsyncTask so that onPostExecute knows which reward
	 * toast to show; the install branch of onResume never sets it, so that path shows its toast
	 * directly.
	 */
	private String typeTask;
	
	/**
	 * Keeps the latest download task so that the dialog's cancel button can stop it.
	 */
	Async asyncTask = null;
	/**
	 * Millisecond timestamp taken when the user leaves to install or use the app; 0 means no such
	 * start, and onResume then checks nothing.
	 */
	private long firstTime = 0;
	/**
	 * Skips the reward check on the onResume that directly follows onCreate.
	 */
	private boolean isFirstOpen = true;
	
	private LoadOneAppAsyncTask loadOneAppAsyncTask;
	private UpdateAppAsyncTask updateAppAsyncTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuandou_detail_install);
		
		context = this;
		
		scrollView = (ScrollView) this.findViewById(R.id.body);
		mButton = (Button)this.findViewById(R.id.btnAction);
		btnBack = (Button)this.findViewById(R.id.btnBack);
		appName = (TextView)this.findViewById(R.id.tvTitle);
		capacity = (TextView)this.findViewById(R.id.tvPoint);
		taskEmphasis = (TextView)this.findViewById(R.id.ruleText);
		taskDetail = (TextView)this.findViewById(R.id.detailText);
		appIcon = (ImageView)this.findViewById(R.id.ivIcon);
		pic1 = (ImageView)this.findViewById(R.id.pic1);
		pic2 = (ImageView)this.findViewById(R.id.pic2);
		
		rowOne = (LinearLayout)this.findViewById(R.id.rowOne);
		rowMoneyOne = (TextView)this.findViewById(R.id.rowMoneyOne);
		rowTextOne = (TextView)this.findViewById(R.id.rowTextOne);
		rowDateOne = (TextView)this.findViewById(R.id.rowDateOne);
		
		rowTwo = (LinearLayout)this.findViewById(R.id.rowTwo);
		rowMoneyTwo = (TextView)this.findViewById(R.id.rowMoneyTwo);
		rowTextTwo = (TextView)this.findViewById(R.id.rowTextTwo);
		rowDateTwo = (TextView)this.findViewById(R.id.rowDateTwo);
		
		rowThree = (LinearLayout)this.findViewById(R.id.rowThree);
		rowMoneyThree = (TextView)this.findViewById(R.id.rowMoneyThree);
		rowTextThree = (TextView)this.findViewById(R.id.rowTextThree);
		rowDateThree = (TextView)this.findViewById(R.id.rowDateThree);
		
		rowFour = (LinearLayout)this.findViewById(R.id.rowFour);
		rowMoneyFour = (TextView)this.findViewById(R.id.rowMoneyFour);
		rowTextFour = (TextView)this.findViewById(R.id.rowTextFour);
		rowDateFour = (TextView)this.findViewById(R.id.rowDateFour);
		
		// The ids must be read before the load task starts, because getOneApp puts them into its
		// query.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			uuid = bundle.getString("uuid");
			appId = bundle.getString("appId");
		}
		// The click listener is attached after the load starts, but the button has no tag until
		// onPostExecute sets it, so a click before then matches neither branch and does nothing.
		loadOneAppAsyncTask = new LoadOneAppAsyncTask();
		loadOneAppAsyncTask.execute();
		
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// "000" is set while the install step (typeStatus0) is not "1".
				if ("000".equals(view.getTag())) {
					boolean boolInstall = isInstallAppByPackageName(appPackage);//判断安装包是否安装，true，安装，反之 false
					if (boolInstall) {
						// startAppByPackageName also stamps firstTime, so the time spent in the
						// launched app counts from here.
						boolean bool = startAppByPackageName(appPackage);//启动安装包，true，启动成功，反之 false
						if (!bool) {
							Toast.makeText(context, "没有下载APK，请重新下载！", Toast.LENGTH_LONG).show();
						}
					} else {
						// The progress dialog is kept in a static field of Async and is built and
						// configured here before the download starts.
						Async.m_pDialog = new ProgressDialog(context);
		                Async.m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		                Async.m_pDialog.setTitle("下载" + appNameText);
		                Async.m_pDialog.setMessage("下载中...");
		                Async.m_pDialog.setProgress(100);
		                Async.m_pDialog.setIndeterminate(false);
		                Async.m_pDialog.setCancelable(false);

		                asyncTask = new Async();
	                	asyncTask.setTaskDetailActivity(context);
	                	// The APK name is the appId; the parameters go to Async in the order
	                	// appId, URL, target directory, and the target directory is the app's
	                	// private files directory.
	                	String url = "http://bcs.duapp.com/app-bucket/" + appId + ".apk";
	                	Log.d("url", "url====1111========" + url);
	                	String fileName = getApplicationContext().getFilesDir().getAbsolutePath();
	                	
		                asyncTask.execute(new String[] { appId, url, fileName });

		                // The cancel button closes the dialog and cancels the download with
		                // interruption, since cancel(true) is passed.
		                Async.m_pDialog.setButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								 asyncTask.cancel(true);
							}
		                });
		                Async.m_pDialog.show();
		                // The download start becomes the time reference here; openFile stamps
		                // firstTime again when the installer opens.
		                firstTime = System.currentTimeMillis();
						Log.d("firstTime", "firstTime=============xiazai========="+firstTime);
					}
				} else if ("002".equals(view.getTag())) {
					/**
					 * 1.判断是否安装
					 * 2.如已安装，直接打开，并提示打开x分钟后才能领取金币
					 * 3.如未安装，下载APP--》打开--》返回--》领取金币
					 */
					boolean boolInstall = isInstallAppByPackageName(appPackage);//判断安装包是否安装，true，安装，反之 false
					if (boolInstall) {
						boolean bool = startAppByPackageName(appPackage);//启动安装包，true，启动成功，反之 false
						if (!bool) {
							Toast.makeText(context, "没有下载APK，请重新下载！", Toast.LENGTH_LONG).show();
						}
						Log.d("taskTime2", "taskTime2=============xiazai========="+taskTime2);
						Log.d("taskTime3", "taskTime3=============xiazai========="+taskTime3);
						// Divides seconds into whole minutes for the toast, for example taskTime1
						// "180" gives 3 and "90" gives 1.
						int time = Integer.parseInt(taskTime1)/60;
						int time2 = Integer.parseInt(taskTime2)/60;
						int time3 = Integer.parseInt(taskTime3)/60;
						int time4 = 0;
						try {
							// Only taskTime4 is guarded; if it does not parse, time4 stays 0 and
							// the toast would say 0 minutes.
							time4 = Integer.parseInt(taskTime4);
						} catch (Exception e) {
						}
						time4 = time4/60;
						// The checks run in order and each later match overwrites time, so the
						// minutes shown belong to the step after the last finished one; for
						// example, with steps 1 and 2 done and taskTime3 "300", the toast says 5.
						if ("1".equals(typeStatus1)) {
							time = time2;
						}
						if ("1".equals(typeStatus2)) {
							time = time3;
						}
						if ("1".equals(typeStatus3)) {
							time = time4;
						}
						Toast.makeText(TaskDetailActivity.this, "请体验"+time+"分钟以上，返回好好赚领取金币", Toast.LENGTH_LONG).show();
						// Restamped after the launch so that onResume measures the time spent in
						// the app from this click.
						firstTime = System.currentTimeMillis();
					} else {
						// Same download flow as the "000" branch, except that firstTime is not
						// stamped here and is first set when openFile starts the install.
						Async.m_pDialog = new ProgressDialog(context);
		                Async.m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		                Async.m_pDialog.setTitle("下载" + appNameText);
		                Async.m_pDialog.setMessage("下载中...");
		                Async.m_pDialog.setProgress(100);
		                Async.m_pDialog.setIndeterminate(false);
		                Async.m_pDialog.setCancelable(false);

		                asyncTask = new Async();
	                	asyncTask.setTaskDetailActivity(context);
	                	String url = "http://bcs.duapp.com/app-bucket/" + appId + ".apk";
	                	Log.d("url", "url====2222========" + url);
	                	String fileName = getApplicationContext().getFilesDir().getAbsolutePath();
		                asyncTask.execute(new String[] { appId, url, fileName });

		                Async.m_pDialog.setButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
								 asyncTask.cancel(true);
							}
		                });
		                Async.m_pDialog.show();
					}
				}
			}
		});
		
		// 返回
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TaskDetailActivity.this.finish();
			}
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 
	 * 取一个APP
	 *
	 */
	private int getOneApp(){
		// Starts as LOADERROR and stays so when the request throws, the reply is not JSON, a key
		// is missing, or ret is not SUCCESS.
		int status = LOADERROR;
		String url = SyncHttp.HTTP_URL + "dou/" + "getAppByAppId.html";
		String param = "uuid=" + uuid + "&appId=" + appId;
		
		SyncHttp syncHttp = new SyncHttp();
		try {
			String retStr = syncHttp.httpGet(url, param);
			Log.d("22222", "retStr222222============" + retStr);
			// org.json's getString and getInt throw JSONException when a key is missing; the catch
			// below then returns LOADERROR, but fields already assigned before the missing key
			// keep their new values.
			JSONObject jsonObject = new JSONObject(retStr);
			int ret = jsonObject.getInt("ret");
			Log.d("22222", "retStr333============" + ret);
			if (ret == SUCCESS) {
				JSONObject data = jsonObject.getJSONObject("data");
				String appIdStr = data.getString("appId");
				// Only this path returns NONEWS; every field below is replaced on success.
				if (appIdStr != null) {
					appNameText = data.getString("appName");
					capacityText = data.getString("capacity");
					taskEmphasisText = data.getString("taskEmphasis");
					taskDetailText = data.getString("taskDetail");
					appIconUrl = data.getString("appIconUrl");
					pic1Url = data.getString("pic1Url");
					pic2Url = data.getString("pic2Url");
					appPackage = data.getString("appPackage");
					typeStatus0 = data.getString("type0Status");
					
					taskIsVisible1 = data.getString("taskIsVisible1");
					taskPriceFormat1 = data.getString("taskPriceFormat1");
					taskPriceFinishStatus1 = data.getString("taskPriceFinishStatus1");
					taskTitle1 = data.getString("taskTitle1");
					typeStatus1 = data.getString("type1Status");
					taskTime1 = data.getString("taskTime1");
					
					taskIsVisible2 = data.getString("taskIsVisible2");
					taskPriceFormat2 = data.getString("taskPriceFormat2");
					taskPriceFinishStatus2 = data.getString("taskPriceFinishStatus2");
					taskTitle2 = data.getString("taskTitle2");
					taskTitle2Day = data.getString("taskTitle2Day");
					typeStatus2 = data.getString("type2Status");
					taskTime2 = data.getString("taskTime2");
					
					taskIsVisible3 = data.getString("taskIsVisible3");
					taskPriceFormat3 = data.getString("taskPriceFormat3");
					taskPriceFinishStatus3 = data.getString("taskPriceFinishStatus3");
					taskTitle3 = data.getString("taskTitle3");
					taskTitle3Day = data.getString("taskTitle3Day");
					typeStatus3 = data.getString("type3Status");
					taskTime3 = data.getString("taskTime3");
					
					taskIsVisible4 = data.getString("taskIsVisible4");
					taskPriceFormat4 = data.getString("taskPriceFormat4");
					taskPriceFinishStatus4 = data.getString("taskPriceFinishStatus4");
					taskTitle4 = data.getString("taskTitle4");
					taskTitle4Day = data.getString("taskTitle4Day");
					typeStatus4 = data.getString("type4Status");
					taskTime4 = data.getString("taskTime4");
					
					Log.d("22222", "retStr4444============" + appNameText);
					status = SUCCESS;
				} else {
					status = NONEWS;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return status;
	}
	
	
	/**
	 * 
	 * 更新APP任务状态并取回该APP
	 *
	 */
	private int updateApp(String type){
		// Works like getOneApp with an extra type parameter, but also replaces appId from the
		// reply, reads the three CanBool flags, and does not read appPackage or the Day titles, so
		// those keep their values from the first load.
		int status = LOADERROR;
		String url = SyncHttp.HTTP_URL + "dou/" + "updateApp.html";
		String param = "uuid=" + uuid + "&appId=" + appId + "&type=" + type;
		
		SyncHttp syncHttp = new SyncHttp();
		try {
			String retStr = syncHttp.httpGet(url, param);
			Log.d("22222", "retStr222222============" + retStr);
			JSONObject jsonObject = new JSONObject(retStr);
			int ret = jsonObject.getInt("ret");
			Log.d("22222", "retStr333============" + ret);
			if (ret == SUCCESS) {
				JSONObject data = jsonObject.getJSONObject("data");
				// Later downloads and update calls use the appId returned by the server.
				appId = data.getString("appId");
				Log.d("22222", "appId============" + appId);
				if (appId != null) {
					
					appNameText = data.getString("appName");
					capacityText = data.getString("capacity");
					taskEmphasisText = data.getString("taskEmphasis");
					taskDetailText = data.getString("taskDetail");
					appIconUrl = data.getString("appIconUrl");
					pic1Url = data.getString("pic1Url");
					pic2Url = data.getString("pic2Url");
					typeStatus0 = data.getString("type0Status");
					
					taskIsVisible1 = data.getString("taskIsVisible1");
					taskPriceFormat1 = data.getString("taskPriceFormat1");
					taskPriceFinishStatus1 = data.getString("taskPriceFinishStatus1");
					taskTitle1 = data.getString("taskTitle1");
					typeStatus1 = data.getString("type1Status");
					taskTime1 = data.getString("taskTime1");
					
					taskIsVisible2 = data.getString("taskIsVisible2");
					taskPriceFormat2 = data.getString("taskPriceFormat2");
					taskPriceFinishStatus2 = data.getString("taskPriceFinishStatus2");
					taskTitle2 = data.getString("taskTitle2");
					typeStatus2 = data.getString("type2Status");
					taskTime2 = data.getString("taskTime2");
					// org.json's getBoolean accepts a JSON boolean or the strings "true"/"false"
					// and throws on anything else, which ends in LOADERROR.
					type2CanBool = data.getBoolean("type2CanBool");
					
					taskIsVisible3 = data.getString("taskIsVisible3");
					taskPriceFormat3 = data.getString("taskPriceFormat3");
					taskPriceFinishStatus3 = data.getString("taskPriceFinishStatus3");
					taskTitle3 = data.getString("taskTitle3");
					typeStatus3 = data.getString("type3Status");
					taskTime3 = data.getString("taskTime3");
					type3CanBool = data.getBoolean("type3CanBool");
					
					taskIsVisible4 = data.getString("taskIsVisible4");
					taskPriceFormat4 = data.getString("taskPriceFormat4");
					taskPriceFinishStatus4 = data.getString("taskPriceFinishStatus4");
					taskTitle4 = data.getString("taskTitle4");
					typeStatus4 = data.getString("type4Status");
					taskTime4 = data.getString("taskTime4");
					
					type4CanBool = data.getBoolean("type4CanBool");
					
					Log.d("22222", "retStr4444============" + appNameText);
					status = SUCCESS;
				} else {
					status = NONEWS;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return status;
	}
	
	/**
	 * Runs getOneApp off the UI thread and then fills every view from the shared fields in
	 * onPostExecute.
	 */
	private class LoadOneAppAsyncTask extends AsyncTask<Object, Integer, Integer> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Object... params) {
			return getOneApp();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The error toast does not stop the rendering below, so the views are filled with
			// whatever the fields hold, which is null on a failed first load.
			switch (result) {
			case NONEWS:
				Toast.makeText(TaskDetailActivity.this, R.string.no_news, Toast.LENGTH_LONG).show();
				break;
			case NOMORENEWS:
				Toast.makeText(TaskDetailActivity.this, R.string.no_more_news, Toast.LENGTH_LONG).show();
				break;
			case LOADERROR:
				Toast.makeText(TaskDetailActivity.this, R.string.load_news_failure, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			appName.setText(appNameText);
			capacity.setText("大小：" + capacityText + "M");
			taskEmphasis.setText(taskEmphasisText);
			taskDetail.setText(taskDetailText);
			// Decides the button: install not done gives "000"; otherwise "002", labelled try
			// again if step 1 is not done and check in if it is.
			if (!"1".equals(typeStatus0)) {
				mButton.setText("立即安装");
				mButton.setTag("000");
			} else {
				if (!"1".equals(typeStatus1)) {
					mButton.setText("重新体验");
					mButton.setTag("002");
				} else {
					mButton.setText("立即签到");
					mButton.setTag("002");
				}
			}
			
			// The body is shown only after the first result, whether the load succeeded or failed.
			scrollView.setVisibility(View.VISIBLE);
			// A row is hidden only for the exact string "0"; any other value, null included, shows
			// it.
			if ("0".equals(taskIsVisible1)) {
				rowOne.setVisibility(View.GONE);
			} else {
				rowOne.setVisibility(View.VISIBLE);
				rowMoneyOne.setText("+" + taskPriceFormat1);
				rowTextOne.setText(taskTitle1);
				rowDateOne.setText(taskPriceFinishStatus1);
			}
			if ("0".equals(taskIsVisible2)) {
				rowTwo.setVisibility(View.GONE);
			} else {
				rowTwo.setVisibility(View.VISIBLE);
				rowMoneyTwo.setText("+" + taskPriceFormat2);
				rowTextTwo.setText(taskTitle2);
				rowDateTwo.setText(taskPriceFinishStatus2);
			}
			if ("0".equals(taskIsVisible3)) {
				rowThree.setVisibility(View.GONE);
			} else {
				rowThree.setVisibility(View.VISIBLE);
				rowMoneyThree.setText("+" + taskPriceFormat3);
				rowTextThree.setText(taskTitle3);
				rowDateThree.setText(taskPriceFinishStatus3);
			}
			if ("0".equals(taskIsVisible4)) {
				rowFour.setVisibility(View.GONE);
			} else {
				rowFour.setVisibility(View.VISIBLE);
				rowMoneyFour.setText("+" + taskPriceFormat4);
				rowTextFour.setText(taskTitle4);
				rowDateFour.setText(taskPriceFinishStatus4);
			}
			// Each image view gets its URL as its tag before its own CanvasImageTask is started
			// with that view.
			appIcon.setTag(appIconUrl);
			new CanvasImageTask().execute(appIcon);
			pic1.setTag(pic1Url);
			new CanvasImageTask().execute(pic1);
			pic2.setTag(pic2Url);
			new CanvasImageTask().execute(pic2);
		}
	}
	
	
	/**
	 * params[0] is the task type string "0" to "4" that is passed as the type parameter of
	 * updateApp.
	 */
	private class UpdateAppAsyncTask extends AsyncTask<Object, Integer, Integer> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Object... params) {
			return updateApp((String)params[0]);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Renders the refreshed fields exactly as LoadOneAppAsyncTask does, then adds the
			// reward toast.
			switch (result) {
			case NONEWS:
				Toast.makeText(TaskDetailActivity.this, R.string.no_news, Toast.LENGTH_LONG).show();
				break;
			case NOMORENEWS:
				Toast.makeText(TaskDetailActivity.this, R.string.no_more_news, Toast.LENGTH_LONG).show();
				break;
			case LOADERROR:
				Toast.makeText(TaskDetailActivity.this, R.string.load_news_failure, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			appName.setText(appNameText);
			capacity.setText("大小：" + capacityText + "M");
			taskEmphasis.setText(taskEmphasisText);
			taskDetail.setText(taskDetailText);
			if (!"1".equals(typeStatus0)) {
				mButton.setText("立即安装");
				mButton.setTag("000");
			} else {
				if (!"1".equals(typeStatus1)) {
					mButton.setText("重新体验");
					mButton.setTag("002");
				} else {
					mButton.setText("立即签到");
					mButton.setTag("002");
				}
			}
			
			scrollView.setVisibility(View.VISIBLE);
			if ("0".equals(taskIsVisible1)) {
				rowOne.setVisibility(View.GONE);
			} else {
				rowOne.setVisibility(View.VISIBLE);
				rowMoneyOne.setText("+" + taskPriceFormat1);
				rowTextOne.setText(taskTitle1);
				rowDateOne.setText(taskPriceFinishStatus1);
			}
			if ("0".equals(taskIsVisible2)) {
				rowTwo.setVisibility(View.GONE);
			} else {
				rowTwo.setVisibility(View.VISIBLE);
				rowMoneyTwo.setText("+" + taskPriceFormat2);
				rowTextTwo.setText(taskTitle2);
				rowDateTwo.setText(taskPriceFinishStatus2);
			}
			if ("0".equals(taskIsVisible3)) {
				rowThree.setVisibility(View.GONE);
			} else {
				rowThree.setVisibility(View.VISIBLE);
				rowMoneyThree.setText("+" + taskPriceFormat3);
				rowTextThree.setText(taskTitle3);
				rowDateThree.setText(taskPriceFinishStatus3);
			}
			if ("0".equals(taskIsVisible4)) {
				rowFour.setVisibility(View.GONE);
			} else {
				rowFour.setVisibility(View.VISIBLE);
				rowMoneyFour.setText("+" + taskPriceFormat4);
				rowTextFour.setText(taskTitle4);
				rowDateFour.setText(taskPriceFinishStatus4);
			}
			appIcon.setTag(appIconUrl);
			new CanvasImageTask().execute(appIcon);
			pic1.setTag(pic1Url);
			new CanvasImageTask().execute(pic1);
			pic2.setTag(pic2Url);
			new CanvasImageTask().execute(pic2);
			
			// The toast follows typeTask from onResume. For types 2 to 4, the server's CanBool
			// flag chooses between a coin message and a wait message whose day count comes from
			// the first load, because updateApp does not refresh the Day titles.
			if ("1".equals(typeTask)) {
				Toast.makeText(TaskDetailActivity.this, "恭喜您，获取"+taskPriceFormat1+"金币！", Toast.LENGTH_LONG).show();
			}
			if ("2".equals(typeTask)) {
				if (type2CanBool) {
					Toast.makeText(TaskDetailActivity.this, "恭喜您，获取"+taskPriceFormat2+"金币！", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(TaskDetailActivity.this, "签到奖励时间没到，请距上次获得奖励"+taskTitle2Day+"天后再来！", Toast.LENGTH_LONG).show();
				}
			}
			if ("3".equals(typeTask)) {
				if (type3CanBool) {
					Toast.makeText(TaskDetailActivity.this, "恭喜您，获取"+taskPriceFormat3+"金币！", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(TaskDetailActivity.this, "签到奖励时间没到，请距上次获得奖励"+taskTitle3Day+"天后再来！", Toast.LENGTH_LONG).show();
				}
			}
			if ("4".equals(typeTask)) {
				if (type4CanBool) {
					Toast.makeText(TaskDetailActivity.this, "恭喜您，获取"+taskPriceFormat4+"金币！", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(TaskDetailActivity.this, "签到奖励时间没到，请距上次获得奖励"+taskTitle4Day+"天后再来！", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onResume(this);
		Log.d("onResume", "onResume");
		
		// The first resume comes straight from onCreate, before any task data or timestamp exists,
		// so it is skipped.
		if (!isFirstOpen) {
			Log.d("onResume", "onResume firstTime===========" + firstTime);
			// Without a timestamp the user did not leave through this screen, so nothing is
			// checked; isFirstOpen is already false on this path.
			if (firstTime == 0) {
				return;
			}
			Log.d("onResume", "onResume typeStatus1===========" + typeStatus1);
			Log.d("onResume", "onResume typeStatus2===========" + typeStatus2);
			Log.d("onResume", "onResume typeStatus3===========" + typeStatus3);
			Log.d("onResume", "onResume typeStatus4===========" + typeStatus4);
			Log.d("onResume", "onResume firstTime time===========" + firstTime);
			Log.d("onResume", "onResume System.currentTimeMillis()===========" + System.currentTimeMillis());
			Log.d("onResume", "onResume appPackage===========" + appPackage);
			// Install branch: only acts if the package is now present; if it is missing, no update
			// runs. Example: taskTime1 "120", leaving at time 0 and returning at 90000 ms gives
			// 90000 < 120000, so type "0" is sent; returning at 130000 ms shows the coin toast and
			// sends "1".
			if (!"1".equals(typeStatus0)) {
				boolean bool = isInstallAppByPackageName(appPackage);//判断安装包是否安装，true，安装，反之 false
				Log.d("onResume", "onResume bool===========" + bool);
				if (bool) {
					long secondTime = System.currentTimeMillis();
					// The required time is in seconds and is scaled to milliseconds before being
					// compared with the elapsed wall-clock time.
					int time = Integer.parseInt(taskTime1);
					if ((secondTime-firstTime) < (time*1000)) {
						Toast.makeText(TaskDetailActivity.this, "体验时间不够，请重新体验", Toast.LENGTH_SHORT).show();
						updateAppAsyncTask = new UpdateAppAsyncTask();
						updateAppAsyncTask.execute("0");
						return;
					} else {
						//获取金币
						Toast.makeText(TaskDetailActivity.this, "恭喜您，获取"+taskPriceFormat1+"金币！", Toast.LENGTH_LONG).show();
						updateAppAsyncTask = new UpdateAppAsyncTask();
						updateAppAsyncTask.execute("1");
						return;
					}
				}
			} else {
				// Finds the first unfinished step among 1 to 3, then step 4 only when its row is
				// visible, and sends that type if more than its required seconds have passed. The
				// comparison is strict, so an elapsed time exactly equal to the limit is not
				// rewarded here, while the install branch above does reward it.
				if (!"1".equals(typeStatus1)) {
					typeTask = "1";
					long secondTime = System.currentTimeMillis();
					int time = Integer.parseInt(taskTime1);
					if ((secondTime-firstTime) > (time*1000)) {
						updateAppAsyncTask = new UpdateAppAsyncTask();
						updateAppAsyncTask.execute("1");
						return;
					} else {
						Toast.makeText(TaskDetailActivity.this, "体验时间不够，请重新体验", Toast.LENGTH_SHORT).show();
						// Only the label changes; the tag stays "002", so the next click launches
						// the app again and restamps firstTime.
						mButton.setText("重新体验");
						return;
					}
				} else {
					if (!"1".equals(typeStatus2)) {
						typeTask = "2";
						long secondTime = System.currentTimeMillis();
						int time = Integer.parseInt(taskTime2);
						if ((secondTime-firstTime) > (time*1000)) {
							updateAppAsyncTask = new UpdateAppAsyncTask();
							updateAppAsyncTask.execute("2");
							return;
						} else {
							Toast.makeText(TaskDetailActivity.this, "体验时间不够，请重新体验", Toast.LENGTH_SHORT).show();
							mButton.setText("重新体验");
							return;
						}
					} else {
						if (!"1".equals(typeStatus3)) {
							typeTask = "3";
							long secondTime = System.currentTimeMillis();
							int time = Integer.parseInt(taskTime3);
							if ((secondTime-firstTime) > (time*1000)) {
								updateAppAsyncTask = new UpdateAppAsyncTask();
								updateAppAsyncTask.execute("3");
								return;
							} else {
								Toast.makeText(TaskDetailActivity.this, "体验时间不够，请重新体验", Toast.LENGTH_SHORT).show();
								mButton.setText("重新体验");
								return;
							}
						} else {
							if ("1".equals(taskIsVisible4) && !"1".equals(typeStatus4)) {
								typeTask = "4";
								long secondTime = System.currentTimeMillis();
								int time = Integer.parseInt(taskTime4);
								if ((secondTime-firstTime) > (time*1000)) {
									updateAppAsyncTask = new UpdateAppAsyncTask();
									updateAppAsyncTask.execute("4");
									return;
								} else {
									Toast.makeText(TaskDetailActivity.this, "体验时间不够，请重新体验", Toast.LENGTH_SHORT).show();
									mButton.setText("重新体验");
									return;
								}
							}
						}
					}
				}
			}
		}
		// Reached on the first resume and on every path that takes no early return.
		isFirstOpen = false;
	}
	
	/**
	 * 删除APK
	 */
	public void deleteFile() {
		//删除目录
    	String fileName = getApplicationContext().getFilesDir().getAbsolutePath();
		try {
			// Loosens the permissions of the files directory through a shell command before the
			// whole directory is deleted; an IOException from starting the command is only logged.
			String command = "chmod 777 " + fileName;
			Runtime runtime = Runtime.getRuntime();
	        runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
    	// Removes the entire files directory, which is also where downloaded APKs are written.
    	FileUtil.deleteDirectory(fileName);
    	Log.d("path", " path===========" + fileName);
	}
		
	
	/**
	 * 安装
	 */
	public void openFile(File file) {
		// Stamps the install start so that onResume measures from when the installer is opened.
		firstTime = System.currentTimeMillis();
		try {
			// Makes the APK world-readable, because the package installer runs in another process
			// and must read it from this app's private storage.
			String command = "chmod 644 " + file.getAbsolutePath();
			Runtime runtime = Runtime.getRuntime();
	        runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// An ACTION_VIEW intent with the APK MIME type hands the file to the system installer.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
		
		// Polls once per second on a background thread until the package appears or the activity
		// is destroyed, then launches it once. If the package is already installed at the first
		// check, the loop never runs and nothing is launched.
		new Thread() { 
			public void run() {    
			     boolean bool = isInstallAppByPackageName(appPackage);//判断安装包是否安装，true，安装，反之 false
			     while (!bool && !isDestroyed()) {
			    	 bool = isInstallAppByPackageName(appPackage);//判断安装包是否安装，true，安装，反之 false
			    	 if (bool) {
			    		 startAppByPackageName(appPackage);//启动安装包
						 break;
					 }
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			     }
			} 
       }.start();
	}
	
	
	
	/**
	 * 启动安装包
	 */
	private boolean startAppByPackageName(String packageName) {
		// Stamped before the lookup, so firstTime moves even when the package is missing and false
		// is returned.
		firstTime = System.currentTimeMillis();
		
		PackageInfo pi = null;
		try {
			// An unknown package name ends in false, which the callers turn into a toast asking
			// for a new download.
			pi = this.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(pi.packageName);
		List<ResolveInfo> apps = this.getPackageManager().queryIntentActivities(resolveIntent, 0);

		// Takes the first launcher activity of the package; if there is none, nothing starts, but
		// the method still returns true.
		ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
		if (ri != null ) {
			String iPackageName = ri.activityInfo.packageName;
			String className = ri.activityInfo.name;

			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);

			ComponentName cn = new ComponentName(iPackageName, className);

			intent.setComponent(cn);
			startActivity(intent);
		}
		return true;
	}
	
	/**
	 * 判断安装包是否安装
	 */
	private boolean isInstallAppByPackageName(String packageName) {
		PackageInfo packageInfo;
		try {
			// Returns true exactly when the PackageManager knows the package; the
			// NameNotFoundException is logged and mapped to false.
			packageInfo = getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}
}
