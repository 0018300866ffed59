/*
 * Shows a form for redeeming a physical item with coins and submits the order to the server.
 * onCreate reads the product and user values from the Intent extras into fields, fills the labels
 * and the address, phone and remark inputs, and wires the buttons. Pressing OK checks the inputs
 * and the coin balance locally, then starts an AsyncTask whose doInBackground calls
 * exchageDouByUuid to post the order. onPostExecute reports the outcome and refreshes the balance.
 * The submitBool flag lets only one submission run at a time.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvedor.zhuandou1.model.Parameter;
import com.dalvedor.zhuandou1.util.StrUtil;
import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou2.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ExchangeShiwuActivity extends Activity {
	private final int NEWSCOUNT = 10;
	/**
	 * Result codes returned by exchageDouByUuid and switched on in onPostExecute; SUCCESS also
	 * matches the server's "ret" value for success.
	 */
	private final int SUCCESS = 0;// 成功标示
	private final int NONEWS = 1;// 没新闻标示
	private final int NOMORENEWS = 2;// 没更多新闻标示
	private final int LOADERROR = 3;// 加载异常标示
	
	private Button btnBack;// 返回按钮
	
	private int type;// 类型
    private String productId;// 产品ID
    private String rmb;// RMB
    private String douCanExchangeFormat;// 奖金
	private String name;// 兑换名称
	private String uuid;// uuid
	private String userId;// userId
	private String email;
	private String douTotalNum;// 共计奖金
	private String douChildNum;// 徒弟创造的奖金
	private String douExchange;// 交易的奖金
	private String qq;//QQ
	private String mobile = "";//手机号
	private String school;//学校
	private String address = "";//地址
	private String remark;//备注
	private String caifutong;//财付通
	private String zhifubao;//支付宝
	/**
	 * Balance computed at submit time from douTotalNum + douChildNum - douExchange, then compared
	 * against rmbInt.
	 */
	private int canExcangeDou;//可用奖金
	/**
	 * Price in coins parsed from the rmb extra; see the parsing in onCreate.
	 */
	private int rmbInt;//兑换奖金
	/**
	 * Set to false when a submission starts. Every rejection branch and every onPostExecute path
	 * sets it back to true, so a second tap while a request is pending only shows a toast.
	 */
	private boolean submitBool = true;//重复提交判断
	
	private TextView textView1, textView2, textView3, textView4, textView5, qqText1, qqText2;// 选项文字
	private Button btnOk;// 确定按钮
	private Spinner spinner;
	private EditText addressText, mobileText, remarkText;
	private String qqStr1, qqStr2;
	
	private ArrayAdapter<String> adapter;
	/**
	 * The only entry offered by the spinner, so the school sent is always this value.
	 */
	private static final String[] schoolOptions = {"湖北工业大学"};
	
	private String errorMsg = "系统异常，请稍后再试！";
	
	/**
	 * Created anew for each accepted submission, because an AsyncTask instance can be executed
	 * only once.
	 */
	private LoadExchageDouByUuidAsyncTask loadExchageDouByUuidAsyncTask;// 异步加载任务

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_shiwu_list2);
		btnBack = (Button)findViewById(R.id.btnBack);// 返回按钮
		btnOk = (Button)findViewById(R.id.btnOk);// 确定按钮
		textView1 = (TextView)findViewById(R.id.textView1);// 兑换名称
		textView2 = (TextView)findViewById(R.id.textView2);// 可用奖金
		textView3 = (TextView)findViewById(R.id.textView3);// 兑换备注
		textView4 = (TextView)findViewById(R.id.textView4);// 需要的奖金
		textView5 = (TextView)findViewById(R.id.textView5);
		spinner = (Spinner)findViewById(R.id.Spinner01); // 学校选择
		addressText = (EditText)findViewById(R.id.address);// 地址
		mobileText = (EditText)findViewById(R.id.mobile);// 手机号码
		remarkText = (EditText)findViewById(R.id.remark);// 备注
		qqText1 = (TextView)findViewById(R.id.qqText1);
		qqText2 = (TextView)findViewById(R.id.qqText2);
		
		adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, schoolOptions); 
		//第三个参数表示选项参数 
		//第二个参数表示选项的显示样式 
		 
		//调用ArrayAdapter的下拉样式 
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 

		//将adapter添加到spinner中
		spinner.setAdapter(adapter); 

		//添加事件Spinner事件监听
		spinner.setOnItemSelectedListener(new SpinnerSelectedListener()); 

		//显示下拉框
		spinner.setVisibility(View.VISIBLE); 
		
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	type = extras.getInt("type");// 类型
        	productId = extras.getString("productId");// 产品ID
        	name = extras.getString("name");// 兑换名称
        	rmb = extras.getString("rmb");// RMB
        	// Converts a price such as "3万" into coins: splitting on "万" gives "3", and appending
        	// "0000" gives 30000. A value without "万" keeps its whole text and still gets "0000"
        	// appended, so "5" becomes 50000.
        	String[] rmbArr = rmb.split("万");
        	rmbInt = Integer.parseInt(rmbArr[0] + "0000");// 兑换奖金
        	douCanExchangeFormat = extras.getString("douCanExchangeFormat");// 奖金
        	uuid = extras.getString("uuid");// uuid
        	userId = extras.getString("userId");// userId
        	email = extras.getString("email");
        	douTotalNum = extras.getString("douTotalNum");// 共计奖金
        	douChildNum = extras.getString("douChildNum");// 徒弟创造的奖金
        	douExchange = extras.getString("douExchange");// 交易的奖金
    		qq = extras.getString("qq");// QQ
    		mobile = extras.getString("mobile");// 手机号
    		school = extras.getString("school");// 学校
    		address = extras.getString("address");// 地址
    		remark = extras.getString("remark");// 备注
    		caifutong = extras.getString("caifutong");// 财付通
    		zhifubao = extras.getString("zhifubao");// 支付宝
        }
        
        textView1.setText(name);
        textView2.setText("可兑换金币：" + douCanExchangeFormat);
        
        String remarkStr = "兑换" + name + "，一定要填对自己的详细地址信息和手机号，否则不能及时送到货。\n目前实物兑换只针对下拉框里的学校，其他学校持续开通中。。。";
        remarkStr += "\n送货时间：我们每天晚上20点开始送货（当天16点后的订单会在明天晚上送货，请知晓！）。请保持手机畅通。谢谢您的支持！";
        textView3.setText(remarkStr);
        textView4.setText("(兑换需要金币：" + rmb + ")");
        
        // These extras may hold the literal text "null" as well as a real null. Both are skipped
        // so the field is not filled with the word "null".
        if (mobile != null && !mobile.equals("null")) {
        	mobileText.setText(mobile);
		}
        if (address != null && !address.equals("null")) {
        	addressText.setText(address);
		}
        if (remark != null && !remark.equals("null")) {
        	remarkText.setText(remark);
		} else {
			// When no remark was passed, this one product id gets a fixed remark prefilled.
			if ("62".equals(productId)) {// 可乐
				remarkText.setText("可乐");
			}
		}
        qqText1.setText("请选择学校：");
        
        // 返回按钮
        btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExchangeShiwuActivity.this.finish();
			}
        });
        
        btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (submitBool) {
					submitBool = false;
					// Reads the current form values into the same fields that exchageDouByUuid
					// sends, overwriting the values taken from the extras.
					school = spinner.getSelectedItem().toString();
					address = addressText.getText().toString().trim();
					mobile = mobileText.getText().toString().trim();
					remark = remarkText.getText().toString().trim();
					
					Log.d("exchange", "school============" + school);
					Log.d("exchange", "address============" + address);
					Log.d("exchange", "mobile============" + mobile);
					Log.d("exchange", "remark============" + remark);
					
					// The checks run in order: empty address, then phone format, then balance.
					// Each failure shows a toast and re-enables submission.
					if ("".equals(address)) {
						Toast.makeText(ExchangeShiwuActivity.this, "详细地址不能为空", Toast.LENGTH_LONG).show();
						submitBool = true;
					} else {
						if (!StrUtil.isPhoneNumberValid(mobile)) {// 判断手机
							Toast.makeText(ExchangeShiwuActivity.this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
							submitBool = true;
						} else {
							// Example: total 50000, from apprentices 10000, already exchanged
							// 20000 gives 40000. That passes a 30000 price and fails a 50000 one.
							// Each string must parse as an int, or parseInt throws here on the UI
							// thread.
							canExcangeDou = Integer.parseInt(douTotalNum) + Integer.parseInt(douChildNum) - Integer.parseInt(douExchange);
							Log.d("exchange", "canExcangeDou============" + canExcangeDou);
							Log.d("exchange", "rmbInt============" + rmbInt);
							if (canExcangeDou < rmbInt) {
								Toast.makeText(ExchangeShiwuActivity.this, "您的金币不够，请到好好赚大厅赚取后再来兑换", Toast.LENGTH_LONG).show();
								submitBool = true;
							} else {
				        		loadExchageDouByUuidAsyncTask = new LoadExchageDouByUuidAsyncTask();
				        		loadExchageDouByUuidAsyncTask.execute();
							}
						}
					}
				} else {
					Toast.makeText(ExchangeShiwuActivity.this, "重复提交", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics agent can track the time this screen is
		// in the foreground.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/** 实物兑换 */
	private int exchageDouByUuid() {
		// Starts as LOADERROR, so a network failure, a JSON parse error or a missing key caught
		// below all report as a load error with the current errorMsg.
		int result = LOADERROR;
    	String url = SyncHttp.HTTP_URL + "dou/exchageDouByUuid.html";
        
        List<Parameter> params = new ArrayList<Parameter>();
        
        Parameter uuidParam = new Parameter();
        uuidParam.setName("uuid");
        uuidParam.setValue(uuid);
        params.add(uuidParam);
        
        Parameter productIdParam = new Parameter();
        productIdParam.setName("productId");
        productIdParam.setValue(productId);
        params.add(productIdParam);
        
        Parameter schoolParam = new Parameter();
        schoolParam.setName("school");
        schoolParam.setValue(school);
        params.add(schoolParam);
        
        Parameter addressParam = new Parameter();
        addressParam.setName("address");
        addressParam.setValue(address);
        params.add(addressParam);
        
        Parameter mobileParam = new Parameter();
        mobileParam.setName("mobile");
        mobileParam.setValue(mobile);
        params.add(mobileParam);
        
        Parameter remarkParam = new Parameter();
        remarkParam.setName("remark");
        remarkParam.setValue(remark);
        params.add(remarkParam);
        
        // The request type is fixed at "6" for this exchange, independent of the type extra read
        // in onCreate.
        Parameter typeParam = new Parameter();
        typeParam.setName("type");
        typeParam.setValue("6");
        params.add(typeParam);
        
        SyncHttp syncHttp = new SyncHttp();
		try {
			// A blocking HTTP call. It must run off the UI thread, which is why only
			// doInBackground invokes this method.
			String retStr = syncHttp.httpPost(url, params);
			Log.d("22222", "retStr222222============" + retStr);
	    	
			// The expected reply is an object with an integer "ret", plus a "data" object on
			// success or a "msg" string otherwise.
			JSONObject jsonObject = new JSONObject(retStr);
			int retCode = jsonObject.getInt("ret");
			Log.d("22222", "retStr333============" + retCode);
	    	
			if (retCode == SUCCESS) {
				JSONObject dataObject = jsonObject.getJSONObject("data");
				
				// JSONObject.getString throws when a key is absent, so a reply missing any of
				// these fields ends in the catch block with LOADERROR. Even then, fields assigned
				// before the missing key keep their new values.
				userId = dataObject.getString("userId");
				if (userId != null) {
		        	// These fields are written on the background thread and read in onPostExecute
		        	// on the UI thread. The task framework runs onPostExecute after doInBackground
		        	// returns.
		        	douCanExchangeFormat = dataObject.getString("douCanExchangeFormat");// 格式化奖金
		        	userId = dataObject.getString("userId");// userId
		        	email = dataObject.getString("email");
		        	douTotalNum = dataObject.getString("douTotalNum");// 共计奖金
		        	douChildNum = dataObject.getString("douChildNum");// 徒弟创造的奖金
		        	douExchange = dataObject.getString("douExchange");// 交易的奖金
		    		qq = dataObject.getString("qq");// QQ
		    		mobile = dataObject.getString("mobile");// 手机号
		    		school = dataObject.getString("school");// 学校
		    		address = dataObject.getString("address");// 地址
		    		remark = dataObject.getString("remark");// 备注
		    		caifutong = dataObject.getString("caifutong");// 财付通
		    		zhifubao = dataObject.getString("zhifubao");// 支付宝
		    		result = SUCCESS;// 成功
				} else {
					result = NONEWS;// 没新闻
				}
			} else {
				// The server's message replaces the default errorMsg, and it stays in place for
				// later failures as well.
				errorMsg = jsonObject.getString("msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	/**
	 * 实物兑换
	 */
	private class LoadExchageDouByUuidAsyncTask extends android.os.AsyncTask<Object, Integer, Integer> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Object... params) {
			return exchageDouByUuid();
		}

		@Override
		protected void onPostExecute(Integer result) {

			// SUCCESS has no case of its own and goes straight to the refresh below. LOADERROR
			// returns early after its toast, while the two break cases also continue to the lines
			// after the switch.
			switch (result) {
			case NONEWS:
				Toast.makeText(ExchangeShiwuActivity.this, R.string.no_news, Toast.LENGTH_LONG).show();
				submitBool = true;
				break;
			case NOMORENEWS:
				Toast.makeText(ExchangeShiwuActivity.this, R.string.no_more_news, Toast.LENGTH_LONG).show();
				submitBool = true;
				break;
			case LOADERROR:
				Toast.makeText(ExchangeShiwuActivity.this, errorMsg, Toast.LENGTH_LONG).show();
				submitBool = true;
				return;
			}
			
			// Shows the balance text returned by the server, not the locally computed
			// canExcangeDou.
			textView2.setText("可兑换金币：" + douCanExchangeFormat);
			Toast.makeText(ExchangeShiwuActivity.this, "兑换申请提交成功！请继续兑换或去大厅好好赚。", Toast.LENGTH_LONG).show();
			submitBool = true;
		}

	}
	
	/**
	 * An empty item-selection listener; its callbacks do nothing.
	 */
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener{ 

		@Override 
		public void onItemSelected(AdapterView<?> parent, View arg1, int arg2, 
				long arg3) { 
		} 

		@Override 
		public void onNothingSelected(AdapterView<?> arg0) { 
		} 
	} 
}
