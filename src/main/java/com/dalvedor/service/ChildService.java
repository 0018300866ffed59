/*
 * Shows each points amount its parent service reports and sends it to the server in the
 * background. onReturnPoint stores the amount in kuguoDou and starts a new SendKuguoAsyncTask. The
 * task's worker thread calls sendKuguo, which builds a query holding a random trade number, the
 * amount, the user id and an MD5 signature. It sends the query with SyncHttp.httpGet and turns the
 * JSON ret field into SUCCESS or LOADERROR. onPostExecute is empty, so the result never reaches
 * the user.
 */
package com.dalvedor.service;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dalvedor.zhuandou1.GoodApp7Activity;
import com.dalvedor.zhuandou1.util.StrUtil;
import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou1.util.UuidUtil;

import org.jef.e.MyJService;
import org.json.JSONObject;

public class ChildService extends MyJService {

	private SendKuguoAsyncTask sendKuguoAsyncTask;
	private final int NEWSCOUNT = 10; // 每次取存过来的新闻条数
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;
	/**
	 * Read when the task's doInBackground runs, not when the task is created, so a later callback
	 * that lands first changes the amount sent.
	 */
	int kuguoDou=0;

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	@Override
	public void onReturnPoint(int point) {
		super.onReturnPoint(point);
		kuguoDou=point;
		System.out.println("onReturnPoint 赠送积分："+point);
		Toast.makeText(this, "返回了"+point+"积分", Toast.LENGTH_SHORT).show();
		// A fresh task is created for each callback because an AsyncTask instance can be executed
		// only once.
		sendKuguoAsyncTask=new  SendKuguoAsyncTask();
		sendKuguoAsyncTask.execute();
	}
	 
	 private class SendKuguoAsyncTask extends AsyncTask<Object, Integer, Integer> {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Integer doInBackground(Object... params) {
				return sendKuguo(kuguoDou);
			}

			@Override
			protected void onPostExecute(Integer result) {
			}
		}  
	 private int sendKuguo(int cashInt) {
		 String retStr ;
		 int result=SUCCESS;
		 Log.d("22222", "retStr222222===params=========11111");
			String url = SyncHttp.HTTP_URL + ("dou/receiveFromKuguo.html");
			String imei="1111";
			String trandNo=StrUtil.getRandomStr();
			String cash=String.valueOf(cashInt);
			// 签名：流水号+积分+用户id+key 的md5
			StringBuffer signConfirm =new StringBuffer();
			
			String userId = UuidUtil.userId;
			String key = GoodApp7Activity.key;
			// The digest covers the trade number, amount, user id and key joined with no separator
			// in that order, so reordering the appends changes the signature.
			signConfirm.append(trandNo).append(cash).append(userId).append(key);
			try {
				signConfirm=new StringBuffer(StrUtil.md5( signConfirm.toString()));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			String params = "imei=" + imei + "&trandNo=" + trandNo + "&cash="
					+ cash+"&userId="+
							userId+"&sign="+signConfirm;
		 
			SyncHttp syncHttp = new SyncHttp();
			try {
				retStr = syncHttp.httpGet(url, params);
				JSONObject jsonObject = new JSONObject(retStr);
				int retCode = jsonObject.getInt("ret");
				Log.d("22222", "retStr333============" + retCode);

				// Only ret 0 counts as success; any other code, a JSON parse failure or a network
				// exception all end as LOADERROR.
				if (retCode == 0) {
					result=SUCCESS;
				} else {
					result=LOADERROR;//数据不存在，或者加载出错
				} 
			} catch (Exception e) {
				e.printStackTrace();
				result=LOADERROR;//数据不存在，或者加载出错
			}
			return result;		
		}

}
