/*
 * Sends user feedback: a QQ number and a feedback text, together with the device uuid, posted to
 * the server. The OK click handler checks both fields and uses submitBool to allow one submission
 * at a time, then starts SetUserinfoAsyncTask. On a background thread, setUserInfoByUuid posts the
 * parameters and turns the JSON "ret" into a status code, replacing errorMsg with the server's
 * "msg" on rejection. onPostExecute shows the matching toast and sets submitBool back to true.
 * onResume and onPause report to the analytics agent.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.Toast;

import com.dalvedor.zhuandou1.model.Parameter;
import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ZdbAdviceActivity extends Activity {
	private Button btnBack,btnOk;
	private Context context;
	private String uuid;
	private EditText qqET,contextAdviceET;
	private String qq,contextAdvice;
	private SetUserinfoAsyncTask setUserinfoAsyncTask;
	private final int NEWSCOUNT = 10;
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;
	private TableRow tableRow2,tableRow3;
	/**
	 * True while a new submission may start. It is cleared on click and set back after a failed
	 * field check or in onPostExecute, so the button cannot start a second task while one is
	 * running.
	 */
	private boolean submitBool=true;
	private EditText userNameET,password2ET,mobileET,caifutongET,zhifubaoET;
	/**
	 * Shown when setUserInfoByUuid returns LOADERROR. A server "msg" overwrites it and is never
	 * reset, so a later exception shows that older server message instead of this default.
	 */
	private String errorMsg="系统异常，请稍后再试！";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zdb_advice);
		btnBack=(Button)findViewById(R.id.btnBack);
		btnOk=(Button)findViewById(R.id.btnOk);
		qqET = (EditText)findViewById(R.id.qq);
		contextAdviceET = (EditText)findViewById(R.id.contextAdvice);
		context = this;
		uuid = UuidUtil.getMyUUID(context);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(submitBool){
					submitBool = false;
					// Stored in fields because the background method reads qq and contextAdvice
					// rather than the EditTexts. They must be set before execute.
					qq = qqET.getText().toString().trim();
					contextAdvice = contextAdviceET.getText().toString().trim();
					
					// Whitespace-only input counts as empty after trim. submitBool is restored
					// here because no task will run to restore it.
					if("".equals(qq)){
						Toast.makeText(ZdbAdviceActivity.this, "qq不能为空", Toast.LENGTH_LONG).show();	
						submitBool = true;
					}else if("".equals(contextAdvice)){
						Toast.makeText(ZdbAdviceActivity.this, "反馈内容不能为空", Toast.LENGTH_LONG).show();
						submitBool = true;
					}else {
						setUserinfoAsyncTask = new SetUserinfoAsyncTask();
						setUserinfoAsyncTask.execute();
					}
				}else{
					Toast.makeText(ZdbAdviceActivity.this, "重复提交", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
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
	 * 请求服务器
	 * 
	 * @return 0成功,3失败
	 */
	private int setUserInfoByUuid() {
		// Network or JSON exceptions leave r as LOADERROR, so the toast shows the current
		// errorMsg.
		int r = LOADERROR;
		String url = SyncHttp.HTTP_URL+"dou/sendAdvice.html";
		SyncHttp syncHttp = new SyncHttp();
		String retStr;
		List<Parameter> params = new ArrayList<Parameter>();
		Parameter uuidParam=new Parameter();
		uuidParam.setName("uuid");
		uuidParam.setValue(uuid);
		params.add(uuidParam);
		
		Parameter qqParam=new Parameter();
		qqParam.setName("qq");
		qqParam.setValue(qq);
		params.add(qqParam);
		
		Parameter contextAdviceParam=new Parameter();
		contextAdviceParam.setName("contextAdvice");
		contextAdviceParam.setValue(contextAdvice);
		params.add(contextAdviceParam);
		
		Parameter typeParam=new Parameter();
		typeParam.setName("type");
		typeParam.setValue("1");
		params.add(typeParam);
		
		try {
			retStr = syncHttp.httpPost(url, params);
			Log.d("22222", "retStr222222============" + retStr);
			JSONObject jsonObject = new JSONObject(retStr);
			int retCode = jsonObject.getInt("ret");
			Log.d("22222", "retStr333============" + retCode);
			if (retCode == 0) {
				r = SUCCESS;
			} else {
				// If "msg" is missing, getString throws. The catch below then leaves errorMsg
				// unchanged and r at LOADERROR.
				errorMsg = jsonObject.getString("msg");
				r = LOADERROR;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}
	
	private class SetUserinfoAsyncTask extends
			AsyncTask<Object, Integer, Integer> {
		
		@Override
		protected void onPreExecute() {
			
		}
		
		@Override
		protected Integer doInBackground(Object... params) {
			return setUserInfoByUuid();
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// LOADERROR returns before the success toast, while SUCCESS breaks out of the switch
			// and reaches it.
			switch (result) {
			case SUCCESS:
				break;
			case NONEWS:
				Toast.makeText(ZdbAdviceActivity.this, R.string.no_news,
						Toast.LENGTH_LONG).show();
				submitBool = true;
				break;
			case NOMORENEWS:
				Toast.makeText(ZdbAdviceActivity.this, R.string.no_more_news,
						Toast.LENGTH_LONG).show();
				submitBool = true;
				break;
			case LOADERROR:
				Toast.makeText(ZdbAdviceActivity.this, errorMsg,
						Toast.LENGTH_LONG).show();
				submitBool = true;
				return; 
			default:
				break;
			}
			Toast.makeText(ZdbAdviceActivity.this, "提交成功！谢谢您的反馈！",
					Toast.LENGTH_LONG).show();
			submitBool = true;
		}
	}
}
