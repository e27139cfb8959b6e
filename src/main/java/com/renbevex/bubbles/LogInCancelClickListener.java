/*
 * Dialog button handler for the cancel button of the log-in confirmation; it only writes a debug
 * log, starts no sign-in and never reads its game manager.
 */
package com.renbevex.bubbles;

import android.content.DialogInterface;
import android.util.Log;

final class LogInCancelClickListener implements DialogInterface.OnClickListener {
   final GooglePlayGameManager gameManager;

   LogInCancelClickListener(GooglePlayGameManager gameManager) {
      this.gameManager = gameManager;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      Log.d("GooglePlayGameManager", "on confirm log in cancel button clicked.");
   }
}
