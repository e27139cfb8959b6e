package com.renbevex.bubbles;

/**
 * Tapjoy view callbacks; closing a view refreshes the points balance.
 */
final class TapjoyViewListener implements com.tapjoy.ar {
   final AdsManager adsManager;

   TapjoyViewListener(AdsManager adsManager) {
      this.adsManager = adsManager;
   }

   @Override
   public final void a(int viewType) {
      com.tapjoy.z.a("AdsManager", "[tapJoy]viewWillOpen: " + AdsManager.getTapjoyViewTypeName(viewType));
   }

   @Override
   public final void b(int viewType) {
      com.tapjoy.z.a("AdsManager", "[tapJoy]viewWillClose: " + AdsManager.getTapjoyViewTypeName(viewType));
      // Points are refreshed when a view is about to close, since an offer may have changed them.
      this.adsManager.refreshTapjoyPoints();
   }

   @Override
   public final void c(int viewType) {
      com.tapjoy.z.a("AdsManager", "[tapJoy]viewDidOpen: " + AdsManager.getTapjoyViewTypeName(viewType));
   }

   @Override
   public final void d(int viewType) {
      com.tapjoy.z.a("AdsManager", "[tapJoy]viewDidClose: " + AdsManager.getTapjoyViewTypeName(viewType));
   }
}
