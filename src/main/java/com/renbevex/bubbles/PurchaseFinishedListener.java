/*
 * Handles a finished purchase flow. Any failure is reported to the native game as a no-ads
 * failure, whatever was being bought. A remove_ads purchase disables ads only when its developer
 * payload equals the encrypted SKU. A power-up pack with a matching payload starts a fresh
 * inventory query, where owned packs are consumed.
 */
package com.renbevex.bubbles;

import android.util.Log;

import com.renbevex.bubbles.util.IabResult;
import com.renbevex.bubbles.util.OnPurchaseFinishedListener;
import com.renbevex.bubbles.util.Purchase;

final class PurchaseFinishedListener implements OnPurchaseFinishedListener {
   final GooglePlayIABManager iabManager;

   PurchaseFinishedListener(GooglePlayIABManager iabManager) {
      this.iabManager = iabManager;
   }

   @Override
   public final void onPurchaseFinished(IabResult result, Purchase purchase) {
      Log.d("GooglePlayIABManager", "On Iab Purchase Finished.");
      if(result.isFailure()) {
         Log.d("GooglePlayIABManager", "Error purchasing: " + result);
         GooglePlayIABManager.nativeOnPurchaseNoAdsFailed();
      } else if(!purchase.getSku().equals("remove_ads")) {
         int packIndex = 1;

         // The loop stops at the first matching pack name: a matching payload queries and returns,
         // and a mismatching one breaks out with no report. A SKU matching no pack ends after
         // eleven tries with no call.
         while(packIndex <= 11) {
            String sku = "powerup_pack" + packIndex;
            if(!purchase.getSku().equals(sku)) {
               ++packIndex;
               continue;
            }

            Log.d("GooglePlayIABManager", "Purchase Power Up Pack " + packIndex + " successfully.");
            String payload = purchase.getDeveloperPayload();
            if(DataCypher.encryptString(sku).equals(payload)) {
               this.iabManager.queryInventory();
               return;
            }
            break;
         }
      } else {
         String payload = purchase.getDeveloperPayload();
         Log.d("GooglePlayIABManager", "Purchase Remove Ads successfuly " + payload);
         if(DataCypher.encryptString("remove_ads").equals(payload)) {
            GooglePlayIABManager.nativeOnPurchaseNoAdsSuccess();
            AdsManager.getInstance().disableAds();
         }
      }

   }
}
