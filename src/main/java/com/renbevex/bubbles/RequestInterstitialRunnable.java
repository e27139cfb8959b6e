/*
 * Runnable that calls AdsManager.requestCurrentInterstitialAd, printing any exception so that it
 * does not escape run.
 */
package com.renbevex.bubbles;

import android.util.Log;

final class RequestInterstitialRunnable implements Runnable
{
	final AdsManager adsManager;
	
	RequestInterstitialRunnable(AdsManager adsManager) 
	{
		this.adsManager = adsManager;
	}

	@Override
	public void run() 
	{
		try
		{
			Log.d("AdsManager", "Request current interstitial ads.");
			adsManager.requestCurrentInterstitialAd();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
