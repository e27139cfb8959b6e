package com.renbevex.bubbles.util;

/** Told when billing setup has finished, successfully or not. */
public interface OnSetupFinishedListener
{
	/**
	 * Called from the service connection, or at once when binding fails.
	 */
	void onSetupFinished(IabResult result);
}
