/*
 * OK button of the push dialog: it reports the push as handled and then dismissed, without opening
 * the URL.
 */
package com.renbevex.bubbles;

import android.content.DialogInterface;

final class PushOkClickListener implements
		DialogInterface.OnClickListener {
	final AppPushDialogTask owner;
	
	PushOkClickListener(AppPushDialogTask owner) 
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		AppPushManager.onPushHandled(owner.appPushManager);
		AppPushManager.onPushDismissed(owner.appPushManager);
	}
}
