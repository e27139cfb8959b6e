/*
 * Dialog button that opens the push URL with an ACTION_VIEW intent and then reports it through
 * onPushUrlOpened. It never calls onPushHandled or onPushDismissed, and a failed startActivity
 * skips the report.
 */
package com.renbevex.bubbles;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class PushOpenUrlClickListener implements
		DialogInterface.OnClickListener 
{
	final AppPushDialogTask owner;
	
	PushOpenUrlClickListener(AppPushDialogTask owner) 
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		try
		{
			Uri uri = Uri.parse(owner.appPushManager.pushUrl);
			
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			
			owner.appPushManager.activity.startActivity(intent);
			
			AppPushManager.onPushUrlOpened(owner.appPushManager);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
