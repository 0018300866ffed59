/*
 * Activity showing a list of promoted apps. onCreate checks that the SDK is enabled, stores the
 * user and media extras for UrlBuilder, builds the banner, status text and list in code, then
 * clears RequestManager's caches and requests the first list asynchronously. The reply reaches the
 * main-thread handler, which copies the list, saves it through AppListDao and refreshes the
 * adapter; the downloader posts to the same handler when a package is installed. Each row loads
 * its icon through BitmapLoader, and its button either starts a download or is disabled when the
 * package is already installed.
 */
package net.jalnedor.appdriver.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 推广墙：向广告服务器请求推荐应用列表并显示，点按钮下载（或打开推广页面）。
 * Started with the extras IDENTIFIER (the user, may be null) and MEDIA_ID.
 */
public class PromotionActivity extends Activity {

	/**
	 * Starts empty so the adapter counts zero rows before the first reply.
	 */
	private AdList ads = new AdList();
	private AdListAdapter adapter;
	private TextView statusText;
	private MultiThreadDownloader downloader;
	/**
	 * Its bitmapCache, filled by ImageCallback, lets rows that are built again reuse icons already
	 * fetched.
	 */
	private final BitmapLoader bitmapLoader = new BitmapLoader();

	/**
	 * Receives both the list reply and the downloader's messages. The message whose what is
	 * 4140001 carries the AdList in obj.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4140001) {
				show((AdList) msg.obj);
			} else if (msg.what == MultiThreadDownloader.MSG_PACKAGE_ADDED) {
				// an app was installed: its row now says so
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!SdkInfo.isEnabled()) {
			// AppDriverDeveloper.requestAppDriver has not run
			finish();
			return;
		}
		// Must come before any request, since UrlBuilder reads the user and mediaId each time it
		// builds a URL. A missing MEDIA_ID extra gives 0.
		SdkInfo.setUserId(getIntent().getStringExtra(Constants.IDENTIFIER));
		UrlBuilder.mediaId = getIntent().getIntExtra(Constants.MEDIA_ID, 0);
		// The downloader reports through the same handler that receives the list.
		downloader = new MultiThreadDownloader(this, handler);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		TextView title = new TextView(this);
		title.setText("精品应用推荐");
		title.setTextSize(18);
		title.setTextColor(Color.WHITE);
		title.setGravity(Gravity.CENTER);
		// The banner bitmap both draws the title background and sets the title height.
		title.setBackgroundDrawable(BitmapResources.getBanner().getDrawable());
		root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				BitmapResources.getBanner().getHeight()));
		statusText = new TextView(this);
		statusText.setText("正在加载...");
		statusText.setGravity(Gravity.CENTER);
		statusText.setPadding(0, 12, 0, 12);
		root.addView(statusText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		ListView listView = new ListView(this);
		listView.setDivider(BitmapResources.getListLine().getDrawable());
		listView.setDividerHeight(BitmapResources.getListLine().getHeight());
		adapter = new AdListAdapter();
		listView.setAdapter(adapter);
		// Height 0 with weight 1 gives the list all the space left below the title and status
		// text.
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		// a promotion opened again starts from the first page
		RequestManager.flushCaches();
		RequestManager.requestAsync(RequestManager.XML_FIRST, handler);
	}

	/**
	 * Copies the reply into a new list, so later changes to RequestManager's cached list do not
	 * alter the rows shown. An empty reply keeps the status text visible with a no-apps message;
	 * otherwise the text is hidden and the list saved.
	 */
	private void show(AdList list) {
		ads = new AdList();
		ads.addAll(list);
		if (ads.size() == 0) {
			statusText.setText("暂无推荐应用，请稍后再试");
		} else {
			statusText.setVisibility(View.GONE);
			AppListDao.saveAppList(this, ads);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Rows are built fresh on every call and convertView is ignored, so each row gets its own icon
	 * listener and click handler.
	 */
	private class AdListAdapter extends BaseAdapter {
		private AppInfo[] installed;

		@Override
		public void notifyDataSetChanged() {
			installed = PackageInstallReceiver.getInstalledApps(PromotionActivity.this);
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return ads.size();
		}

		@Override
		public AdItem getItem(int position) {
			return ads.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final AdItem item = getItem(position);
			LinearLayout row = new LinearLayout(PromotionActivity.this);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(8, 8, 8, 8);
			row.setBackgroundDrawable(BitmapResources.getListBackground().getDrawable());

			final ImageView icon = new ImageView(PromotionActivity.this);
			// The tag records which URL this view wants, so a callback for any other URL is
			// ignored.
			icon.setTag(item.getIconUrl());
			Bitmap cached = bitmapLoader.fetchBitmap(item.getIconUrl(), new BitmapListener() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap, String url) {
					if (bitmap != null && url.equals(icon.getTag())) {
						icon.setImageBitmap(bitmap);
					}
				}
			});
			// A cached bitmap shows at once; otherwise the default icon stays until the listener
			// replaces it.
			icon.setImageBitmap(cached != null ? cached : BitmapResources.getIconDefault());
			row.addView(icon, new LinearLayout.LayoutParams(72, 72));

			LinearLayout texts = new LinearLayout(PromotionActivity.this);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding(10, 0, 10, 0);
			TextView name = new TextView(PromotionActivity.this);
			name.setText(item.getAppName());
			name.setTextSize(16);
			name.setTypeface(Typeface.DEFAULT_BOLD);
			name.setTextColor(Color.BLACK);
			texts.addView(name);
			TextView description = new TextView(PromotionActivity.this);
			description.setText(item.getDescription());
			description.setTextColor(Color.GRAY);
			texts.addView(description);
			TextView point = new TextView(PromotionActivity.this);
			point.setText("奖励" + item.getPoint());
			point.setTextColor(0xFFFA6D09);
			texts.addView(point);
			row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

			TextView action = new TextView(PromotionActivity.this);
			action.setGravity(Gravity.CENTER);
			action.setTextColor(Color.WHITE);
			action.setBackgroundDrawable(DrawableUtils.createStateDrawableFromBitmaps(
					BitmapResources.getDownloadApp(), BitmapResources.getDownloadAppOn(),
					BitmapResources.getDownloadAppOn()));
			// While installed is null, the row is treated as not installed.
			if (installed != null && PackageInstallReceiver.containsPackage(installed, item.getPackageName())) {
				action.setText("已安装");
				action.setEnabled(false);
			} else {
				// Example: type 3 shows 下载 and type 4 shows 查看. The click does the same for both,
				// passing the type as text to the downloader with the URL, name and size.
				action.setText(item.getType() < 4 ? "下载" : "查看");
				action.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						downloader.download(item.getDownloadUrl(), item.getAppName(),
								String.valueOf(item.getType()), item.getSize());
					}
				});
			}
			row.addView(action, new LinearLayout.LayoutParams(120, 56));
			return row;
		}
	}
}
