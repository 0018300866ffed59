/*
 * Logs in to an existing account with an email and password. The device uuid from UuidUtil is
 * posted with the credentials and type "1" to loginNewUser.html. When ret is 0, the uuid from the
 * reply is saved in the SP_ZHUANDOU preferences, and the screen opens MyTabHost and finishes.
 * submitBool turns further presses into a toast while a request is running, and the forget link
 * opens FindPasswordActivity.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvedor.zhuandou1.model.Parameter;
import com.dalvedor.zhuandou1.util.StrUtil;
import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 已有账号登录页面
 *
 */
public class UserUpdateActivity extends Activity {

	private final int NEWSCOUNT = 10;
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;
	private Button btnBack;
	private Button btnOk;
	private String uuid;
	/**
	 * Account uuid from a successful login reply; it is set on the background thread and read in
	 * onPostExecute, which runs after doInBackground has returned.
	 */
	private String uuidOld;
	private String email;
	private EditText emailET;
	private String password1;
	private EditText password1ET;
	private EditText password2ET;
	private EditText userNameET;
	private EditText qqET;
	private EditText zhifubaoET;
	private EditText caifutongET;
	private EditText mobileET;
	private SetUserinfoAsyncTask setUserinfoAsyncTask;
	private TableRow tableRow2;
	private TableRow tableRow3;
	private boolean submitBool = true;
	private String errorMsg = "系统异常，请稍后再试！";
	private Context context;
	private SharedPreferences sp;
	private TextView forget;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_update);
		
		btnBack = (Button) findViewById(R.id.btnBack);
		btnOk = (Button) findViewById(R.id.btnOk);

		emailET = (EditText) findViewById(R.id.email);
		password1ET = (EditText) findViewById(R.id.password1);
		forget = (TextView) findViewById(R.id.forget);

		context = this;
		// The device uuid is sent with the login request; after a successful login, the account's
		// uuid from the reply is stored under "uuid" in its place.
		uuid = UuidUtil.getMyUUID(context);
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if(submitBool){
					submitBool = false;
					email = emailET.getText().toString().trim();
					password1 = password1ET.getText().toString().trim();

					// Only the email format and a non-empty password are checked before the
					// request; each failure makes submitting possible again.
					boolean bool = StrUtil.isEmail(email);

					if (!bool) {
						Toast.makeText(UserUpdateActivity.this, "email格式不对，请重新输入", Toast.LENGTH_LONG).show();
						submitBool = true;
					} else {
						if ("".equals(password1) ) {
							Toast.makeText(UserUpdateActivity.this, "密码不能为空", Toast.LENGTH_LONG).show();
							submitBool = true;
							
						} else {
							setUserinfoAsyncTask = new SetUserinfoAsyncTask();
							setUserinfoAsyncTask.execute();
						}
					}
				} else {
					Toast.makeText(UserUpdateActivity.this, "重复提交", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		forget.setClickable(true);
		forget.setFocusable(true);
		forget.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UserUpdateActivity.this, FindPasswordActivity.class);
				startActivity(intent);
			}
		});
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Posts uuid, email, the password under the parameter name passord, and type "1", then reads
	 * ret. If ret is 0, it keeps the reply's uuid and returns SUCCESS. Any other ret copies msg
	 * into errorMsg. Any exception leaves LOADERROR and the default message.
	 */
	private int setUserInfoByUuid() {
		int i = LOADERROR;

		String url = SyncHttp.HTTP_URL + "dou/loginNewUser.html";
		SyncHttp syncHttp = new SyncHttp();

		List<Parameter> params = new ArrayList<Parameter>();

		Parameter uuidParam = new Parameter();
		uuidParam.setName("uuid");
		uuidParam.setValue(uuid);
		params.add(uuidParam);

		Parameter emailParam = new Parameter();
		emailParam.setName("email");
		emailParam.setValue(email);
		params.add(emailParam);

		Parameter passwordParam = new Parameter();
		passwordParam.setName("passord");
		passwordParam.setValue(password1);
		params.add(passwordParam);

		Parameter typeParam = new Parameter();
		typeParam.setName("type");
		typeParam.setValue("1");
		params.add(typeParam);
		try {
			String retStr = syncHttp.httpPost(url, params);

			Log.d("22222", "retStr222222============" + retStr);

			JSONObject jsonObject = new JSONObject(retStr);

			int retCode = jsonObject.getInt("ret");

			Log.d("22222", "retStr333============" + retCode);

			if (retCode == 0) {
				uuidOld = jsonObject.getString("uuid");
				i = SUCCESS;
			} else {
				errorMsg = jsonObject.getString("msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return i;
	}

	private class SetUserinfoAsyncTask extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Object... params) {
			return setUserInfoByUuid();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// LOADERROR stops here; the other results go on to save the login.
			switch (result) {

			case SUCCESS:
				break;

			case NONEWS:
				Toast.makeText(UserUpdateActivity.this, R.string.no_news, Toast.LENGTH_LONG).show();
				submitBool = true;
				break;

			case NOMORENEWS:
				Toast.makeText(UserUpdateActivity.this, R.string.no_more_news, Toast.LENGTH_LONG).show();
				submitBool = true;
				break;

			case LOADERROR:
				Toast.makeText(UserUpdateActivity.this, errorMsg, Toast.LENGTH_LONG).show();
				submitBool = true;
				return;
			}

			// Stores the account uuid and a guideStatus of "0"; commit writes them synchronously,
			// so they are saved before MyTabHost is started.
			sp = getSharedPreferences("SP_ZHUANDOU", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();

			//用户的唯一标识
			editor.putString("uuid", uuidOld);

			editor.putString("guideStatus", "0");
			editor.commit();
		
			Log.d("newUserLogin", "uuidOld============" + uuidOld);
			Toast.makeText(UserUpdateActivity.this, "登陆成功！", Toast.LENGTH_LONG).show();
			submitBool = true;

			// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing MyTabHost in the
			// task, and finish removes this screen.
			startActivity(new Intent(UserUpdateActivity.this, MyTabHost.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
		}
	}
}
