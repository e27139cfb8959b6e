package com.renbevex.bubbles.util;

/** Told on the main thread when a consumption has finished. */
public interface OnConsumeFinishedListener
{
	/**
	 * Gets the purchase passed to consumeAsync, whether consumption succeeded or not.
	 */
	void onConsumeFinished(Purchase purchase, IabResult result);
}
