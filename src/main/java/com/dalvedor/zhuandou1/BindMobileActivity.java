/*
 * Lets a user bind a mobile number to their account through three server calls. On creation a
 * background status query checks whether the account is already bound and, if it is, hides the
 * form and shows the bound number. The code button checks the number, asks the server through
 * getVerifyCode and, on success, starts a 120-second countdown, gets the code from JavaDemoHttp
 * and sends it to the server in the background. The OK button compares the typed code with that
 * stored code and only then calls updateRealMobile. Each request returns an int status, and its
 * task's onPostExecute turns that into toasts and view changes, with errorMsg carrying the
 * server's message.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvedor.zhuandou1.model.Parameter;
import com.dalvedor.zhuandou1.util.JavaDemoHttp;
import com.dalvedor.zhuandou1.util.StrUtil;
import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou2.R;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class BindMobileActivity extends Activity{

	
	 private final int NEWSCOUNT = 10;

	 /**
	  * Value of the server's "ret" field that means success; the request helpers turn any other
	  * value into LOADERROR.
	  */
	 private final int SUCCESS = 0;

	 private final int NONEWS = 1;

	 private final int NOMORENEWS = 2;

	 /**
	  * Returned by every request helper for a non-zero ret, an unparseable reply or any thrown
	  * exception, so the helpers only ever return SUCCESS or this.
	  */
	 private final int LOADERROR = 3;
	
	    private UpdateRealMobileAsyncTask updateRealMobileAsyncTask;
	    private QuerVerifyStatusAsyncTask querVerifyStatusAsyncTask;
	    
	    private String userId;
	    private String mobile;
	    /**
	     * Code fetched through JavaDemoHttp after a successful code request; it stays null until
	     * then, so the OK button rejects every input before the first request.
	     */
	    private String verifyCode;
	    private Button btnBack;
	    private Button btnOk;
	    private Button verifyCodeBtn;
	    private EditText mobileET;
	    private EditText verifyCodeET;
	    private GetVerifyCodeAsyncTask getVerifyCodeAsyncTask;
	    /**
	     * Seconds left on the resend countdown; set back to 120 before each countdown and
	     * decremented on the UI thread once per second.
	     */
	    private int recLen = 120;
	    Timer timer = null;
        TimerTask task = null;
        private String verifyCodeText = "";
        private TableLayout tableLayout;
        private TextView textView2;
        /**
         * Filled from the "msg" field of the status query; "1" means the account is already bound.
         */
        private String status = "0";
        private String realMobile = "182";
        /**
         * Guards the code button against double taps: cleared on tap, set again on a failed check,
         * on a request error and at the end of the success path.
         */
        private boolean submitBool = true; 
        /**
         * Same guard for the OK button; it stays cleared after a successful bind because the form
         * is then hidden.
         */
        private boolean submitBool2 = true; 
        /**
         * Default toast text for failures that carry no server message; replaced with the server's
         * "msg" when ret is non-zero, and shared by all three requests.
         */
        private String errorMsg = "系统异常，请稍后再试！";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

        setContentView(R.layout.bind_mobile); 
		
		userId = StrUtil.userId;
		btnBack = (Button) findViewById(R.id.btnBack);
		btnOk= (Button) findViewById(R.id.btnOk);
		verifyCodeBtn= (Button) findViewById(R.id.verifyCodeBtn);
		mobileET = (EditText) findViewById(R.id.mobile);
		verifyCodeET = (EditText) findViewById(R.id.verifyCode);
		tableLayout = (TableLayout) findViewById(R.id.tableLayout1);
		textView2 = (TextView) findViewById(R.id.textView2);
		
		querVerifyStatusAsyncTask = new QuerVerifyStatusAsyncTask();
		// Runs before any click is possible, so an already bound account sees its number instead
		// of the form.
		querVerifyStatusAsyncTask.execute();
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BindMobileActivity.this.finish();
			}
		});
		
		verifyCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if(submitBool == true){     //防重复提交
					
                	submitBool = false;
                	// Kept in the field because getVerifyCode, the later database post and
                	// updateRealMobile all read it.
                	mobile = mobileET.getText().toString().trim();
                	Log.d("22222", "mobile============" + mobile);
                	
                	//非空判断
                	if(!"".equals(mobile)){
                		if(!StrUtil.isPhoneNumberValid(mobile)){
                			Toast.makeText(BindMobileActivity.this, "手机号输入格式不对，请重新输入"  ,Toast.LENGTH_LONG).show();
            				submitBool = true; 
            				return;
                		}
                		getVerifyCodeAsyncTask = new GetVerifyCodeAsyncTask();
            			getVerifyCodeAsyncTask.execute(); 
                	}else{
                		Toast.makeText(BindMobileActivity.this, "手机号不能为空"  ,Toast.LENGTH_LONG).show();
        				submitBool = true;
        				return;
        			}
				}else {
					Toast.makeText(BindMobileActivity.this, "重复提交", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if(submitBool2 == true){     //防重复提交
					
                	submitBool2 = false;
                	verifyCodeText = verifyCodeET.getText().toString().trim();
                	
                	//非空判断
                	if(!"".equals(verifyCodeText)){
                		// Compared with the code fetched after the request; while verifyCode is
                		// still null, equals returns false and the mismatch toast shows.
                		if(!verifyCodeText.equals(verifyCode)){
                			Toast.makeText(BindMobileActivity.this, "手机验证码不正确"  ,Toast.LENGTH_LONG).show();
            				submitBool2 = true;
            				return;
                		}
                		updateRealMobileAsyncTask = new UpdateRealMobileAsyncTask();
            			updateRealMobileAsyncTask.execute(); 
                	}else{
                		Toast.makeText(BindMobileActivity.this, "验证码不能为空"  ,Toast.LENGTH_LONG).show();
        				submitBool2 = true;
        				return;
        			}
				}else {
					Toast.makeText(BindMobileActivity.this, "重复提交", Toast.LENGTH_SHORT).show();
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
	 * Posts mobile and userId as form parameters and maps the JSON reply to SUCCESS or LOADERROR;
	 * it runs on the AsyncTask worker thread, so it only writes errorMsg and leaves the views
	 * alone.
	 */
	private int getVerifyCode() {
        int retCode;
        String url = SyncHttp.HTTP_URL + "dou/getVerifyCode.html";
        
        SyncHttp syncHttp = new SyncHttp();
        List<Parameter> params = new ArrayList<Parameter>();
    	Parameter mobileParam = new Parameter();
    	mobileParam.setName("mobile");
    	mobileParam.setValue(mobile);
    	params.add(mobileParam);
    	Parameter userIdParam = new Parameter();
    	userIdParam.setName("userId");
    	userIdParam.setValue(userId);
    	params.add(userIdParam);
        
        try {
            String retStr = syncHttp.httpPost(url, params);
            Log.d("22222", "retStr222222============" + retStr);
            JSONObject jsonObject = new JSONObject(retStr);
            retCode = jsonObject.getInt("ret");
            Log.d("22222", "retStr333============" + retCode);
            // A reply without "msg" makes getString throw here, and the catch also maps that to
            // LOADERROR while keeping the default errorMsg.
            if (SUCCESS != retCode) {
            	retCode = LOADERROR;
            	errorMsg = jsonObject.getString("msg");
            }
        } catch (Exception e) {
        	retCode = LOADERROR;
            e.printStackTrace();
        }

        return retCode;
	}
	
	private int updateRealMobile() {
        int retCode;
        String url = SyncHttp.HTTP_URL + "dou/updateRealMobile.html";
        // Values are joined into the query string as they are, for example
        // userId=7&mobile=13800000000&verifyCode=1234.
        String params = "userId=" + userId + "&mobile=" + mobile + "&verifyCode=" + verifyCodeText;
        SyncHttp syncHttp = new SyncHttp();

        try {
            String retStr = syncHttp.httpGet(url, params);
            Log.d("22222", "retStr222222============" + retStr);
            JSONObject jsonObject = new JSONObject(retStr);
            retCode = jsonObject.getInt("ret");
            Log.d("22222", "retStr333============" + retCode);
            if (SUCCESS != retCode) {
            	retCode = LOADERROR;
            	errorMsg = jsonObject.getString("msg");
            }
        } catch (Exception e) {
        	retCode = LOADERROR;
            e.printStackTrace();
        }

        return retCode;
	}
	
	private int querVerifyStatus() {
        int retCode;
        String url = SyncHttp.HTTP_URL + "dou/queryVerifyStatus.html";
        String params = "userId=" + userId;
        SyncHttp syncHttp = new SyncHttp();

        try {
            String retStr = syncHttp.httpGet(url, params);
            Log.d("22222", "retStr222222============" + retStr);
            JSONObject jsonObject = new JSONObject(retStr);
            retCode = jsonObject.getInt("ret");
            // Status and realMobile are read before ret is checked, so a reply missing either key
            // throws and becomes LOADERROR even when ret is 0.
            status = jsonObject.getString("msg");
            realMobile = jsonObject.getString("realMobile");
            Log.d("22222", "retStr333============" + retCode);
            if (SUCCESS != retCode) {
            	retCode = LOADERROR;
            	errorMsg = jsonObject.getString("msg");
            }
        } catch (Exception e) {
        	retCode = LOADERROR;
            e.printStackTrace();
        }
        return retCode;
	}
	
	private class GetVerifyCodeAsyncTask extends AsyncTask<Object, Integer, Integer> {

        @Override
        protected void onPreExecute() {
        	// Locks the button before the request starts so the countdown text shows at once; the
        	// error branches below unlock it.
        	verifyCodeBtn.setText("120秒");
        	verifyCodeBtn.setClickable(false);
        }

        @Override
        protected Integer doInBackground(Object... params) {
            return getVerifyCode();
        }

        @Override
        protected void onPostExecute(Integer result) {
        	//处理返回的结果
        	switch (result) {
        	case NONEWS:
        		Toast.makeText(BindMobileActivity.this, R.string.no_news, Toast.LENGTH_LONG)
                        .show();
        		verifyCodeBtn.setText("点击获取");
        		verifyCodeBtn.setClickable(true);
        		submitBool = true;
        		break;
        		
        	case NOMORENEWS:
        		verifyCodeBtn.setText("点击获取");
        		verifyCodeBtn.setClickable(true);
        		Toast.makeText(BindMobileActivity.this, R.string.no_more_news, Toast.LENGTH_LONG)
                .show();
        		submitBool = true;
        		break;
        		
        	case LOADERROR:
        		verifyCodeBtn.setText("点击获取");
        		verifyCodeBtn.setClickable(true);
        		Toast.makeText(BindMobileActivity.this, errorMsg, Toast.LENGTH_LONG)
                .show();
        		submitBool = true;
        		// Returns instead of breaking, so a failed request starts no countdown and fetches
        		// no code.
        		return;
        		
        	default:
        		break;
        	}
        	
        	//主线程中开启一个线程调用计数器        
        	//TimerTask类实现了Runnable接口
        	timer = new Timer();//实例化Timer类
        	//重复提交需取消任务
        	if(timer != null && task != null){
        		task.cancel();
        	}
        	
        	recLen = 120;
        	task = new TimerTask(){
                public void run() {
                    // The timer thread may not touch views, so each tick is posted to the UI
                    // thread.
                    BindMobileActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                        	recLen--;
                         	verifyCodeBtn.setText(recLen + "秒");
                         	verifyCodeBtn.setClickable(false);
                            // The first tick comes after one second and shows 119; after 121 ticks
                            // recLen reaches -1, both task and timer are cancelled and the button
                            // is reset.
                            if(recLen <0){
                                task.cancel();
                                timer.cancel();
                                verifyCodeBtn.setText("点击获取");
                                verifyCodeBtn.setClickable(true);
                            }                    }
                    });
                }
            };
	            
            timer.schedule(task, 1000,1000);       //每秒更新倒计时
            
            try {
        		// Runs on the UI thread; if it throws, verifyCode keeps its earlier value, and
        		// that value is the one sent and compared.
        		verifyCode = JavaDemoHttp.getVerifyCode(mobile);
        	} catch (UnsupportedEncodingException e) {
        		Log.e("22222", "retStr333============" + e.getMessage());
        	}
        	
        	Toast.makeText(BindMobileActivity.this, "请求成功，请稍后查看短信！"  ,Toast.LENGTH_LONG).show();
        	
        	//在后台线程把验证码发到服务器
        	String url = SyncHttp.HTTP_URL + "dou/sendVerifyCodeToDb.html";
            String params = "userId=" + userId + "&verifyCode=" + verifyCode + "&mobile=" + mobile;
            SyncHttp syncHttp = new SyncHttp();

            // Sent on a shared background executor because network calls cannot run on the UI
            // thread; the reply is only logged and does not change the screen.
            AsyncTask.execute(new Runnable() { public void run() {
            try {
                String retStr = syncHttp.httpGet(url, params);
                Log.d("22222", "retStr222222============" + retStr);
                JSONObject jsonObject = new JSONObject(retStr);
                int retCode = jsonObject.getInt("ret");
                Log.d("22222", "retStr333============" + retCode);
            } catch (Exception e) {
            	Log.e("22222", "retStr333============" + e.getMessage());
            }
            }});
            
            // Re-arms the guard even though the button stays unclickable until the countdown ends.
            submitBool = true;
        }
	}
	
	private class UpdateRealMobileAsyncTask extends AsyncTask<Object, Integer, Integer> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(Object... params) {
            return updateRealMobile();
        }

        @Override
        protected void onPostExecute(Integer result) {
        	//处理返回的结果
        	switch (result) {
        	case NONEWS:
        		Toast.makeText(BindMobileActivity.this, R.string.no_news, Toast.LENGTH_LONG)
                        .show();
        		submitBool = true;
        		break;
        		
        	case NOMORENEWS:
        		Toast.makeText(BindMobileActivity.this, R.string.no_more_news, Toast.LENGTH_LONG)
                .show();
        		submitBool = true;
        		break;
        		
        	case LOADERROR:
        		Toast.makeText(BindMobileActivity.this, errorMsg, Toast.LENGTH_LONG)
                .show();
        		submitBool2 = true;
        		// Only the error path re-arms the OK button; on success the form is hidden
        		// instead.
        		return;
        		
        	default:
        		break;
        	}
        	
        	Toast.makeText(BindMobileActivity.this, "绑定成功！"  ,Toast.LENGTH_LONG).show();
        	// Hides the input table instead of finishing, so the success text stays on screen.
        	tableLayout.setVisibility(View.INVISIBLE);
        	textView2.setText("您成功绑定了手机号！赶快去夺宝或兑换吧！");
        }
	}
	
	private class QuerVerifyStatusAsyncTask extends AsyncTask<Object, Integer, Integer> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(Object... params) {
            return querVerifyStatus();
        }

        @Override
        protected void onPostExecute(Integer result) {
        	//处理返回的结果
        	switch (result) {
        	case NONEWS:
        		Toast.makeText(BindMobileActivity.this, R.string.no_news, Toast.LENGTH_LONG)
                        .show();
        		submitBool = true;
        		break;
        		
        	case NOMORENEWS:
        		Toast.makeText(BindMobileActivity.this, R.string.no_more_news, Toast.LENGTH_LONG)
                .show();
        		submitBool = true;
        		break;
        		
        	case LOADERROR:
        		Toast.makeText(BindMobileActivity.this, errorMsg, Toast.LENGTH_LONG)
                .show();
        		submitBool = true;
        		return;
        		
        	default:
        		break;
        	}
        	
        	// Only a status of exactly "1" hides the form; any other value leaves binding
        	// available.
        	if("1".equals(status)){
        		tableLayout.setVisibility(View.INVISIBLE);
        		textView2.setText("您已经绑定了手机号：" + realMobile + "！赶快去夺宝或兑换吧！如果需要修改绑定的手机号，请联系客服：1234567890");
        	}
        }
	}
	
}
