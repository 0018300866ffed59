/*
 * Stand-in for the Umeng social share SDK's SocializeConfig (com.umeng.socialize.bean), which can't be had here.
 * Keeps the platforms offered and the SSO handlers registered, found again by their request code.
 */
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

public class SocializeConfig {

	private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(SHARE_MEDIA.values()));
	private final List<UMSsoHandler> ssoHandlers = new ArrayList<UMSsoHandler>();

	public void removePlatform(SHARE_MEDIA... removed) {
		platforms.removeAll(Arrays.asList(removed));
	}

	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.add(handler);
	}

	/** The handler that started the request with this code, or null. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		for (UMSsoHandler handler : ssoHandlers) {
			if (handler.getRequestCode() == requestCode) {
				return handler;
			}
		}
		return null;
	}

	public UMWXHandler supportWXPlatform(Context context, String appId, String targetUrl) {
		// appId and targetUrl are ignored here, unlike Umeng, which uses them for WeChat sharing.
		return new UMWXHandler();
	}

	public UMWXHandler supportWXCirclePlatform(Context context, String appId, String targetUrl) {
		return new UMWXHandler();
	}

	/** The names of the platforms still offered (for the share panel). */
	public String[] platformNames() {
		String[] names = new String[platforms.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = platforms.get(i).name();
		}
		return names;
	}
}
