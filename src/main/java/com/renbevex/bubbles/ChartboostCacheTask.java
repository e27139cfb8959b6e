/*
 * Requests a Chartboost interstitial into the cache, creating the delegate and the shared
 * Chartboost instance on the ads manager the first time it runs. The delegate is created first
 * because it is passed into onCreate.
 */
package com.renbevex.bubbles;

import android.util.Log;

import com.chartboost.sdk.Chartboost;

final class ChartboostCacheTask implements Runnable
{
    private final AdsManager adsManager;

    ChartboostCacheTask(AdsManager adsManager)
    {
        this.adsManager = adsManager;
    }

    @Override
    public final void run()
    {
        try
        {
            Log.d("AdsManager", "Request chartboost interstitial ads.");

            if (adsManager.chartboostDelegate == null)
            {
                AdsManager.initChartboostDelegate(adsManager);
            }

            // Setup runs only while the field is null; later runs skip straight to caching.
            if (adsManager.chartboostInterstitial == null)
            {
                // Chartboost initialization.
                adsManager.chartboostInterstitial = Chartboost.sharedChartboost();

                // onCreate, startSession and onStart are called in this order before the first
                // cache request.
                adsManager.chartboostInterstitial.onCreate(
                        adsManager.activity,
                        adsManager.chartboostAppId,
                        adsManager.chartboostSignature,
                        adsManager.chartboostDelegate
                );

                adsManager.chartboostInterstitial.startSession();
                adsManager.chartboostInterstitial.onStart(adsManager.activity);
            }

            // Request interstitial ads.
            adsManager.chartboostInterstitial.cacheInterstitial();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
