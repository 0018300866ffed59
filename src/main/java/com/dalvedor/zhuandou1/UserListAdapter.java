/*
 * Builds the Baobei rows of DuobaoActivity. Each row shows the name, the amount, the percent text
 * and a yellow bar sized by that percent, and it registers its percent TextView in the activity's
 * mapTv under the item id. The row's button does not act directly: it posts message 1 with the
 * item's id to mHandler, which opens a dialog asking for a count, checks the input, stores
 * baobeiId and num on the activity and then executes the task the activity returns. Rows with
 * status "2" get a disabled button and a finish-time line instead.
 */
package com.dalvedor.zhuandou1;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvedor.zhuandou1.cache.ImageLoader;
import com.dalvedor.zhuandou1.util.DipPxConvert;
import com.dalvedor.zhuandou2.R;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends ArrayAdapter<Baobei> {

	List<Baobei> baobeis = new ArrayList<Baobei>();
	private DuobaoActivity duobaoActivity;
	private ImageLoader mImageLoader;
	Bundle bundle;
	private int resourceId;

	public UserListAdapter(Context context, int textViewResourceId,
			List<Baobei> objects) {
		super(context, textViewResourceId, objects);
		resourceId = textViewResourceId;
		// The context must be a DuobaoActivity; any other Context fails this cast.
		duobaoActivity = (DuobaoActivity)context;
		// Shares the activity's list, which clicks and addList use, instead of the empty one made
		// at the field.
		this.baobeis = duobaoActivity.baobeis;
		mImageLoader = new ImageLoader(context);
	}
	public ImageLoader getImageLoader(){
		return mImageLoader;
	}

	private boolean mBusy = false;
	private static final String TAG = "adapter";

	/**
	 * Bound to the looper of the thread that constructs the adapter, and the dialog is built on
	 * that thread. Only message code 1 is handled; any other code is ignored.
	 */
	private Handler mHandler = new Handler(){  		        
		public void handleMessage(android.os.Message msg) {           
			super.handleMessage(msg);  
			switch(msg.what) {  
			case 1:   
				final EditText et = new EditText(duobaoActivity);
				// Kept in the field so the OK listener below reads the id carried by the message
				// that opened this dialog.
				bundle = msg.getData();

				et.setInputType(InputType.TYPE_CLASS_NUMBER); 
				// Numeric keys only, prefilled with 3.
				et.setText("3");

				final AlertDialog.Builder builder = new AlertDialog.Builder(duobaoActivity);
				builder.setTitle("请输入买入注数")
				.setMessage("1万金币=1注(具体夺宝规则请点击右上角图标):")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(et)
				.setNegativeButton("取消",null);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) { 
						String num = et.getText().toString();
						// Empty input is refused. Values above 10000 are refused, while 10000
						// itself is accepted; parsed as a double, so more digits than an int holds
						// are refused too.
						if(num == null || num.trim().length() <= 0) {
							Toast.makeText(duobaoActivity, "输入注数不能为空！", Toast.LENGTH_SHORT).show();
							return;
						}
						if(Double.parseDouble(num)>10000){
							Toast.makeText(duobaoActivity, "您输入的注数太大，请重新输入！", Toast.LENGTH_SHORT).show();
							return;
						}
						// Both values are set on the activity before the task starts.
						duobaoActivity.baobeiId = bundle.getString("baobeiId");
						duobaoActivity.num = num;

						duobaoActivity.getLoadDuobaoByUserIdAsyncTask().execute();
					}
				});
				builder.show();


				break;  				
			}  
		}  
	};  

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
		TextView tvProgress = (TextView) userListItem.findViewById(R.id.duobao_progress_value);
		TextView duobaoProgressY = (TextView) userListItem.findViewById(R.id.duobao_progress_y);
		TextView allRecordBtn = (TextView) userListItem.findViewById(R.id.duobao_rule_btn);
		TextView duobaoFinishTime = (TextView) userListItem.findViewById(R.id.duobao_finish_time);
		ImageView imageView = (ImageView) userListItem.findViewById(R.id.duobao_img);
		Button button = (Button) userListItem.findViewById(R.id.duobao_btn);
		Baobei baobei1 = baobeis.get(mPosition);
		String baobeiId1 = baobei.getBaobeiId();
		// The percent must parse as a float, such as "45"; null or other text throws and the row
		// is not built.
		float perInt = Float.parseFloat(baobei.getBaobeiPercent());
		// Each draw stores this row's TextView under its id, so a later draw of the same id
		// replaces the earlier entry.
		duobaoActivity.mapTv.put(baobeiId1,tvProgress);
		String beginningStatus = baobei.getBeginningStatus();
		String finishTime = baobei.getLastFinishTime();
		// Status "2" disables the button and shows the stored finish time; any other status leaves
		// the button enabled and the line at its layout default.
		if("2".equals(beginningStatus)){
			button.setText("正在发奖");
			button.setEnabled(false);
			duobaoFinishTime.setText("于"+finishTime+" 集满，等待开奖！");
			duobaoFinishTime.setVisibility(View.VISIBLE);
		}
		
		
		// Bar width is dip2px(…, 100) scaled by the percent. For example, if that full width is
		// 200 px, 45 gives 90 px.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(DipPxConvert.dip2px(duobaoActivity, 100.0F)*perInt/100.0F), RelativeLayout.LayoutParams.WRAP_CONTENT);
	    // Places the bar under the progress message view.
	    layoutParams.addRule(RelativeLayout.BELOW, R.id.duobao_progress_msg);
	    duobaoProgressY.setLayoutParams(layoutParams);
	    duobaoProgressY.setGravity(Gravity.CENTER);
	    duobaoProgressY.setBackgroundDrawable(duobaoActivity.getResources().getDrawable(R.drawable.bao_progress_yellow));
		tvUsername.setText(baobei.getBaobeiName());
		tvdous.setText(baobei.getBaobeiDouName());
		tvProgress.setText(baobei.getBaobeiPercent()+"%");
		mImageLoader.DisplayImage(baobei.getBaobeiUrl(), imageView, false);
		button.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// A what of 1 matches the handler's only case; arg1 carries the position, and the
				// id travels in the Bundle.
				Message msg = mHandler.obtainMessage(1,mPosition,0);
				Baobei baobei = baobeis.get(mPosition);
				String baobeiId = baobei.getBaobeiId();
				Bundle bundle = new Bundle();
				bundle.putString("baobeiId", baobeiId);
				msg.setData(bundle);
				msg.sendToTarget();			
			}
		});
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
