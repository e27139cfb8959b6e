// Stand-in for the Tapjoy SDK's log helper; not the real SDK.
package com.tapjoy;

import android.util.Log;

public final class z
{
	private z()
	{
	}

	public static void a(String tag, String message)
	{
		Log.d(tag, message);
	}
}
