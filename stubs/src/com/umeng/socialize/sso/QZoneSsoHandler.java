/*
 * Stand-in for the Umeng social share SDK's QZone single sign-on (com.umeng.socialize.sso.QZoneSsoHandler), which
 * can't be had here.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity) {
		super(5657);
	}

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		super(5657);
	}
}
