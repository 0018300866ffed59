/*
 * Caches one row's views after inflation so recycled rows skip tag lookups; position stays -1
 * until getView binds it.
 */
package com.solretix.android.offers;

import android.widget.ImageView;
import android.widget.TextView;

class OfferViewHolder {
	int position;
	TextView name = null;
	ImageView icon = null;
	TextView installButton = null;
	TextView freeDownloadText = null;
	TextView actionButton = null;
	TextView description = null;
	TextView score=null;

	OfferViewHolder() {
		position = -1;
	}
}
