/*
 * Stand-in for the Umeng social share SDK's QZoneShareContent (com.umeng.socialize.media), which can't be had
 * here. What a QZone share carries: link, picture and text.
 */
package com.umeng.socialize.media;

public class QZoneShareContent implements UMediaObject {

	private String targetUrl;
	private UMImage shareImage;
	private String shareContent;

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}
}
