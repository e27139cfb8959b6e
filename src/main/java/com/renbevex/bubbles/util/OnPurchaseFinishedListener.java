package com.renbevex.bubbles.util;

/** Told when a purchase flow has finished; purchase is null unless it succeeded. */
public interface OnPurchaseFinishedListener
{
	/**
	 * Also called when the buy intent could not be had or started.
	 */
	void onPurchaseFinished(IabResult result, Purchase purchase);
}
