/*
 * Plain holder filled through its setters: imageurl stays null and index stays 0 until set, and
 * neither value is checked or bounded.
 */
package com.dalvedor.zhuandou1.model;

/**
 * One banner picture: its image URL and its place among the banners.
 */
public class ImageAndUrl {

	private String imageurl;
	private int index;

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
