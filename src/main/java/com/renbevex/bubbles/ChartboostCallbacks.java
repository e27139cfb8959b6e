/*
 * Chartboost delegate that allows interstitials, including in the first session, while refusing
 * More Apps, and reports interstitial events back to the ads manager. A load failure goes straight
 * to the manager. A dismissal notifies native code at once, then five seconds later, on the UI
 * handler, tells the manager and starts the next load. Other callbacks only log or do nothing.
 */
package com.renbevex.bubbles;

import android.util.Log;

import com.chartboost.sdk.ChartboostDelegate;

final class ChartboostCallbacks implements ChartboostDelegate
{
    private final AdsManager adsManager;

    ChartboostCallbacks(AdsManager adsManager)
    {
        this.adsManager = adsManager;
    }

    @Override
    public boolean shouldDisplayLoadingViewForMoreApps()
    {
        return false;
    }

    @Override
    public boolean shouldRequestInterstitialsInFirstSession()
    {
        return true;
    }

    @Override
    public boolean shouldDisplayInterstitial(String location)
    {
        return true;
    }

    @Override
    public boolean shouldRequestInterstitial(String location)
    {
        return true;
    }

    @Override
    public boolean shouldDisplayMoreApps()
    {
        return false;
    }

    @Override
    public boolean shouldRequestMoreApps()
    {
        return false;
    }

    @Override
    public void didCacheInterstitial(String location)
    {
        // An interstitial has been cached.
        Log.d("AdsManager", "Chartboost did cache interstitial ads.");
    }

    @Override
    public void didFailToLoadInterstitial(String location)
    {
        Log.d("AdsManager", "Chartboost failed to cache interstitial ads.");

        // The manager decides what follows a failed cache request; this delegate does not retry by
        // itself.
        AdsManager.onInterstitialLoadFailed(this.adsManager);
    }

    @Override
    public void didDismissInterstitial(String location)
    {
        // The interstitial has been dismissed.
        Log.d("AdsManager", "Chartboost did dismissed interstitial ads.");

        // Native code learns of the dismissal immediately, ahead of the delayed reload below.
        AdsManager.nativeOnInterstitialAdsDismissScreen();

        // The new interstitial request is held back 5000 ms after dismissal and runs on the UI
        // handler's thread.
        adsManager.uiHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                Log.d("AdsManager", "[chartboost] on chartboost interstitial ads dismiss screen.");

                // Dismissal handling comes before the new request, inside the same delayed run.
                AdsManager.onInterstitialDismissed(adsManager);

                // Start new interstitial loading.
                adsManager.loadInterstitialAd();
            }
        }, 5000);
    }

    @Override
    public void didCloseInterstitial(String location)
    {
        Log.d("AdsManager", "Chartboost did closed interstitial ads.");
    }

    @Override
    public void didClickInterstitial(String location)
    {
        Log.d("AdsManager", "Chartboost interstitial ads was clicked.");
    }

    @Override
    public void didShowInterstitial(String location)
    {
        Log.d("AdsManager", "Chartboost did show interstitial ads");
    }

    /**
     * The More Apps callbacks are empty because the should methods above disable More Apps.
     */
    @Override
    public void didCacheMoreApps()
    {

    }

    @Override
    public void didFailToLoadMoreApps()
    {

    }

    @Override
    public void didDismissMoreApps()
    {

    }

    @Override
    public void didCloseMoreApps()
    {

    }

    @Override
    public void didClickMoreApps()
    {

    }

    @Override
    public void didShowMoreApps()
    {

    }
}
