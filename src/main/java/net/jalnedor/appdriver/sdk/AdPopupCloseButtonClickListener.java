/*
 * On a close click, calls the popup's close listener first, if one is set, then dismisses the
 * popup window.
 */
package net.jalnedor.appdriver.sdk;

import android.view.View;

class AdPopupCloseButtonClickListener implements View.OnClickListener {
	final AdPopup popup;

	AdPopupCloseButtonClickListener(AdPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		if (popup.closeListener != null) {
			popup.closeListener.onClose();
		}
		popup.popupWindow.dismiss();
	}
}
