/*
 * Binds each post (Tiezi) to a list row with its title, two counts, comment count and image, and
 * wires three tap actions on the row. The two count taps pack the post's values into a Bundle and
 * post it to mHandler, which copies them into public fields of the owning GonggaoActivity. The
 * activity sees those values only after the message is dispatched. The comment tap opens
 * HudongCommentsActivity. The adapter shares the activity's tiezis list and fills the activity's
 * three view maps, keyed by post id.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvedor.zhuandou1.cache.ImageLoader;
import com.dalvedor.zhuandou2.R;

import java.util.ArrayList;
import java.util.List;

public class GonggaoListAdapter extends ArrayAdapter<Tiezi> {

	List<Tiezi> tiezis = new ArrayList<Tiezi>();
	private GonggaoActivity  gonggaoActivity ;
	private ImageLoader mImageLoader;
	private int resourceId;
	private boolean mBusy = false;
	private static final String TAG = "adapter";
	Bundle bundle;

	/**
	 * Handles only what == 1. A count tap puts just one of dingNum or caiNum in its Bundle, and
	 * Bundle.getInt returns 0 for a missing key, so the other field is reset. Example: a ding tap
	 * on a post with count "12" sets zanType "1", dingNum 12 and caiNum 0.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				bundle = msg.getData();
				gonggaoActivity.tieziId = bundle.getString("tieziId");
				gonggaoActivity.zanType = bundle.getString("zanType");
				gonggaoActivity.dingNum = bundle.getInt("dingNum");
				gonggaoActivity.caiNum = bundle.getInt("caiNum");
				break;
			}
		}
	};
	
	/**
	 * The context must be a GonggaoActivity, or the cast throws ClassCastException. getItem reads
	 * the objects list given to super, while the listeners and addList use the activity's tiezis,
	 * so the two agree only when objects is that same list.
	 */
	public GonggaoListAdapter(Context context, int textViewResourceId,	List<Tiezi> objects) {
		super(context, textViewResourceId, objects);
		this.resourceId = textViewResourceId;
		this.gonggaoActivity = ((GonggaoActivity)context);
		this.tiezis = gonggaoActivity.tiezis;
		mImageLoader = new ImageLoader(context);
	}
	
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Tiezi tiezi = getItem(position);
		LinearLayout userListItem = new LinearLayout(getContext());
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(resourceId, userListItem, true);
		
		TextView tieziTitleTv = (TextView) userListItem.findViewById(R.id.tieziTitle);
		TextView dingTv = (TextView) userListItem.findViewById(R.id.ding_tv);
		TextView caiTv = (TextView) userListItem.findViewById(R.id.cai_tv);
		TextView commentTv = (TextView) userListItem.findViewById(R.id.comment_tv);
		ImageView imageView = (ImageView) userListItem.findViewById(R.id.loading_bg);
		
		tieziTitleTv.setText(tiezi.getTieziTitle());
		dingTv.setText(tiezi.getTieziDingNum());
		caiTv.setText(tiezi.getTieziCaiNum());
		commentTv.setText(tiezi.getTieziComments());
		// Each call stores this row's views under the post id, so a later row built for the same
		// id replaces the entries with its own views.
		gonggaoActivity.mapTvDing.put(tiezi.getTieziId(), dingTv);
		gonggaoActivity.mapTvCai.put(tiezi.getTieziId(), caiTv);
		gonggaoActivity.mapTvComments.put(tiezi.getTieziId(), commentTv);
		mImageLoader.DisplayImage(tiezi.getTieziUrl(), imageView, false);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		dingTv.setClickable(true);
		dingTv.setFocusable(true);
		dingTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured when the row is built, and the post is looked up again
					// at tap time, so the tap acts on whatever tiezis holds at that index then.
					// arg1 carries the position, but the handler reads only the Bundle.
					Message msg = mHandler.obtainMessage(1, position, 0);
					Log.d("22222", "mPosition============" + position);
					Tiezi tiezi = tiezis.get(position);
					String tieziId = tiezi.getTieziId();
					Log.d("22222", "tieziId============" + tieziId);
					Bundle bundle = new Bundle();
					bundle.putString("tieziId", tieziId);
					bundle.putString("zanType", "1");
					// parseInt needs the count text to be a plain decimal integer, or
					// NumberFormatException is thrown inside the click.
					bundle.putInt("dingNum", Integer.parseInt(tiezi.getTieziDingNum()));
					msg.setData(bundle);
					msg.sendToTarget();
				}
		});
		
		caiTv.setClickable(true);
		caiTv.setFocusable(true);
		caiTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = mHandler.obtainMessage(1, position, 0);
					Log.d("22222", "mPosition============" + position);
					Tiezi tiezi = tiezis.get(position);
					String tieziId = tiezi.getTieziId();
					Log.d("22222", "tieziId============" + tieziId);
					Bundle bundle = new Bundle();
					bundle.putString("tieziId", tieziId);
					// zanType "2" sets this tap apart from the ding listener's "1". Only caiNum is
					// put, so the handler writes 0 into dingNum.
					bundle.putString("zanType", "2");
					bundle.putInt("caiNum", Integer.parseInt(tiezi.getTieziCaiNum()));
					msg.setData(bundle);
					msg.sendToTarget();
				}
		});
		
		commentTv.setClickable(true);
		commentTv.setFocusable(true);
		commentTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Tiezi tiezi = tiezis.get(position);
					String tieziId = tiezi.getTieziId(); 
					Bundle args = new Bundle();
					args.putString("tieziId", tieziId);
					args.putString("tieziTitle", tiezi.getTieziTitle());
					args.putString("tieziUrl", tiezi.getTieziUrl());
					args.putString("tieziDingNum", tiezi.getTieziDingNum());
					args.putString("tieziCaiNum", tiezi.getTieziCaiNum());
					args.putString("tieziComments", tiezi.getTieziComments());
					Intent intent = new Intent();
					intent.putExtras(args);
					intent.setClass(gonggaoActivity, HudongCommentsActivity.class);
					gonggaoActivity.startActivity(intent);
				}
		});

		return userListItem;
	}
	
	/**
	 * Appends to the shared tiezis list without notifying the adapter. The list shows the new rows
	 * only after notifyDataSetChanged runs.
	 */
	public void addList(List list) {
		tiezis.addAll(list);
	}

}
