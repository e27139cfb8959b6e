/*
 * Runs after an InMobi interstitial is dismissed: it marks the interstitial dismissed on the ads
 * manager and asks the manager to load the next interstitial.
 */
package com.renbevex.bubbles;

import android.util.Log;

final class InMobiDismissRunnable implements Runnable {
   final InMobiInterstitialListener listener;

   InMobiDismissRunnable(InMobiInterstitialListener listener) {
      this.listener = listener;
   }

   @Override
   public final void run() {
      Log.d("AdsManager", "[inmobi] interstitial ads dismissed.");
      AdsManager.onInterstitialDismissed(this.listener.request.adsManager);
      this.listener.request.adsManager.loadInterstitialAd();
   }
}
