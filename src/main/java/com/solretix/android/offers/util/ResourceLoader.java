/*
 * Images take two paths: loadAssetDrawable chains loadBitmap into toDensityDrawable, while
 * loadDrawable lets Drawable.createFromStream choose the type and then sets its target density
 * from the display metrics. Failures give null, except in loadBitmap, which substitutes a blank
 * bitmap.
 */
package com.solretix.android.offers.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.IOException;

/**
 * Loads images and XML parsers from the offers asset folder.
 */
public class ResourceLoader {

	/**
	 * Folder inside the assets that every loader puts in front of the file name.
	 */
	static String assetPath = "winads/offers/";
	
	/**
	 * Cached screen density in dpi; 0 means not read yet, so the first call to toDensityDrawable
	 * fetches it and later calls reuse it for the life of the process.
	 */
	private static int density = 0;

	/**
	 * Convert the given bitmap to a drawable scaled for the screen density.
	 */
  public static Drawable toDensityDrawable(Context context, Bitmap bitmap) {
    if (density == 0) {
      WindowManager windowManager = (WindowManager)
          context.getSystemService(Context.WINDOW_SERVICE);
      DisplayMetrics metrics = new DisplayMetrics();
      windowManager.getDefaultDisplay().getMetrics(metrics);
      density = metrics.densityDpi;
    }
    BitmapDrawable drawable = new BitmapDrawable(bitmap);
    // On a 320 dpi screen the ratio is 320/240 = 1.33 and the target density becomes 426; on a 240
    // dpi screen both stay at 240.
    float ratio = (density * 1.0f) / DisplayMetrics.DENSITY_HIGH;
    drawable.setTargetDensity((int) (ratio * density));
    return drawable;
  }
  
	/**
	 * Loads an asset image and returns it as a drawable.
	 * @param fileName name of the file which will be read from the asset
	 * @return drawable that may be used in Android
	 * 
	 */
	public static Drawable loadDrawable(Context context, String fileName) {
    Drawable drawable = null;
    try {
      drawable = Drawable.createFromStream(context.getAssets()
          .open(assetPath + fileName), fileName);
      // Only bitmap and nine-patch drawables get the display's density as their target; other
      // types are returned as created.
      if (drawable instanceof BitmapDrawable) {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
      } else if (drawable instanceof NinePatchDrawable) {
        NinePatchDrawable ninePatchDrawable = (NinePatchDrawable) drawable;
        ninePatchDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
      }
    } catch (IOException ex) {
      ex.printStackTrace();
    }

    return drawable;
  }

	/**
	 * Loads an asset image with BitmapFactory; a blank 480x50 bitmap is
	 * returned if the asset cannot be read.
	 * @param fileName The filename to load.
	 * @return The bitmap that was loaded.
	 */
	public static Bitmap loadBitmap(Context context, String fileName) {
		Bitmap result;
		try {
			result = BitmapFactory.decodeStream(context.getAssets().open(
					assetPath + fileName));
		} catch (IOException ex) {
			// Only a failure to open the asset falls back; decodeStream itself returns null for
			// data it cannot decode.
			result = Bitmap.createBitmap(480, 50, Bitmap.Config.RGB_565);
		}
		return result;
	}
	
	/**
	 * Loads an asset image as a density-scaled drawable.
	 * 
	 * @param fileName The filename to load.
	 * @return The drawable that was loaded.
	 */
	public static Drawable loadAssetDrawable(Context context, String fileName) {
      return toDensityDrawable(context, loadBitmap(context, fileName));
  }

	/**
	 * Opens an XML parser for the given asset.
	 * @param fileName Name of the asset.
	 * @return The parser, or null if the asset cannot be opened.
	 */
	public static XmlResourceParser openXmlParser(Context context, String fileName) {
	  XmlResourceParser parser = null;
    try {
      // Unlike the image loaders, this path also starts with "assets/" before assetPath.
      parser = context.getAssets().openXmlResourceParser(
          "assets/" + assetPath + fileName);
    } catch (IOException ex) {
    }
    return parser;
	}

	
}
