/*
 * Requests a banner from the network named by the manager's bannerType, first destroying the other
 * network's banner view, and then counts down bannerShowsLeft.
 */
package com.renbevex.bubbles;

import android.util.Log;

final class BannerRequestRunnable implements Runnable {
   final AdsManager adsManager;

   BannerRequestRunnable(AdsManager adsManager) {
      this.adsManager = adsManager;
   }

   @Override
   public final void run() {
      try {
         Log.d("AdsManager", "Request current banner ads:" + this.adsManager.bannerType.toString());
         if(this.adsManager.bannerType == BannerType.BANNER_ADMOB) {
            this.adsManager.destroyInmobiBannerView();
            AdsManager.requestAdmobBannerAd(this.adsManager);
         } else if(this.adsManager.bannerType == BannerType.BANNER_INMOBI) {
            this.adsManager.destroyAdmobBannerView();
            AdsManager.requestInmobiBannerAd(this.adsManager);
         }

         // The count drops on every run that reaches here, even when bannerType matches neither
         // branch and nothing was requested.
         --this.adsManager.bannerShowsLeft;
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
