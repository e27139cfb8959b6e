/*
 * Dialog button handler that finishes the Bubbles activity; the which argument is ignored, so any
 * button it is attached to closes the game.
 */
package com.renbevex.bubbles;

import android.content.DialogInterface;

final class FinishActivityClickListener implements DialogInterface.OnClickListener {
   final Bubbles bubbles;

   FinishActivityClickListener(Bubbles bubbles) {
      this.bubbles = bubbles;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.bubbles.finish();
   }
}
