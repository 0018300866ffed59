/*
 * Callbacks for a download's failure or for its completion with its URL and OfferText.
 */
package com.solretix.android.offers;

interface DownloadListener {
	public void downLoadFalse();
	public void downLoadCompleted(String url,OfferText offerText);

}
