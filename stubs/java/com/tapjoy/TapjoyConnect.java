// Stand-in for the Tapjoy SDK's TapjoyConnect; not the real SDK.
package com.tapjoy;

import android.content.Context;

/**
 * The connection made last, with its view notifier and the points balance it keeps (none are
 * earned here, as no offer is shown). The connect is logged under tag "Tapjoy".
 */
public final class TapjoyConnect
{
	private static TapjoyConnect instance;

	private TapjoyViewNotifier viewNotifier;
	private int tapPoints;

	private TapjoyConnect()
	{
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey)
	{
		instance = new TapjoyConnect();
		TapjoyLog.i("Tapjoy", "connect " + appId);
	}

	public static TapjoyConnect getTapjoyConnectInstance()
	{
		return instance;
	}

	public void setTapjoyViewNotifier(TapjoyViewNotifier viewNotifier)
	{
		this.viewNotifier = viewNotifier;
	}

	public int getTapPoints()
	{
		return tapPoints;
	}
}
