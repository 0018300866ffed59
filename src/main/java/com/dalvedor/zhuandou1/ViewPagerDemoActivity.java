/*
 * Shows a three-page image guide and then hands off to the main tab screen. onCreate reads
 * guideStatus from the SP_ZHUANDOU preferences and starts MyTabHost when it is "0". It then builds
 * one full-size ImageView per entry in pics, feeds them to a ViewPagerAdapter and wires up the row
 * of dots. Page swipes and dot taps both end in setCurDot, which keeps currentIndex and the
 * disabled dot in step. The bottom button bar is visible only on the third page.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvedor.zhuandou2.R;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerDemoActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	/**
	 * Both bottom buttons share this flag, so only the first tap on either one starts an activity;
	 * later taps before finish takes effect do nothing.
	 */
	private boolean bool=true;
	private ViewPager vp;
	private ViewPagerAdapter vpAdapter;
	private List<View> views;
	private ImageView[] dots; // 小圆点
	private int currentIndex; // 当前位置
	private Button button;  
	private Button newUserButton;  
	private LinearLayout linearLayoutBottom;

	/**
	 * Everything below takes the page count from this array's length, so the dot row in the layout
	 * needs at least this many children.
	 */
	private static final int[] pics = {
			 R.drawable.whatsnew_00, R.drawable.whatsnew_01,R.drawable.whatsnew_02  
	};
	private SharedPreferences sp;
	private String guideStatus="1";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main3);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		PushAgent.getInstance(this).onAppStart();
		Log.d("debug","mPushAgent.isEnabled()=============="+mPushAgent.isEnabled());
		
		Log.d("debug","MyTabHost=======================================================0000");	
		// 获得当前应用的偏好设置对象 
		sp = this.getSharedPreferences("SP_ZHUANDOU", MODE_PRIVATE);
		// A missing key yields "none", which is handled like any value other than "0" and shows
		// the guide; the field's initial "1" is overwritten here either way.
		guideStatus= sp.getString("guideStatus", "none");
		Log.d("debug", "guideStatus=============="+guideStatus);
		if("0".equals(guideStatus)){		
			Log.d("debug","MyTabHost=======================================================1111");
	        startActivity(new Intent(ViewPagerDemoActivity.this, MyTabHost.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			// finish() does not return from onCreate, so the pager and buttons below are still set
			// up for this finishing activity.
			finish();
		}
		views = new ArrayList<View>();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		for (int i = 0; i < pics.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(mParams);
			// 设置拉伸方式为填充整个控件
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(pics[i]);
			views.add(iv);
		}

		// 初始化Adapter
		vp = (ViewPager) findViewById(R.id.viewpager);
		vpAdapter = new ViewPagerAdapter(views);
		vp.setAdapter(vpAdapter);
		// 绑定回调
		vp.setOnPageChangeListener(this);  
		
		
		button=(Button)findViewById(R.id.button);  
		newUserButton=(Button)findViewById(R.id.newuser_button);  
		linearLayoutBottom=(LinearLayout)findViewById(R.id.linearLayoutBottom);   
		
		initDots();

			button.setOnClickListener(new View.OnClickListener()  
	        {   
				  
	            @Override  
	            public void onClick(View v)  
	            {             
	            	if(bool){ 
	            		Log.d("debug","MyTabHost=======================================================2222");										//保存最新guideStatus
	            		// 让指定的SharedPreferences对象处于可编辑状态 
	            		SharedPreferences.Editor editor=sp.edit();
	            		// Only this button records the guide as seen; the new-user button below
	            		// leaves the stored guideStatus as it was.
	            		editor.putString("guideStatus", "0");
	            		// 提交修改 
	            		editor.commit();

	            		bool=false;       		
	            		startActivity(new Intent(ViewPagerDemoActivity.this, MyTabHost.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	            		finish();
	        		
	            		
	            	}
	            }  
	        });      
			
			newUserButton.setOnClickListener(new View.OnClickListener()  
			{   
				
				@Override  
				public void onClick(View v)  
				{             
					if(bool){ 
						Log.d("debug","MyTabHost=======================================================2222");
						
						bool=false;       	
						startActivity(new Intent(ViewPagerDemoActivity.this, UserUpdateActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
						finish();
						
						
					}
				}  
			});      
	}

	private void initDots() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		dots = new ImageView[pics.length];
		for(int i=0;i<pics.length;i++){
			// Takes the first pics.length children of the ll layout as dots; the tag keeps each
			// dot's page index for onClick.
			dots[i] = (ImageView) ll.getChildAt(i);
			dots[i].setEnabled(true);  
			dots[i].setOnClickListener(this);  
			dots[i].setTag(i);
		}
		currentIndex = 0;
		// A disabled dot marks the current page; all the others stay enabled.
		dots[currentIndex].setEnabled(false);  
		
	}
	 
	/**     
	 * 功能简述:设置当前的引导页     
	 * @param position     
	 */    
	private void setCurView(int position)     
	{     
	    if (position < 0 || position >= pics.length)     
	    {     
	        return;     
	    }   
	      
	    vp.setCurrentItem(position);     
	}   
	  
	/**     
	  * 功能简述:设置当前引导小点的选中     
	  * @param positon     
	  */    
	private void setCurDot(int positon)     
	{     
	     // Example: with currentIndex 0 and positon 2, dots[2] is disabled, dots[0] is re-enabled
	     // and currentIndex becomes 2; the same position again returns at once.
	     if (positon < 0 || positon > pics.length - 1     
	             || currentIndex == positon)     
	     {     
	         return;     
	     }   
	     dots[positon].setEnabled(false);     
	     dots[currentIndex].setEnabled(true);     
	  
	     currentIndex = positon;     
	}     

	//当前界面状态有三种，1表示正在拖动，0表示拖动完毕，2表示要跳。
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		//设置底部小点选中状态 
		setCurDot(position);  
		// Index 2 is the last of the three pages, so the button bar shows only at the end of the
		// guide.
		if(position==2){
			linearLayoutBottom.setVisibility(View.VISIBLE);
		}else{
			linearLayoutBottom.setVisibility(View.GONE);
		}
        
	}

	@Override
	public void onClick(View v) {
		// initDots set the tag to the dot's index; setCurView moves the pager, and setCurDot
		// returns early if the page change already updated currentIndex.
		int position = (Integer)v.getTag();  
		setCurView(position);
		setCurDot(position);
		Log.d("22222", "onClick000000000============");
	}
}
