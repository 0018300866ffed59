/*
 * Shows a scrollable help text about when orders and rebates appear. It offers a back button that
 * finishes the activity and a second button that opens TaobaoOrderActivity.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;

public class OrderHelpActivity extends Activity {
	private Button btnBack;
	private Button taobaoOrderBtn1;
	private Context context;
	private String uuid;
	private String errorMsg;
	private String displayPointsText;
	String userId;
	
	private TextView detailText;
	 //默认行数
	 private final int NEWSCOUNT = 10;
	 //成功
	 private final int SUCCESS = 0;
	 private final int NONEWS = 1;
	 private final int NOMORENEWS = 2;
	 private final int LOADERROR = 3;
	 
	 
	 
	 private int wangpuDou;
	 
	 int cashInt =0;
	 
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_order_help);

	        context = this;
	        
	        uuid = UuidUtil.getMyUUID(context);
	        
	        btnBack = (Button)findViewById(R.id.btnBack);
	        taobaoOrderBtn1 = (Button)findViewById(R.id.taobaoOrderBtn1);
	        detailText = (TextView)findViewById(R.id.detailText);
	        // The help text is written as HTML so that Html.fromHtml can colour the key menu names
	        // red through font tags.
	        String text="<html><head><title></title></head><body ><p>我下单了，为什么没看到订单和返利？</p>在淘宝网/天猫下单后，需要在<font color=\"#ff0000\">“我的淘宝-已买到的宝贝” </font>处点击<font color=\"#ff0000\">“确认收货” </font>；之后的1天内即可在好好赚<font color=\"#ff0000\">“我的-我的订单” </font>里看到订单和返利信息。" +
	        		"<br/><p>或者直接点击下面按钮处理订单。</p></body></html>";

	        // Without a movement method the TextView would not scroll, and text taller than the
	        // view would be cut off.
	        detailText.setMovementMethod(ScrollingMovementMethod.getInstance());
			detailText.setText(Html.fromHtml(text));
			
	        btnBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Finishing returns to whichever activity started this one.
					OrderHelpActivity.this.finish();
				}
			});
	        
	        taobaoOrderBtn1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An explicit intent to TaobaoOrderActivity; this activity stays on the back
					// stack beneath it.
					Intent intent = new Intent();
					intent.setClass(OrderHelpActivity.this, TaobaoOrderActivity.class);
					OrderHelpActivity.this.startActivity(intent);
				}
			});

	   }
	 /**
	  * Inflates the invite_friends menu resource and returns true so the menu is shown.
	  */
	 @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflate the menu; this adds items to the action bar if it is present.
	        getMenuInflater().inflate(R.menu.invite_friends, menu);
	        return true;
	    }
	 
	 @Override
	 protected void onDestroy() {
	  super.onDestroy();
	 }

	 @Override
	 protected void onResume() {  
	     
	     super.onResume();

	 } 
	 
	 
}
