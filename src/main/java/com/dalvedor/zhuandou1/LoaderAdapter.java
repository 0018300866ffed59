/*
 * Feeds a list or grid of app entries from a list of HashMaps, one row per position up to a count
 * fixed at construction. A type of "1" inflates grid_item rows with a highlight for the selected
 * position; any other type inflates zhuandou_item_new rows that also show an install status. Each
 * row keeps its ViewHolder in the view tag for reuse, resets the icon to a default and asks
 * ImageLoader to load the icon from appIconUrl.
 */
package com.dalvedor.zhuandou1;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvedor.zhuandou1.cache.ImageLoader;
import com.dalvedor.zhuandou2.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LoaderAdapter extends BaseAdapter {
    private static final String TAG = "LoaderAdapter";
	/**
	 * getCount returns this fixed value rather than the data size, so it must not exceed
	 * mNewsData.size() or mNewsData.get(position) throws.
	 */
	private int mCount;
	private Context mContext;
	/**
	 * Set through setFlagBusy; in getView the busy and idle branches bind the same fields and both
	 * load the image.
	 */
	private boolean mBusy = false;
	/**
	 * -1 means no row is highlighted; setSeclection stores the grid position drawn with a blue
	 * background.
	 */
	private int clickTemp = -1;
	

	private ImageLoader mImageLoader;

	ArrayList<HashMap<String, Object>> mNewsData;
	
	private String type;
	
	public LoaderAdapter(int count, Context context, ArrayList<HashMap<String, Object>> data, String type) {	
		mCount = count;
		mContext = context;
		mNewsData = data;
		this.type = type;
		mImageLoader = new ImageLoader(context);
	}
	
	public void setSeclection(int position) {
		clickTemp = position;
	}
	
	public void setFlagBusy(boolean busy) {
		mBusy = busy;
	}
	
	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
	
	public int getCount() {
		return mCount;
	}

	/**
	 * Returns the position itself, not the row's HashMap.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("222", "position=============="+position);
		// The type given at construction picks the layout for every row; only "1" gives the grid
		// layout.
		if ("1".equals(type)) {
			ViewHolder viewHolder;
			if(convertView == null) {
				// Inflated with a null parent, so the layout's root parameters are not applied
				// against the grid or list.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.grid_item, null);
				viewHolder = new ViewHolder();
				viewHolder.linearLayoutGrid = (LinearLayout)convertView.findViewById(R.id.linearLayoutGrid);
				viewHolder.mTextView = (TextView)convertView.findViewById(R.id.TextViewName);
				viewHolder.mImageView = (ImageView)convertView.findViewById(R.id.ImageViewIcon);
				viewHolder.appRemark = (TextView)convertView.findViewById(R.id.TextViewDesc);
				viewHolder.tvMoney = (TextView)convertView.findViewById(R.id.tvMoney);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// When mNewsData is null the view is returned without binding any data.
			if (mNewsData != null) {
				HashMap<String, Object> hashMap = mNewsData.get(position);
				String url = (String) hashMap.get("appIconUrl");
				String appType = (String)hashMap.get("appType");
				String appId =  (String)hashMap.get("appId");
				// The default icon is set first so a recycled view does not keep the previous
				// row's icon until ImageLoader replaces it.
				viewHolder.mImageView.setImageResource(R.drawable.detailicon_default);
				Log.d("url", "url============="+url);
				String html = "<html><head><title></title></head><body><font color=\"#ff0000\">通知，发票等</font>  </body></html>";
				if (!mBusy) {// 没滑动的状态  
					//如果没滑动 那么项目加载图片  
					mImageLoader.DisplayImage(url, viewHolder.mImageView, false);
					viewHolder.mTextView.setText((String) hashMap.get("appName"));
					// For appType "1" or "2" the remark is a fixed text instead of appRemark.
					if ("1".equals(appType) || "2".equals(appType)) {
						viewHolder.appRemark.setText("体验");
					} else {
						viewHolder.appRemark.setText((String) hashMap.get("appRemark"));
					}
					viewHolder.tvMoney.setText((String) hashMap.get("tvMoney"));
		    
					// Rows whose appId is "127" or "128" override the remark and clear tvMoney;
					// for "128" the HTML string goes through Html.fromHtml, so its font color
					// shows as red text.
					if ("127".equals(appId)) {
						viewHolder.appRemark.setText("新手必看秘籍");
						viewHolder.tvMoney.setText("");
					}
					if ("128".equals(appId)) {
						viewHolder.appRemark.setText(Html.fromHtml(html));
						viewHolder.tvMoney.setText("");
					}
				}else {
					mImageLoader.DisplayImage(url, viewHolder.mImageView, false);
					viewHolder.mTextView.setText((String) hashMap.get("appName"));
					if ("1".equals(appType) || "2".equals(appType)) {
						viewHolder.appRemark.setText("体验");
					} else {
						viewHolder.appRemark.setText((String) hashMap.get("appRemark"));
					}
					viewHolder.tvMoney.setText((String) hashMap.get("tvMoney"));
		
					if ("127".equals(appId)) {
						viewHolder.appRemark.setText("新手必看秘籍");
						viewHolder.tvMoney.setText("");
					}
					if ("128".equals(appId)) {
						viewHolder.appRemark.setText(Html.fromHtml(html));
						viewHolder.tvMoney.setText("");
					}
				}
				// The highlight is set on every bind, so a recycled view loses a highlight left
				// over from another position.
				if (clickTemp == position) {
					Log.d("url", "clickTemp============="+clickTemp);
					viewHolder.linearLayoutGrid.setBackgroundColor(Color.BLUE);
				} else {
					Log.d("url", "clickTemp======222======="+clickTemp);
					viewHolder.linearLayoutGrid.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		} else {
			// Non-grid rows have no linearLayoutGrid and no selection highlight, but they fill
			// tvInstallOrNot.
			ViewHolder viewHolder;
			if(convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.zhuandou_item_new, null);
				viewHolder = new ViewHolder();
				viewHolder.mTextView = (TextView)convertView.findViewById(R.id.TextViewName);
				viewHolder.mImageView = (ImageView)convertView.findViewById(R.id.ImageViewIcon);
				viewHolder.appRemark = (TextView)convertView.findViewById(R.id.TextViewDesc);
				viewHolder.tvMoney = (TextView)convertView.findViewById(R.id.tvMoney);
				viewHolder.tvInstallOrNot = (TextView)convertView.findViewById(R.id.status);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (mNewsData != null) {
				HashMap<String, Object> hashMap = mNewsData.get(position);
				String url = (String) hashMap.get("appIconUrl");
				viewHolder.mImageView.setImageResource(R.drawable.detailicon_default);
				Log.d("url", "url============="+url);
				if (!mBusy) {// 没滑动的状态  
					//如果没滑动 那么项目加载图片  
					mImageLoader.DisplayImage(url, viewHolder.mImageView, false);
					viewHolder.mTextView.setText((String) hashMap.get("appName"));
					viewHolder.appRemark.setText((String) hashMap.get("appRemark"));
					viewHolder.tvMoney.setText((String) hashMap.get("tvMoney"));
					// tvInstallOrNot takes its text straight from the map key of the same name,
					// with no per-type overrides.
					viewHolder.tvInstallOrNot.setText((String) hashMap.get("tvInstallOrNot"));
				}else {
					mImageLoader.DisplayImage(url, viewHolder.mImageView, false);
					viewHolder.mTextView.setText((String) hashMap.get("appName"));
					viewHolder.appRemark.setText((String) hashMap.get("appRemark"));
					viewHolder.tvMoney.setText((String) hashMap.get("tvMoney"));
					viewHolder.tvInstallOrNot.setText((String) hashMap.get("tvInstallOrNot"));
				}
			}
		} 
		return convertView;
	}

	/**
	 * tvInstallOrNot is found only in the non-grid layout and stays null in grid rows;
	 * linearLayoutGrid only in grid rows.
	 */
	static class ViewHolder {
		LinearLayout linearLayoutGrid;
		TextView mTextView;
		TextView appRemark;
		TextView tvInstallOrNot;
		ImageView mImageView;
		TextView tvMoney;
	}
	
}
