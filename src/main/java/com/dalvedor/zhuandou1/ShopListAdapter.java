/*
 * Builds each row of a goods list shown inside ItemShopFragment by inflating a fresh layout per
 * call, filling it from the Goods at that position and wiring four click actions. Tapping the
 * image or the buy text opens TaobaoBuyGoodsActivity with the goods' link and id. The share text
 * sets up the fragment's social controller for WeChat friends and moments and opens its share
 * panel. The save button posts a message to mHandler, which hands the goods id to the fragment and
 * runs its save task; click handlers read goods from the fragment's list at the row position while
 * the row's display uses getItem, so both lists must hold the same items in the same order.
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
import com.dalvedor.zhuandou1.util.StrUtil;
import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou2.R;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMWXHandler;

import java.util.ArrayList;
import java.util.List;

public class ShopListAdapter extends ArrayAdapter<Goods> {
	private int resourceId;
	private ItemShopFragment itemShopFragment;
	private static final String TAG = "adapter";
	private ImageLoader mImageLoader;

	// 首个参数传入的是所在的 Fragment 除此之外 还传入 布局文件的id 及需要显示的一个 list
	public ShopListAdapter(ItemShopFragment itemShopFragment,
			int textViewResourceId, List<Goods> objects) {// 其中 textVeiwResourceId 传入的是布局文件的Id
		super(itemShopFragment.getActivity(), textViewResourceId, objects);// 调用父类的构造器 传入 上下文环境 布局文件id 及要传入的List
		this.resourceId = textViewResourceId;
		this.itemShopFragment = itemShopFragment;
		// Keeps the fragment's own list reference, so addList appends straight into it and every
		// click handler looks goods up there.
		goodss = itemShopFragment.goodss;
		mImageLoader = new ImageLoader(itemShopFragment.getActivity());
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	/**
	 * Field initializers run before the constructor body, which then replaces this new ArrayList
	 * with the fragment's list, so the empty list here is never used after construction.
	 */
	List<Goods> goodss = new ArrayList<Goods>();
	private boolean mBusy = false;
	Bundle bundle;
	private String userId;

	/**
	 * convertView is ignored: each call inflates the row layout into a new LinearLayout, so every
	 * row gets its own views and listeners bound to its position.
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
		TextView goodsDesTv = (TextView) userListItem
				.findViewById(R.id.goods_desc);

		TextView goumaiTv = (TextView) userListItem.findViewById(R.id.goumai);
		TextView shareTv = (TextView) userListItem
				.findViewById(R.id.text_share);

		ImageView img = (ImageView) userListItem.findViewById(R.id.good_img);
		ImageButton shouchangBtn = (ImageButton) userListItem
				.findViewById(R.id.ib_shouchang1);
		// 将 Goods 中的数据 放到组件里面
		title1Tv.setText(goods.getGoodsTitle());
		// The price is shown after a yuan sign, so a price of "59.9" displays as "¥59.9"; the
		// rebate text is shown as is.
		price1Tv.setText("\u00a5" + goods.getPrice());
		oldprice1Tv.setText("\u00a5" + goods.getOldPrice());
		fanliTv.setText(goods.getFanliPrice());
		goodsDesTv.setText(goods.getGoodsDes());

		String shouchangFlag = goods.getShouchangFlag();
		// Only the flag "1" marks the item as already saved and disables the button (after its
		// listener is set, below). Any other value, including null, leaves the default look.
		if ("1".equals(shouchangFlag)) {
			shouchangBtn.setBackgroundResource(R.drawable.feature_sel);
			shouchangBtn.setFocusable(false);
			shouchangBtn.setTag("1");
		}
		// Each rebuild of a row puts its newly created button under the same goods id, so the
		// fragment's entry always refers to the latest button for that goods.
		itemShopFragment.mapImageBtn.put(goods.getGoodsId(), shouchangBtn);
		mImageLoader.DisplayImage(goods.getGoodsUrlBig(), img, false);
		img.setScaleType(ImageView.ScaleType.FIT_XY);

		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Goods goods = goodss.get(mPosition);
				String taobaoUrl = goods.getTaobaoUrl();
				String goodsId = goods.getGoodsId();
				String urlValidFlag = goods.getUrlValidFlag();
				// Only the exact flag "0" stops here with an expired-link toast; null or any other
				// value goes on to the purchase screen.
				if ("0".equals(urlValidFlag)) {
					Toast.makeText(itemShopFragment.getActivity(), "此链接已经失效！",
							Toast.LENGTH_LONG).show();
				} else {
					// The literal "有返利" gets a fixed message; any other rebate value is placed
					// into the text, so "返2元" shows "成功购买后，再返2元，跳转淘宝中...".
					if ("有返利".equals(goods.getFanliPrice())) {
						Toast.makeText(itemShopFragment.getActivity(),
								"成功购买后，再返利，跳转淘宝中...", Toast.LENGTH_LONG)
								.show();
					} else {
						Toast.makeText(
								itemShopFragment.getActivity(),
								"成功购买后，再" + goods.getFanliPrice() + "，跳转淘宝中...",
								Toast.LENGTH_LONG).show();
					}

					// TaobaoBuyGoodsActivity receives the link and id under the keys "taobaoUrl"
					// and "goodsId".
					Bundle bundle = new Bundle();
					bundle.putString("taobaoUrl", taobaoUrl);
					bundle.putString("goodsId", goodsId);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(itemShopFragment.getActivity(),
							TaobaoBuyGoodsActivity.class);
					itemShopFragment.getActivity().startActivity(intent);
				}

			}
		});

		goumaiTv.setClickable(true);
		goumaiTv.setFocusable(true);
		// Repeats the image handler step for step, so a change to the purchase flow has to be made
		// in both places.
		goumaiTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Goods goods = goodss.get(mPosition);
				String taobaoUrl = goods.getTaobaoUrl();
				String goodsId = goods.getGoodsId();
				String urlValidFlag = goods.getUrlValidFlag();
				if ("0".equals(urlValidFlag)) {
					Toast.makeText(itemShopFragment.getActivity(), "此链接已经失效！",
							Toast.LENGTH_LONG).show();
				} else {
					if ("有返利".equals(goods.getFanliPrice())) {
						Toast.makeText(itemShopFragment.getActivity(),
								"成功购买后，再返利，跳转淘宝中...", Toast.LENGTH_LONG)
								.show();
					} else {
						Toast.makeText(
								itemShopFragment.getActivity(),
								"成功购买后，再" + goods.getFanliPrice() + "，跳转淘宝中...",
								Toast.LENGTH_LONG).show();
					}

					Bundle bundle = new Bundle();
					bundle.putString("taobaoUrl", taobaoUrl);
					bundle.putString("goodsId", goodsId);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(itemShopFragment.getActivity(),
							TaobaoBuyGoodsActivity.class);
					itemShopFragment.getActivity().startActivity(intent);
				}
			}
		});

		shareTv.setClickable(true);
		shareTv.setFocusable(true);
		shareTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(itemShopFragment.getActivity(), "分享给好友，拿好友购物返利最高45%提成",
						Toast.LENGTH_LONG).show();
				Goods goods = goodss.get(mPosition);

				String taobaoUrl = goods.getTaobaoUrl();
				String goodsId = goods.getGoodsId();
				String urlValidFlag = goods.getUrlValidFlag();

				String goodsTitle = goods.getGoodsTitle();
				String goodsUrl = goods.getGoodsUrlSmall();
				String price = goods.getPrice();
				String fanliPrice = goods.getFanliPrice();

				// The user id is read from StrUtil at click time, not when the row was built; if
				// it is null the target url ends in "?id=null".
				userId = StrUtil.userId;
				Log.d("22222", "retStr222222 userId============" + userId);

				String weixinHTML = SyncHttp.HTTP_URL
						+ "haohaozhuan/weixin.xhtml?id=" + userId;
				String appID = "YOUR_WECHAT_APP_ID";
				// 添加微信好友支持
				// 参数1为当前Activity, 参数2为开发者在微信开发平台注册应用的AppID, 参数3为点击分享内容跳转到的目标url
				// 需要 UMImage 设置分享内容中的图片
				UMWXHandler wxHandler = itemShopFragment.mController
						.getConfig().supportWXPlatform(
								itemShopFragment.getActivity(), appID,
								weixinHTML);
				wxHandler.setWXTitle(goodsTitle);
				// 支持微信朋友圈
				UMWXHandler wxCircleHandler = itemShopFragment.mController
						.getConfig().supportWXCirclePlatform(
								itemShopFragment.getActivity(), appID,
								weixinHTML);
				wxCircleHandler.setCircleTitle(goodsTitle);

				// The share picture uses the small image url, while the row itself shows the large
				// one.
				itemShopFragment.mController.setShareMedia(new UMImage(
						itemShopFragment.getActivity(), goodsUrl));

				// With title "T", price "10" and rebate "2" the text becomes
				// "超赞的T才卖10元,购买成功再返利2元"; for "有返利" no amount is appended.
				if ("有返利".equals(fanliPrice)) {
					itemShopFragment.mController.setShareContent("超赞的"
							+ goodsTitle + "才卖" + price + "元,购买成功再返利");
				} else {
					itemShopFragment.mController.setShareContent("超赞的"
							+ goodsTitle + "才卖" + price + "元,购买成功再返利"
							+ fanliPrice + "元");
				}

				itemShopFragment.mController.openShare(
						itemShopFragment.getActivity(), false);

			}
		});

		shouchangBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// what is 1 to match the handler's only case; the position goes into arg1 but the
				// handler reads only the goods id from the bundle.
				Message msg = mHandler.obtainMessage(1, mPosition, 0);
				Log.d("22222", "mPosition============" + mPosition);
				Goods goods = goodss.get(mPosition);

				String goodsId = goods.getGoodsId();
				Log.d("22222", "goodsId============" + goodsId);
				Bundle bundle = new Bundle();
				bundle.putString("goodsId", goodsId);
				msg.setData(bundle);
				// The message is queued on mHandler's thread, so the save task starts after this
				// click returns, not inside it.
				msg.sendToTarget();

			}
		});
		// Set after the listener, which makes the button clickable again: a saved item's stays disabled.
		shouchangBtn.setClickable(!"1".equals(shouchangFlag));

		// 返回View
		return userListItem;
	}

	/**
	 * Appends to the fragment's list held in goodss; rows built by getView read through getItem,
	 * which sees these items only if that is the same list passed to the constructor.
	 */
	public void addList(List list) {
		goodss.addAll(list);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the adapter.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The shared bundle field is overwritten by each message; the goods id must be set
				// on the fragment before its task runs, because the task takes no arguments here.
				bundle = msg.getData();
				itemShopFragment.goodsId = bundle.getString("goodsId");
				itemShopFragment.getLoadShouchangAsyncTask().execute();
				break;
			}
		}
	};
}
