/*
 * The user enters an email, which is checked locally. It is then posted once to the server's
 * findPassword endpoint on a background task, and the page either closes on success or toasts the
 * server's message. A single flag blocks a second submit until the running request reports back,
 * and the background result code travels through the task to onPostExecute on the main thread.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvedor.zhuandou1.model.Parameter;
import com.dalvedor.zhuandou1.util.StrUtil;
import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou2.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 找回密码页面：按注册的email找回，新密码由服务器以短信发到账号绑定的手机号
 *
 */
public class FindPasswordActivity extends Activity {

	/**
	 * These codes must match the ret value the server returns for success; findPassword compares
	 * against SUCCESS directly.
	 */
	private final int SUCCESS = 0;
	private final int LOADERROR = 3;
	private Button btnBack;
	private Button btnOk;
	private String email;
	private EditText emailET;
	private FindPasswordAsyncTask findPasswordAsyncTask;
	/**
	 * This flag is set to false when a submit starts and back to true after a failed check or when
	 * the task finishes. While it is false, another tap only shows the 重复提交 toast.
	 */
	private boolean submitBool = true;
	/**
	 * The default message is shown when the request or the JSON parsing fails. A non-zero ret
	 * replaces it with the server's msg.
	 */
	private String errorMsg = "系统异常，请稍后再试！";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnOk = (Button) findViewById(R.id.btnOk);
		emailET = (EditText) findViewById(R.id.email);

		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (submitBool) {
					submitBool = false;
					email = emailET.getText().toString().trim();

					// A bad address never starts the task, so the flag is restored here to let the
					// user retry.
					if (!StrUtil.isEmail(email)) {
						Toast.makeText(FindPasswordActivity.this, "email格式不对，请重新输入", Toast.LENGTH_LONG).show();
						submitBool = true;
					} else {
						findPasswordAsyncTask = new FindPasswordAsyncTask();
						findPasswordAsyncTask.execute();
					}
				} else {
					Toast.makeText(FindPasswordActivity.this, "重复提交", Toast.LENGTH_SHORT).show();
				}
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
	 * This runs on the background thread. The result starts as LOADERROR and turns into SUCCESS
	 * only when the reply parses and ret is 0. Any exception, such as a network error, non-JSON
	 * text or a missing key, leaves LOADERROR in place.
	 */
	private int findPassword() {
		int result = LOADERROR;

		String url = SyncHttp.HTTP_URL + "dou/findPassword.html";
		SyncHttp syncHttp = new SyncHttp();

		List<Parameter> params = new ArrayList<Parameter>();

		Parameter emailParam = new Parameter();
		emailParam.setName("email");
		emailParam.setValue(email);
		params.add(emailParam);

		try {
			String retStr = syncHttp.httpPost(url, params);

			Log.d("22222", "retStr222222============" + retStr);

			JSONObject jsonObject = new JSONObject(retStr);

			if (jsonObject.getInt("ret") == SUCCESS) {
				result = SUCCESS;
			} else {
				// This is written on the background thread and read later in onPostExecute, after
				// the task has finished.
				errorMsg = jsonObject.getString("msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	private class FindPasswordAsyncTask extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected Integer doInBackground(Object... params) {
			return findPassword();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The flag is cleared before either outcome, so the button works again even after an
			// error.
			submitBool = true;
			if (result != SUCCESS) {
				Toast.makeText(FindPasswordActivity.this, errorMsg, Toast.LENGTH_LONG).show();
				return;
			}

			// 回到登录页面，用短信里的新密码登录
			Toast.makeText(FindPasswordActivity.this, "新密码已通过短信发送到您绑定的手机号，请查收！", Toast.LENGTH_LONG).show();
			finish();
		}
	}
}
