/*
 * Moves the ads manager on to its next banner ad whenever this runnable runs.
 */
package com.renbevex.bubbles;

final class AdsRefreshRunnable implements Runnable {
   final AdsManager adsManager;

   AdsRefreshRunnable(AdsManager adsManager) {
      this.adsManager = adsManager;
   }

   @Override
   public final void run() {
      this.adsManager.switchToNextBannerAd();
   }
}
