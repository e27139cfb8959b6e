/*
 * Logs each Tapjoy view lifecycle step with the view type's name from the ads manager, and asks
 * the manager to refresh the player's Tapjoy points when a view is about to close.
 */
package com.renbevex.bubbles;

import com.tapjoy.TapjoyLog;
import com.tapjoy.TapjoyViewNotifier;

final class TapjoyViewListener implements TapjoyViewNotifier {
   final AdsManager adsManager;

   TapjoyViewListener(AdsManager adsManager) {
      this.adsManager = adsManager;
   }

   @Override
   public final void viewWillOpen(int viewType) {
      TapjoyLog.i("AdsManager", "[tapJoy]viewWillOpen: " + AdsManager.getTapjoyViewTypeName(viewType));
   }

   @Override
   public final void viewWillClose(int viewType) {
      TapjoyLog.i("AdsManager", "[tapJoy]viewWillClose: " + AdsManager.getTapjoyViewTypeName(viewType));
      // This is the only callback that changes any state; the other three only log.
      this.adsManager.refreshTapjoyPoints();
   }

   @Override
   public final void viewDidOpen(int viewType) {
      TapjoyLog.i("AdsManager", "[tapJoy]viewDidOpen: " + AdsManager.getTapjoyViewTypeName(viewType));
   }

   @Override
   public final void viewDidClose(int viewType) {
      TapjoyLog.i("AdsManager", "[tapJoy]viewDidClose: " + AdsManager.getTapjoyViewTypeName(viewType));
   }
}
