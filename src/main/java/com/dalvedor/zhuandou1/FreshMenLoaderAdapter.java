/*
 * Binds each task row to a recycled row view: the icon URL, the app name and the status banner
 * from the shared list of maps. Icons are loaded through ImageLoader. The count is fixed at
 * construction, and positions index straight into the list, so the list must hold at least that
 * many rows while this adapter is attached.
 */
package com.dalvedor.zhuandou1;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvedor.zhuandou1.cache.ImageLoader;
import com.dalvedor.zhuandou2.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FreshMenLoaderAdapter extends BaseAdapter
{
    private Context mContext;
    /**
     * Set once in the constructor. Later changes to mNewsData do not change what getCount reports.
     */
    private int mCount;
    ArrayList<HashMap<String, Object>> mNewsData;
	private ImageLoader mImageLoader;
	
	private boolean mBusy = false;  
	
    private static final String TAG = "LoaderAdapter";

    public FreshMenLoaderAdapter(int count, Context context, ArrayList<HashMap<String, Object>> mNewsData)
    {
        mCount = count;
        mContext = context;
        this.mNewsData = mNewsData;
    	mImageLoader = new ImageLoader(context);
    }
    
    public void setFlagBusy(boolean flagBusy) {  
        this.mBusy = flagBusy;  
    }  
  
    public ImageLoader getImageLoader()  
    {  
        return mImageLoader;  
    }  
    
    @Override
    public int getCount()
    {
        return mCount;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position itself, not the row map. Row data is read from mNewsData by
        // position instead.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	Log.d("222", "position=============="+position);
    	ViewHolder viewHolder;

    	// Child views are looked up once, when a row is first inflated, and kept in the tag.
    	// Reused rows skip findViewById.
    	if (convertView == null) {  
    		convertView = LayoutInflater.from(mContext).inflate(  
                    R.layout.zhuandou_fresh_men, null);  
            viewHolder = new ViewHolder();  
            viewHolder.mTextView = (TextView) convertView.findViewById(R.id.TextViewName);  
            viewHolder.mImageView = (ImageView) convertView  
                    .findViewById(R.id.ImageViewIcon); 
            viewHolder.banner = (TextView) convertView  
                    .findViewById(R.id.tvMoney); 
            convertView.setTag(viewHolder);  
        } else {  
            viewHolder = (ViewHolder) convertView.getTag();  
        }  
    	
        /** 开始异步从网络上读取图片 */  
        if (mNewsData!= null && mNewsData.size() > 0) {  
        	HashMap<String, Object> hashMap = mNewsData.get(position);  
            // 图片  
        	String url = (String) hashMap.get("appIconUrl");
            // The default icon is set before the load starts, so a recycled row does not keep
            // showing the previous row's icon while the new one arrives.
            viewHolder.mImageView  .setImageResource(R.drawable.detailicon_default);  
            Log.d("url", "url============="+url);
            mImageLoader.DisplayImage(url, viewHolder.mImageView,false);  
            
            // 应用名称  
            viewHolder.mTextView.setText((String) hashMap.get("appName"));   
            viewHolder.banner.setText((String) hashMap.get("banner"));   
        }  

    	
        return convertView;
    }
    
    static class ViewHolder {  
        /** 应用图标 */  
        ImageView mImageView;  
  
        /** 应用名称 */  
        TextView mTextView;  
        //任务状态
        TextView banner;  
    }  
    
}
