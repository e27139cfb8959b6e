// Stand-in for Google Mobile Ads' AdListener; not the real SDK.
package com.google.android.gms.ads;

/**
 * Ad callbacks: a() loaded, b() opened, c() closed, d() left the app, onAdFailedToLoad(code).
 */
public abstract class AdListener
{
	public void a()
	{
	}

	public void b()
	{
	}

	public void c()
	{
	}

	public void d()
	{
	}

	public void onAdFailedToLoad(int errorCode)
	{
	}
}
