/*
 * Selects region-specific host addresses and user messages from the static region field. Every
 * getter switches on that field, and an unknown value falls back to the REGION_CN strings.
 */
package net.jalnedor.appdriver.sdk;

/**
 * 区域配置。通过修改region变量来切换配置。
 */
public class RegionConfig {

	/**
	 * Zero by default, which selects REGION_CN; the getters read it on every call, so a change
	 * takes effect at once.
	 */
	public static int region;// 默认为中国

	public final static int REGION_CN = 0; // 中国
	public final static int REGION_TW = 1; // 台湾
	/**
	 * In this region every getter returns an empty string.
	 */
	public final static int REGION_LOCAL = 2;// 本地测试

	public static String getSandboxHost() {
		String host = "";
		switch (region) {
		case REGION_CN:
			host = "http://sandbox.adsite-cn.example/";
			break;
		case REGION_TW:
			host = "http://sandbox.adsite-tw.example/";
			break;
		case REGION_LOCAL:
			host = "";
			break;
		default:
			host = "http://sandbox.adsite-cn.example/";
			break;
		}
		return host;
	}

	/**
	 * MultiThreadDownloader shows this when a request repeats one that is already pending.
	 */
	public static String getDownloadingText() {
		String text = "";
		switch (region) {
		case REGION_CN:
			text = "正在下载ing……";
			break;
		case REGION_TW:
			text = "正在下載ing……";
			break;
		case REGION_LOCAL:
			text = "";
			break;
		default:
			text = "正在下载ing……";
			break;
		}
		return text;
	}

	/**
	 * Shown when a new download has been queued.
	 */
	public static String getDownloadStartText() {
		String text = "";
		switch (region) {
		case REGION_CN:
			text = "下载开始";
			break;
		case REGION_TW:
			text = "下載開始";
			break;
		case REGION_LOCAL:
			text = "";
			break;
		default:
			text = "下载开始";
			break;
		}
		return text;
	}

	/**
	 * Shown by MultiThreadDownloader.onDownloadError.
	 */
	public static String getDownloadErrorText() {
		String text = "";
		switch (region) {
		case REGION_CN:
			text = "下载发生异常！请稍后再试！";
			break;
		case REGION_TW:
			text = "下載發生異常！請稍後再試！";
			break;
		case REGION_LOCAL:
			text = "";
			break;
		default:
			text = "下载发生异常！请稍后再试！";
			break;
		}
		return text;
	}

	public static String getSiteHost() {
		String host = "";
		switch (region) {
		case REGION_CN:
			host = "http://adsite-cn.example/";
			break;
		case REGION_TW:
			host = "http://adsite-tw.example/";
			break;
		case REGION_LOCAL:
			host = "";
			break;
		default:
			host = "http://adsite-cn.example/";
			break;
		}
		return host;
	}

	/**
	 * Shown when external storage is not mounted at download time.
	 */
	public static String getNoSdCardText() {
		String text = "";
		switch (region) {
		case REGION_CN:
			text = "没有检测到SD卡！";
			break;
		case REGION_TW:
			text = "沒有检測到SD卡！";
			break;
		case REGION_LOCAL:
			text = "";
			break;
		default:
			text = "没有检测到SD卡！";
			break;
		}
		return text;
	}

}
