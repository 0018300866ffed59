/*
 * Holds the SDK's image assets in static fields shared across the process. loadResources decodes
 * each PNG from the classpath under RESOURCE_PATH through loadBitmap and stores it, and the static
 * getters hand the same objects to every caller. Each field is null until loadResources runs or
 * its setter is called, and a later loadResources overwrites any value set by hand. Three of the
 * images are wrapped as SizedDrawable so that callers get the bitmap's size along with the
 * drawable. The getters and setters only read and write fields; none of them loads or decodes
 * anything.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapResources {
	/**
	 * loadBitmap builds RESOURCE_PATH + "/" + name + IMAGE_EXTENSION, so "splash_close" becomes
	 * "/net/jalnedor/appdriver/sdk/splash_close.png".
	 */
	private static final String RESOURCE_PATH = "/net/jalnedor/appdriver/sdk";
	private static final String IMAGE_EXTENSION = ".png";

	/**
	 * Each Bitmap field holds the image decoded from one resource name in loadResources, or null
	 * when that resource is missing or cannot be decoded.
	 */
	private static Bitmap webDownload;
	private static Bitmap webDownloadOn;
	private static Bitmap findNextButton;
	private static Bitmap findPrevButton;
	private static Bitmap alertIcon;
	private static Bitmap detailsBg1;
	private static Bitmap detailsBg2;
	private static Bitmap detailsBg3;
	private static Bitmap detailsBg4;
	private static Bitmap priceBg;
	private static Bitmap downloadAppOn;
	private static Bitmap downloadApp;
	private static Bitmap freePrice;
	private static Bitmap buttonBack01;
	private static Bitmap buttonBack02;
	private static Bitmap pointIcon;
	private static Bitmap iconArrow;
	private static Bitmap appDownload;
	private static Bitmap webImg;
	private static Bitmap iconDefault;
	private static Bitmap listBackgroundBitmap;
	/**
	 * Unlike the Bitmap fields, the SizedDrawable fields are never null once loadResources
	 * returns, because building one from a null bitmap throws first.
	 */
	private static SizedDrawable listBackground;
	private static Bitmap listFooterBg;
	private static Bitmap splashClose;
	private static Bitmap pointHeaderBg;
	private static Bitmap searchBtn;
	private static Bitmap searchInput;
	private static Bitmap searchBtn1On;
	private static Bitmap searchBtn1;
	private static Bitmap webviewBtnNext;
	private static Bitmap webviewBtnPrev;
	private static Bitmap act2Label02;
	private static Bitmap appBtnOn;
	private static Bitmap appBtn;
	private static Bitmap dsBtnOn;
	private static Bitmap dsBtn;
	private static Bitmap jptjBtnOn;
	private static Bitmap jptjBtn;
	/**
	 * Reached through two getter/setter pairs, the plain ones and the ones ending in Image, which
	 * all use this single field.
	 */
	private static Bitmap webhdBtnOn;
	private static Bitmap webhdBtn;
	private static Bitmap freeApp;
	private static Bitmap pointHeaderRightBg;
	private static Bitmap pointNumBg;
	private static SizedDrawable banner;
	private static SizedDrawable listLine;

	
    /**
     * Each button's normal and _on images have their own getter/setter pair; a setter replaces the
     * shared image for every later caller until the next loadResources.
     */
    public static Bitmap getJptjBtn() {
        return jptjBtn;
    }

    public static void setJptjBtn(Bitmap jptjBtn) {
        BitmapResources.jptjBtn = jptjBtn;
    }

    public static Bitmap getJptjBtnOn() {
        return jptjBtnOn;
    }
    
    public static void setJptjBtnOn(Bitmap jptjBtnOn) {
        BitmapResources.jptjBtnOn = jptjBtnOn;
    }
	
	/**
	 * Same pattern as the other button pairs: plain and _on images, each kept in one static field.
	 */
	public static Bitmap getDsBtn() {
	    return dsBtn;
	}


	public static void setDsBtn(Bitmap dsBtn) {
	    BitmapResources.dsBtn = dsBtn;
	}


	public static Bitmap getDsBtnOn() {
	    return dsBtnOn;
	}


	public static void setDsBtnOn(Bitmap dsBtnOn) {
	    BitmapResources.dsBtnOn = dsBtnOn;
	}


	/**
	 * The setters store whatever they are given, including null, and a null then reaches every
	 * later getter call.
	 */
	public static Bitmap getAppBtn() {
        return appBtn;
    }

    public static void setAppBtn(Bitmap appBtn) {
        BitmapResources.appBtn = appBtn;
    }

    public static Bitmap getAppBtnOn() {
        return appBtnOn;
    }

    public static void setAppBtnOn(Bitmap appBtnOn) {
        BitmapResources.appBtnOn = appBtnOn;
    }

    /**
     * getWebhdBtnOn and getWebhdBtnOnImage return the same field, as do their two setters, so a
     * value set through either pair is seen by both.
     */
    public static Bitmap getWebhdBtnOn() {
        return webhdBtnOn;
    }

    public static void setWebhdBtnOn(Bitmap webhdBtnOn) {
        BitmapResources.webhdBtnOn = webhdBtnOn;
    }

    /**
     * Expose the two parts that loadBitmap joins around a name, so other code can build the same
     * resource path.
     */
    public static String getResourcePath() {
        return RESOURCE_PATH;
    }

    public static void setButtonBack01(Bitmap buttonBack01) {
        BitmapResources.buttonBack01 = buttonBack01;
    }

    public static String getImageExtension() {
        return IMAGE_EXTENSION;
    }

    public static void setButtonBack02(Bitmap buttonBack02) {
        BitmapResources.buttonBack02 = buttonBack02;
    }

    /**
     * Returns the shared instance, so changing its size or drawable affects every caller that
     * holds it.
     */
    public static SizedDrawable getBanner() {
        return banner;
    }

    public static void setPointIcon(Bitmap pointIcon) {
        BitmapResources.pointIcon = pointIcon;
    }

    public static Bitmap getButtonBack01() {
        return buttonBack01;
    }

    public static void setIconArrow(Bitmap iconArrow) {
        BitmapResources.iconArrow = iconArrow;
    }

    public static Bitmap getButtonBack02() {
        return buttonBack02;
    }

    public static void setAppDownload(Bitmap appDownload) {
        BitmapResources.appDownload = appDownload;
    }

    public static Bitmap getPointIcon() {
        return pointIcon;
    }

    public static void setWebImg(Bitmap webImg) {
        BitmapResources.webImg = webImg;
    }

    /**
     * Same sharing rule as getBanner: one SizedDrawable object for all callers.
     */
    public static SizedDrawable getListLine() {
        return listLine;
    }

    public static void setIconDefault(Bitmap iconDefault) {
        BitmapResources.iconDefault = iconDefault;
    }

    public static Bitmap getIconArrow() {
        return iconArrow;
    }

    /**
     * listBackgroundBitmap and listBackground are decoded separately from the same resource, so
     * replacing one through its setter leaves the other unchanged.
     */
    public static void setListBackgroundBitmap(Bitmap listBackgroundBitmap) {
        BitmapResources.listBackgroundBitmap = listBackgroundBitmap;
    }

    public static Bitmap getAppDownload() {
        return appDownload;
    }

    /**
     * The splash close image is the one that loadResources reads from "splash_close".
     */
    public static void setSplashClose(Bitmap splashClose) {
        BitmapResources.splashClose = splashClose;
    }

    public static Bitmap getWebImg() {
        return webImg;
    }

    public static SizedDrawable getListBackground() {
        return listBackground;
    }

    public static Bitmap getIconDefault() {
        return iconDefault;
    }

    public static Bitmap getListBackgroundBitmap() {
        return listBackgroundBitmap;
    }

    public static Bitmap getListFooterBg() {
        return listFooterBg;
    }

    public static Bitmap getSplashClose() {
        return splashClose;
    }

    public static Bitmap getAct2Label02() {
        return act2Label02;
    }

    public static void setFreePrice(Bitmap freePrice) {
        BitmapResources.freePrice = freePrice;
    }

    /**
     * Returns null for a null or blank name without touching the context. Otherwise it opens the
     * resource through the class loader of the context's own class, with the leading slash making
     * the path absolute, and decodes it with BitmapFactory.
     */
    public static Bitmap loadBitmap(Context context, String name) {
		if (name == null || "".equals(name.trim())) {
			return null;
		}

		// A missing resource gives a null stream, which try-with-resources does not try to close.
		// An IOException can only come from closing the stream, and it also gives null.
		try (InputStream in = context.getClass().getResourceAsStream(RESOURCE_PATH + "/" + name + IMAGE_EXTENSION)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Decodes every asset again on each call and replaces all fields, including those set through
	 * setters. The context is used only to reach a class loader.
	 */
	public static void loadResources(Context context) {
		webDownload = loadBitmap(context, "web_download");
		webDownloadOn = loadBitmap(context, "web_download_on");
		findNextButton = loadBitmap(context, "ic_btn_find_next");
		findPrevButton = loadBitmap(context, "ic_btn_find_prev");
		alertIcon = loadBitmap(context, "alert");
		detailsBg1 = loadBitmap(context, "details_bg1");
		detailsBg2 = loadBitmap(context, "details_bg2");
		detailsBg3 = loadBitmap(context, "details_bg3");
		detailsBg4 = loadBitmap(context, "details_bg4");
		priceBg = loadBitmap(context, "price_bg");
		downloadAppOn = loadBitmap(context, "download_app_on");
		downloadApp = loadBitmap(context, "download_app");
		webhdBtnOn = loadBitmap(context, "webhd_btn_on");
		webhdBtnOn = loadBitmap(context, "webhd_btn_on");
		webhdBtn = loadBitmap(context, "webhd_btn");
		jptjBtn = loadBitmap(context, "jptj_btn");
		jptjBtnOn = loadBitmap(context, "jptj_btn_on");
		dsBtn = loadBitmap(context, "ds_btn");
		dsBtnOn = loadBitmap(context, "ds_btn_on");
		appBtn = loadBitmap(context, "app_btn");
		appBtnOn = loadBitmap(context, "app_btn_on");
		splashClose = loadBitmap(context, "splash_close");
		freeApp = loadBitmap(context, "freeapp");
		pointNumBg = loadBitmap(context, "pointnum_bg");
		pointHeaderRightBg = loadBitmap(context, "pointheader_right_bg");
		freePrice = loadBitmap(context, "free_price");
		// banner_bg, list_line and list_background_drawable must exist and decode, since
		// SizedDrawable reads the bitmap's height at once. A null here throws NullPointerException
		// and stops loadResources, so the fields below keep their old values.
		banner = new SizedDrawable(loadBitmap(context, "banner_bg"));
		
        buttonBack01 = loadBitmap(context, "button_back01");
        buttonBack02 = loadBitmap(context, "button_back02");
        pointIcon = loadBitmap(context, "point");
        listLine = new SizedDrawable(loadBitmap(context, "list_line"));
        iconArrow = loadBitmap(context, "icon_arrow");
        appDownload = loadBitmap(context, "app_download");
        webImg = loadBitmap(context, "web_img");
        // Two separate decodes of the same file, giving two independent bitmaps.
        listBackground = new SizedDrawable(loadBitmap(context, "list_background_drawable"));
        listBackgroundBitmap = loadBitmap(context, "list_background_drawable");
        iconDefault = loadBitmap(context, "icon_default");
        listFooterBg = loadBitmap(context, "list_footer_bg");
        pointHeaderBg = loadBitmap(context, "pointheader_bg");
        searchBtn =  loadBitmap(context,"search_btn");
        searchInput = loadBitmap(context, "search_input");
        searchBtn1On = loadBitmap(context, "search_btn1_on");
        searchBtn1 = loadBitmap(context, "search_btn1");
        webviewBtnNext = loadBitmap(context, "webview_btn_next");
        webviewBtnPrev = loadBitmap(context, "webview_btn_prev");
        act2Label02 = loadBitmap(context, "act2_label02");
	}

    /**
     * Replaces the shared banner; the next loadResources builds a new SizedDrawable and overwrites
     * it.
     */
    public static void setBanner(SizedDrawable banner) {
        BitmapResources.banner = banner;
    }


	public static Bitmap getFreePrice() {
		return freePrice;
	}


	/**
	 * The web download images in both states are read from "web_download" and "web_download_on" by
	 * loadResources.
	 */
	public static void setWebDownload(Bitmap webDownload) {
		BitmapResources.webDownload = webDownload;
	}

	/**
	 * The list line and list background setters swap the whole SizedDrawable; setting one to null
	 * makes its getter return null.
	 */
	public static void setListLine(SizedDrawable listLine) {
	    BitmapResources.listLine = listLine;
	}
	
	public static Bitmap getWebDownload() {
		return webDownload;
	}


	public static void setWebDownloadOn(Bitmap webDownloadOn) {
		BitmapResources.webDownloadOn = webDownloadOn;
	}


	public static void setListBackground(SizedDrawable listBackground) {
	    BitmapResources.listBackground = listBackground;
	}
	
	public static Bitmap getWebDownloadOn() {
		return webDownloadOn;
	}


	/**
	 * The find next and find previous button setters replace images that loadResources decodes
	 * again on its next run.
	 */
	public static void setFindNextButton(Bitmap findNextButton) {
		BitmapResources.findNextButton = findNextButton;
	}


	public static Bitmap getFindNextButton() {
		return findNextButton;
	}


	public static void setFindPrevButton(Bitmap findPrevButton) {
		BitmapResources.findPrevButton = findPrevButton;
	}


	public static Bitmap getFindPrevButton() {
		return findPrevButton;
	}


	public static void setAct2Label02(Bitmap act2Label02) {
		BitmapResources.act2Label02 = act2Label02;
	}


	public static Bitmap getWebviewBtnNext() {
		return webviewBtnNext;
	}


	public static void setWebviewBtnNext(Bitmap webviewBtnNext) {
		BitmapResources.webviewBtnNext = webviewBtnNext;
	}


	public static Bitmap getWebviewBtnPrev() {
		return webviewBtnPrev;
	}


	public static void setWebviewBtnPrev(Bitmap webviewBtnPrev) {
		BitmapResources.webviewBtnPrev = webviewBtnPrev;
	}


	public static Bitmap getSearchBtn1On() {
		return searchBtn1On;
	}
	
	/**
	 * The alert and search images follow the same rule: a field set here lasts only until the next
	 * loadResources.
	 */
	public static void setAlertIcon(Bitmap alertIcon) {
	    BitmapResources.alertIcon = alertIcon;
	}

	public static Bitmap getAlertIcon() {
		return alertIcon;
	}


	public static void setSearchBtn1On(Bitmap searchBtn1On) {
		BitmapResources.searchBtn1On = searchBtn1On;
	}


	public static Bitmap getSearchBtn1() {
		return searchBtn1;
	}


	public static void setSearchBtn1(Bitmap searchBtn1) {
		BitmapResources.searchBtn1 = searchBtn1;
	}


	public static Bitmap getSearchBtn() {
		return searchBtn;
	}


	/**
	 * The four details backgrounds come from details_bg1 to details_bg4, and each has its own
	 * field and getter/setter pair.
	 */
	public static void setDetailsBg3(Bitmap detailsBg3) {
		BitmapResources.detailsBg3 = detailsBg3;
	}


	public static Bitmap getDetailsBg3() {
		return detailsBg3;
	}


	public static void setDetailsBg4(Bitmap detailsBg4) {
		BitmapResources.detailsBg4 = detailsBg4;
	}


	public static Bitmap getDetailsBg4() {
		return detailsBg4;
	}


	public static void setDetailsBg2(Bitmap detailsBg2) {
		BitmapResources.detailsBg2 = detailsBg2;
	}


	public static Bitmap getDetailsBg2() {
		return detailsBg2;
	}


	public static void setDetailsBg1(Bitmap detailsBg1) {
		BitmapResources.detailsBg1 = detailsBg1;
	}


	public static Bitmap getDetailsBg1() {
		return detailsBg1;
	}


	public static void setSearchBtn(Bitmap searchBtn) {
		BitmapResources.searchBtn = searchBtn;
	}


	public static Bitmap getSearchInput() {
		return searchInput;
	}


	public static void setSearchInput(Bitmap searchInput) {
		BitmapResources.searchInput = searchInput;
	}


	public static Bitmap getPriceBg() {
		return priceBg;
	}


	public static void setPriceBg(Bitmap priceBg) {
		BitmapResources.priceBg = priceBg;
	}


	public static Bitmap getDownloadAppOn() {
		return downloadAppOn;
	}


	public static void setDownloadAppOn(Bitmap downloadAppOn) {
		BitmapResources.downloadAppOn = downloadAppOn;
	}


	public static Bitmap getDownloadApp() {
		return downloadApp;
	}


	public static void setDownloadApp(Bitmap downloadApp) {
		BitmapResources.downloadApp = downloadApp;
	}


	public static Bitmap getFreeApp() {
		return freeApp;
	}


	public static void setFreeApp(Bitmap freeApp) {
		BitmapResources.freeApp = freeApp;
	}

	public static Bitmap getPointHeaderRightBg() {
		return pointHeaderRightBg;
	}


	public static void setPointHeaderRightBg(Bitmap pointHeaderRightBg) {
		BitmapResources.pointHeaderRightBg = pointHeaderRightBg;
	}


	public static Bitmap getPointNumBg() {
		return pointNumBg;
	}


	public static void setPointNumBg(Bitmap pointNumBg) {
		BitmapResources.pointNumBg = pointNumBg;
	}


	public static Bitmap getPointHeaderBg() {
		return pointHeaderBg;
	}


	public static void setPointHeaderBg(Bitmap pointHeaderBg) {
		BitmapResources.pointHeaderBg = pointHeaderBg;
	}


	/**
	 * Same field as getWebhdBtnOn.
	 */
	public static Bitmap getWebhdBtnOnImage() {
		return webhdBtnOn;
	}


	/**
	 * Same field as setWebhdBtnOn.
	 */
	public static void setWebhdBtnOnImage(Bitmap webhdBtnOn) {
		BitmapResources.webhdBtnOn = webhdBtnOn;
	}

	public static Bitmap getWebhdBtn() {
	    return webhdBtn;
	}

	/**
	 * The unpressed webhd image, loaded from "webhd_btn".
	 */
	public static void setWebhdBtn(Bitmap webhdBtn) {
	    BitmapResources.webhdBtn = webhdBtn;
	}
}
