/*
 * Handles the end of consuming a purchase. On success it matches the purchase's SKU against
 * powerup_pack1 through powerup_pack11 and reports the matching pack number to the native game. On
 * failure it reports a pack failure with no number.
 */
package com.renbevex.bubbles;

import android.util.Log;

import com.renbevex.bubbles.util.IabResult;
import com.renbevex.bubbles.util.OnConsumeFinishedListener;
import com.renbevex.bubbles.util.Purchase;

final class ConsumeFinishedListener implements OnConsumeFinishedListener {
   final GooglePlayIABManager iabManager;

   ConsumeFinishedListener(GooglePlayIABManager iabManager) {
      this.iabManager = iabManager;
   }

   @Override
   public final void onConsumeFinished(Purchase purchase, IabResult result) {
      if(result.isSuccess()) {
         Log.d("GooglePlayIABManager", "[IAB] on consume finished success.");

         // A SKU outside these eleven names, such as remove_ads, matches nothing, so that success
         // produces no native call.
         for(int packIndex = 1; packIndex <= 11; ++packIndex) {
            String sku = "powerup_pack" + packIndex;
            if(sku.equals(purchase.getSku())) {
               Log.d("GooglePlayIABManager", "[IAB] on consume " + sku);
               GooglePlayIABManager.nativeOnPurchasePowerUpPackSuccess(packIndex);
            }
         }

      } else {
         Log.d("GooglePlayIABManager", "[IAB] on consume failed.");
         GooglePlayIABManager.nativeOnPurchasePowerUpPackFail();
      }
   }
}
