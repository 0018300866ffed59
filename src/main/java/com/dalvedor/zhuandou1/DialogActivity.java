/*
 * Shows a reward message chosen by the integer "type" extra and closes when OK is pressed. For
 * type 1 the button just finishes the activity. For any other type it first reports the reward to
 * the server by device uuid in a background task, then finishes after the reply whatever the
 * result.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;

import org.json.JSONObject;

public class DialogActivity extends Activity {

	
	    private final int NEWSCOUNT = 10;

        private final int SUCCESS = 0;

        private final int NONEWS = 1;

        private final int NOMORENEWS = 2;

        private final int LOADERROR = 3;
    	private TextView tv;
    	private Button button;
    	private int type;
    	private UpdateRewardByuuidAsyncTask updateRewardByuuidAsyncTask;
    	/**
    	 * Held so the background request can read the device uuid through UuidUtil.
    	 */
    	private Context context;
	
    	
        /** Called when the activity is first created. */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
                
             setContentView(R.layout.dlg_first);   
             context = this;
              //取得传入的类型
              Bundle bundle = getIntent().getExtras();    
              // Without extras, type keeps its default 0, which shows no text and takes the server
              // path on OK.
              if(bundle != null){
            	  type =  bundle.getInt("type");
              }
              
              button = (Button) findViewById(R.id.btnOk);
              tv = (TextView) findViewById(R.id.tvInfo);
              Log.d("22222", "type============" + type);
              if(type == 1){
            	  tv.setText("恭喜注册成功，3万金币已送上！再体验几个应用，满10万金币就能兑换啦！");
              }else if(type == 2){
            	  tv.setText("您已下载满5个应用，9万金币奖励已送上！您已经够10万啦，去兑换奖品吧");
              }
              
              
              button.setOnClickListener(new View.OnClickListener() {
      		    @Override
      		    public void onClick(View v) {
      		    	if(type == 1){
      		    		DialogActivity.this.finish();
      		    		
      				}else{
      		    		// A new task is made on each tap because an AsyncTask can run only once;
      		    		// nothing stops a second tap while the first request is still running.
      		    		updateRewardByuuidAsyncTask = new UpdateRewardByuuidAsyncTask();
      		    		updateRewardByuuidAsyncTask.execute();
      		    	}
      		    }
      		  });
    	}
        
        /**
         * Returns SUCCESS only when ret is 0 and the reply holds a "data" object; getJSONObject
         * throws when it is absent, which becomes LOADERROR, and the object itself is not used.
         */
        private int updateRewardByuuid() {
            int retCode;
            String url = SyncHttp.HTTP_URL + "dou/updateRewardByuuid.html";
            String uuid = UuidUtil.getMyUUID(context);
            String params = "uuid=" + uuid ;
            SyncHttp syncHttp = new SyncHttp();

            try {
                String retStr = syncHttp.httpGet(url, params);
                Log.d("22222", "retStr222222============" + retStr);
                JSONObject jsonObject = new JSONObject(retStr);
                retCode = jsonObject.getInt("ret");
                Log.d("22222", "retStr333============" + retCode);
                if (SUCCESS == retCode) {
                    jsonObject.getJSONObject("data");
                } else {
                	retCode = LOADERROR;
                }
            } catch (Exception e) {
                retCode = LOADERROR;
                e.printStackTrace();
            }

            return retCode;
        }

        
        
        private class UpdateRewardByuuidAsyncTask extends AsyncTask<Object, Integer, Integer> {

            @Override
            protected void onPreExecute() {
                
            }

            @Override
            protected Integer doInBackground(Object... params) {
                return updateRewardByuuid();
            }

            @Override
            protected void onPostExecute(Integer result) {
            	//处理返回的结果
                switch (result) {
                case NONEWS:
                	Toast.makeText(DialogActivity.this, R.string.no_news, Toast.LENGTH_LONG)
                .show();
                	break;
                	
                case NOMORENEWS:
                	Toast.makeText(DialogActivity.this, R.string.no_more_news, Toast.LENGTH_LONG)
                .show();
                	break;
                	
                case LOADERROR:
                	Toast.makeText(DialogActivity.this, R.string.load_news_failure, Toast.LENGTH_LONG)
                .show();
                    break;
                	
                default:
                    break;
                }
                // Finishing after every result means a failed reward update also closes the
                // dialog, right after its toast.
                DialogActivity.this.finish();
            }

           
        }


}
