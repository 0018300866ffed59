/*
 * Serializable offer record, filled by package-level setters and read by the list adapter, the
 * click listener and the callback handler. Equality is by id alone. Ordering follows
 * compareStatus, which only tells installed apart from other statuses. doneCount, maxCount and
 * signTime drive the adapter's sign-in button and the handler's completion messages.
 */
package com.solretix.android.offers;

import java.io.Serializable;

class OfferItem implements Serializable ,Comparable{
	private String name = null;
	private String category = null;
	private String iconUrl = null;
	private String status = null;
	private String tag = null;
	private String reward = null;
	/**
	 * Defaults to an empty string so equals can call id.equals without a null check, unless setId
	 * stores null.
	 */
	private String id = "";
	private String description = null;
	private String packageName = null;
	private String link;
	/**
	 * Kept as text; callers convert it with Integer.parseInt, which throws on a non-integer value.
	 */
	private String score;
	private String sourceName;
	private String typeName;
	private String downloadUrl;
	private String bannerUrl;
	private String detailUrl;
	/**
	 * Epoch milliseconds; the adapter disables the sign-in button when this falls on today's
	 * calendar date.
	 */
	private long signTime;//签到时间
	public void setDoneCount(int doneCount) {
		this.doneCount = doneCount;
	}

	public void setSignTime(long signTime) {
		this.signTime = signTime;
	}

	/**
	 * Completed count, compared with maxCount in OfferCallbackHandler to pick message 1 or 2.
	 */
	private int doneCount;
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	private int maxCount;//最大值
	private String imageUrl;//图片地址
	private String imageName;//图片名字

	/**
	 * 按安装状态比较
	 */
	public int compareStatus(OfferItem o){
		// Returns 0 when both statuses are the same reference or equal, including both null.
		// Otherwise it returns 1 if this status is INSTALLED in any letter case, else -1. Example:
		// this INSTALLED against other null gives 1, and this null against other INSTALLED gives
		// -1.
		return status==o.status||(status!=null&&status.equals(o.status))?0:"INSTALLED".equalsIgnoreCase(status)?1:-1;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public void setImageUrl(String imageUrl){
		this.imageUrl = imageUrl;
	}

	public String getImageName(){
			return imageName;
	}

	public void setImageName(String imageName)
	{
		this.imageName = imageName;
	}


	public long getSignTime(){
		return signTime;
	}

	public void setScore(String score){
		this.score = score;
	}
	/**
	 * 排序
	 */
	@Override
	public int compareTo(Object another) {
		// A non-OfferItem argument throws ClassCastException. An INSTALLED item compares greater
		// than one with another status, so ascending sorts place it later.
		return this.compareStatus((OfferItem) another);
	}

	public int getDoneCount(){
		return this.doneCount;
	}

	protected void setDownloadUrl(String downloadUrl){
		this.downloadUrl = downloadUrl;
	}
	public int getMaxCount(){
		return this.maxCount;
	}

	protected void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null) {
			if (this == obj) {
				result = true;
			} else {
				if (obj instanceof OfferItem) {
					OfferItem item = (OfferItem) obj;
					// Only ids are compared; name, status and counts are ignored.
					if (id.equals(item.id)) {
						result = true;
					}
				}
			}
		}
		return result;
	}
	public String getScore(){
		return this.score;
	}
	protected void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}
	protected String getDownloadUrl(){
		return this.downloadUrl;
	}
	protected void setName(String name){
		this.name = name;
	}
	protected String getLink(){
		return this.link;
	}
	protected void setCategory(String category){
		this.category = category;
	}
	protected String getTypeName(){
		return this.typeName;
	}
	protected void setIconUrl(String iconUrl){
		this.iconUrl = iconUrl;
	}
	protected String getSourceName(){
		return this.sourceName;
	}
	protected void setStatus(String status){
		this.status = status;
	}
	public String getName() {
		return name;
	}
	protected void setTag(String tag){
		this.tag = tag;
	}
	public String getCategory() {
		return category;
	}
	protected void setReward(String reward){
		this.reward = reward;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	protected void setId(String id){
		this.id = id;
	}
	public String getStatus(){
		return this.status;
	}
	protected void setDescription(String description){
		this.description = description;
	}
	public String getTag(){
		return this.tag;
	}
	protected void setPackageName(String packageName){
		this.packageName = packageName;
	}

	public String getReward(){
		return this.reward;
	}
	protected void setBannerUrl(String bannerUrl){
		this.bannerUrl = bannerUrl;
	}
	public String getId(){
		return this.id;
	}
	protected void setDetailUrl(String detailUrl){
		this.detailUrl = detailUrl;
	}
	public String getDescription(){
		return this.description;
	}
	public String getPackageName() {
		return packageName;
	}
	/**
	 * table_alarm keeps one row per package, so the package name is the alarm's key.
	 */
	public String getAlarmKey() {
		return packageName;
	}
	public String getBannerUrl(){
		return bannerUrl;
	}
	public String getDetailUrl(){
		return detailUrl;
	}
}
