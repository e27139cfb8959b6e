/*
 * Shows the cached Chartboost interstitial if the instance has been created, and records the
 * current time in seconds as the last interstitial time.
 */
package com.renbevex.bubbles;

import android.util.Log;

final class ChartboostShowTask implements Runnable
{
    private final AdsManager adsManager;

    ChartboostShowTask(AdsManager adsManager)
    {
        this.adsManager = adsManager;
    }

    @Override
    public final void run()
    {
        try
        {
            if (adsManager.chartboostInterstitial != null)
            {
                Log.d("AdsManager", "present chartboost interstitial ads.");

                adsManager.chartboostInterstitial.showInterstitial();
            }

            // Set even when chartboostInterstitial is null and nothing was shown.
            adsManager.lastInterstitialTime = System.currentTimeMillis() / 1000;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
