/*
 * Shows the InMobi interstitial if one exists and records the current time as
 * lastInterstitialTime; exceptions are only printed.
 */
package com.renbevex.bubbles;

import android.util.Log;

final class InMobiPresentRunnable implements Runnable {
   final AdsManager adsManager;

   InMobiPresentRunnable(AdsManager adsManager) {
      this.adsManager = adsManager;
   }

   @Override
   public final void run() {
      try {
         if(this.adsManager.inmobiInterstitial != null) {
            Log.d("AdsManager", "present inmobi interstitial ads.");
            this.adsManager.inmobiInterstitial.show();
         }

         // The time is stored even when no interstitial existed to show, in whole seconds since
         // the epoch.
         this.adsManager.lastInterstitialTime = System.currentTimeMillis() / 1000L;
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
