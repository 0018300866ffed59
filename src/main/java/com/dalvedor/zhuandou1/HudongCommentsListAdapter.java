/*
 * Draws each Comment as a row with author, text and time. Its backing list is the activity's
 * comments list, which ArrayAdapter holds and addList appends to directly.
 */
package com.dalvedor.zhuandou1;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvedor.zhuandou1.cache.ImageLoader;
import com.dalvedor.zhuandou2.R;

import java.util.ArrayList;
import java.util.List;

public class HudongCommentsListAdapter extends ArrayAdapter<Comment> {

	private int resourceId;
	private ImageLoader mImageLoader;
	private HudongCommentsActivity hudongCommentsActivity;
	Bundle bundle;
    List<Comment> comments = new ArrayList<Comment>();
	public HudongCommentsListAdapter(Context context, int textViewResourceId,
			List<Comment> objects) {
		super(context, textViewResourceId, objects);
		resourceId = textViewResourceId;
		// The cast means this adapter can only be built with a HudongCommentsActivity as context;
		// comments then points at that activity's list.
		this.hudongCommentsActivity = (HudongCommentsActivity)context;
		this.comments = hudongCommentsActivity.comments;
		//图片缓存
		mImageLoader=new ImageLoader(context);

	}

	public ImageLoader getImageLoader(){
		return mImageLoader;
	}
	
	
	private boolean mBusy = false;
	private static final String TAG = "adapter";
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row into a new LinearLayout wrapper and does not reuse
		// convertView.
		final Comment comment = getItem(position); // 获取当前列表子项的实例
		LinearLayout userListItem = new LinearLayout(getContext());
		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi.inflate(resourceId, userListItem, true); // 加载主界面显示的列表布局
		
		TextView commentAuthorTv = (TextView)userListItem.findViewById(R.id.comment_name);
		TextView commentContextTv = (TextView)userListItem.findViewById(R.id.record_item);
		TextView commentTimeTv = (TextView)userListItem.findViewById(R.id.comment_time);
		
		commentAuthorTv.setText(comment.getCommentAuthor());
		commentContextTv.setText(comment.getCommentContext());
		commentTimeTv.setText(comment.getCommentTime());
		
		return userListItem;
	}
	
	/**
	 * Appends without notifying, so the caller must call notifyDataSetChanged afterwards for the
	 * rows to redraw.
	 */
	public void addList(List list){
		comments.addAll(list);
	}
}
