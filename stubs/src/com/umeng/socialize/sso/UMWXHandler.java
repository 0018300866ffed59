/*
 * Stand-in for the Umeng social share SDK's WeChat platform handler (com.umeng.socialize.sso.UMWXHandler), which
 * can't be had here. Keeps the titles of WeChat friend and timeline shares.
 */
package com.umeng.socialize.sso;

public class UMWXHandler {

	private String wxTitle;
	private String circleTitle;

	public void setWXTitle(String title) {
		wxTitle = title;
	}

	public void setCircleTitle(String title) {
		circleTitle = title;
	}
}
