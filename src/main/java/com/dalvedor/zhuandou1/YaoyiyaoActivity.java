/*
 * Shows a rank picture and builds a share message from the coin total passed in the douTotalNum
 * extra, then lets the user share it by shaking the phone. onCreate picks the text and image URL
 * and starts CanvasImageTask on the image view. onResume hands the text and four target platforms
 * to the shake service and registers the sensor listener, and onPause unregisters it again. The
 * listener reacts only to a cancel tap and to a finished share, each with a short toast.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalvedor.zhuandou1.util.CanvasImageTask;
import com.dalvedor.zhuandou2.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.scrshot.adapter.UMAppAdapter;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.sensor.UMSensor;
import com.umeng.socialize.sensor.controller.UMShakeService;
import com.umeng.socialize.sensor.controller.impl.UMShakeServiceFactory;

import java.util.ArrayList;
import java.util.List;

public class YaoyiyaoActivity extends Activity {
	private ImageView pic1;
	/**
	 * Created along with the activity; this one service instance is registered in onResume and
	 * unregistered in onPause.
	 */
	UMShakeService mShakeController = UMShakeServiceFactory
			.getShakeService("yaoyiyao2");
	private String douTotalNum;
	private int douTotalNumInt;
    private String shareContent="您现在的级别是书童！";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yaoyiyao);
		pic1=(ImageView)findViewById(R.id.pic1);
		
		// These are the defaults when there is no extras bundle or no douTotalNum; in that case
		// shareContent also lacks the download suffix appended below.
		String pic1Url = "http://files.example/images/loading_shutong.jpg";
		Bundle extras = getIntent().getExtras(); 
		if (extras!=null) { 
		    douTotalNum = extras.getString("douTotalNum");
		    if(douTotalNum!=null){
		    	// A non-numeric string, or one outside the int range, makes parseInt throw
		    	// NumberFormatException here.
		    	douTotalNumInt=Integer.parseInt(douTotalNum);
		    	// The ranges include their upper bound: for example, 150000 fails the first two
		    	// tests and lands in the 100000 < n <= 1000000 branch. A negative total matches no
		    	// branch and keeps the defaults, but the suffix is still added.
		    	if(douTotalNumInt==0){
		    		shareContent="您现在的级别是书童！您还没有赚取金币，赶紧到首页赚取金币，满10,0000就可以兑换奖品了。加油哦！";
		    		pic1Url="http://files.example/images/loading_shutong.jpg";
		    	}else if(douTotalNumInt>0&&douTotalNumInt<=100000){
		    		shareContent="您现在的级别是书生！您赚取了"+douTotalNum+"金币，满10,0000就可以兑换q币了。加油哦！";
		    		pic1Url="http://files.example/images/loading_shusheng.jpg";
		    	}else if(douTotalNumInt>100000&&douTotalNumInt<=1000000){
		    		shareContent="您现在的级别是秀才！您赚取了"+douTotalNum+"金币，满100,0000就可以兑换话费，财付通，支付宝充值卡了。";
		    		pic1Url="http://files.example/images/loading_xiucai.jpg";
		    	}else if(douTotalNumInt>1000000&&douTotalNumInt<=2000000){
		    		shareContent="您现在的级别是举人！您赚取了"+douTotalNum+"金币，去兑换话费，财付通，支付宝充值卡吧。";
		    		pic1Url="http://files.example/images/loading_juren.jpg";
		    	}else if(douTotalNumInt>2000000&&douTotalNumInt<=3000000){
		    		shareContent="您现在的级别是贡士！您赚取了"+douTotalNum+"金币，去兑换话费，财付通，支付宝充值卡吧。";
		    		pic1Url="http://files.example/images/loading_gongshi.jpg";
		    	}else if(douTotalNumInt>3000000&&douTotalNumInt<=5000000){
		    		shareContent="您现在的级别是状元！您赚取了"+douTotalNum+"金币，去兑换话费，财付通，支付宝充值卡吧。";
		    		pic1Url="http://files.example/images/loading_zhuanyuan.jpg";
		    	}else if(douTotalNumInt>5000000&&douTotalNumInt<=10000000){
		    		shareContent="您现在的级别是翰林学士！您赚取了"+douTotalNum+"金币，去兑换话费，财付通，支付宝充值卡吧。";
		    		pic1Url="http://files.example/images/loading_hanlin.jpg";
		    	}else if(douTotalNumInt>10000000&&douTotalNumInt<=50000000){
		    		shareContent="您现在的级别是大学士！您赚取了"+douTotalNum+"金币，去兑换话费，财付通，支付宝充值卡吧。";
		    		pic1Url="http://files.example/images/loading_daxueshi.jpg";
		    	}else if(douTotalNumInt>50000000){
		    		shareContent="您现在的级别是文曲星！您赚取了"+douTotalNum+"金币，去兑换话费，财付通，支付宝充值卡吧。";
		    		pic1Url="http://files.example/images/loading_wenquxing.jpg";
		    	}
		    	shareContent=shareContent+"下载地址:http://files.example/images/haohaozhuan.apk#mp.weixin.qq.com";
		    }
		    
		} 
		// The URL is stored as the view's tag before the view is handed to CanvasImageTask.
		pic1.setTag(pic1Url);
		new CanvasImageTask().execute(pic1);
		Toast.makeText(YaoyiyaoActivity.this, "摇一摇手机，就可以分享啦！按返回键可以返回好好赚", Toast.LENGTH_LONG).show();
	}
	
	@Override
	protected void onResume() {

		UMAppAdapter appAdapter = new UMAppAdapter(this);
		List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
		platforms.add(SHARE_MEDIA.QZONE);
		platforms.add(SHARE_MEDIA.SINA);
		platforms.add(SHARE_MEDIA.WEIXIN);
		platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE);
		// shareContent no longer changes after onCreate, so every resume shares the same text.
		mShakeController.setShareContent(shareContent);
		// Registration happens on every resume and is removed in onPause, so shaking is handled
		// only while the activity is in the foreground.
		mShakeController.registerShakeListender(this, appAdapter,
				platforms, mSensorListener);
		super.onResume();
		MobclickAgent.onResume(this);  
	}
	@Override
	public void onPause() {
		mShakeController.unregisterShakeListener(this);
		super.onPause();
		MobclickAgent.onPause(this);  
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.yaoyiyao, menu);
		return true;
	}
	
	
	private UMSensor.OnSensorListener mSensorListener = new UMSensor.OnSensorListener() {

		@Override
		public void onStart() {
		}

		@Override
		public void onActionComplete(SensorEvent se) {
		}

		@Override
		public void onButtonClick(UMSensor.WhitchButton which) {
			// Any other button produces no toast.
			if (which == UMSensor.WhitchButton.BUTTON_CANCEL) { // 当点击取消时
				Toast.makeText(YaoyiyaoActivity.this, "取消分享，按返回键返回好好赚", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
			Toast.makeText(YaoyiyaoActivity.this, "分享完成，按返回键返回好好赚", Toast.LENGTH_SHORT).show();
		}
	};
}
