/*
 * Close button handler for the push view: it hides the view, then reports the push as handled and
 * then dismissed. An exception at any step is printed and skips the steps after it.
 */
package com.renbevex.bubbles;

import android.util.Log;
import android.view.View;

final class PushCloseClickListener implements View.OnClickListener 
{
	final ShowPushViewRunnable parent;
	
	PushCloseClickListener(ShowPushViewRunnable parent) 
	{
		this.parent = parent;
	}
	
	@Override
	public void onClick(View v) 
	{
		Log.d("AppPushManager", "Close button was clicked.");
		
		try
		{
			parent.pushManager.hidePushView();
			AppPushManager.onPushHandled(parent.pushManager);
			AppPushManager.onPushDismissed(parent.pushManager);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
