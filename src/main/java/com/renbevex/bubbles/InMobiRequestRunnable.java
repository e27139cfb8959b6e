/*
 * Loads an InMobi interstitial. The first run builds one on the ads manager from the activity and
 * inmobiPropertyId and attaches an InMobiInterstitialListener tied to this runnable. Later runs
 * reuse it, and exceptions are only printed.
 */
package com.renbevex.bubbles;

import android.util.Log;

import com.inmobi.monetization.IMInterstitial;

final class InMobiRequestRunnable implements Runnable {
   final AdsManager adsManager;

   InMobiRequestRunnable(AdsManager adsManager) {
      this.adsManager = adsManager;
   }

   @Override
   public final void run() {
      try {
         Log.d("AdsManager", "Request inmobi interstitial ads.");
         if(this.adsManager.inmobiInterstitial == null) {
            this.adsManager.inmobiInterstitial = new IMInterstitial(this.adsManager.activity, this.adsManager.inmobiPropertyId);
            this.adsManager.inmobiInterstitial.setIMInterstitialListener(new InMobiInterstitialListener(this));
         }

         this.adsManager.inmobiInterstitial.loadInterstitial();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
