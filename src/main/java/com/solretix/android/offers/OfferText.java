/*
 * Serializable holder of a URL, body text and title, delivered together with a URL to
 * DownloadListener.downLoadCompleted.
 */
package com.solretix.android.offers;

import java.io.Serializable;

class OfferText implements Serializable{

	private String url = null;
	private String text = null;
	private String title=null;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}


	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
