/*
 * Shows one exchange product passed in through the intent extras and collects an account (QQ
 * number, phone number or payment account, chosen by the product type) that the user must type
 * twice to redeem coins for it. onCreate fills the labels and prefills the fields from the extras.
 * The OK click checks the input and the local coin balance, then starts
 * LoadExchageDouByUuidAsyncTask, which calls exchageDouByUuid off the UI thread. exchageDouByUuid
 * stores the server's user data in the activity's fields, and onPostExecute then reads those
 * fields on the UI thread. The submitBool flag allows only one submission in flight at a time.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvedor.zhuandou1.util.StrUtil;
import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou2.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.net.URLEncoder;

public class ExchangeActivity extends Activity {
	private Button btnBack;
	private Button btnOk;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView textView4;
	private TextView textView5;
	private EditText qq1;
	private EditText qq2;
	private TextView qqText1;
	private TextView qqText2;
	private String qqStr1;
	private String qqStr2;

	private String userId;// 用户id
	private String productId;// 产品id
	private int type;// 产品类型
	private int smallType;// 产品子类型
	private String name;// 名称
	private String rmb;// 兑换需要金币
	private String douCanExchangeFormat;// 可兑换金币
	private String uuid;
	private String email;// 邮箱
	private String douTotalNum;// 金币总数
	private String douChildNum;// 金币总数 子会员
	private String douExchange;// 兑换了的金币
	private String qq;
	private String mobile;
	private String caifutong;
	private String zhifubao;
	/**
	 * Spendable coins, computed at submit time from the total, child-member and already-exchanged
	 * counts.
	 */
	private int canExcangeDou;// 可兑换的金币数量
	/**
	 * Cost of the product in whole coins, parsed from the rmb text in onCreate.
	 */
	private int rmbInt;

	private final int NEWSCOUNT = 10;
	/**
	 * Result codes shared by exchageDouByUuid and onPostExecute; SUCCESS is also compared with the
	 * server's "ret" field.
	 */
	private final int SUCCESS = 0;
	private final int NONEWS = 1;// 没有新闻
	private final int NOMORENEWS = 2;// 没有更多新闻了
	private final int LOADERROR = 3;// 系统异常

	private LoadExchageDouByUuidAsyncTask loadExchageDouByUuidAsyncTask;

	/**
	 * Cleared when a submit starts and set again on every validation failure and in onPostExecute,
	 * so a second tap while a request runs only shows a toast.
	 */
	private boolean submitBool = true;

	/**
	 * Default text for LOADERROR; exchageDouByUuid replaces it with the server's "msg" when "ret"
	 * is not SUCCESS.
	 */
	private String errorMsg = "系统异常，请稍后再试！";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_list2);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnOk = (Button) findViewById(R.id.btnOk);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView5 = (TextView) findViewById(R.id.textView5);
		qq1 = (EditText) findViewById(R.id.qq1);
		qq2 = (EditText) findViewById(R.id.qq2);
		qqText1 = (TextView) findViewById(R.id.qqText1);
		qqText2 = (TextView) findViewById(R.id.qqText2);

		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			type = extras.getInt("type");
			productId = extras.getString("productId");
			name = extras.getString("name");
			rmb = extras.getString("rmb");
			// The cost arrives in ten-thousands, such as "5万". Splitting on 万 gives "5", appending
			// "0000" gives "50000", and rmbInt becomes 50000.
			String[] rmbArr = rmb.split("万");
			rmbInt = Integer.parseInt(rmbArr[0] + "0000");
			douCanExchangeFormat = extras.getString("douCanExchangeFormat");

			uuid = extras.getString("uuid");
			userId = extras.getString("userId");
			email = extras.getString("email");
			douTotalNum = extras.getString("douTotalNum");
			douChildNum = extras.getString("douChildNum");
			douExchange = extras.getString("douExchange");
			qq = extras.getString("qq");
			mobile = extras.getString("mobile");
			caifutong = extras.getString("caifutong");
			zhifubao = extras.getString("zhifubao");
		}

		textView1.setText(name);
		textView2.setText("可兑换金币：" + douCanExchangeFormat);
		textView3.setText("兑换" + name + "，兑换后帮您代充，请填写下面信息并保证正确性，提交后，将于明天下午发放！");
		// Only type 4 adds the note that the exchange is cancelled when the account has no
		// real-name information.
		if (type == 4) {
			textView4.setText("(兑换需要金币：" + rmb + ")(若支付宝账号未填写实名身份信息，兑奖将被取消。)");
		} else {
			textView4.setText("(兑换需要金币：" + rmb + ")");
		}
		Log.d("exchange", "qq============" + qq);

		if (type == 1) {
			qqText1.setText("请输入QQ号：");
			// Both null and the literal text "null" count as no stored QQ number, since the extras
			// can carry either.
			if (qq != null && !qq.equals("null") && qq.trim().length() > 0) {
				qq1.setText(qq);
				qq2.setText(qq);
				// A QQ number that is already stored is locked in both fields, so the submitted
				// value stays the stored one.
				qq1.setEnabled(false);
				qq2.setEnabled(false);
				textView5.setVisibility(View.VISIBLE);
				textView5.setText("qq号一经填写，不能修改，如需修改请联系QQ客服：100000001");
			}
		} else if (type == 3 || type == 7) {
			qqText1.setText("请输入手机号：");
			if (mobile != null && !mobile.equals("null")) {
				qq1.setText(mobile);
				qq2.setText(mobile);
			}
			if (type == 7) {
				textView5.setVisibility(View.VISIBLE);
				textView5.setText("每天固定时间会给壹基金捐款，捐款成功后，我们会发短信通知您！");
			}
		} else if (type == 4) {
			qqText1.setText("请输入支付宝账号：");
			if (zhifubao != null && !zhifubao.equals("null")) {
				qq1.setText(zhifubao);
				qq2.setText(zhifubao);
			}
		} else if (type == 5) {
			qqText1.setText("请输入财付通账号：");
			if (caifutong != null && !caifutong.equals("null")) {
				qq1.setText(caifutong);
				qq2.setText(caifutong);
			}
		}
		// Types 4 and 5 set the input type on the first field only, so the confirmation field
		// keeps its layout default.
		if (type == 1) {
			qq1.setInputType(InputType.TYPE_CLASS_NUMBER);
			qq2.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (type == 3 || type == 7) {
			qq1.setInputType(InputType.TYPE_CLASS_PHONE);
			qq2.setInputType(InputType.TYPE_CLASS_PHONE);
		} else if (type == 4) {
			qq1.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (type == 5) {
			qq1.setInputType(InputType.TYPE_CLASS_TEXT);
		}

		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (submitBool) {
					submitBool = false;
					// Both fields are trimmed first, so input made only of spaces counts as empty.
					qqStr1 = qq1.getText().toString().trim();
					qqStr2 = qq2.getText().toString().trim();
					if ("".equals(qqStr1) || "".equals(qqStr2)) {
						Toast.makeText(ExchangeActivity.this, "不能为空", Toast.LENGTH_LONG)
								.show();
						submitBool = true;
					} else {
						if (!qqStr1.equals(qqStr2)) {
							Toast.makeText(ExchangeActivity.this, "两次输入不一样，请重新输入",
									Toast.LENGTH_LONG).show();
							submitBool = true;
						} else {

							// Per-type format check. Each failure resets submitBool and returns
							// before the balance check and the request.
							if (type == 1) {
								// QQ号不做格式校验
							} else if (type == 3 || type == 7) {
								if (!StrUtil.isPhoneNumberValid(qqStr1)) {
									Toast.makeText(ExchangeActivity.this,
											"请输入正确的手机号", Toast.LENGTH_LONG).show();
									submitBool = true;
									return;
								}
							} else if (type == 4) {
								if (!StrUtil.isZhifubaoValid(qqStr1)) {
									Toast.makeText(ExchangeActivity.this,
											"支付宝账号只能是email或手机号", Toast.LENGTH_LONG).show();
									submitBool = true;
									return;
								}
							}

							// For example, a total of 30000 plus a child count of 25000 minus 5000
							// exchanged gives 50000, which is enough for a cost of 50000.
							canExcangeDou = Integer.parseInt(douTotalNum)
									+ Integer.parseInt(douChildNum)
									- Integer.parseInt(douExchange);
							Log.d("exchange", "canExcangeDou============"
									+ canExcangeDou);
							Log.d("exchange", "rmbInt============" + rmbInt);
							if (canExcangeDou < rmbInt) {
								Toast.makeText(ExchangeActivity.this,
										"您的金币不够，请到好好赚大厅赚取后再来兑换", Toast.LENGTH_LONG).show();
								submitBool = true;
								return;
							} else {
								// A new task is created on each submit because an AsyncTask
								// instance can be executed only once.
								loadExchageDouByUuidAsyncTask = new LoadExchageDouByUuidAsyncTask();
								loadExchageDouByUuidAsyncTask.execute();
							}

						}

					}
				} else {
					Toast.makeText(ExchangeActivity.this, "重复提交",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics session for this screen; onPause ends it, so the two calls must
		// stay paired.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private class LoadExchageDouByUuidAsyncTask extends
			AsyncTask<Object, Integer, Integer> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Object... params) {
			// Runs the blocking HTTP call on the background thread and passes its status code to
			// onPostExecute.
			return exchageDouByUuid();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// LOADERROR shows errorMsg and returns early, so the balance text is not refreshed.
			// Every other path falls through to the refresh and the success toast.
			switch (result) {
			case NONEWS:
				Toast.makeText(ExchangeActivity.this, R.string.no_news, Toast.LENGTH_LONG)
						.show();
				submitBool = true;
				break;
			case NOMORENEWS:
				Toast.makeText(ExchangeActivity.this, R.string.no_more_news, Toast.LENGTH_LONG)
						.show();
				submitBool = true;
				break;
			case LOADERROR:
				Toast.makeText(ExchangeActivity.this, errorMsg, Toast.LENGTH_LONG).show();
				submitBool = true;
				return;
			}

			// douCanExchangeFormat now holds the value that exchageDouByUuid stored from the
			// server response.
			textView2.setText("可兑换金币：" + douCanExchangeFormat);
			Toast.makeText(ExchangeActivity.this, "兑换申请提交成功！请继续兑换或去大厅赚金币。",
					Toast.LENGTH_LONG).show();
			submitBool = true;
		}
	}

	private int exchageDouByUuid() {
		// Starts as LOADERROR, so any exception or non-success reply returns LOADERROR.
		int status = LOADERROR;
		String url = SyncHttp.HTTP_URL + "dou/exchageDouByUuid.html";
		SyncHttp syncHttp = new SyncHttp();
		try {
			// Only the typed account is URL-encoded. uuid, productId and type are appended as they
			// are.
			String params = "uuid=" + uuid + "&" + "productId=" + productId + "&"
					+ "message=" + URLEncoder.encode(qqStr1, "UTF-8") + "&" + "type=" + type;
			String retStr = syncHttp.httpGet(url, params);
			Log.d("22222", "retStr222222============" + retStr);
			JSONObject jsonObject = new JSONObject(retStr);
			int ret = jsonObject.getInt("ret");
			Log.d("22222", "retStr333============" + ret);
			// A "ret" of 0 means success, and the "data" object then replaces the cached user
			// fields, including the balance counts used by the next submit.
			if (ret == SUCCESS) {
				JSONObject datajsonObject = jsonObject.getJSONObject("data");
				userId = datajsonObject.getString("userId");
				if (userId != null) {
					douCanExchangeFormat = datajsonObject
							.getString("douCanExchangeFormat");
					userId = datajsonObject.getString("userId");
					email = datajsonObject.getString("email");
					douTotalNum = datajsonObject.getString("douTotalNum");
					douChildNum = datajsonObject.getString("douChildNum");
					douExchange = datajsonObject.getString("douExchange");
					qq = datajsonObject.getString("qq");
					mobile = datajsonObject.getString("mobile");
					caifutong = datajsonObject.getString("caifutong");
					zhifubao = datajsonObject.getString("zhifubao");

					status = SUCCESS;
				} else {
					status = NONEWS;
				}
			} else {
				// The server's message becomes the text that onPostExecute shows in its LOADERROR
				// branch.
				errorMsg = jsonObject.getString("msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}
}
