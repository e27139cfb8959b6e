/*
 * Runs on the UI thread, posted by BadgeFlashTask on each timer tick, and works on the push
 * manager's badge view. A null view makes a tick do nothing, and any exception is only printed.
 */
package com.renbevex.bubbles;

import android.util.Log;
import android.view.View;

/**
 * Toggles the badge between visible and invisible on each tick, which makes it flash.
 */
final class BadgeFlashRunnable implements Runnable {
   final BadgeFlashTask timerTask;

   BadgeFlashRunnable(BadgeFlashTask badgeFlashTask) {
      this.timerTask = badgeFlashTask;
   }

   @Override
   public final void run() {
      try {
         Log.d("AppPushManager", "Flashing badge.");
         if(this.timerTask.pushManager.badgeView != null) {
            // Any state other than VISIBLE, such as GONE, becomes VISIBLE on this tick.
            if(this.timerTask.pushManager.badgeView.getVisibility() == View.VISIBLE) {
               this.timerTask.pushManager.badgeView.setVisibility(View.INVISIBLE);
            } else {
               this.timerTask.pushManager.badgeView.setVisibility(View.VISIBLE);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
