/*
 * Requests an AdMob interstitial. The first run creates the InterstitialAd on the ads manager with
 * its unit id and a listener tied to this runnable, and later runs reuse it. A new AdRequest is
 * then loaded and the ready flag cleared until the listener reports a load, and exceptions are
 * only printed.
 */
package com.renbevex.bubbles;

import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

final class AdMobInterstitialRequestRunnable implements Runnable {
   final AdsManager adsManager;

   AdMobInterstitialRequestRunnable(AdsManager adsManager) {
      this.adsManager = adsManager;
   }

   @Override
   public final void run() {
      try {
         Log.d("AdsManager", "[Admob] Request interstitial ads.");
         if(this.adsManager.admobInterstitial == null) {
            this.adsManager.admobInterstitial = new InterstitialAd(this.adsManager.activity);
            this.adsManager.admobInterstitial.setAdUnitId(this.adsManager.admobInterstitialId);
            this.adsManager.admobInterstitial.setAdListener(new AdMobInterstitialListener(this));
         }

         AdRequest request = (new AdRequest.Builder()).build();
         this.adsManager.admobInterstitial.loadAd(request);
         this.adsManager.admobInterstitialReady = false;
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
