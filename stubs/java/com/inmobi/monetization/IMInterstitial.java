// Stand-in for the InMobi SDK's IMInterstitial; not the real SDK.
package com.inmobi.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * An empty property id fails to load; showing a loaded ad reports shown, then dismissed.
 * Callbacks arrive later through the main looper.
 */
public class IMInterstitial
{
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String propertyId;
	private IMInterstitialListener listener;
	private boolean ready;

	public IMInterstitial(Activity activity, String propertyId)
	{
		this.propertyId = propertyId;
	}

	public void setIMInterstitialListener(IMInterstitialListener listener)
	{
		this.listener = listener;
	}

	public void loadInterstitial()
	{
		handler.post(() -> {
			ready = propertyId != null && !propertyId.isEmpty();
			if (ready)
			{
				listener.onInterstitialLoaded(this);
			}
			else
			{
				listener.onInterstitialFailed(this, IMErrorCode.INVALID_REQUEST);
			}
		});
	}

	public void show()
	{
		if (!ready)
		{
			return;
		}
		ready = false;
		handler.post(() -> listener.onShowInterstitialScreen(this));
		handler.post(() -> listener.onDismissInterstitialScreen(this));
	}
}
