// Stand-in for Google Mobile Ads' InterstitialAd; not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * An empty unit id fails to load; showing a loaded ad reports opened, then closed. Callbacks
 * arrive later through the main looper.
 */
public final class InterstitialAd
{
	static final int ERROR_INVALID_REQUEST = 1;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String adUnitId)
	{
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener)
	{
		this.listener = listener;
	}

	public void loadAd(AdRequest request)
	{
		handler.post(() -> {
			// The real InterstitialAd throws IllegalStateException on a null unit id instead.
			loaded = adUnitId != null && !adUnitId.isEmpty();
			if (loaded)
			{
				listener.onAdLoaded();
			}
			else
			{
				listener.onAdFailedToLoad(ERROR_INVALID_REQUEST);
			}
		});
	}

	public void show()
	{
		if (!loaded)
		{
			return;
		}
		loaded = false;
		handler.post(() -> listener.onAdOpened());
		handler.post(() -> listener.onAdClosed());
	}
}
