/*
 * Dialog button handler whose onClick is empty; the stored Bubbles reference is never read.
 */
package com.renbevex.bubbles;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
   final Bubbles bubbles;

   NoOpClickListener(Bubbles bubbles) {
      this.bubbles = bubbles;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }
}
