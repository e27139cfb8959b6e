package com.renbevex.bubbles.util;

/**
 * Receives inAppBilling broadcasts
 */
public interface BroadcastListener
{
	/** Called when an inAppBilling broadcast message is received. */
	void onBroadcastReceived();
}
