/*
 * Pairs a BitmapDrawable with the width and height of the bitmap it was built from, read once in
 * the constructor. The size setters and setDrawable change their own fields only, so the stored
 * size can differ from the drawable's real size. The bitmap passed in must not be null.
 */
package net.jalnedor.appdriver.sdk;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class SizedDrawable {
    private int height;
    private int width;
    private BitmapDrawable drawable;

    public SizedDrawable(Bitmap bmp) {
        this.height = bmp.getHeight();
        this.width = bmp.getWidth();
        this.drawable = new BitmapDrawable(bmp);
    }

    public BitmapDrawable getDrawable() {
        return drawable;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDrawable(BitmapDrawable drawable) {
        this.drawable = drawable;
    }

    public int getHeight() {
        return this.height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return this.width;
    }
}
