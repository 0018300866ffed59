/*
 * Immutable bundle handed to ImageLoadTask: the icon url, the target view, a context and whether
 * the row is selected.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.widget.ImageView;

/**
 * An icon to load into a row's image view.
 */
class ImageRequest {
	final String url;
	final ImageView imageView;
	final Context context;
	final boolean selected;

	ImageRequest(String url, ImageView imageView, Context context, boolean selected) {
		this.url = url;
		this.imageView = imageView;
		this.context = context;
		this.selected = selected;
	}
}
