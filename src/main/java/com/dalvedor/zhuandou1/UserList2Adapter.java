/*
 * Turns Baobei items into rows for DuobaoActivity. Each getView inflates a fresh row, fills the
 * name, the amount and the three countdown fields, starts the image load through ImageLoader, and
 * wires the record button to open DuobaoAllRecordHtmlActivity with the item's baobeiId. Rows draw
 * from the list given to the superclass, while clicks and addList use the activity's baobeis list,
 * so both lists must stay in the same order.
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

public class UserList2Adapter extends ArrayAdapter<Baobei> {
	List<Baobei> baobeis = new ArrayList<Baobei>();
	private DuobaoActivity duobaoActivity;
	private ImageLoader mImageLoader;
	Bundle bundle;
	private int resourceId;

	public UserList2Adapter(Context context, int textViewResourceId,
			List<Baobei> objects) {
		super(context, textViewResourceId, objects);
		resourceId = textViewResourceId;
		// The context must be a DuobaoActivity; any other Context fails this cast.
		duobaoActivity = (DuobaoActivity)context;
		// Replaces the empty list made at the field with the activity's own list, so this adapter
		// and the activity share it.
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
		TextView countdownH1 = (TextView) userListItem.findViewById(R.id.countdown_h1);
		TextView countdownM1 = (TextView) userListItem.findViewById(R.id.countdown_m1);
		TextView countdownS1 = (TextView) userListItem.findViewById(R.id.countdown_s1);
		TextView allRecordBtn = (TextView) userListItem.findViewById(R.id.duobao_rule_btn);
		ImageView imageView = (ImageView) userListItem.findViewById(R.id.duobao_img);
		
		tvUsername.setText(baobei.getBaobeiName());
		tvdous.setText(baobei.getBaobeiDouName());
		countdownH1.setText(baobei.getMonth());
		countdownM1.setText(baobei.getDay());
		countdownS1.setText(baobei.getHour());
		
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
