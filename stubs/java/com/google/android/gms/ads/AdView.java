// Stand-in for Google Mobile Ads' AdView; not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

/**
 * A banner view: a loaded ad is a solid green box of the ad size; an empty unit id fails to load.
 * Callbacks arrive later through the main looper; destroy() drops the pending ones.
 */
public class AdView extends View
{
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener listener;

	public AdView(Context context)
	{
		super(context);
	}

	public void setAdUnitId(String adUnitId)
	{
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize size)
	{
		float density = getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (size.width * density));
		setMinimumHeight((int) (size.height * density));
	}

	// Measures to the ad's size, as the SDK's banner does, whatever room the parent offers.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	public void setAdListener(AdListener listener)
	{
		this.listener = listener;
	}

	public void loadAd(AdRequest request)
	{
		handler.post(() -> {
			// A null unit id fails through the listener here; the real AdView throws
			// IllegalStateException from loadAd.
			if (adUnitId == null || adUnitId.isEmpty())
			{
				listener.onAdFailedToLoad(InterstitialAd.ERROR_INVALID_REQUEST);
				return;
			}
			setBackgroundColor(Color.rgb(46, 125, 50));
			listener.onAdLoaded();
		});
	}

	public void pause()
	{
		Log.d("AdMob", "banner paused");
	}

	public void destroy()
	{
		handler.removeCallbacksAndMessages(null);
	}
}
