/*
 * Cancels the manager's banner request first and then hides whichever view matches bannerType. A
 * missing view is skipped, and exceptions are only printed.
 */
package com.renbevex.bubbles;

import android.view.View;

/**
 * Hides the banner of the current type: AdMob by making it invisible, InMobi through the manager.
 */
final class BannerHideRunnable implements Runnable {
   final AdsManager adsManager;

   BannerHideRunnable(AdsManager adsManager) {
      this.adsManager = adsManager;
   }

   @Override
   public final void run() {
      try {
         AdsManager.cancelBannerRequest(this.adsManager);
         if(this.adsManager.bannerType == BannerType.BANNER_ADMOB) {
            if(this.adsManager.admobBannerView != null) {
               this.adsManager.admobBannerView.setVisibility(View.INVISIBLE);
            }
         } else if(this.adsManager.bannerType == BannerType.BANNER_INMOBI && this.adsManager.inmobiBannerView != null) {
            AdsManager.hideInmobiBannerView(this.adsManager);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
