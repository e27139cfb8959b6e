/*
 * When the push dialog is cancelled, for example with the back button, it reports the push as
 * handled and then dismissed, in the same order the OK button uses.
 */
package com.renbevex.bubbles;

import android.content.DialogInterface;
import android.util.Log;

final class PushCancelListener implements
DialogInterface.OnCancelListener 
{
	final AppPushDialogTask owner;

	PushCancelListener(AppPushDialogTask owner) 
	{
		this.owner = owner;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) 
	{
		Log.d("AppPushManager", "User canceled.");
		AppPushManager.onPushHandled(owner.appPushManager);
		AppPushManager.onPushDismissed(owner.appPushManager);
	}
}
