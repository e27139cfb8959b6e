/*
 * Tracks the AdMob interstitial's state on the ads manager through its callbacks: a load sets
 * admobInterstitialReady, while failure, closing and leaving the app clear it. A close tells the
 * native game at once and schedules AdMobDismissRunnable five seconds later on the UI handler,
 * which reloads the next ad.
 */
package com.renbevex.bubbles;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

final class AdMobInterstitialListener extends AdListener {
   final AdMobInterstitialRequestRunnable request;

   AdMobInterstitialListener(AdMobInterstitialRequestRunnable request) {
      this.request = request;
   }

   @Override
   public final void onAdLoaded() {
      Log.d("AdsManager", "[admob] interstitial ads loaded");
      this.request.adsManager.admobInterstitialReady = true;
      Bubbles.logEvent("admob_interstitial_success", false);
   }

   @Override
   public final void onAdFailedToLoad(int errorCode) {
      Log.d("AdsManager", "[admob] interstitial ads failed to load");
      // A failed load reaches the manager twice: as a load failure here and, at the end, as a
      // dismissal, the same notice a closed ad produces after its delay but without the reload.
      AdsManager.onInterstitialLoadFailed(this.request.adsManager);
      this.request.adsManager.admobInterstitialReady = false;
      Bubbles.logEvent("admob_interstitial_fail", false);
      AdsManager.onInterstitialDismissed(this.request.adsManager);
   }

   @Override
   public final void onAdOpened() {
      Log.d("AdsManager", "[admob] interstitial ads openned");
   }

   @Override
   public final void onAdClosed() {
      Log.d("AdsManager", "[admob] interstitial ads closed");
      AdsManager.nativeOnInterstitialAdsDismissScreen();
      this.request.adsManager.uiHandler.postDelayed(new AdMobDismissRunnable(this), 5000L);
      this.request.adsManager.admobInterstitialReady = false;
   }

   @Override
   public final void onAdLeftApplication() {
      Log.d("AdsManager", "[admob] interstitial ads leave application.");
      this.request.adsManager.admobInterstitialReady = false;
      Bubbles.logEvent("admob_interstitial_click", false);
   }
}
