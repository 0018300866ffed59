/*
 * Hosts the app's five-tab main screen and, on first launch, asks the launcher to install a
 * home-screen shortcut. onCreate reads a boolean from the "shortcut" preferences and calls
 * createDeskShortCut only while it is false; that method then sets it to true, so the shortcut
 * broadcast goes out once for as long as the preference survives. addTab builds tabs tab1 to tab5,
 * each hosting its own activity, and the static tabHostStatic exposes the host to other classes. A
 * tab change listener keeps the look in step with the selection: the selected tab shows its _down
 * icon and the highlighted background, and the rest show plain icons on a transparent background.
 */
package com.dalvedor.zhuandou1;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dalvedor.zhuandou2.R;

public class MyTabHost extends TabActivity {
	
	/**
	 * Set in onCreate from getTabHost before addTab runs; addTab and the change listener both use
	 * it and need it to be non-null.
	 */
	private TabHost tabHost;
	/**
	 * Static copy of the same host, assigned in onCreate once the tabs exist; it keeps pointing at
	 * this activity's host until another onCreate overwrites it.
	 */
	public static TabHost tabHostStatic;
	/**
	 * Application context, used so the preference lookups in onCreate and createDeskShortCut open
	 * the same "shortcut" file.
	 */
	private Context appContext;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myhome); // 加载布局资源

		appContext = this.getApplicationContext();
		// The "iscreated" flag defaults to false, so a missing preference file counts as "shortcut
		// not yet created".
		SharedPreferences sp = appContext.getSharedPreferences("shortcut", MODE_PRIVATE);
		boolean iscreated = sp.getBoolean("iscreated", false);
		if (!iscreated) {
			createDeskShortCut();
		}

		tabHost = getTabHost(); // 获取TabHost
		addTab();
		
		// Selecting index 0 happens before the listener is registered, so onTabChanged does not
		// run for the first tab; the loop below sets the starting backgrounds instead, and tab1's
		// _down icon was already given in addTab.
		tabHost.setCurrentTab(0);

		tabHostStatic = tabHost;
		
		// android.R.id.tabs is the TabWidget that TabActivity's layout must provide; its children
		// are the five indicator views, in the order addTab added them.
		TabWidget tabWidget  = (TabWidget)findViewById(android.R.id.tabs); 
		
		//设置默认状态图片
		for (int i = 0; i < tabWidget.getChildCount(); i++) {  
			// Index 0 matches the tab selected above, so only it gets the highlighted background.
			if (i==0) {
				tabWidget.getChildAt(i).setBackgroundResource(R.drawable.tab_main_bg_02);
			}else {
				tabWidget.getChildAt(i).setBackgroundResource(android.R.color.transparent);
			}
        } 
	
	int count = tabWidget.getChildCount();
     for(int i=0;i<count;i++)
     {
      tabWidget.getChildTabViewAt(i);  
      // Clears the padding on each indicator's title and icon views; this relies on the indicators
      // built by setIndicator(label, drawable), which contain android.R.id.title and
      // android.R.id.icon.
      TextView tv = (TextView) tabWidget.getChildAt(i).findViewById(android.R.id.title);  
      ImageView iv = (ImageView) tabWidget.getChildAt(i).findViewById(android.R.id.icon);
      iv.setPadding(0, 0, 0, 0);
      tv.setPadding(0, 0, 0, 0);
     }
     
		// Each branch repeats one pattern for its tab index n: child n gets its tabN_down
		// drawable, every other child gets its plain drawable, and the background loop highlights
		// only child n. For example, selecting "tab3" sets children 0, 1, 3 and 4 to tab1, tab2,
		// tab4 and tab5, and child 2 to tab3_down. The ids are matched, ignoring case, against
		// those given in addTab, and getChildAt(4) assumes all five tabs exist; an id that matches
		// no branch changes nothing.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				if (tabId.equalsIgnoreCase("tab1")) {
					ImageView iv = (ImageView) tabHost.getTabWidget()
							.getChildAt(0).findViewById(android.R.id.icon);
					iv.setImageDrawable(getResources().getDrawable(
							R.drawable.tab1_down));
					ImageView iv1 = (ImageView) tabHost.getTabWidget()
							.getChildAt(1).findViewById(android.R.id.icon);
					iv1.setImageDrawable(getResources().getDrawable(
							R.drawable.tab2));
					ImageView iv2 = (ImageView) tabHost.getTabWidget()
							.getChildAt(2).findViewById(android.R.id.icon);
					iv2.setImageDrawable(getResources().getDrawable(
							R.drawable.tab3));
					ImageView iv3 = (ImageView) tabHost.getTabWidget()
							.getChildAt(3).findViewById(android.R.id.icon);
					iv3.setImageDrawable(getResources().getDrawable(
							R.drawable.tab4));
					ImageView iv4 = (ImageView) tabHost.getTabWidget()
							.getChildAt(4).findViewById(android.R.id.icon);
					iv4.setImageDrawable(getResources().getDrawable(
							R.drawable.tab5));
					TabWidget tabWidget  = (TabWidget)findViewById(android.R.id.tabs); 
		
					for (int i = 0; i < tabWidget.getChildCount(); i++) {  
				        if(i == 0){   
				        	tabWidget.getChildAt(i).setBackgroundResource(R.drawable.tab_main_bg_02);
				        }else {
				        	tabWidget.getChildAt(i).setBackgroundResource(android.R.color.transparent);
						}   
				    } 
				} else if (tabId.equalsIgnoreCase("tab2")) {
					ImageView iv = (ImageView) tabHost.getTabWidget()
							.getChildAt(0).findViewById(android.R.id.icon);
					iv.setImageDrawable(getResources().getDrawable(
							R.drawable.tab1));
					ImageView iv1 = (ImageView) tabHost.getTabWidget()
							.getChildAt(1).findViewById(android.R.id.icon);
					iv1.setImageDrawable(getResources().getDrawable(
							R.drawable.tab2_down));
					ImageView iv2 = (ImageView) tabHost.getTabWidget()
							.getChildAt(2).findViewById(android.R.id.icon);
					iv2.setImageDrawable(getResources().getDrawable(
							R.drawable.tab3));
					ImageView iv3 = (ImageView) tabHost.getTabWidget()
							.getChildAt(3).findViewById(android.R.id.icon);
					iv3.setImageDrawable(getResources().getDrawable(
							R.drawable.tab4));
					ImageView iv4 = (ImageView) tabHost.getTabWidget()
							.getChildAt(4).findViewById(android.R.id.icon);
					iv4.setImageDrawable(getResources().getDrawable(
							R.drawable.tab5));
					TabWidget tabWidget  = (TabWidget)findViewById(android.R.id.tabs); 
					for (int i = 0; i < tabWidget.getChildCount(); i++) {  
				        if(i == 1){   
				        	tabWidget.getChildAt(i).setBackgroundResource(R.drawable.tab_main_bg_02);
				        }else {
				        	tabWidget.getChildAt(i).setBackgroundResource(android.R.color.transparent);
						}   
				    } 
					
				} else if (tabId.equalsIgnoreCase("tab3")) {
					ImageView iv = (ImageView) tabHost.getTabWidget()
							.getChildAt(0).findViewById(android.R.id.icon);
					iv.setImageDrawable(getResources().getDrawable(
							R.drawable.tab1));
					ImageView iv1 = (ImageView) tabHost.getTabWidget()
							.getChildAt(1).findViewById(android.R.id.icon);
					iv1.setImageDrawable(getResources().getDrawable(
							R.drawable.tab2));
					ImageView iv2 = (ImageView) tabHost.getTabWidget()
							.getChildAt(2).findViewById(android.R.id.icon);
					iv2.setImageDrawable(getResources().getDrawable(
							R.drawable.tab3_down));
					ImageView iv3 = (ImageView) tabHost.getTabWidget()
							.getChildAt(3).findViewById(android.R.id.icon);
					iv3.setImageDrawable(getResources().getDrawable(
							R.drawable.tab4));
					ImageView iv4 = (ImageView) tabHost.getTabWidget()
							.getChildAt(4).findViewById(android.R.id.icon);
					iv4.setImageDrawable(getResources().getDrawable(
							R.drawable.tab5));
					TabWidget tabWidget  = (TabWidget)findViewById(android.R.id.tabs); 
					for (int i = 0; i < tabWidget.getChildCount(); i++) {  
				        if(i == 2){   
				        	tabWidget.getChildAt(i).setBackgroundResource(R.drawable.tab_main_bg_02);
				        }else {
				        	tabWidget.getChildAt(i).setBackgroundResource(android.R.color.transparent);
						}   
				    } 
				} else if (tabId.equalsIgnoreCase("tab4")) {
					ImageView iv = (ImageView) tabHost.getTabWidget()
							.getChildAt(0).findViewById(android.R.id.icon);
					iv.setImageDrawable(getResources().getDrawable(
							R.drawable.tab1));
					ImageView iv1 = (ImageView) tabHost.getTabWidget()
							.getChildAt(1).findViewById(android.R.id.icon);
					iv1.setImageDrawable(getResources().getDrawable(
							R.drawable.tab2));
					ImageView iv2 = (ImageView) tabHost.getTabWidget()
							.getChildAt(2).findViewById(android.R.id.icon);
					iv2.setImageDrawable(getResources().getDrawable(
							R.drawable.tab3));
					ImageView iv3 = (ImageView) tabHost.getTabWidget()
							.getChildAt(3).findViewById(android.R.id.icon);
					iv3.setImageDrawable(getResources().getDrawable(
							R.drawable.tab4_down));
					ImageView iv4 = (ImageView) tabHost.getTabWidget()
							.getChildAt(4).findViewById(android.R.id.icon);
					iv4.setImageDrawable(getResources().getDrawable(
							R.drawable.tab5));
					TabWidget tabWidget  = (TabWidget)findViewById(android.R.id.tabs); 
					for (int i = 0; i < tabWidget.getChildCount(); i++) {  
				        if(i == 3){   
				        	tabWidget.getChildAt(i).setBackgroundResource(R.drawable.tab_main_bg_02);
				        }else {
				        	tabWidget.getChildAt(i).setBackgroundResource(android.R.color.transparent);
						}   
				    } 
				} else if (tabId.equalsIgnoreCase("tab5")) {
					ImageView iv = (ImageView) tabHost.getTabWidget()
							.getChildAt(0).findViewById(android.R.id.icon);
					iv.setImageDrawable(getResources().getDrawable(
							R.drawable.tab1));
					ImageView iv1 = (ImageView) tabHost.getTabWidget()
							.getChildAt(1).findViewById(android.R.id.icon);
					iv1.setImageDrawable(getResources().getDrawable(
							R.drawable.tab2));
					ImageView iv2 = (ImageView) tabHost.getTabWidget()
							.getChildAt(2).findViewById(android.R.id.icon);
					iv2.setImageDrawable(getResources().getDrawable(
							R.drawable.tab3));
					ImageView iv3 = (ImageView) tabHost.getTabWidget()
							.getChildAt(3).findViewById(android.R.id.icon);
					iv3.setImageDrawable(getResources().getDrawable(
							R.drawable.tab4));
					ImageView iv4 = (ImageView) tabHost.getTabWidget()
							.getChildAt(4).findViewById(android.R.id.icon);
					iv4.setImageDrawable(getResources().getDrawable(
							R.drawable.tab5_down));
					TabWidget tabWidget  = (TabWidget)findViewById(android.R.id.tabs); 
					for (int i = 0; i < tabWidget.getChildCount(); i++) {  
				        if(i == 4){   
				        	tabWidget.getChildAt(i).setBackgroundResource(R.drawable.tab_main_bg_02);
				        }else {
				        	tabWidget.getChildAt(i).setBackgroundResource(android.R.color.transparent);
						}   
				    } 
				}
			}
		});
		
		

	}

	/**
	 * The order here fixes the indices used elsewhere: tab1 is child 0 and tab5 is child 4. Only
	 * tab1 starts with its _down icon, matching setCurrentTab(0) in onCreate.
	 */
	private void addTab() {
		tabHost.addTab(tabHost
				.newTabSpec("tab1")
				.setIndicator("赚钱",
						getResources().getDrawable(R.drawable.tab1_down))
				.setContent(new Intent(this, FirstActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("tab2")
				.setIndicator("返利", getResources().getDrawable(R.drawable.tab2))
				.setContent(new Intent(this, FanliActivity.class)));
		// Tabs tab3 and tab4 start their activities with FLAG_ACTIVITY_CLEAR_TOP, unlike the other
		// three tabs.
		tabHost.addTab(tabHost
				.newTabSpec("tab3")
				.setIndicator("兑奖", getResources().getDrawable(R.drawable.tab3))
				.setContent(
						new Intent(this, ExchangeFirstActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		tabHost.addTab(tabHost
				.newTabSpec("tab4")
				.setIndicator("我的", getResources().getDrawable(R.drawable.tab4))
				.setContent(new Intent(this, MeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		tabHost.addTab(tabHost.newTabSpec("tab5")
				.setIndicator("更多", getResources().getDrawable(R.drawable.tab5))
				.setContent(new Intent(this, More1Activity.class)));
	}

	/**
	 * Builds an INSTALL_SHORTCUT broadcast whose extras carry the label, the icon and the launch
	 * intent, sends it, and then sets the preference so onCreate does not call this again.
	 * sendBroadcast reports no result, so the flag is set whether or not a launcher acted on the
	 * request.
	 */
	public void createDeskShortCut() {
		Log.d("debug",
				"createDeskShortCut=======================================================1111");
		// 创建快捷方式的Intent
		Intent shortcutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 不允许重复创建
		shortcutIntent.putExtra("duplicate", false);
		// 需要现实的名称
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		// 快捷图片
		Parcelable ico = Intent.ShortcutIconResource.fromContext(
				getApplicationContext(), R.drawable.icon);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, ico);

		// The shortcut opens ViewPagerDemoActivity rather than this tab host; ACTION_MAIN plus
		// CATEGORY_LAUNCHER make it start the way a launcher entry does.
		Intent intent = new Intent(getApplicationContext(),
				ViewPagerDemoActivity.class);

		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		// 发送广播。OK
		sendBroadcast(shortcutIntent);

		Log.d("debug",
				"createDeskShortCut=======================================================222");

		SharedPreferences sp = appContext.getSharedPreferences("shortcut",
				MODE_PRIVATE);
		// 存入数据
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("iscreated", true);
		// commit writes synchronously, so the flag is stored before onCreate carries on.
		editor.commit();
	}
	

}
