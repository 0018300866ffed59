/*
 * Shows a home screen with six navigation tiles, a search title and a banner pager that rotates on
 * its own, with pages built from a goods list fetched over HTTP. onCreate wires the views and
 * starts LoadDataAsyncTask, whose background getDataInfo fills goodss; onPostExecute then calls
 * getDatas, which builds the indicator dots, attaches ViewPagerAdapter and starts the rotation
 * timer. The timer thread advances currentItem through ViewPagerTask and posts to mHandler, which
 * moves the pager on the main thread, while the page-change listener keeps the dots, oldPosition
 * and currentItem in step when the user swipes. Each page image comes from FileCache, the async
 * loader or a default bitmap depending on connectivity, and tapping a page opens an activity
 * chosen by its goods entry.
 */
package com.dalvedor.zhuandou1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvedor.zhuandou1.model.Goods;
import com.dalvedor.zhuandou1.util.AsyncImageLoader;
import com.dalvedor.zhuandou1.util.AsyncImageLoader.ImageCallBack;
import com.dalvedor.zhuandou1.util.FileCache;
import com.dalvedor.zhuandou1.util.SyncHttp;
import com.dalvedor.zhuandou1.util.UuidUtil;
import com.dalvedor.zhuandou2.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State here is shared between the main thread and two workers: the data AsyncTask writes goodss
 * and the scheduler thread writes currentItem, while views are changed only on the main thread.
 */
public class FanliActivity extends Activity {

	private LinearLayout progressContainer;
	private LinearLayout llshop;
	private ScrollView scrollView;// 包装所有控件的类
	private MyImageView cLeftTop, cLeftCenter, cLeftButtom, cRightTop,
			cRightCenter, cRightButtom;
	private TextView tvTitle;

	private LoadDataAsyncTask loadDataAsyncTask;
	private Context context;
	private String uuid;
	private String recommenderId;

	LayoutInflater inflater;
	AsyncImageLoader asyncImageLoader;
	Bitmap defaultbmp;

	 //每页显示的新闻数量
	 private final int NEWSCOUNT = 20;
	 /**
	  * Result codes shared by getDataInfo and onPostExecute; SUCCESS also equals the server's ret
	  * value 0 for a good reply.
	  */
	 private final int SUCCESS = 0;
	 private final int NONEWS = 1;
	 private final int NOMORENEWS = 2;
	 private final int LOADERROR = 3;
	 private final int LOADERROR9 = 9;
	
	 /**
	  * Ordered banner entries whose indices are the adapter's page positions and the indices into
	  * dots, so all three must keep the same length and order; it is filled off the main thread
	  * and read only after onPostExecute.
	  */
	 List<Goods> goodss = new ArrayList<Goods>();
	 ImageView image;
	  /**
	   * Overwritten by every instantiateItem call, so it holds only the most recently created
	   * page's entry; that is why the click handler finds its entry by image URL instead of using
	   * this field.
	   */
	  private Goods goods;
	 private Bitmap[] bitmap = new Bitmap[0];
	 private String userId;

	private long firstTime = 0;

	/**
	 * Set by getWifiMacAddress, possibly later from its polling thread, and left null if no
	 * address is found.
	 */
	public String macAddress = null;

	private int[] imageResId;
	private String[] titles;

	private ViewPager viewPager;

	private boolean isContinue = true;
	private ViewPagerAdapter adapter;

	String[] urls = new String[] {
			"http://static.example/banner/p777.jpg",
			"http://static.example/banner/p444.jpg",
			"http://static.example/banner/p555.jpg",
			"http://static.example/banner/p666.jpg" };

	private ViewPager mViewPager;
	/**
	 * Indicator views in page order, built by initDots; the page listener indexes it directly by
	 * pager position.
	 */
	private ArrayList<View> dots = new ArrayList<View>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fanli_layout);
		 
		progressContainer = (LinearLayout) findViewById(R.id.progressContainer);
		llshop = (LinearLayout) findViewById(R.id.llshop); 
		scrollView = (ScrollView) findViewById(R.id.ScrollView1); 
		cLeftTop = (MyImageView) findViewById(R.id.c_left_top);
		cLeftCenter = (MyImageView) findViewById(R.id.c_left_center);
		cLeftButtom = (MyImageView) findViewById(R.id.c_left_bottom);
		cRightTop = (MyImageView) findViewById(R.id.c_right_top);
		cRightCenter = (MyImageView) findViewById(R.id.c_right_center);
		cRightButtom = (MyImageView) findViewById(R.id.c_right_bottom);
		tvTitle = (TextView) findViewById(R.id.tv_title);

		context = this;
		uuid = UuidUtil.getMyUUID(context);
		getWifiMacAddress(context);
		// Empty string when the raw resource cannot be read.
		recommenderId = getFromRaw();
		loadDataAsyncTask = new LoadDataAsyncTask();
		// Arguments are the cid, start offset and first-load flag, in the order doInBackground
		// casts them; onPostExecute is delivered on the main thread only after onCreate returns,
		// so the inflater and asyncImageLoader assigned below are ready when getDatas and the
		// adapter use them.
		loadDataAsyncTask.execute(1, 0, true);

		inflater = getLayoutInflater();

		// Decoded once and reused by every page whose image is not available yet.
		defaultbmp =BitmapFactory.decodeResource(getResources(), R.drawable.default_picture);
		 
		asyncImageLoader = new AsyncImageLoader();

		// 1.找到ViewPager
		mViewPager = (ViewPager) findViewById(R.id.vp_guanggao);
		// 2.为ViewPager设置监听器
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			// 参数:当前选中位置
			@Override
			public void onPageSelected(int position) {
				System.out.println("position   " + position);
				// oldPosition starts at 0, matching the dot initDots marks as selected, so the
				// first page change clears the right dot.
				dots.get(oldPosition).setBackgroundResource(
						R.drawable.dxt_point_nomral);
				dots.get(position).setBackgroundResource(
						R.drawable.dxt_point_selected);
				oldPosition=position;
				// Copying the position into currentItem makes the next timed step continue from
				// the page the user chose rather than the one the timer last set.
				currentItem = position;
			}

			// 第一个参数:当前页面
			// 第二个参数:当前页面偏移的百分比
			// 第三个参数:当前偏移的像素位置
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				System.out.println("onPageScrolled       arg0-->" + arg0
						+ "  ,arg1-->" + arg1 + "   ,arg2-->" + arg2);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				System.out.println("onPageScrollStateChanged    arg0 -->" + arg0);
			}

		});
		
		 tvTitle.setClickable(true);
		 tvTitle.setFocusable(true);
		 tvTitle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
						Intent intent = new Intent();
						intent.setClass(FanliActivity.this, ShopSearchActivity.class);
						startActivity(intent); 
				}
		 });
	      
		 // The four ShopActivity tiles differ only in priceType, 1 to 4 (left top, right top,
		 // right center, right bottom); isMyShouchang is always 0 from this screen.
		 cLeftTop.setOnClickListener(new OnClickListener() {
			 
			@Override
			public void onClick(View v) { 
				    Intent intent = new Intent();
				    Bundle bundle = new Bundle(); 
				    bundle.putString("priceType", "1");
				    bundle.putString("isMyShouchang", "0");
				    intent.putExtras(bundle);
					intent.setClass(FanliActivity.this, ShopActivity.class);
					startActivity(intent);
			}
	     });
	     
	     cLeftCenter.setOnClickListener(new OnClickListener() {
			 
	    	 @Override
	    	 public void onClick(View v) {
	    		 Intent intent = new Intent();
				 intent.setClass(FanliActivity.this, MyShouchangActivity.class);
				 startActivity(intent); 
	    	 }
	     });
	     
	     cLeftButtom.setOnClickListener(new OnClickListener() { 
	    	 @Override
	    	 public void onClick(View v) {  
	    		 Intent intent = new Intent();
				 intent.setClass(FanliActivity.this, MyOrderActivity.class);
				 startActivity(intent);
	    	 }
	     });
	     
	     cRightTop.setOnClickListener(new OnClickListener() {
			 
			@Override
			public void onClick(View v) { 
				    Intent intent = new Intent();
				    Bundle bundle = new Bundle(); 
				    bundle.putString("priceType", "2");
				    bundle.putString("isMyShouchang", "0");
				    intent.putExtras(bundle);
					intent.setClass(FanliActivity.this, ShopActivity.class);
					startActivity(intent);
			}
	     });
	     
	     cRightCenter.setOnClickListener(new OnClickListener() {
			 
	    	 @Override
	    	 public void onClick(View v) { 
	    		    Intent intent = new Intent();
				    Bundle bundle = new Bundle(); 
				    bundle.putString("priceType", "3");
				    bundle.putString("isMyShouchang", "0");
				    intent.putExtras(bundle);
					intent.setClass(FanliActivity.this, ShopActivity.class);
					startActivity(intent);
	    	 }
	     });
	     cRightButtom.setOnClickListener(new OnClickListener() {
			 
	    	 @Override
	    	 public void onClick(View v) { 
	    		    Intent intent = new Intent();
				    Bundle bundle = new Bundle(); 
				    bundle.putString("priceType", "4");
				    bundle.putString("isMyShouchang", "0");
				    intent.putExtras(bundle);
					intent.setClass(FanliActivity.this, ShopActivity.class);
					startActivity(intent);
	    	 }
	     });
	}

	// 更新ViewPager轮播图的任务
	private ScheduledExecutorService scheduledExecutorService;

	private int currentItem;
	private int oldPosition = 0;
	/**
	 * Created when the activity is constructed on the main thread, so it handles messages on the
	 * UI thread; it receives the empty messages posted by ViewPagerTask, reapplies the enter
	 * animation and jumps the pager to currentItem.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Animation animation = AnimationUtils.loadAnimation(FanliActivity.this, R.anim.enter);   
			mViewPager.setAnimationCacheEnabled(false);
			mViewPager.setAnimation(animation);

			mViewPager.setCurrentItem(currentItem);
		};
	};
	private int argType;
	private FrameLayout flout;

	/**
	 * Stores the Wi-Fi MAC address in macAddress; if none is reported and Wi-Fi is off, a
	 * background thread turns Wi-Fi on, polls up to 10 times at 500 ms (about 5 seconds at most),
	 * then turns Wi-Fi off again.
	 */
	public void getWifiMacAddress(Context context) {
		final WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (wifi != null) {
			WifiInfo info = wifi.getConnectionInfo();
			macAddress = info.getMacAddress();
			// When Wi-Fi is already on but no address is reported, nothing more is tried and
			// macAddress stays null.
			if (macAddress == null) {
				// not capture mac address, so enable wifi to get mac address
				if (!wifi.isWifiEnabled()) {
					new Thread() {
						public void run() {
							wifi.setWifiEnabled(true);
							for (int i = 0; i < 10; i++) {
								WifiInfo _info = wifi.getConnectionInfo();
								macAddress = _info.getMacAddress();
								if (macAddress != null) {
									break;
								}
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							// Runs whether or not an address was found, returning Wi-Fi to the
							// disabled state it had when polling began.
							wifi.setWifiEnabled(false);
						};
					}.start();
				}
			}
		}
	}
	
	/**
	 * Reads the whole channel raw resource as UTF-8 text, sizing the buffer by available() and
	 * filling it with one read; try-with-resources closes the stream on both paths, and any
	 * failure yields the empty string.
	 */
	public String getFromRaw(){
        String result="";
        try (InputStream in = getResources().openRawResource(R.raw.channel)) {
            //获取文件的字节数  
            int lenght = in.available(); 
            //创建byte数组
            byte[]  buffer = new byte[lenght];
            //将文件中的数据读到byte数组中
            in.read(buffer);   
            result = EncodingUtils.getString(buffer, "UTF-8");
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }
	
	/**
	 * Runs once the load ends, whatever its result, and needs goodss to be final because the dots,
	 * the adapter's page count and the timer's modulo all read its size.
	 */
	private void getDatas() {

		// 封装展示的图片
		images = new ArrayList<ImageView>();
		for (int i = 0; i < goodss.size(); i++) {
			ImageView item = new ImageView(this);
			
			images.add(item);
		}

		initDots();

		adapter = new ViewPagerAdapter();
		mViewPager.setAdapter(adapter);

		// 开始自动轮播
		vpChangeTask();
	}

	/**
	 * Adds one inflated dot per goods entry to both ll_vp_point and dots, marking only index 0
	 * selected to match the pager's starting page; each dot is tagged with its Goods.
	 */
	private void initDots() {
		// 找到布局
		LinearLayout ll_vp_point = (LinearLayout) findViewById(R.id.ll_vp_point);
		for (int i = 0; i < goodss.size(); i++) {
			ImageView iv_image= (ImageView)inflater.inflate(
					R.layout.item_dots, null);
			
			if (i == 0) {
				iv_image.setBackgroundResource(R.drawable.dxt_point_selected);
			}
			iv_image.setTag(goodss.get(i));
			//添加到 ll_vp_point
			ll_vp_point.addView(iv_image);
			//添加到dots数据
			dots.add(iv_image);
		}			 
	}

	/**
	 * With a fixed delay the next run is timed from the end of the previous one, so runs on the
	 * single worker never overlap: first after 2 seconds, then 5 seconds after each.
	 */
	private void vpChangeTask() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 第一个参数:Runnable 要执行的任务
		// 第二个参数:何时执行任务(表示2秒后执行)
		// 第三个参数:每相隔多长时间执行任务
		// 第四个参数:执行任务的时间单位
		scheduledExecutorService.scheduleWithFixedDelay(
				new ViewPagerTask(), 
				2, 5, TimeUnit.SECONDS);
	}

	@Override
	protected void onDestroy() {
		// The pager's scheduler is made once the banner goods are loaded, so it is null before then.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		super.onDestroy();
	}

	private ArrayList<ImageView> images;

	/**
	 * One page per goodss entry in list order, so positions 0 and 1 are the two fixed banners
	 * getDataInfo puts first.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View view, int position, Object object) {

			((ViewPager) view).removeView((View) object);
		}

		@Override
		public int getCount() {
			return goodss.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public Object instantiateItem(View view, int position) {
			Log.d("22222","position======111======"+position);
			 
			// Only imgUrl is captured for this page's callbacks; the shared field is replaced by
			// the next page created.
			goods = goodss.get(position);
			Log.d("22222","goods.getGoodsId()============"+goods.getGoodsId());
			View imageLayout = inflater.inflate(R.layout.item_pager_image, null);
			// 图片
			final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			// 进度条
			ProgressBar bar = (ProgressBar) imageLayout.findViewById(R.id.loading);

			// 图片地址
			final String imgUrl = goods.getImageurl();
			// The URL tag does two jobs: the click handler maps it back to a Goods entry, and the
			// load callback finds the view through findViewWithTag; two entries with the same
			// image URL both resolve to the first one in goodss.
			imageView.setTag(imgUrl);

			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					String imgUrlStr = (String) v.getTag();
					String taobaoUrl = "";
					String goodsId = ""; 
					String urlValidFlag = "";
					String fanliPrice = "";
					// Linear search for the first entry whose image URL equals the tag; if none
					// matches, all four values stay empty strings and the flow continues to
					// purchase.
					for (int i = 0; i < goodss.size(); i++) {

						Goods g = goodss.get(i);

						if (imgUrlStr.equals(g.getImageurl())) {

							taobaoUrl = g.getTaobaoUrl();
							goodsId = g.getGoodsId();
							urlValidFlag = g.getUrlValidFlag();
							fanliPrice = g.getFanliPrice();
							break;
						}

					}

					Log.d("22222","goodsId============"+goodsId);
					// The two fixed banners have goodsId 000 and 001 and no link, validity or
					// rebate fields, so they must be routed before those checks.
					if("000".equals(goodsId)){
					     Intent intent = new Intent();
						 intent.setClass(FanliActivity.this,AboutGouwuActivity.class);
						 startActivity(intent);
						return;
					}
					
					
					if("001".equals(goodsId)){
					     Intent intent = new Intent();
						 intent.setClass(FanliActivity.this,YueGouwupaimingActivity.class);
						 startActivity(intent);
						return;
					}
					
					// Only a flag of exactly 0 stops here with a toast; any other value, null
					// included, goes on to purchase.
					if("0".equals(urlValidFlag)){
						Toast.makeText(FanliActivity.this, "此链接已经失效！", Toast.LENGTH_LONG)
						.show();
						return;
					}

					// The rebate text is spliced into the toast unless it equals 有返利 exactly, in
					// which case a fixed sentence is shown.
					if("有返利".equals(fanliPrice)){
						 
						Toast.makeText(FanliActivity.this, "成功购买后，再返利，跳转淘宝中...",
								Toast.LENGTH_LONG).show();
					   
				    }else{
					   
				    	Toast.makeText(FanliActivity.this, "成功购买后，再"+fanliPrice+"，跳转淘宝中...",
								Toast.LENGTH_LONG).show();
				    }
					 

					// Only the link and goods id are passed on to TaobaoBuyGoodsActivity.
					Bundle args = new Bundle();
					args.putString("taobaoUrl", taobaoUrl);
					args.putString("goodsId", goodsId);

					Intent intent = new Intent();
					intent.putExtras(args);
					intent.setClass(FanliActivity.this, TaobaoBuyGoodsActivity.class);
					startActivity(intent);
				}

			});

			final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.loading);
 
			 Log.d("22222","checkConnection()============"+checkConnection());
			// 判断当前是否有网络连接
	        if (checkConnection()) {
	        	 Bitmap bmpFromSD = FileCache.getInstance().getBmp(imgUrl);
 
	        	if(bmpFromSD!=null){
	        		imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
	        		imageView.setImageBitmap(bmpFromSD);
	        		imageView.setScaleType(ScaleType.FIT_XY);
	        		 progressBar.setVisibility(View.INVISIBLE);
	        	}else{
	        	//有网络的情况
	        	Drawable cachedImage = asyncImageLoader.loaDrawable(imgUrl,
                    new ImageCallBack() {

                        @Override
                        public void imageLoaded(Drawable imageDrawable) {

                            Log.d("22222","bitmap============1111111111111");
                            Bitmap bitmap = drawToBmp(imageDrawable);
                            
                    		FileCache.getInstance().savaBmpData(imgUrl, bitmap);
                            
                            ImageView imageViewByTag = null;
                            Log.d("22222","bitmap============"+bitmap);
                            if (bitmap != null) {
                                // findViewWithTag checks the view itself first, so this returns
                                // imageView as long as its tag still equals imgUrl.
                                imageViewByTag = (ImageView) imageView.findViewWithTag(imgUrl);
                                imageViewByTag.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
                                imageViewByTag.setScaleType(ScaleType.FIT_XY);
                            }
                            Log.d("22222","imageViewByTag============"+imageViewByTag);
                            if (imageViewByTag != null) {
                                imageViewByTag.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
                                imageViewByTag.setImageBitmap(bitmap);
                                imageViewByTag.setScaleType(ScaleType.FIT_XY);
                                 // The progress bar is hidden only once a real bitmap is on
                                 // screen.
                                 progressBar.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
	        	
            
            Log.d("22222","cachedImage============"+cachedImage); 
            // A null return means no image is ready: the default picture is shown and the progress
            // bar stays visible until the callback fills the view.
            if (cachedImage == null) {
                imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
                imageView.setImageBitmap(defaultbmp);
                imageView.setScaleType(ScaleType.FIT_XY);
            } else {
            	Bitmap bitmap = drawToBmp(cachedImage);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
                imageView.setImageBitmap(bitmap);
                imageView.setScaleType(ScaleType.FIT_XY);
                progressBar.setVisibility(View.INVISIBLE);
            }
	        	}
	    
       
            
        } else {
        //没有网络的情况
        	Bitmap bmpFromSD = FileCache.getInstance().getBmp(imgUrl);
	        	// Offline, only the disk cache is used; on a miss the default picture is shown and
	        	// the progress bar is removed from layout because no load will follow.
	        	if(bmpFromSD!=null){
	        		ImageView imageViewByTag = (ImageView) imageView.findViewWithTag(imgUrl);
	        		imageViewByTag.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
	        		imageViewByTag.setImageBitmap(bmpFromSD);
	        		imageViewByTag.setScaleType(ScaleType.FIT_XY);
	        		 progressBar.setVisibility(View.INVISIBLE);
	        	}else{
	        		imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
	        		imageView.setImageBitmap(defaultbmp);
	        		imageView.setScaleType(ScaleType.FIT_XY);
	        		progressBar.setVisibility(View.GONE);
	        	}
			}
			((ViewPager) view).addView(imageLayout, 0);// 添加到ViewPager。
			// The inflated layout serves as both the page view and the page key, which
			// isViewFromObject compares with equals and destroyItem removes.
			return imageLayout;
		}
	}

	/**
	 * Returns null for a null drawable; any non-null drawable must be a BitmapDrawable, as the
	 * cast accepts no other type.
	 */
	public Bitmap drawToBmp(Drawable d) {
		Bitmap bitmap = null;
		if (d != null) {
			BitmapDrawable bd = (BitmapDrawable) d;
			bitmap = bd.getBitmap();
		}
		return bitmap;
	}

	// 封装Runnable命令模式
	private class ViewPagerTask implements Runnable {

		@Override
		public void run() {
			// Runs on the scheduler thread and only computes the next index before posting an
			// empty message, leaving the pager change to mHandler; the modulo wraps, so with 5
			// pages currentItem goes 3, 4, 0.
			currentItem = (currentItem + 1) % goodss.size();
			mHandler.obtainMessage().sendToTarget();
		}
	}

	/**
	 * True only when an active network exists and reports itself available; with no active network
	 * the result is false.
	 */
	public boolean checkConnection() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			return networkInfo.isAvailable();
		}
		return false;
	}

	/**
	 * 判断当前的网络是否是WIFI网络
	 * 
	 * @param mContext
	 * @return boolean
	 */
	public boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Compares the active network's type name with WIFI exactly; no active network gives
		// false.
		if (activeNetInfo != null
				&& activeNetInfo.getTypeName().equals("WIFI")) {
			return true;
		}
		return false;
	}

	private class LoadDataAsyncTask extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(Object... params) {

			 // goodss is filled directly from this background thread; the main thread reads it
			 // only after onPostExecute, once the load is complete.
			 return  getDataInfo((Integer) params[0], goodss,
			 (Integer) params[1], (Boolean) params[2]);
 
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Only load failure and no-more-records show a toast; success, an empty first load and
			// code 9 pass silently.
			switch (result) {

			case LOADERROR:
				Toast.makeText(FanliActivity.this, R.string.load_news_failure,
						Toast.LENGTH_LONG).show();
				break;
			case NOMORENEWS:
				Toast.makeText(FanliActivity.this, R.string.no_more_records,
						Toast.LENGTH_LONG).show();
				break;
			case LOADERROR9:
				 
				break;
			default:
				break;
			}

			// Called even after a failure, so the pager is built from whatever goodss holds at
			// that point, possibly nothing.
			getDatas();
		}

	}

	// 获取信息
	private int getDataInfo(int cidInt, List goodss, int startnid,
			Boolean firstTimes) {
		String retStr = null;
		// ret starts as LOADERROR, so a network or JSON exception falls through to return that
		// code after logging.
		int ret = LOADERROR;
		if (firstTimes) {// 第一次加载数据
			// A first load starts from an empty list; later loads append after the existing
			// entries.
			goodss.clear();
		}

		String url = SyncHttp.HTTP_URL + "dou/getGoods.html";
		// For the load started in onCreate the query is startnid=0&count=20&isBanner=1.
		String params = "startnid=" + startnid + "&count=" + NEWSCOUNT+"&isBanner=1";
		Log.d("22222", "params============" + params);
		SyncHttp syncHttp = new SyncHttp();
		try {

			retStr = syncHttp.httpGet(url, params);

			Log.d("22222", "retStr222222============" + retStr + "==userId="
					+ userId);
			JSONObject jsonObject = new JSONObject(retStr);
			int retCode = jsonObject.getInt("ret");
			if (retCode == SUCCESS) {
				JSONObject dataObject = jsonObject.getJSONObject("data");

				int totalnum = dataObject.getInt("totalnum");
				// With totalnum above zero, the two fixed banners go first and the server list
				// follows, so a list of 3 gives 5 pages; totalnum 0 gives NONEWS on a first load
				// and NOMORENEWS otherwise.
				if (totalnum > 0) {
					
					Goods aboutBanner = new Goods();
					aboutBanner.setGoodsId("000");
					aboutBanner.setImageurl("http://static.example/banner/gouwu_guanggao.jpg");
					goodss.add(aboutBanner); 
					
					Goods rankingBanner = new Goods();
					rankingBanner.setGoodsId("001");   
					rankingBanner.setImageurl("http://static.example/banner/gouwu_paiming.jpg");
					goodss.add(rankingBanner); 
					
					
					JSONArray jsonlist = dataObject.getJSONArray("list");
					for (int i = 0; i < jsonlist.length(); i++) {
						Goods goods = new Goods();
						// Every field is read with getString, which throws on a missing key; that
						// abandons the loop and returns LOADERROR, leaving the banners and any
						// entries already added in goodss.
						JSONObject newsObject = (JSONObject) jsonlist.opt(i);
						
						goods.setGoodsId(newsObject.getString("goodsId"));
						goods.setGoodsTitle(newsObject.getString("goodsTitle"));
						goods.setGoodsDes(newsObject.getString("goodsDes"));
						goods.setGoodsUrlBig(newsObject
								.getString("goodsUrlBig"));
						goods.setGoodsUrlSmall(newsObject
								.getString("goodsUrlSmall"));
						goods.setBaoyouFlag(newsObject.getString("baoyouFlag"));
						goods.setPrice(newsObject.getString("price"));
						goods.setOldPrice(newsObject.getString("oldPrice"));
						goods.setFanliPrice(newsObject.getString("fanliPrice"));
						goods.setTaobaoUrl(newsObject.getString("taobaoUrl"));
						goods.setShouchangFlag(newsObject.getString("shouchangFlag"));
						goods.setUrlValidFlag(newsObject.getString("urlValidFlag"));
						goods.setImageurl(newsObject.getString("imageUrl"));
						 goodss.add(goods);

					}

					Log.d("22222", "goodss============" + goodss.toString());

					ret = SUCCESS;
				} else {
					if (firstTimes) {
						ret = NONEWS;
					} else {
						ret = NOMORENEWS;
					}
				}
			} else {
				ret = LOADERROR;
			}
		} catch (Exception e) {
			Log.d("22222", "retStr222222============" + e.getMessage());
		}

		return ret;
	}

}
