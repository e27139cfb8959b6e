/*
 * Marks that a banner was requested, then makes the banner of the manager's current network
 * visible and asks the view's parent to lay out again. Only AdMob and InMobi are handled. If the
 * matching view is null nothing is shown, though the request flag is still set.
 */
package com.renbevex.bubbles;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

final class CurrentBannerShowTask implements Runnable
{
    private final AdsManager adsManager;

    CurrentBannerShowTask(AdsManager adsManager)
    {
        this.adsManager = adsManager;
    }

    @Override
    public final void run()
    {
        try
        {
            Log.d("AdsManager", "Show current banner ads view.");
            // Set before any check, so it is true even when no banner view exists yet.
            adsManager.bannerRequested = true;

            if (adsManager.bannerType == BannerType.BANNER_ADMOB)
            {
                if (adsManager.admobBannerView != null)
                {
                    adsManager.admobBannerView.setVisibility(View.VISIBLE);
                    // Laying out the view and its parent again lets a previously hidden banner
                    // take up space once more.
                    adsManager.admobBannerView.requestLayout();

                    ViewGroup viewGroup = (ViewGroup)adsManager.admobBannerView.getParent();

                    Log.d("AdsManager", "Show admob banner view.");

                    if (viewGroup != null)
                    {
                        viewGroup.requestLayout();
                    }
                }
            }
            else if (adsManager.bannerType == BannerType.BANNER_INMOBI)
            {
                if (adsManager.inmobiBannerView != null)
                {
                    // For InMobi the manager makes the view visible, unlike the AdMob branch,
                    // which sets visibility here.
                    adsManager.showInmobiBannerView();

                    ViewGroup viewGroup = (ViewGroup)adsManager.inmobiBannerView.getParent();

                    if (viewGroup != null)
                    {
                        viewGroup.requestLayout();
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
