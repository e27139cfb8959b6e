/*
 * Dialog button handler for confirming log-in: it logs the click and passes the sign-in request
 * through a static GooglePlayGameManager call, never reading its stored manager.
 */
package com.renbevex.bubbles;

import android.content.DialogInterface;
import android.util.Log;

final class LogInConfirmClickListener implements DialogInterface.OnClickListener {
   final GooglePlayGameManager gameManager;

   LogInConfirmClickListener(GooglePlayGameManager gameManager) {
      this.gameManager = gameManager;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      Log.d("GooglePlayGameManager", "on confirm log in ok button clicked.");
      GooglePlayGameManager.onUserRequestToLogInGooglePlusJni();
   }
}
