/*
 * Click handler for the forward button; it goes through the WebView directly and moves forward
 * only when history allows.
 */
package net.jalnedor.appdriver.sdk;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {
   final BrowserLayout browserLayout;

   ForwardClickListener(BrowserLayout browserLayout) {
      this.browserLayout = browserLayout;
   }

   @Override
   public void onClick(View view) {
      if(this.browserLayout.webView.canGoForward())
         this.browserLayout.webView.goForward();

   }
}
