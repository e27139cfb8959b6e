// Stand-in for the Tapjoy SDK's log helper; not the real SDK.
package com.tapjoy;

import android.util.Log;

public final class TapjoyLog
{
	private TapjoyLog()
	{
	}

	public static void i(String tag, String message)
	{
		Log.i(tag, message);
	}
}
