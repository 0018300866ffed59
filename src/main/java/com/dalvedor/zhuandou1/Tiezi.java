/*
 * Holds six string fields with plain getters and setters and no checks; nothing sets defaults, so
 * a reader must handle null and parse the two Num values itself.
 */
package com.dalvedor.zhuandou1;

public class Tiezi {

	private String tieziId;
	private String tieziTitle;
	private String tieziUrl;
	/**
	 * Stored as a String like every other field here; no value is validated when it is set.
	 */
	private String tieziDingNum;
	private String tieziCaiNum;
	private String tieziComments;
	
	public String getTieziId() {
		return tieziId;
	}
	public void setTieziId(String tieziId) {
		this.tieziId = tieziId;
	}
	public String getTieziTitle() {
		return tieziTitle;
	}
	public void setTieziTitle(String tieziTitle) {
		this.tieziTitle = tieziTitle;
	}
	public String getTieziUrl() {
		return tieziUrl;
	}
	public void setTieziUrl(String tieziUrl) {
		this.tieziUrl = tieziUrl;
	}
	public String getTieziDingNum() {
		return tieziDingNum;
	}
	public void setTieziDingNum(String tieziDingNum) {
		this.tieziDingNum = tieziDingNum;
	}
	public String getTieziCaiNum() {
		return tieziCaiNum;
	}
	public void setTieziCaiNum(String tieziCaiNum) {
		this.tieziCaiNum = tieziCaiNum;
	}
	public String getTieziComments() {
		return tieziComments;
	}
	public void setTieziComments(String tieziComments) {
		this.tieziComments = tieziComments;
	}
}
