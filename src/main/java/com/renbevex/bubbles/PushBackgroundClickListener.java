/*
 * Click handler for the black background behind the push image. It only logs, so tapping there
 * leaves the push view open.
 */
package com.renbevex.bubbles;

import android.util.Log;
import android.view.View;

final class PushBackgroundClickListener implements View.OnClickListener 
{
	final ShowPushViewRunnable parent;
	
	PushBackgroundClickListener(ShowPushViewRunnable parent) 
	{
		this.parent = parent;
	}
	
	@Override
	public void onClick(View v) 
	{
		Log.d("AppPushManager", "Background view was clicked.");
	}
}
