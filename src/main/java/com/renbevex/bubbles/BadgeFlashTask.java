/*
 * Each timer tick posts a BadgeFlashRunnable to the push manager's activity, so the badge view is
 * only changed on the UI thread.
 */
package com.renbevex.bubbles;

import java.util.TimerTask;

final class BadgeFlashTask extends TimerTask {
   final AppPushManager pushManager;

   BadgeFlashTask(AppPushManager appPushManager) {
      this.pushManager = appPushManager;
   }

   @Override
   public final void run() {
      this.pushManager.activity.runOnUiThread(new BadgeFlashRunnable(this));
   }
}
