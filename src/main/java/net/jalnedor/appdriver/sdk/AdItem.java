/*
 * Mutable bean for one ad, filled field by field by AdList's parser. String fields start as empty
 * text and size starts as "0", so an ad missing a tag still has text for every field.
 */
package net.jalnedor.appdriver.sdk;

/**
 * One ad of a list: its campaign, the app it offers and how it is taken (type 3 or less: an app
 * to download; 4 and up: a page to open). A separator item only marks where a second list starts.
 */
public class AdItem {
	private int campaignId;
	private int campaignType;
	private int type;
	private String appName = "";
	private String packageName = "";
	private String description = "";
	private String iconUrl = "";
	private String downloadUrl = "";
	/** File size in bytes, an integer string: the download checks it and numbers its notification with it. */
	private String size = "0";
	private int point;
	private int category;
	/**
	 * True only for a marker item, whose other fields keep their defaults, including type 0.
	 */
	private boolean separator;

	public int getCampaignId() {
		return campaignId;
	}

	public void setCampaignId(int campaignId) {
		this.campaignId = campaignId;
	}

	public int getCampaignType() {
		return campaignType;
	}

	public void setCampaignType(int campaignType) {
		this.campaignType = campaignType;
	}

	public int getType() {
		return type;
	}

	/**
	 * Setters without public are package-private, so only this package, such as the parser, can
	 * change these fields.
	 */
	void setType(int type) {
		this.type = type;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getDescription() {
		return description;
	}

	void setDescription(String description) {
		this.description = description;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getSize() {
		return size;
	}

	void setSize(String size) {
		this.size = size;
	}

	public int getPoint() {
		return point;
	}

	void setPoint(int point) {
		this.point = point;
	}

	void setCategory(int category) {
		this.category = category;
	}

	/**
	 * Separator items are created by AdList.createSeparator and skipped when the list is written
	 * to the cache.
	 */
	boolean isSeparator() {
		return separator;
	}

	void setSeparator(boolean separator) {
		this.separator = separator;
	}
}
