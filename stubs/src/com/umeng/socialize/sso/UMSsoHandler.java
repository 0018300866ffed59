/*
 * Stand-in for the Umeng social share SDK's single-sign-on handler (com.umeng.socialize.sso.UMSsoHandler), which
 * can't be had here. Each platform's handler owns one request code; a plain sign-in needs nothing from the result.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	private final int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
