/*
 * Supplies the rows of the list shown by MyShouchangActivity, one Goods item per row, and wires
 * three taps on each row back to that activity. Tapping the picture or the goumai text opens
 * TaobaoBuyGoodsActivity with the item's shop URL and id, unless the item's link is flagged as
 * invalid. Tapping the shouchang button posts a message to a Handler. The Handler writes the item
 * id into the activity's goodsId field and then starts the activity's load task, so the id is
 * always in place before the task runs. The activity's goodss list and mapImageBtn map are shared
 * state that the adapter reads and fills.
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

public class ShopShouchangListAdapter extends ArrayAdapter<Goods>{
	private static final String TAG = "adapter";
	private int resourceId;
	private MyShouchangActivity myShouchangActivity;
	/**
	 * The constructor replaces this with the activity's own goodss list. Click handlers index that
	 * list, while getItem uses the list passed to super, so the two agree only when the same list
	 * is passed in as objects.
	 */
	List<Goods> goodss = new ArrayList<Goods>();
	/**
	 * Holds the data of the last message handled by mHandler.
	 */
	Bundle bundle;
	private boolean mBusy = false;
	private ImageLoader mImageLoader;
	public ShopShouchangListAdapter(MyShouchangActivity myShouchangActivity,
			int textViewResourceId, List<Goods> objects) {
		super(myShouchangActivity, textViewResourceId, objects);
		resourceId = textViewResourceId;
		this.myShouchangActivity = myShouchangActivity;
		this.goodss = myShouchangActivity.goodss;
		// The loader is built with the activity as context, and getImageLoader exposes it to
		// callers.
		mImageLoader = new ImageLoader(myShouchangActivity);
	}
	public ImageLoader getImageLoader() {
		return mImageLoader;

	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int mPosition = position;
		Goods goods = getItem(position); // 获取当前项的Goods实例
		// A fresh row is inflated on every call and convertView is never reused, so each call
		// creates new views and new listeners.
		LinearLayout userListItem = new LinearLayout(getContext());
		LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(resourceId, userListItem, true);
		TextView title1Tv = (TextView) userListItem.findViewById(R.id.good_Title);
		TextView price1Tv = (TextView) userListItem.findViewById(R.id.goods_discount_price);
		TextView oldprice1Tv = (TextView) userListItem.findViewById(R.id.goods_ori_price);
		TextView fanliTv = (TextView) userListItem.findViewById(R.id.goods_fanli_price);
		TextView goodsDesTv = (TextView) userListItem.findViewById(R.id.goods_desc);
		TextView goumaiTv = (TextView) userListItem.findViewById(R.id.goumai);

		ImageView img = (ImageView) userListItem.findViewById(R.id.good_img);
		title1Tv.setText(goods.getGoodsTitle());
		// Prices get a ¥ prefix; the fanli text is shown exactly as the model holds it.
		price1Tv.setText("¥"+goods.getPrice());
		oldprice1Tv.setText("¥"+goods.getOldPrice());
		fanliTv.setText(goods.getFanliPrice());
		goodsDesTv.setText(goods.getGoodsDes());
		ImageButton shouchangBtn = (ImageButton) userListItem.findViewById(R.id.ib_shouchang1);
		shouchangBtn.setBackgroundResource(R.drawable.feature_sel);
		// Registers this row's button under its goods id; since rows are rebuilt, a later getView
		// for the same id replaces the earlier button in the map.
		myShouchangActivity.mapImageBtn.put(goods.getGoodsId(), shouchangBtn);
		mImageLoader.DisplayImage(goods.getGoodsUrlBig(), img,
				false);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item is looked up again at tap time by the captured position, so it reflects
				// whatever the shared list holds at that index when tapped.
				Goods goods1 = goodss.get(mPosition);
				String goodsTaobao = goods1.getTaobaoUrl();
				String goodsId = goods1.getGoodsId();
				String urlValidFlag = goods1.getUrlValidFlag();
				// A flag of "0" stops here with a toast; any other value, null included, goes on
				// to open the shop page.
				if("0".equals(urlValidFlag)){
					Toast.makeText(myShouchangActivity, "此链接已经失效！", Toast.LENGTH_LONG).show();
					return ;
				}else{
					// When the fanli text equals this fixed label the toast uses generic wording;
					// otherwise the text itself, such as an amount, is spliced into the sentence.
					if("有返利".equals(goods1.getFanliPrice())){
						Toast.makeText(myShouchangActivity, "成功购买后，再返利，跳转淘宝中...", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(myShouchangActivity, "成功购买后，再"+goods1.getFanliPrice()+"，跳转淘宝中...", Toast.LENGTH_LONG).show();
					}
					// TaobaoBuyGoodsActivity reads exactly these two keys from its extras, so the
					// names must stay in step.
					Bundle bundle = new Bundle();
					bundle.putString("taobaoUrl", goodsTaobao);
					bundle.putString("goodsId", goodsId);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(myShouchangActivity, TaobaoBuyGoodsActivity.class);
					myShouchangActivity.startActivity(intent);
				}
				
			}
		});
		goumaiTv.setClickable(true);
		goumaiTv.setFocusable(true);
		// Same flow as the picture tap, so the two handlers must be changed together.
		goumaiTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Goods goods1 = goodss.get(mPosition);
				String goodsTaobao = goods1.getTaobaoUrl();
				String goodsId = goods1.getGoodsId();
				String urlValidFlag = goods1.getUrlValidFlag();
				if("0".equals(urlValidFlag)){
					Toast.makeText(myShouchangActivity, "此链接已经失效！", Toast.LENGTH_LONG).show();
					return ;
				}else{
					if("有返利".equals(goods1.getFanliPrice())){
						Toast.makeText(myShouchangActivity, "成功购买后，再返利，跳转淘宝中...", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(myShouchangActivity, "成功购买后，再"+goods1.getFanliPrice()+"，跳转淘宝中...", Toast.LENGTH_LONG).show();
					}
					Bundle bundle = new Bundle();
					bundle.putString("taobaoUrl", goodsTaobao);
					bundle.putString("goodsId", goodsId);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(myShouchangActivity, TaobaoBuyGoodsActivity.class);
					myShouchangActivity.startActivity(intent);
				}
			}
		});
		shouchangBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// what=1 selects the branch in mHandler and arg1 carries the position, but the
				// handler only reads the goods id travelling in the bundle.
				Message msg = mHandler.obtainMessage(1, mPosition, 0);
				Log.d("22222", "mPosition============"+mPosition);
				Goods goods2 = goodss.get(mPosition);
				String goodsId = goods2.getGoodsId();
				Log.d("22222", "goodsId============"+goodsId);
				
				Bundle bundle = new Bundle();
				bundle.putString("goodsId", goodsId);
				msg.setData(bundle);
				msg.sendToTarget();
			}
		});
		return userListItem;
	}
	/**
	 * Created without a Looper, so it binds to the thread that builds the adapter, and
	 * handleMessage runs on that thread.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				bundle = msg.getData();
				// The id must be on the activity before execute, because the task is started with
				// no arguments.
				myShouchangActivity.goodsId = bundle.getString("goodsId");
				myShouchangActivity.getLoadShouchangAsyncTask().execute();
				break;

			default:
				break;
			}
		}
		
	};
	
}
