package com.renbevex.bubbles;

import android.util.Log;

/**
 * Toggles the badge between visible (0) and invisible (4) on each tick, which makes it flash.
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
         // The badge view may not exist yet; the tick is skipped in that case.
         if(this.timerTask.pushManager.badgeView != null) {
            if(this.timerTask.pushManager.badgeView.getVisibility() == 0) {
               this.timerTask.pushManager.badgeView.setVisibility(4);
            } else {
               this.timerTask.pushManager.badgeView.setVisibility(0);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
