// Stand-in for Google Mobile Ads' AdListener; not the real SDK.
package com.google.android.gms.ads;

/**
 * Ad callbacks: onAdLoaded, onAdOpened, onAdClosed, onAdLeftApplication, onAdFailedToLoad(code).
 */
public abstract class AdListener
{
	public void onAdLoaded()
	{
	}

	public void onAdOpened()
	{
	}

	public void onAdClosed()
	{
	}

	public void onAdLeftApplication()
	{
	}

	public void onAdFailedToLoad(int errorCode)
	{
	}
}
