package com.solretix.android.offers;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
  final OfferViewHolder offer;
  final OffersActivity activity;

  DismissClickListener(OffersActivity activity, OfferViewHolder offer) {
    this.activity = activity;
    this.offer = offer;
  }

  @Override
  public void onClick(View v) {
    offer.actionButton.performClick();
    activity.dialog.dismiss();
  }
}
