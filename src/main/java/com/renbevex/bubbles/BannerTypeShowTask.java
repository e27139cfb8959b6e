/*
 * Runnable that destroys the banner view of one given network on the ads manager, AdMob or InMobi.
 * BANNER_MAX does nothing, and exceptions are printed and swallowed.
 */
package com.renbevex.bubbles;

final class BannerTypeShowTask implements Runnable
{
    private final AdsManager adsManager;
    private final BannerType bannerType;

    BannerTypeShowTask(AdsManager adsManager, BannerType bannerType)
    {
        this.adsManager = adsManager;
        this.bannerType = bannerType;
    }

    @Override
    public void run()
    {
        try
        {
            if (bannerType == BannerType.BANNER_ADMOB)
            {
                adsManager.destroyAdmobBannerView();
            }
            else if (bannerType == BannerType.BANNER_INMOBI)
            {
                adsManager.destroyInmobiBannerView();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
