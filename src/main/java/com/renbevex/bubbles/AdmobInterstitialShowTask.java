/*
 * Shows the AdMob interstitial already held by the ads manager and records when it was shown;
 * meant to be posted as a task.
 */
package com.renbevex.bubbles;

import android.util.Log;

final class AdmobInterstitialShowTask implements Runnable
{
    private final AdsManager adsManager;

    AdmobInterstitialShowTask(AdsManager adsManager)
    {
        this.adsManager = adsManager;
    }

    @Override
    public final void run()
    {
        try
        {
            Log.d("AdsManager", "Present Admob Interstitial Ads.");

            adsManager.admobInterstitial.show();
            // Stored in whole seconds, e.g. 12345678 ms becomes 12345; skipped if show() throws.
            adsManager.lastInterstitialTime = System.currentTimeMillis() / 1000;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
