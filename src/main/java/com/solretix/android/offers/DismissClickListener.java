/*
 * Forwards a click to the holder's action button and then dismisses the activity's dialog, so the
 * action runs before the dialog closes.
 */
package com.solretix.android.offers;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
  final OfferViewHolder holder;
  final OffersActivity activity;

  DismissClickListener(OffersActivity activity, OfferViewHolder holder) {
    this.activity = activity;
    this.holder = holder;
  }

  @Override
  public void onClick(View v) {
    holder.actionButton.performClick();
    activity.dialog.dismiss();
  }
}
