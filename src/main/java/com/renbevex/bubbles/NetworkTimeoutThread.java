package com.renbevex.bubbles;

import android.os.Handler;

/**
 * Waits up to timeoutMillis, in 100 ms steps, for NetworkCheckThread to set cancelled, and then
 * reports the result to the handler.
 */
final class NetworkTimeoutThread extends Thread {
   volatile boolean cancelled;
   private final Handler handler;
   private final int timeoutMillis;

   NetworkTimeoutThread(Handler handler, int timeoutMillis) {
      this.cancelled = false;
      this.handler = handler;
      this.timeoutMillis = timeoutMillis;
   }

   @Override
   public final void run() {
      (new NetworkCheckThread(this)).start();
      int elapsed = 0;

      try {
         // For example, a 3000 ms timeout gives at most 30 sleeps before the loop gives up.
         while(!this.cancelled && elapsed < this.timeoutMillis) {
            sleep(100L);
            if(!this.cancelled) {
               elapsed += 100;
            }
         }
      } catch (InterruptedException e) {
         // an interruption ends the wait; the result is still reported below
      } finally {
         // message 1: the check request succeeded, message 0: it did not finish in time
         if(!this.cancelled) {
            this.handler.sendEmptyMessage(0);
         } else {
            this.handler.sendEmptyMessage(1);
         }
      }
   }
}
