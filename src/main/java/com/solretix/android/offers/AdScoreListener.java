/*
 * Callback that receives the score added, as an int, once adding it succeeds.
 */
package com.solretix.android.offers;

interface AdScoreListener {
	public void addScoreSucceed(int score);
}
