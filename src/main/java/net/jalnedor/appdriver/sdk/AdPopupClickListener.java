/*
 * Reports a tap on the ad image through the EventTracker singleton with the ad URL and the popup's
 * handler, calls the popup's closeListener when one is set, then dismisses the popup window.
 */
package net.jalnedor.appdriver.sdk;

import android.view.View;

class AdPopupClickListener implements View.OnClickListener {
	final AdPopup popup;
	private final String adUrl;
	
	AdPopupClickListener(AdPopup popup, String adUrl) {
		this.popup = popup;
		this.adUrl = adUrl;
	}
	
	@Override
	public void onClick(View v) {
		EventTracker eventTracker = EventTracker.getInstance();
		eventTracker.setEventCode(4210002);
		eventTracker.setEventType(4210000);
		eventTracker.setData(this.adUrl);
		eventTracker.send(this.popup.handler);
		if (popup.closeListener != null) {
			popup.closeListener.onClose();
		}
		popup.popupWindow.dismiss();
	}
}
