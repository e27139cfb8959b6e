/*
 * Receives the network check result: message 1 means available and tells the native game. Any
 * other code, such as the 0 sent on timeout, is only logged as unavailable.
 */
package com.renbevex.bubbles;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class NetworkStatusHandler extends Handler {
   final NetworkCheckRunnable parent;

   NetworkStatusHandler(NetworkCheckRunnable parent) {
      this.parent = parent;
   }

   @Override
   public final void handleMessage(Message message) {
      if(message.what != 1) {
         Log.d("Bubbles", "network is unavailable");
      } else {
         Log.d("Bubbles", "network is available");
         Bubbles.nativeOnNetworkIsAvailable();
      }

   }
}
