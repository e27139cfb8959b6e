/*
 * Reacts to AdMob banner load events for the ads manager. Every callback writes a debug log, and
 * load, failure and click also record analytics events. A successful load shows the banner only
 * while the manager still has a banner request pending.
 */
package com.renbevex.bubbles;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

final class AdMobBannerListener extends AdListener {
   final AdsManager adsManager;

   AdMobBannerListener(AdsManager adsManager) {
      this.adsManager = adsManager;
   }

   @Override
   public final void onAdLoaded() {
      Log.d("AdsManager", "[admob] banner ads loaded");
      Bubbles.logEvent("admob_banner_success", false);
      // When bannerRequested is false, the loaded banner is left as it is rather than shown.
      if(this.adsManager.bannerRequested) {
         this.adsManager.showBannerAd();
      }

   }

   @Override
   public final void onAdFailedToLoad(int errorCode) {
      Log.d("AdsManager", "[admob] banner ads failed to load");
      Bubbles.logEvent("admob_banner_fail", false);
   }

   @Override
   public final void onAdOpened() {
      Log.d("AdsManager", "[admob] banner ads openned");
   }

   @Override
   public final void onAdClosed() {
      Log.d("AdsManager", "[admob] banner ads closed");
   }

   @Override
   public final void onAdLeftApplication() {
      Bubbles.logEvent("admob_banner_click", false);
      Log.d("AdsManager", "[admob] banner ads leave application.");
   }
}
