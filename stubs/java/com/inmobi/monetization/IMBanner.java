// Stand-in for the InMobi SDK's IMBanner; not the real SDK.
package com.inmobi.monetization;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A 320x50 dp banner view: a loaded ad is a solid blue box, later through the main looper; an
 * empty property id loads nothing. destroy() drops a pending load.
 */
public class IMBanner extends View
{
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String propertyId;

	public IMBanner(Activity activity, String propertyId)
	{
		super(activity);
		this.propertyId = propertyId;
		float density = getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (320 * density));
		setMinimumHeight((int) (50 * density));
	}

	// Measures to the ad's size, as the SDK's banner does, whatever room the parent offers.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	public void loadBanner()
	{
		handler.post(() -> {
			if (propertyId != null && !propertyId.isEmpty())
			{
				setBackgroundColor(Color.rgb(21, 101, 192));
			}
		});
	}

	public void destroy()
	{
		handler.removeCallbacksAndMessages(null);
	}
}
