/*
 * Finishes in-app billing setup, with the result setting the manager's setupComplete flag. Only on
 * success does it register a receiver for purchase-update broadcasts, install an
 * InventoryQueryListener and start the first inventory query.
 */
package com.renbevex.bubbles;

import android.content.IntentFilter;
import android.util.Log;

import com.renbevex.bubbles.util.IabBroadcastReceiver;
import com.renbevex.bubbles.util.IabResult;
import com.renbevex.bubbles.util.OnSetupFinishedListener;

final class IabSetupListener implements OnSetupFinishedListener {
   final GooglePlayIABManager iabManager;

   IabSetupListener(GooglePlayIABManager iabManager) {
      this.iabManager = iabManager;
   }

   @Override
   public final void onSetupFinished(IabResult result) {
      if(!result.isSuccess()) {
         Log.d("GooglePlayIABManager", "Problem setting up In-app Billing: " + result);
         // A failed setup registers no receiver, installs no listener and starts no query.
         this.iabManager.setupComplete = false;
      } else {
         Log.d("GooglePlayIABManager", "Success setting up In-app Billing: " + result);
         this.iabManager.setupComplete = true;
         this.iabManager.broadcastReceiver = new IabBroadcastReceiver(this.iabManager);
         IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
         this.iabManager.activity.registerReceiver(this.iabManager.broadcastReceiver, filter);
         // inventoryListener is assigned before queryInventory is called, so the listener built
         // from this setup exists when the query starts.
         this.iabManager.inventoryListener = new InventoryQueryListener(this);
         this.iabManager.queryInventory();
      }
   }
}
