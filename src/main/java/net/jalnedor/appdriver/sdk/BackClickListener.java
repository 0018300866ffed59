/*
 * Click handler for the browser's back button; it steps the page history back only when there is
 * an earlier page.
 */
package net.jalnedor.appdriver.sdk;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final BrowserLayout browserLayout;

    BackClickListener(BrowserLayout browserLayout) {
       this.browserLayout = browserLayout;
   }

   @Override
   public void onClick(View view) {
       if(this.browserLayout.canGoBack()) {
    	   this.browserLayout.goBack();
       }

   }
}
