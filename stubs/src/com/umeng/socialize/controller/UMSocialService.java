/*
 * Stand-in for the Umeng social share SDK's share service (com.umeng.socialize.controller.UMSocialService), which
 * can't be had here. A plain share service: it keeps the text and media set on it, shows them in a plain panel
 * when asked to share, and reports UMServiceFactory.resultCode to a post's listener on the main thread.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;
	private UMediaObject shareMedia;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String text) {
		shareContent = text;
	}

	public void setShareMedia(UMediaObject media) {
		shareMedia = media;
	}

	/** The share panel: the text to share, with the platforms left to choose from. */
	public void openShare(Activity activity, boolean forceLogin) {
		// Choosing a platform here shares nothing, unlike Umeng's board, which posts to it;
		// forceLogin is ignored.
		new AlertDialog.Builder(activity).setTitle("分享").setMessage(shareContent)
				.setItems(config.platformNames(), null).show();
	}

	/** The comment panel of this descriptor. */
	public void openComment(Activity activity, boolean forceLogin) {
		new AlertDialog.Builder(activity).setTitle("评论").show();
	}

	/** Posts the text and media to one platform, then reports the outcome on the main thread. */
	public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		// Nothing reaches the platform, unlike Umeng, which posts there; the code is always
		// resultCode.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, UMServiceFactory.resultCode, new SocializeEntity());
			}
		});
	}
}
