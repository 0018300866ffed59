/*
 * Implementations get the offer either way; a failure also carries the code and message.
 */
package com.solretix.android.offers;

/**
 * Result of a score request for one offer.
 */
interface OfferCallback {
	public void onScoreSucceed(OfferItem offer);
	public void onScoreFailed(OfferItem offer, String errorCode, String failedMessage);
}
