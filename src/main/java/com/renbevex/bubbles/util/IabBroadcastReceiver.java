package com.renbevex.bubbles.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that forwards every received broadcast to its listener.
 */
public class IabBroadcastReceiver extends BroadcastReceiver
{
    /** Creates a new instance of the class. */
    public IabBroadcastReceiver(BroadcastListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A null listener is allowed. Broadcasts are then received and ignored, and the intent is
        // never read.
        if(listener != null)
        {
            listener.onBroadcastReceived();
        }
    }

    private final BroadcastListener listener;
}
