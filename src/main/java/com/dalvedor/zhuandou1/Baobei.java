/*
 * Carries one record as plain text, with a private String field and a getter and setter for each
 * value. Every value is kept as a String, including the percentage, the bean amounts and the
 * separate day, hour and month parts. Callers must therefore parse and check them before doing
 * arithmetic or comparisons. Nothing here links the fields to one another: an id, a status and the
 * values describing the same record are set independently.
 */
package com.dalvedor.zhuandou1;

public class Baobei {
	//baobeiId,status,baobeiUserid,doupaiId ,baobeiName ,baobeiPercent ,baobeiDou,baobeiDouName,baobeiUrl
	private String baobeiId;
	private String status;
	private String baobeiUserid;
	private String doupaiId;
	private String baobeiName;
	private String baobeiPercent;
	/**
	 * The amount and its display name in baobeiDouName are independent strings, so nothing keeps
	 * the name in step when the amount changes.
	 */
	private String baobeiDou;
	private String baobeiDouName;
	private String baobeiUrl;
	
	/**
	 * The user-side amount and name are a second pair, likewise set separately, and
	 * beginningStatus is another free-form status string with no fixed set of values enforced
	 * here.
	 */
	private String baobeiUserDou;
	private String baobeiUserDouName;
	private String beginningStatus;
	
	private String lastFinishTime;
	
	private String awardDes;
	private String awardNumber;
	
	/**
	 * Day, hour and month are separate strings that this class never combines or validates; a
	 * caller building a date from them must check each part itself.
	 */
	private String day;
	private String hour;
	private String month;
	
	
	/**
	 * The accessors do no copying, trimming or validation. A setter stores exactly the reference
	 * it is given, null included, and the matching getter returns it unchanged.
	 */
	public String getAwardNumber() {
		return awardNumber;
	}
	public void setAwardNumber(String awardNumber) {
		this.awardNumber = awardNumber;
	}
	public String getAwardDes() {
		return awardDes;
	}
	public void setAwardDes(String awardDes) {
		this.awardDes = awardDes;
	}
	public String getLastFinishTime() {
		return lastFinishTime;
	}
	public void setLastFinishTime(String lastFinishTime) {
		this.lastFinishTime = lastFinishTime;
	}
	public String getBaobeiDouName() {
		return baobeiDouName;
	}
	public void setBaobeiDouName(String baobeiDouName) {
		this.baobeiDouName = baobeiDouName;
	}
	public String getBaobeiUserDou() {
		return baobeiUserDou;
	}
	public void setBaobeiUserDou(String baobeiUserDou) {
		this.baobeiUserDou = baobeiUserDou;
	}
	public String getBaobeiUserDouName() {
		return baobeiUserDouName;
	}
	public void setBaobeiUserDouName(String baobeiUserDouName) {
		this.baobeiUserDouName = baobeiUserDouName;
	}
	public String getBeginningStatus() {
		return beginningStatus;
	}
	public void setBeginningStatus(String beginningStatus) {
		this.beginningStatus = beginningStatus;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public String getHour() {
		return hour;
	}
	public void setHour(String hour) {
		this.hour = hour;
	}
	public String getBaobeiId() {
		return baobeiId;
	}
	public void setBaobeiId(String baobeiId) {
		this.baobeiId = baobeiId;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getBaobeiUserid() {
		return baobeiUserid;
	}
	public void setBaobeiUserid(String baobeiUserid) {
		this.baobeiUserid = baobeiUserid;
	}
	public String getDoupaiId() {
		return doupaiId;
	}
	public void setDoupaiId(String doupaiId) {
		this.doupaiId = doupaiId;
	}
	public String getBaobeiName() {
		return baobeiName;
	}
	public void setBaobeiName(String baobeiName) {
		this.baobeiName = baobeiName;
	}
	public String getBaobeiPercent() {
		return baobeiPercent;
	}
	public void setBaobeiPercent(String baobeiPercent) {
		this.baobeiPercent = baobeiPercent;
	}
	public String getBaobeiDou() {
		return baobeiDou;
	}
	public void setBaobeiDou(String baobeiDou) {
		this.baobeiDou = baobeiDou;
	}
	public String getBaobeiUrl() {
		return baobeiUrl;
	}
	public void setBaobeiUrl(String baobeiUrl) {
		this.baobeiUrl = baobeiUrl;
	}
	
}
