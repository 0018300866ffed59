/*
 * Builds a fixed menu of five rows and opens a separate screen for whichever row is tapped.
 * onCreate fills the shared `list` with one map per row: an icon resource under imagePre, a label
 * under name and an arrow resource under nextImage. MySimpleAdapter copies those three keys into
 * the row views imagePre, name and down_btn. The list is complete before the adapter is attached,
 * so nothing loads later. onResume and onPause report the screen to the analytics agent.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalvedor.zhuandou1.util.Utility;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class More1Activity extends Activity{
	
	private LinearLayout layout;
	private ScrollView scrollView;
    private LinearLayout progressContainer;
	private final int NEWSCOUNT = 10;
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;
	private ArrayList<HashMap<String, Object>> mNewsData;
	private CornerListView mNewsList;//通过adapter适配器与xml列表数据源关联起来，字符文本信息
	private CornerListView mNewsList1;//通过adapter适配器与xml列表数据源关联起来，字符文本信息
	private SimpleAdapter mNewsListAdapter;
	private SimpleAdapter mNewsListAdapter1;
	
	//换取记录列表MyAdapter
	private ArrayList<ArrayList<String>> lists = new ArrayList<ArrayList<String>>();
	private ListView listView;//通过adapter适配器与xml列表数据源关联起来，字符文本信息
	private GridView gridView;//通过adapter适配器与xml列表数据源关联起来，图片
	private MyAdapter adapter;
	private ArrayList<String> list1;
	
	private String uuid;
	private TextView textView;
	private TextView textView1;
    private Button button;

	private String userId;
	private String douTotalNum;
	private String douTotalNumFormat;
	private String douCanExchangeFormat;
	private String douExchange;
	private String douExchangeFormat;
	private String email;
	private String usePass;
	private String qq;
	private String mobile;
	private String caifutong;
	private String zhifubao;
	private String taskNum;
	private String exchangeNum;
	/**
	 * Row data for mNewsList1. The order of rows here decides which screen each position opens in
	 * the click listener below.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_list);
		
		context = this;
		
		
		// Each row gets a fresh map. Reusing one map would make every list entry point at the same
		// values, so all five rows would show the last label.
		HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("imagePre", R.drawable.icon);
        map.put("name", "了解好好赚");
        map.put("nextImage", R.drawable.menext);
        list.add(map);

        map = new HashMap<String, Object>();

        map.put("imagePre", R.drawable.cell5);
        map.put("name", "新手帮助");
        map.put("nextImage", R.drawable.menext);
        list.add(map);

        map = new HashMap<String, Object>();

        map.put("imagePre", R.drawable.cell4);
        map.put("name", "邀请攻略");
        map.put("nextImage", R.drawable.menext);
        list.add(map);
        
        map = new HashMap<String, Object>();

        map.put("imagePre", R.drawable.cell3);
        map.put("name", "联系我们");
        map.put("nextImage", R.drawable.menext);
        list.add(map);

        map = new HashMap<String, Object>();

        map.put("imagePre", R.drawable.renwu);
        map.put("name", "意见反馈（有奖励）");
        map.put("nextImage", R.drawable.menext);
        list.add(map);
		
		
		// The progress area is shown here and hidden again once the adapter is attached further
		// down. Both happen inside onCreate, before anything is drawn, so only the hidden state is
		// ever displayed.
		progressContainer = (LinearLayout) findViewById(R.id.progressContainer);
		scrollView = (ScrollView) findViewById(R.id.ScrollView1);
    	progressContainer.setVisibility(View.VISIBLE);
		
		uuid=UuidUtil.getMyUUID(context);
		
		 mNewsData = new ArrayList<HashMap<String, Object>>();
		 mNewsList = (CornerListView) findViewById(R.id.list);
		 mNewsList1 = (CornerListView) findViewById(R.id.list1);
		 textView1 = (TextView)findViewById(R.id.textView1);
		 

	        // The from and to arrays pair up by index: imagePre goes to R.id.imagePre, name to
	        // R.id.name and nextImage to R.id.down_btn.
	        mNewsListAdapter1 = new MySimpleAdapter(this, list, R.layout.me_list_item, new String[]{"imagePre", "name", "nextImage"}, new int[]{R.id.imagePre, R.id.name, R.id.down_btn});
	        mNewsList1.setAdapter(mNewsListAdapter1);
	        // Runs after setAdapter, so the adapter already holds all five rows when the list
	        // height is set from them.
	        Utility.setListViewHeightBasedOnChildren(mNewsList1);
	        // Scrolls the outer ScrollView to a vertical offset of 20 pixels.
	        scrollView.smoothScrollTo(0, 20);

	    	progressContainer.setVisibility(View.GONE);
			 
		 mNewsList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

             @Override
             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                     Log.d("1111", "===========点击第"+(position+1)+"个项目");
                     // Positions are zero-based, so num runs from 1 to 5 for the five rows. For
                     // example, tapping the fourth row gives position 3 and num 4, which opens
                     // ZdbContactActivity.
                     int num = position+1;
                     Intent intent=new Intent();
                     
		    		 if(num==1){
		    			 intent.setClass(More1Activity.this, AboutZdbActivity.class);
		    		 }else if(num==2){
		    			 intent.setClass(More1Activity.this, ZdbHelpActivity.class);
		    		 }else if(num==3){
		    			 intent.setClass(More1Activity.this, ZdbGonglvActivity.class);
		    		 }else if(num==4){
		    			 intent.setClass(More1Activity.this, ZdbContactActivity.class);
		    		 }else if(num==5){
		    			 intent.setClass(More1Activity.this, ZdbAdviceActivity.class);
		    		 }
		    		

                     startActivity(intent);
             }
         });

	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the MobclickAgent.onPause call below, so the agent can track the time this
		// screen is in the foreground.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
    /**
     * Passes every call straight to SimpleAdapter. getView adds nothing of its own, so rows are
     * bound exactly as the from and to arrays say.
     */
    public class MySimpleAdapter extends SimpleAdapter {

        /**
         * @param context
         * @param data
         * @param resource 项目布局
         * @param from 数据中的字段名
         * @param to 项目布局中的资源Id
         */
        public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
                super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                return super.getView(position, convertView, parent);
        }
    }

}
