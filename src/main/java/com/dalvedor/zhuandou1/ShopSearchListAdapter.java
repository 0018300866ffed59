/*
 * Builds one list row for each Goods in ShopSearchActivity's goodss, the same list instance the
 * constructor passes to ArrayAdapter. getView inflates a new row on each call, fills in the text,
 * loads the image through ImageLoader and registers the save button in the activity's mapImageBtn.
 * Tapping the image or the buy text opens TaobaoBuyGoodsActivity with the item's link and id
 * unless its link is flagged invalid. Tapping save posts a message to mHandler, which sets the
 * activity's goodsId and starts a new save task.
 */
package com.dalvedor.zhuandou1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvedor.zhuandou1.cache.ImageLoader;
import com.dalvedor.zhuandou1.model.Goods;
import com.dalvedor.zhuandou2.R;

import java.util.ArrayList;
import java.util.List;

public class ShopSearchListAdapter extends ArrayAdapter<Goods> {
	/**用于调试时区分是哪个页面的*/
	private static final String TAG = "adapter";
	Bundle bundle;

	private int resourceId;
	private ShopSearchActivity shopSearchActivity;
	/** imageLoader */
	private ImageLoader mImageLoader;
	/**
	 * Reassigned in the constructor to the activity's list, so click handlers read the very items
	 * the adapter displays.
	 */
	List<Goods> goodss = new ArrayList();
	private boolean mBusy = false;


	public ShopSearchListAdapter(ShopSearchActivity shopSearchActivity,int textViewResourceId, List<Goods> objects){ 
		super(shopSearchActivity,textViewResourceId, objects); 
		resourceId = textViewResourceId; 
		this.shopSearchActivity = shopSearchActivity;
		this.goodss = shopSearchActivity.goodss;
		mImageLoader = new ImageLoader(shopSearchActivity);
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 获取当前项的Goods实例  
		final int mPosition = position;
		Goods goods = getItem(position); 

		LinearLayout userListItem = new LinearLayout(getContext());
		LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(resourceId, userListItem, true);

		// 初始化控件  
		TextView title1Tv = (TextView)userListItem.findViewById(R.id.good_Title); 
		TextView price1Tv = (TextView)userListItem.findViewById(R.id.goods_discount_price); 
		TextView oldprice1Tv = (TextView)userListItem.findViewById(R.id.goods_ori_price); 
		TextView fanliTv = (TextView)userListItem.findViewById(R.id.goods_fanli_price); 
		TextView goodsDesTv = (TextView)userListItem.findViewById(R.id.goods_desc); 
		TextView goumaiTv = (TextView)userListItem.findViewById(R.id.goumai);
		ImageView img=(ImageView)userListItem.findViewById(R.id.good_img); 
		ImageButton shouchangBtn = (ImageButton) userListItem.findViewById(R.id.ib_shouchang1);

		title1Tv.setText(goods.getGoodsTitle()); 
		price1Tv.setText("¥"+goods.getPrice()); 
		oldprice1Tv.setText("¥"+goods.getOldPrice()); 
		fanliTv.setText(goods.getFanliPrice()); 
		goodsDesTv.setText(goods.getGoodsDes()); 
		String shouchangFlag = goods.getShouchangFlag();
		// A shouchangFlag of "1" marks the item as already saved: selected drawable, tag "1", not
		// focusable.
		if("1".equals(shouchangFlag)){
			shouchangBtn.setBackgroundResource(R.drawable.feature_sel);
			shouchangBtn.setFocusable(false);
			shouchangBtn.setTag("1");
		}
		// Registered by goodsId so LoadShouchangAsyncTask can restyle this button after the server
		// answers.
		shopSearchActivity.mapImageBtn.put(goods.getGoodsId(), shouchangBtn);
		mImageLoader.DisplayImage(goods.getGoodsUrlBig(), img, false);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		//监听
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Goods goods = goodss.get(mPosition);
				String taobaoUrl = goods.getTaobaoUrl();
				String goodsId = goods.getGoodsId();
				//0是无效 1有效
				String urlValidFlag = goods.getUrlValidFlag();
				// Only the exact string "0" blocks the purchase; any other value, including null,
				// goes on to open the buy page.
				if("0".equals(urlValidFlag)){
					Toast.makeText(shopSearchActivity,"此链接已经失效！", Toast.LENGTH_LONG).show();
				}else{
	    			// A fanliPrice of exactly "有返利" gets a generic message; any other value is
	    			// inserted into the text as it stands.
	    			if("有返利".equals(goods.getFanliPrice())){
	    				Toast.makeText(shopSearchActivity,"成功购买后，再返利，跳转淘宝中...", Toast.LENGTH_LONG).show();
	    			}else{
	    				Toast.makeText(shopSearchActivity,"成功购买后，再"+goods.getFanliPrice()+"，跳转淘宝中...", Toast.LENGTH_LONG).show();
	    			}							
					// TaobaoBuyGoodsActivity receives the link and id as the extras "taobaoUrl"
					// and "goodsId".
					Bundle args = new Bundle(); 
					args.putString("taobaoUrl", taobaoUrl);
					args.putString("goodsId", goodsId); 
					Intent intent = new Intent();
					intent.putExtras(args);
					intent.setClass(shopSearchActivity, TaobaoBuyGoodsActivity.class);
					shopSearchActivity.startActivity(intent);
				}
			}
		});
		goumaiTv.setClickable(true);
		goumaiTv.setFocusable(true);
		goumaiTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Goods goods = goodss.get(mPosition);
				String taobaoUrl = goods.getTaobaoUrl();
				String goodsId = goods.getGoodsId();
				//0是无效 1有效
				String urlValidFlag = goods.getUrlValidFlag();
				if("0".equals(urlValidFlag)){
					Toast.makeText(shopSearchActivity,"此链接已经失效！", Toast.LENGTH_LONG).show();
				}else{
					if("有返利".equals(goods.getFanliPrice())){
	    				Toast.makeText(shopSearchActivity,"成功购买后，再返利，跳转淘宝中...", Toast.LENGTH_LONG).show();
	    			}else{
	    				Toast.makeText(shopSearchActivity,"成功购买后，再"+goods.getFanliPrice()+"，跳转淘宝中...", Toast.LENGTH_LONG).show();
	    			}
					Bundle args = new Bundle(); 
					args.putString("taobaoUrl", taobaoUrl);
					args.putString("goodsId", goodsId); 
					Intent intent = new Intent();
					intent.putExtras(args);
					intent.setClass(shopSearchActivity, TaobaoBuyGoodsActivity.class);
					shopSearchActivity.startActivity(intent);
				}
			}
		});
		shouchangBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Message what 1 with the position as arg1; the goodsId travels in the message's
				// Bundle.
				Message msg = mHandler.obtainMessage(1, mPosition, 0);  
				Log.d("22222","mPosition============"+mPosition);
				Goods goods = goodss.get(mPosition);
				String goodsId = goods.getGoodsId();
				Log.d("22222","goodsId============"+goodsId);
				Bundle bundle = new Bundle(); 
				bundle.putString("goodsId", goodsId); 
				msg.setData(bundle);
				msg.sendToTarget();
			}
		});
		// Set after the listener, which makes the button clickable again: a saved item's stays disabled.
		shouchangBtn.setClickable(!"1".equals(shouchangFlag));
		return userListItem; 
	} 

	/**
	 * 消息接收处理，收藏
	 */
	private  Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: // 收藏
				bundle = msg.getData();
				// goodsId is written to the shared activity field before the task starts, because
				// the save task takes no arguments.
				shopSearchActivity.goodsId  = bundle.getString("goodsId");
				shopSearchActivity.getLoadShouchangAsyncTask().execute();
				break;
			default:
				break;
			}
		}
	};


}
