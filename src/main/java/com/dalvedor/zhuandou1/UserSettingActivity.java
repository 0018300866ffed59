/*
 * Shows a form for registering or editing the user's account details, prefilled from the intent
 * extras. A non-empty email in the extras marks an existing account: the email and nickname fields
 * are locked, tableRow2 and tableRow3 are hidden, and firstTime becomes "0". Pressing OK reads and
 * checks the fields, then a SetUserinfoAsyncTask posts them to setUserInfo.html off the main
 * thread and reports the outcome in a toast. The submitBool flag turns further presses into a
 * repeated-submit toast until the task finishes or a check fails.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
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
 * 用户注册和编辑页面
 *
 */
public class UserSettingActivity extends Activity {

	private final int NEWSCOUNT = 10;
	/**
	 * Result codes passed from setUserInfoByUuid to onPostExecute; setUserInfoByUuid starts from
	 * LOADERROR and switches to SUCCESS only when the server answers with ret 0.
	 */
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;
	private Button btnBack;
	private Button btnOk;
	private String uuid;
	private String email;
	private EditText emailET;
	private String password1;
	private EditText password1ET;
	private String password2;
	private EditText password2ET;
	private String userName;
	private EditText userNameET;
	private String qq;
	private EditText qqET;
	private String zhifubao;
	private EditText zhifubaoET;
	private String caifutong;
	private EditText caifutongET;
	private String mobile;
	private EditText mobileET;
	private SetUserinfoAsyncTask setUserinfoAsyncTask;
	/**
	 * Sent to the server as firstTime and decides whether the password checks run on submit; it is
	 * set to "0" after a successful save.
	 */
	private String firstTime = "1";// 1-首次登陆，0-非首次登陆
	private TableRow tableRow2;
	private TableRow tableRow3;
	/**
	 * Cleared when a submit starts and set back on every failed check and in onPostExecute, so
	 * presses during a request only show a toast.
	 */
	private boolean submitBool = true;
	/**
	 * Shown for LOADERROR; replaced by the server's msg when ret is not 0, so a network or parse
	 * failure shows this default text.
	 */
	private String errorMsg = "系统异常，请稍后再试！";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_setting);
		
		btnBack = (Button) findViewById(R.id.btnBack);
		btnOk = (Button) findViewById(R.id.btnOk);

		emailET = (EditText) findViewById(R.id.email);
		password1ET = (EditText) findViewById(R.id.password1);
		password2ET = (EditText) findViewById(R.id.password2);
		userNameET = (EditText) findViewById(R.id.userName);
		zhifubaoET = (EditText) findViewById(R.id.zhifubao);
		caifutongET = (EditText) findViewById(R.id.caifutong);
		qqET = (EditText) findViewById(R.id.qq);
		mobileET = (EditText) findViewById(R.id.mobile);
		tableRow2 = (TableRow) findViewById(R.id.tableRow2);
		tableRow3 = (TableRow) findViewById(R.id.tableRow3);

		// The extras carry the user's stored values; without extras every field starts empty and
		// firstTime stays "1".
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			uuid = extras.getString("uuid");
			email = extras.getString("email");
			userName = extras.getString("userName");
			qq = extras.getString("qq");
			mobile = extras.getString("mobile");
			caifutong = extras.getString("caifutong");
			zhifubao = extras.getString("zhifubao");
			
			// The literal text "null" counts as no value and becomes empty, e.g. qq "null" becomes
			// "" and leaves the QQ field editable.
			if(email.equals("null")){
				email = "";
			}
			
			if(userName.equals("null")){
				userName = "";
			}
			
			if(qq.equals("null")){
				qq = "";
			}
			
			if(mobile.equals("null")){
				mobile = "";
			}
			
			if(caifutong.equals("null")){
				caifutong = "";
			}
			
			if(zhifubao.equals("null")){
				zhifubao = "";
			}

			Log.d("22222", "email============" + email);

			if (!"".equals(email)) {
				//非首次登陆
				firstTime = "0";

				Log.d("22222", "firstTime============" + firstTime);

				tableRow2.setVisibility(View.GONE);
				tableRow3.setVisibility(View.GONE);
				userNameET.setEnabled(false);
				emailET.setEnabled(false);
				
				emailET.setText(email);
				userNameET.setText(userName);
			} 

			// A QQ number that is already set cannot be changed on this screen.
			if (!"".equals(qq)) {
				qqET.setEnabled(false);
			}

			qqET.setText(qq);
			zhifubaoET.setText(zhifubao);
			caifutongET.setText(caifutong);
			mobileET.setText(mobile);
		}

		// Clears the hint while the field has focus and keeps it in the view's tag, then puts it
		// back from that tag when focus leaves.
		qqET.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				EditText editText = (EditText) v;
				if (hasFocus == false) {
					editText.setHint(editText.getTag().toString());
				} else {
					String hint = editText.getHint().toString();
					editText.setTag(hint);
					editText.setHint("");
				}
			}
		});

		// Same hint handling as the QQ field.
		mobileET.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				EditText editText = (EditText) v;
				if (hasFocus == false) {
					editText.setHint(editText.getTag().toString());
				} else {
					String hint = editText.getHint().toString();
					editText.setTag(hint);
					editText.setHint("");
				}
			}
		});
		// Same hint handling as the QQ field.
		caifutongET.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				EditText editText = (EditText) v;
				if (hasFocus == false) {
					editText.setHint(editText.getTag().toString());
				} else {
					String hint = editText.getHint().toString();
					editText.setTag(hint);
					editText.setHint("");
				}
			}
		});
		// Same hint handling as the QQ field.
		zhifubaoET.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				EditText editText = (EditText) v;
				if (hasFocus == false) {
					editText.setHint(editText.getTag().toString());
				} else {
					String hint = editText.getHint().toString();
					editText.setTag(hint);
					editText.setHint("");
				}
			}
		});
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Every check that fails resets submitBool before returning, so the user can
				// correct the input and press again.
				if(submitBool){
					submitBool = false;
					// All fields are read again and trimmed, replacing the values taken from the
					// extras; these fields are what setUserInfoByUuid sends.
					email = emailET.getText().toString().trim();
					password1 = password1ET.getText().toString().trim();
					password2 = password2ET.getText().toString().trim();
					userName = userNameET.getText().toString().trim();
					zhifubao = zhifubaoET.getText().toString().trim();
					qq = qqET.getText().toString().trim();
					caifutong = caifutongET.getText().toString().trim();
					mobile = mobileET.getText().toString().trim();

					boolean bool = StrUtil.isEmail(email);

					if (!bool) {
						Toast.makeText(UserSettingActivity.this, "email格式不对，请重新输入", Toast.LENGTH_LONG).show();
						submitBool = true;
					} else {
						// Passwords are required and must match only on a first-time registration;
						// an existing account may leave them empty, and password1 is sent either
						// way.
						if ("1".equals(firstTime)) {// 首次登录
							if ("".equals(password1) || "".equals(password2)) {
								Toast.makeText(UserSettingActivity.this, "密码不能为空", Toast.LENGTH_LONG).show();
								submitBool = true;
								return;
							}

							if (!password1.equals(password2)) {
								Toast.makeText(UserSettingActivity.this, "两次密码输入不一样，请重新输入", Toast.LENGTH_LONG).show();
								submitBool = true;
								return;
							}
						}

						if ("".equals(userName.trim())) {
							Toast.makeText(UserSettingActivity.this, "昵称不能为空", Toast.LENGTH_LONG).show();
							submitBool = true;
							return;
						}

						// Optional fields are checked only when filled in, e.g. an empty mobile
						// skips isPhoneNumberValid and is sent as an empty string.
						if (!"".equals(zhifubao)) {
							bool = StrUtil.isZhifubaoValid(zhifubao);

							if (!bool) {
								Toast.makeText(UserSettingActivity.this, "支付宝账号只能是email或手机号", Toast.LENGTH_LONG).show();
								submitBool = true;
								return;
							}
						}

						if (!"".equals(mobile)) {
							bool = StrUtil.isPhoneNumberValid(mobile);

							if (!bool) {
								Toast.makeText(UserSettingActivity.this, "手机号输入格式不对，请重新输入", Toast.LENGTH_LONG).show();
								submitBool = true;
								return;
							}
						}

						// A new task is made for each submit, because an AsyncTask instance can be
						// executed only once.
						setUserinfoAsyncTask = new SetUserinfoAsyncTask();
						setUserinfoAsyncTask.execute();
					}
				} else {
					Toast.makeText(UserSettingActivity.this, "重复提交", Toast.LENGTH_SHORT).show();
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
	 * Runs on the background thread: posts uuid, email, userName, password1, qq, zhifubao,
	 * caifutong, mobile and firstTime as name/value parameters and parses the reply as JSON. It
	 * returns SUCCESS when ret is 0. Otherwise it returns LOADERROR, and errorMsg is set from msg
	 * only when the reply parsed and ret was non-zero. If the post, the parsing or a missing key
	 * throws, the default message stays.
	 */
	private int setUserInfoByUuid() {
		int i = LOADERROR;

		String url = SyncHttp.HTTP_URL + "dou/setUserInfo.html";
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

		Parameter userNameParam = new Parameter();
		userNameParam.setName("userName");
		userNameParam.setValue(userName);
		params.add(userNameParam);

		Parameter password1Param = new Parameter();
		password1Param.setName("password1");
		password1Param.setValue(password1);
		params.add(password1Param);

		Parameter qqParam = new Parameter();
		qqParam.setName("qq");
		qqParam.setValue(qq);
		params.add(qqParam);

		Parameter zhifubaoParam = new Parameter();
		zhifubaoParam.setName("zhifubao");
		zhifubaoParam.setValue(zhifubao);
		params.add(zhifubaoParam);

		Parameter caifutongParam = new Parameter();
		caifutongParam.setName("caifutong");
		caifutongParam.setValue(caifutong);
		params.add(caifutongParam);

		Parameter mobileParam = new Parameter();
		mobileParam.setName("mobile");
		mobileParam.setValue(mobile);
		params.add(mobileParam);

		Parameter firstTimeParam = new Parameter();
		firstTimeParam.setName("firstTime");
		firstTimeParam.setValue(firstTime);
		params.add(firstTimeParam);

		try {
			String retStr = syncHttp.httpPost(url, params);

			Log.d("22222", "retStr222222============" + retStr);

			JSONObject jsonObject = new JSONObject(retStr);

			int retCode = jsonObject.getInt("ret");

			Log.d("22222", "retStr333============" + retCode);

			if (retCode == 0) {
				i = SUCCESS;
			} else {
				errorMsg = jsonObject.getString("msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return i;
	}

	/**
	 * No inputs are passed to the task; it reads the activity's fields, and onPostExecute runs on
	 * the main thread, so it can show toasts and change submitBool.
	 */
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
			// LOADERROR returns early after showing errorMsg. SUCCESS leaves the switch and
			// reaches the success toast. Setting firstTime to "0" means a later submit from this
			// screen skips the password checks.
			switch (result) {

			case SUCCESS:
				break;

			case NONEWS:
				Toast.makeText(UserSettingActivity.this, R.string.no_news, Toast.LENGTH_LONG).show();
				submitBool = true;
				break;

			case NOMORENEWS:
				Toast.makeText(UserSettingActivity.this, R.string.no_more_news, Toast.LENGTH_LONG).show();
				submitBool = true;
				break;

			case LOADERROR:
				Toast.makeText(UserSettingActivity.this, errorMsg, Toast.LENGTH_LONG).show();
				submitBool = true;
				return;
			}

			Toast.makeText(UserSettingActivity.this, "用户信息设置成功！", Toast.LENGTH_LONG).show();
			submitBool = true;
			firstTime = "0";
		}
	}
}
