/*
 * Carries one listing or order row from the code that parses the server's reply to the screens
 * that show it: a parser fills it through the setters and a screen reads it back through the
 * getters. Nothing is checked, converted or defaulted, so every field stays null until its setter
 * is called, and an empty or odd server value is kept exactly as sent. Which fields are filled
 * depends on the source, so a reader must allow for null in any field its source does not send.
 */
package com.dalvedor.zhuandou1.model;

/**
 * One rebate goods as the server lists it (dou/getGoods.html), or one of the user's rebate orders,
 * which carries the goods' fields plus orderId, fanliDate, realFanliPriceDou and taobaoFlag. Every
 * field is a String, shown as it is.
 */
public class Goods {

	private String goodsId;
	private String goodsTitle;
	private String goodsDes;
	private String goodsUrlBig;
	private String goodsUrlSmall;
	/**
	 * Flags are text too, so testing one means comparing it with equals against the server's exact
	 * string, not a boolean check.
	 */
	private String baoyouFlag;
	/**
	 * Prices stay as the server's text, so code that compares or adds them must parse them and
	 * handle a null or non-numeric value itself.
	 */
	private String price;
	private String oldPrice;
	private String fanliPrice;
	private String taobaoUrl;
	private String shouchangFlag;
	private String urlValidFlag;
	private String imageurl;
	/**
	 * These order fields sit beside the goods fields in the same object, and a listing row leaves
	 * them null unless its parser sets them.
	 */
	private String orderId;
	private String fanliDate;
	private String realFanliPriceDou;
	private String taobaoFlag;

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsTitle() {
		return goodsTitle;
	}

	public void setGoodsTitle(String goodsTitle) {
		this.goodsTitle = goodsTitle;
	}

	public String getGoodsDes() {
		return goodsDes;
	}

	public void setGoodsDes(String goodsDes) {
		this.goodsDes = goodsDes;
	}

	public String getGoodsUrlBig() {
		return goodsUrlBig;
	}

	public void setGoodsUrlBig(String goodsUrlBig) {
		this.goodsUrlBig = goodsUrlBig;
	}

	public String getGoodsUrlSmall() {
		return goodsUrlSmall;
	}

	public void setGoodsUrlSmall(String goodsUrlSmall) {
		this.goodsUrlSmall = goodsUrlSmall;
	}

	public void setBaoyouFlag(String baoyouFlag) {
		this.baoyouFlag = baoyouFlag;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(String oldPrice) {
		this.oldPrice = oldPrice;
	}

	public String getFanliPrice() {
		return fanliPrice;
	}

	public void setFanliPrice(String fanliPrice) {
		this.fanliPrice = fanliPrice;
	}

	public String getTaobaoUrl() {
		return taobaoUrl;
	}

	public void setTaobaoUrl(String taobaoUrl) {
		this.taobaoUrl = taobaoUrl;
	}

	public String getShouchangFlag() {
		return shouchangFlag;
	}

	public void setShouchangFlag(String shouchangFlag) {
		this.shouchangFlag = shouchangFlag;
	}

	public String getUrlValidFlag() {
		return urlValidFlag;
	}

	public void setUrlValidFlag(String urlValidFlag) {
		this.urlValidFlag = urlValidFlag;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getFanliDate() {
		return fanliDate;
	}

	public void setFanliDate(String fanliDate) {
		this.fanliDate = fanliDate;
	}

	public String getRealFanliPriceDou() {
		return realFanliPriceDou;
	}

	public void setRealFanliPriceDou(String realFanliPriceDou) {
		this.realFanliPriceDou = realFanliPriceDou;
	}

	public String getTaobaoFlag() {
		return taobaoFlag;
	}

	public void setTaobaoFlag(String taobaoFlag) {
		this.taobaoFlag = taobaoFlag;
	}
}
