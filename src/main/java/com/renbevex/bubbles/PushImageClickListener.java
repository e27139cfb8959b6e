/*
 * Tapping the push image hides the view, marks the push as handled and opens pushUrl with an
 * ACTION_VIEW intent.
 */
package com.renbevex.bubbles;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

final class PushImageClickListener implements View.OnClickListener 
{
	final ShowPushViewRunnable parent;
	
	PushImageClickListener(ShowPushViewRunnable parent) 
	{
		this.parent = parent;
	}
	
	@Override
	public void onClick(View v) 
	{
		Log.d("AppPushManager", "Image view was clicked.");
		
		try
		{
			parent.pushManager.hidePushView();
			AppPushManager.onPushHandled(parent.pushManager);
			
			// onPushUrlOpened is reported only after startActivity returns. If parsing or starting
			// the activity throws, the report is skipped, but the push is already marked as
			// handled.
			Uri uri = Uri.parse(parent.pushManager.pushUrl);
			
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			
			parent.pushManager.activity.startActivity(intent);
			
			AppPushManager.onPushUrlOpened(parent.pushManager);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
