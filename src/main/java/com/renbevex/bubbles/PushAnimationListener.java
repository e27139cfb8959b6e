/*
 * Reacts only to the end of an animation, at which point it removes the push view through
 * AppPushManager.removePushView. Start and repeat events are ignored.
 */
package com.renbevex.bubbles;

import android.util.Log;
import android.view.animation.Animation;

final class PushAnimationListener implements Animation.AnimationListener 
{
	final AppPushManager pushManager;
	
	PushAnimationListener(AppPushManager pushManager) 
	{
		this.pushManager = pushManager;
	}
	
	@Override
	public void onAnimationStart(Animation animation) 
	{

	}
	
	@Override
	public void onAnimationRepeat(Animation animation) 
	{
		
	}
	
	@Override
	public void onAnimationEnd(Animation animation) 
	{
		Log.d("AppPushManager", "Animation ended.");
		AppPushManager.removePushView(pushManager);
	}
}
