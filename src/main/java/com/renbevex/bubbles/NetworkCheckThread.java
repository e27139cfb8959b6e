/*
 * Probe thread started by NetworkTimeoutThread that issues one HTTP GET. If any response returns,
 * whatever its status, it sets that thread's cancelled flag, which is reported as network
 * available. Only an exception leaves the flag unset.
 */
package com.renbevex.bubbles;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class NetworkCheckThread extends Thread {
   final NetworkTimeoutThread timeoutThread;

   NetworkCheckThread(NetworkTimeoutThread timeoutThread) {
      this.timeoutThread = timeoutThread;
   }

   @Override
   public final void run() {
      HttpGet request = new HttpGet("http://m.google.com");
      DefaultHttpClient client = new DefaultHttpClient();

      try {
         client.execute(request);
         this.timeoutThread.cancelled = true;
      } catch (Exception e) {
         // unreachable network: the timeout thread reports it
      } finally {
         // closes the response's connection and its socket
         client.getConnectionManager().shutdown();
      }

   }
}
