/*
 * Backs a list of offers shown as sign-in rows. The constructor registers an OfferCallbackHandler
 * with AdManager, whose messages reach the handler field. The static scoreListener, set through
 * setScoreListener, receives credited scores. getView inflates rows from a packaged XML layout,
 * reuses them through OfferViewHolder and fills the icon and texts. It enables the sign-in button
 * unless the offer was signed today. Clicks go to OpenAppClickListener, which may remove entries
 * from offers and refresh the list.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solretix.android.offers.util.ButtonStyles;
import com.solretix.android.offers.util.ResourceLoader;
import com.solretix.android.offers.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;

class OfferListAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	Context context = null;
	/**
	 * Raw list of OfferItem; OpenAppClickListener removes items from it directly.
	 */
	ArrayList offers = null;
	private String scoreSuffix = null;
	/**
	 * The holder of each newly inflated row is appended here.
	 */
	private ArrayList holders = null;
	private XmlPullParser parser = null;
	Drawable[] buttonBackgrounds = {
			ButtonStyles.createBorderDrawable(),
			ButtonStyles.createFillDrawable(),
			ButtonStyles.createBorderDrawable() };

	private OfferCallback callback;
	private Drawable[] backgrounds;
	/**
	 * Static, so one listener is shared by every adapter; OfferCallbackHandler calls it on each
	 * score success.
	 */
	static AdScoreListener scoreListener;

	static void setScoreListener(AdScoreListener listener) {
		scoreListener = listener;
	}

	public OfferListAdapter(Context context, ArrayList offers) {
		callback = new OfferCallbackHandler(this);
		this.context = context;
		this.offers = offers;
		inflater = LayoutInflater.from(this.context);
		scoreSuffix = AdManager.getPointsName(this.context);
		holders = new ArrayList();
		// The callback holds this adapter, so success and failure messages land on its handler.
		AdManager.setOfferCallback(callback);
		initBackgrounds();
	}
	
	/**
	 * Shows a cached bitmap when one decodes. Otherwise it sets the selected or default
	 * placeholder and, if the network is available, starts an ImageLoadTask for the URL. An empty
	 * URL only sets the placeholder.
	 */
	public static void loadImage(String url, ImageView imageView,
			boolean selected,Context context) {
		Bitmap bitmap = null;
		
		if (StringUtils.isNotEmpty(url)) {
			//有网络地址,看本地有没有，有读取，没有加载
			// a dot appended, so a name without one is kept whole
			String name=url.substring(url.lastIndexOf('/')+1,url.length())+".";
			// The cache name is the last path segment cut at its first dot, plus .ddle: icon.png
			// becomes icon.ddle, and a.b.png becomes a.ddle.
			File file=new File(AdUtils.getCacheFile(name.substring(0, name.indexOf("."))+".ddle").getAbsolutePath());
			if(file.exists()){
				try {
					bitmap = BitmapFactory.decodeFile(AdUtils.getCacheFile(name.substring(0, name.indexOf("."))+".ddle").getAbsolutePath());
				} catch (Exception e) {
					e.printStackTrace();
					//删除出错的cache
					file.delete();
				}
			}
			// Null here covers both a missing file and a file that did not decode.
			if (bitmap == null) {
				if (selected) {
					imageView.setImageDrawable(ImageLoadTask.getSelectedIcon(context));
				} else {
					imageView.setImageDrawable(ImageLoadTask.getDefaultIcon(context));
				}
				if(AdUtils.isNetworkAvailable(context)){
				new ImageLoadTask().execute(new ImageRequest(url,
						imageView, imageView.getContext(), selected));
				}
			} else {
				imageView.setImageBitmap(bitmap);
				ImageLoadTask.markLoaded(imageView);
			}
		} else {// 没有网址,加载默认
			if (selected) {
				imageView.setImageDrawable(ImageLoadTask.getSelectedIcon(context));
			} else {
				imageView.setImageDrawable(ImageLoadTask.getDefaultIcon(context));
			}
		}
	}

	/**
	 * The first entry is the normal row image and the next two are the selected image, combined by
	 * createStateDrawable.
	 */
	private void initBackgrounds() {
		backgrounds = new Drawable[] {
				ResourceLoader.loadDrawable(context,
						"solretix_offer_list_normal.9.png"),
				ResourceLoader.loadDrawable(context,
						"solretix_offer_list_select.9.png"),
				ResourceLoader.loadDrawable(context,
						"solretix_offer_list_select.9.png") };
	}

	@Override
	public OfferItem getItem(int position) {
		return (OfferItem) offers.get(position);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return offers == null ? 0 : offers.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		final OfferItem offer = (OfferItem) offers.get(position);
		final OfferViewHolder holder;
		// A new row gets a holder stored as its tag. A recycled row reuses that holder, so every
		// field below is rewritten on each bind.
		if (convertView == null) {
			holder = new OfferViewHolder();
			parser = ResourceLoader
					.openXmlParser(context, "solretix_offers_activity_list_item.xml");
			view = inflater.inflate(parser, null);
			holder.icon = (ImageView) view
					.findViewWithTag("offer_adIcon_ImageView");
			holder.name = (TextView) view
					.findViewWithTag("offer_adName_TextView");
			holder.description = (TextView) view
					.findViewWithTag("offer_adDescription_TextView");
			holder.score = (TextView) view
					.findViewWithTag("offer_adScore_TextView");
			holder.freeDownloadText = (TextView) view
					.findViewWithTag("offer_freeDownload_TextView");
			holder.actionButton = (TextView) view
					.findViewWithTag("offer_adDownloadBtn");
			holder.installButton = (TextView) view
					.findViewWithTag("offer_adInstallBtn");
			holders.add(holder);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (OfferViewHolder) convertView.getTag();
		}
		loadImage(offer.getIconUrl(), holder.icon, false, context);
		holder.position = position;
		holder.name.setText(offer.getName());
		holder.score.setText(Html
				.fromHtml("<font color=\"#fa6d09\"><big><big><b>"
						+ offer.getScore() + "</b></big></big></font>"
						+ this.scoreSuffix));
		holder.description.setText(offer.getDescription());
		// The points name is appended to the format string, so the reward fills the %s in front of
		// it.
		holder.freeDownloadText.setText(String.format("赚取%s"
				+ this.scoreSuffix, offer.getReward()));

		holder.actionButton.setBackgroundDrawable(ButtonStyles
				.createStateDrawable(this.buttonBackgrounds));
		holder.installButton.setBackgroundDrawable(ButtonStyles
				.createStateDrawable(this.buttonBackgrounds));
		holder.actionButton.setText("签到");
		holder.actionButton.setVisibility(View.VISIBLE);

		//设置当天是否签到过
		long signTime = offer.getSignTime();
		Calendar calendar= Calendar.getInstance();
		calendar.setTimeInMillis(signTime);
		// Year times 1000 plus day of year gives one number per date, because day of year stays
		// below 1000. For example, day 45 of year Y gives Y*1000+45.
		int signDay = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
		calendar.setTimeInMillis(System.currentTimeMillis());
		int today =calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
		holder.actionButton.setEnabled(true);
		// Disabled when signTime falls on today's date in the default time zone.
		if (signDay==today) {
			holder.actionButton.setEnabled(false);
		}
		holder.installButton.setVisibility(View.GONE);
		holder.actionButton.setOnClickListener(new OpenAppClickListener(
				this, offer));
		view.setBackgroundDrawable(ButtonStyles
				.createStateDrawable(this.backgrounds));

		return view;
	}

	/**
	 * A field initializer, so the handler exists before the constructor registers the callback
	 * that posts to it.
	 */
	Handler handler = new OfferListHandler(this);
}
