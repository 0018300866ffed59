/*
 * Stand-in for the Umeng social share SDK's Tencent Weibo single sign-on
 * (com.umeng.socialize.sso.TencentWBSsoHandler), which can't be had here.
 */
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {

	public TencentWBSsoHandler() {
		super(5659);
	}
}
