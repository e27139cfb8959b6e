/*
 * Runs after an AdMob interstitial closes: it reports the interstitial as dismissed to the ads
 * manager and then asks the manager to load the next interstitial.
 */
package com.renbevex.bubbles;

import android.util.Log;

final class AdMobDismissRunnable implements Runnable {
   final AdMobInterstitialListener listener;

   AdMobDismissRunnable(AdMobInterstitialListener listener) {
      this.listener = listener;
   }

   @Override
   public final void run() {
      Log.d("AdsManager", "[adMob] on admob interstitial ads dismiss screen.");
      AdsManager.onInterstitialDismissed(this.listener.request.adsManager);
      this.listener.request.adsManager.loadInterstitialAd();
   }
}
