package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for Google Play services' availability check; not the real library.
 * isGooglePlayServicesAvailable(context) answers 0 (success) when the Play services package is
 * installed, else 1.
 */
public final class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return 0;
		} catch (PackageManager.NameNotFoundException e) {
			return 1;
		}
	}
}
