/*
 * Stand-in for the Umeng social share SDK's Sina Weibo single sign-on (com.umeng.socialize.sso.SinaSsoHandler),
 * which can't be had here.
 */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

	public SinaSsoHandler() {
		super(5658);
	}
}
