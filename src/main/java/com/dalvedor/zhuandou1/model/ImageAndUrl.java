package com.dalvedor.zhuandou1.model;

/**
 * One banner picture: its image URL and its place among the banners.
 */
public class ImageAndUrl {

	private String imageurl;
	private int url;

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public int getUrl() {
		return url;
	}

	public void setUrl(int url) {
		this.url = url;
	}
}
