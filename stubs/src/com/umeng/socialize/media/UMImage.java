/*
 * Stand-in for the Umeng social share SDK's UMImage (com.umeng.socialize.media), which can't be had here. A
 * picture to share, by address or by drawable resource.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {

	private final String url;
	private final int resId;

	public UMImage(Context context, String url) {
		this.url = url;
		this.resId = 0;
	}

	public UMImage(Context context, int resId) {
		this.url = null;
		this.resId = resId;
	}
}
