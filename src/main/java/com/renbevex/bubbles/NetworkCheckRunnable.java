/*
 * Starts a network availability recheck whose result is delivered to a new NetworkStatusHandler.
 */
package com.renbevex.bubbles;

final class NetworkCheckRunnable implements Runnable {
   final Bubbles bubbles;

   NetworkCheckRunnable(Bubbles bubbles) {
      this.bubbles = bubbles;
   }

   @Override
   public final void run() {
      Bubbles.recheckNetworkAvailability(new NetworkStatusHandler(this));
   }
}
