/*
 * Follows the InMobi interstitial built by InMobiRequestRunnable and reports its events to the ads
 * manager, the native game and analytics. Dismissal tells the native game at once, records an
 * event and schedules InMobiDismissRunnable five seconds later to reload. A failed load is
 * reported as both a failure and a dismissal. Other callbacks only log, apart from a success event
 * on load.
 */
package com.renbevex.bubbles;

import android.util.Log;

import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;

import java.util.Map;

final class InMobiInterstitialListener implements IMInterstitialListener {
   final InMobiRequestRunnable request;

   InMobiInterstitialListener(InMobiRequestRunnable request) {
      this.request = request;
   }

   @Override
   public final void onDismissInterstitialScreen(IMInterstitial interstitial) {
      AdsManager.nativeOnInterstitialAdsDismissScreen();
      Bubbles.logEvent("inmobi_interstitial_click", false);
      Log.d("AdsManager", "[inmobi] interstitial ads dismissed.");
      // The delayed runnable is posted to the manager's UI handler, so the reload runs on that
      // handler's thread.
      this.request.adsManager.uiHandler.postDelayed(new InMobiDismissRunnable(this), 5000L);
   }

   @Override
   public final void onInterstitialFailed(IMInterstitial interstitial, IMErrorCode errorCode) {
      Log.d("AdsManager", "[inmobi] interstitial ads failed.");
      AdsManager.onInterstitialLoadFailed(this.request.adsManager);
      // Reporting a dismissal right after the failure matches what the delayed runnable reports
      // after a close, but without starting a reload.
      AdsManager.onInterstitialDismissed(this.request.adsManager);
      Bubbles.logEvent("inmobi_interstitial_fail", false);
   }

   @Override
   public final void onInterstitialInteraction(IMInterstitial interstitial, Map params) {
      Log.d("AdsManager", "[inmobi] interstitial ads interaction.");
   }

   @Override
   public final void onInterstitialLoaded(IMInterstitial interstitial) {
      Log.d("AdsManager", "[inmobi] interstitial ads loaded.");
      Bubbles.logEvent("inmobi_interstitial_success", false);
   }

   @Override
   public final void onLeaveApplication(IMInterstitial interstitial) {
      Log.d("AdsManager", "[inmobi] interstitial ads leave application.");
   }

   @Override
   public final void onShowInterstitialScreen(IMInterstitial interstitial) {
      Log.d("AdsManager", "[inmobi] interstitial ads shown.");
   }
}
