/*
 * Builds Baobei rows for DuobaoActivity that each show a winner: the winner's user id, the amount
 * text wrapped in brackets, and a description. The image loads through ImageLoader, and the record
 * button opens DuobaoAllRecordHtmlActivity with the item's baobeiId. Rows read the superclass list
 * through getItem, while clicks and addList use the activity's baobeis, so the two lists must
 * match in order.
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
import android.widget.TextView;

import com.dalvedor.zhuandou1.cache.ImageLoader;
import com.dalvedor.zhuandou2.R;

import java.util.ArrayList;
import java.util.List;

public class UserList3Adapter extends ArrayAdapter<Baobei> {
	List<Baobei> baobeis = new ArrayList<Baobei>();
	private DuobaoActivity duobaoActivity;
	private ImageLoader mImageLoader;
	Bundle bundle;
	private int resourceId;

	public UserList3Adapter(Context context, int textViewResourceId,
			List<Baobei> objects) {
		super(context, textViewResourceId, objects);
		resourceId = textViewResourceId;
		// The context must be a DuobaoActivity; any other Context fails this cast.
		duobaoActivity = (DuobaoActivity)context;
		// Shares the activity's list instead of the empty one made at the field.
		this.baobeis = duobaoActivity.baobeis;
		mImageLoader = new ImageLoader(context);
	}
	public ImageLoader getImageLoader(){
		return mImageLoader;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int mPosition = position;
		Baobei baobei = getItem(position);  

		// A new row is built on every call; convertView is not reused.
		LinearLayout userListItem = new LinearLayout(getContext()); 

		LayoutInflater vi;            
		vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		vi.inflate(resourceId, userListItem, true);           

		TextView tvUsername = (TextView) userListItem.findViewById(R.id.duobao_title);
		TextView tvdous = (TextView) userListItem.findViewById(R.id.duobao_dous);
		TextView tvwinnerUserId = (TextView) userListItem.findViewById(R.id.duobao_winner_userid);
		TextView tvwinnerDous = (TextView) userListItem.findViewById(R.id.duobao_winner_dous);
		TextView tvwinnerDes = (TextView) userListItem.findViewById(R.id.duobao_winner_des);
		TextView allRecordBtn = (TextView) userListItem.findViewById(R.id.duobao_rule_btn);
		ImageView imageView = (ImageView) userListItem.findViewById(R.id.duobao_img);
		
		tvUsername.setText(baobei.getBaobeiName());
		tvdous.setText(baobei.getBaobeiDouName());
		tvwinnerUserId.setText(baobei.getBaobeiUserid());
		// Each "|" in the description becomes a line break, so "a|b" shows as two lines; a null
		// description throws here.
		tvwinnerDes.setText(baobei.getAwardDes().replace("|", "\n"));
		tvwinnerDous.setText("(扔了"+baobei.getBaobeiUserDouName()+"金币)");
		mImageLoader.DisplayImage(baobei.getBaobeiUrl(), imageView, false);
		allRecordBtn.setClickable(true);
		allRecordBtn.setFocusable(true);   
		allRecordBtn.setOnClickListener(new View.OnClickListener(){			
			public void onClick(View v) {	
				Baobei baobei = baobeis.get(mPosition);
				String baobeiId = baobei.getBaobeiId();
				Bundle bundle = new Bundle();
		    	bundle.putString("baobeiId", baobeiId);
		    	Intent intent = new Intent();
		    	intent.putExtras(bundle);
			    intent.setClass(duobaoActivity, DuobaoAllRecordHtmlActivity.class);
			    duobaoActivity.startActivity(intent);					
			}
		});

		return userListItem;
	}
	
	/**
	 * Appends to the shared activity list; no change notification is sent here.
	 */
	public void addList(List list){
		baobeis.addAll(list);
	}
}
