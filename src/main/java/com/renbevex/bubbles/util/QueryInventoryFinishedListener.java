package com.renbevex.bubbles.util;

/** Told on the main thread when an inventory query has finished. */
public interface QueryInventoryFinishedListener
{
	/**
	 * The inventory keeps whatever was read before a failure.
	 */
	void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
