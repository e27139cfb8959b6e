// Stand-in for the Chartboost SDK's Chartboost class; not the real SDK.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Caching asks shouldRequestInterstitial and fails for an empty app id; showing a cached ad asks
 * shouldDisplayInterstitial, then reports shown, then dismissed and closed. Callbacks arrive
 * later through the main looper. Session and lifecycle calls are logged under tag "Chartboost".
 */
public final class Chartboost
{
	private static final String TAG = "Chartboost";
	private static final String LOCATION = "Default";
	private static Chartboost shared;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String appId;
	private ChartboostDelegate delegate;
	private boolean cached;
	private boolean showing;

	public static Chartboost sharedChartboost()
	{
		if (shared == null)
		{
			shared = new Chartboost();
		}
		return shared;
	}

	public void onCreate(Activity activity, String appId, String signature, ChartboostDelegate delegate)
	{
		this.appId = appId;
		this.delegate = delegate;
		cached = false;
	}

	public void startSession()
	{
		Log.d(TAG, "startSession " + appId);
	}

	public void onStart(Activity activity)
	{
		Log.d(TAG, "onStart");
	}

	public void onStop(Activity activity)
	{
		Log.d(TAG, "onStop");
	}

	public void cacheInterstitial()
	{
		handler.post(() -> {
			if (!delegate.shouldRequestInterstitial(LOCATION))
			{
				return;
			}
			cached = appId != null && !appId.isEmpty();
			if (cached)
			{
				delegate.didCacheInterstitial(LOCATION);
			}
			else
			{
				delegate.didFailToLoadInterstitial(LOCATION);
			}
		});
	}

	public void showInterstitial()
	{
		handler.post(() -> {
			if (!cached || !delegate.shouldDisplayInterstitial(LOCATION))
			{
				return;
			}
			cached = false;
			showing = true;
			delegate.didShowInterstitial(LOCATION);
			handler.post(this::dismiss);
		});
	}

	public boolean onBackPressed()
	{
		// A shown ad is already on its way to being dismissed through the main looper.
		Log.d(TAG, "onBackPressed");
		return showing;
	}

	private void dismiss()
	{
		showing = false;
		delegate.didDismissInterstitial(LOCATION);
		delegate.didCloseInterstitial(LOCATION);
	}
}
