/*
 * Click handler for the app push badge that asks the push manager to open its dialog.
 */
package com.renbevex.bubbles;

import android.util.Log;
import android.view.View;

final class AppPushBadgeClickListener implements View.OnClickListener
{
    private final AppPushManager appPushManager;

    AppPushBadgeClickListener(AppPushManager appPushManager)
    {
        this.appPushManager = appPushManager;
    }

    @Override
    public final void onClick(View view)
    {
        Log.d("AppPushManager", "Badge was clicked.");

        try
        {
            // Exceptions are printed and swallowed, so they never propagate into the view's click
            // dispatch.
            appPushManager.showAppPushDialog();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
