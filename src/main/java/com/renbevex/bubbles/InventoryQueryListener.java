/*
 * Handles the inventory query result after billing setup. It restores a remove_ads purchase by
 * telling the native game and disabling ads, and it consumes any owned power-up pack. While the
 * inventory is not yet loaded, it also stores the remove_ads and pack prices, signals the native
 * game that prices changed and marks the inventory loaded. A failed query only logs.
 */
package com.renbevex.bubbles;

import android.util.Log;

import com.renbevex.bubbles.util.IabResult;
import com.renbevex.bubbles.util.Inventory;
import com.renbevex.bubbles.util.QueryInventoryFinishedListener;
import com.renbevex.bubbles.util.SkuDetails;

final class InventoryQueryListener implements QueryInventoryFinishedListener {
   final IabSetupListener setupListener;

   InventoryQueryListener(IabSetupListener setupListener) {
      this.setupListener = setupListener;
   }

   @Override
   public final void onQueryInventoryFinished(IabResult result, Inventory inventory) {
      try {
         if(result.isFailure()) {
            Log.d("GooglePlayIABManager", "Failed to query inventory.");
            return;
         }

         Log.d("GooglePlayIABManager", "Success to query inventory.");
         if(inventory.hasPurchase("remove_ads")) {
            Log.d("GooglePlayIABManager", "[IAB] has purchased no-ads.");
            // The native side is told only when it does not already record the no-ads purchase, so
            // a repeated query does not repeat the success call or the disabling.
            if(!GooglePlayIABManager.nativeHasUserPurchasedNoAds()) {
               GooglePlayIABManager.nativeOnPurchaseNoAdsSuccess();
               AdsManager.getInstance().disableAds();
            }
         } else {
            Log.d("GooglePlayIABManager", "[IAB] has not purchased no-ads.");
         }

         boolean inventoryLoaded = this.setupListener.iabManager.inventoryLoaded;
         SkuDetails details = null;
         if(!inventoryLoaded) {
            details = inventory.getSkuDetails("remove_ads");
            if(details != null) {
               GooglePlayIABManager.removeAdsPrice_ = details.getPrice();
            }
         }

         // Indexes 0 to 10 map to pack numbers 1 to 11 and to slots of powerUpPackPrices_; for
         // example, index 3 is powerup_pack4, and its price goes to powerUpPackPrices_[3].
         for(int index = 0; index < 11; ++index) {
            int packNumber = index + 1;
            String sku = "powerup_pack" + packNumber;
            if(inventory.hasPurchase(sku)) {
               Log.d("GooglePlayIABManager", "[IAB] has purchased " + sku);
               this.setupListener.iabManager.consumePowerUpPack(inventory, packNumber);
            }

            if(!this.setupListener.iabManager.inventoryLoaded) {
               details = inventory.getSkuDetails(sku);
               if(details != null) {
                  Log.d("GooglePlayIABManager", "[IAB] " + sku + " price:" + details.getPrice());
                  GooglePlayIABManager.powerUpPackPrices_[index] = details.getPrice();
               }
            }
         }

         // The price update and markInventoryLoaded happen only while inventoryLoaded is false.
         if(!this.setupListener.iabManager.inventoryLoaded) {
            GooglePlayIABManager.nativeOnIAPPricesUpdate();
            GooglePlayIABManager.markInventoryLoaded(this.setupListener.iabManager);
            return;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
