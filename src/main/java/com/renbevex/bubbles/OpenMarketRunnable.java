package com.renbevex.bubbles;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Opens the store page for this app's own package name.
 */
final class OpenMarketRunnable implements Runnable {
   @Override
   public final void run() {
      Uri marketUri = Uri.parse("market://details?id=" + Bubbles.instance_.getPackageName());

      try {
         Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
         Bubbles.instance_.startActivity(intent);
         Bubbles.setUserRated(Bubbles.instance_);
      } catch (ActivityNotFoundException e) {
         // Shown when no app on the device can handle market: links.
         Toast.makeText(Cocos2dxActivity.getContext(), " unable to find market app", Toast.LENGTH_LONG).show();
      }
   }
}
