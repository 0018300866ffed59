/*
 * Builds each row of the order list in MyOrderActivity: a fresh layout is inflated per call and
 * filled with the goods title, an optional price block, and the rebate amount, order id and
 * confirmation date, plus the small image. Tapping the image opens TaobaoBuyGoodsActivity with the
 * goods link and id, unless the link is flagged invalid. The click handler reads goods from the
 * activity's list at the row position while the row's display uses getItem, so both must hold the
 * same items in the same order.
 */
package com.dalvedor.zhuandou1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvedor.zhuandou1.cache.ImageLoader;
import com.dalvedor.zhuandou1.model.Goods;
import com.dalvedor.zhuandou2.R;

import java.util.ArrayList;
import java.util.List;

public class ShopOrderListAdapter extends ArrayAdapter<Goods> {
	private int resourceId;
	private MyOrderActivity myOrderActivity;
	private static final String TAG = "adapter";

	// 注意这里 首个参数 传入的是一个 上下文 除此之外 还传入 布局文件的id 及需要显示的一个 list
	public ShopOrderListAdapter(MyOrderActivity myOrderActivity,
			int textViewResourceId, List<Goods> objects) {// 其中 textVeiwResourceId 传入的是布局文件的Id
		super(myOrderActivity, textViewResourceId, objects);// 调用父类的构造器 传入 上下文环境 布局文件id 及要传入的List
		this.resourceId = textViewResourceId;
		this.myOrderActivity = myOrderActivity;
		// Holds the activity's list reference, which the image click handler indexes by row
		// position.
		goodss = myOrderActivity.goodss;
		mImageLoader = new ImageLoader(myOrderActivity);
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	Bundle bundle;
	private ImageLoader mImageLoader;
	/**
	 * The constructor body runs after this initializer and replaces the new ArrayList with the
	 * activity's list.
	 */
	List<Goods> goodss = new ArrayList<Goods>();
	private boolean mBusy = false;

	/**
	 * convertView is ignored, so each call builds a new row whose click listener is bound to this
	 * position.
	 */
	@Override
	public View getView(final int mPosition, View convertView, ViewGroup parent) {
		// 重写 ArrayAdapter 的 getView 传入 位置 转换过来的View，和 父组 在这个方法里，我们要做的是
		// 加载进View 并 实例化其组件 将组件显示
		Goods goods = getItem(mPosition);
		LinearLayout userListItem = new LinearLayout(getContext());
		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(resourceId, userListItem, true);
		// 加载进View 之后 实例化其组件 显示
		// 先找到 组成其界面的组件
		TextView title1Tv = (TextView) userListItem
				.findViewById(R.id.good_Title);
		TextView price1Tv = (TextView) userListItem
				.findViewById(R.id.goods_discount_price);
		TextView oldprice1Tv = (TextView) userListItem
				.findViewById(R.id.goods_ori_price);
		TextView fanliTv = (TextView) userListItem
				.findViewById(R.id.goods_fanli_price);

		TextView fanliOrderTv = (TextView) userListItem
				.findViewById(R.id.fanli_order);
		TextView fanliDateTv = (TextView) userListItem
				.findViewById(R.id.fanli_date);
		TextView fanliStausTv = (TextView) userListItem
				.findViewById(R.id.fanli_status);

		RelativeLayout rl2 = (RelativeLayout) userListItem
				.findViewById(R.id.rl2);

		ImageView img = (ImageView) userListItem.findViewById(R.id.good_img);

		String taobaoFlag = goods.getTaobaoFlag();
		// 将 Goods 中的数据 放到组件里面
		title1Tv.setText(goods.getGoodsTitle());
		// A taobaoFlag of "1" hides the whole price block and leaves its fields unset; null or any
		// other value fills price, original price and rebate.
		if ("1".equals(taobaoFlag)) {
			rl2.setVisibility(View.GONE);
		} else {
			price1Tv.setText("\u00a5" + goods.getPrice());
			oldprice1Tv.setText("\u00a5" + goods.getOldPrice());
			fanliTv.setText(goods.getFanliPrice());
		}

		// A rebate of "30" shows "已返利：30金币"; the date is followed by "已确认返利".
		fanliStausTv.setText("已返利：" + goods.getRealFanliPriceDou() + "金币");
		fanliOrderTv.setText("订单号：" + goods.getOrderId());
		fanliDateTv.setText(goods.getFanliDate() + "已确认返利");
		mImageLoader.DisplayImage(goods.getGoodsUrlSmall(), img, false);
		img.setScaleType(ImageView.ScaleType.FIT_XY);

		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Goods goods = goodss.get(mPosition);
				String taobaoUrl = goods.getTaobaoUrl();
				String goodsId = goods.getGoodsId();
				String urlValidFlag = goods.getUrlValidFlag();
				// Only the exact flag "0" stops with a toast; null or any other value opens the
				// purchase screen.
				if ("0".equals(urlValidFlag)) {
					Toast.makeText(myOrderActivity, "此链接已经失效！",
							Toast.LENGTH_LONG).show();
				} else {
					if ("有返利".equals(goods.getFanliPrice())) {
						Toast.makeText(myOrderActivity, "成功购买后，再返利，跳转淘宝中...",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(myOrderActivity,
								"成功购买后，再" + goods.getFanliPrice() + "，跳转淘宝中...",
								Toast.LENGTH_LONG).show();
					}

					// The purchase screen receives the link and id under "taobaoUrl" and
					// "goodsId", the same keys the goods list adapter uses.
					Bundle bundle = new Bundle();
					bundle.putString("taobaoUrl", taobaoUrl);
					bundle.putString("goodsId", goodsId);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(myOrderActivity,
							TaobaoBuyGoodsActivity.class);
					myOrderActivity.startActivity(intent);
				}

			}
		});

		// 返回View
		return userListItem;
	}

}
