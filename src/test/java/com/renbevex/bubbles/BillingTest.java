/*
 * Tests in-app billing through GooglePlayIABManager: setup and price reading on start, purchase
 * requests with their request codes and payloads, and the handling of cancelled, failed, wrongly
 * signed and payload-checked purchases. Steps the store cannot produce are driven by calling the
 * manager's inventory and purchase listeners directly with hand-built Purchase and Inventory
 * objects. Results are read from the counts and log lines that GameRun captured.
 */
package com.renbevex.bubbles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.renbevex.bubbles.util.IabResult;
import com.renbevex.bubbles.util.Inventory;
import com.renbevex.bubbles.util.Purchase;

import java.io.FileReader;
import java.lang.reflect.Method;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Properties;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

/**
 * Billing as the game drives it. The store answers unpaid and signs nothing, so the steps after a
 * verified purchase are driven through the manager's listeners. Method order matters: the engine
 * stand-in remembers a no-ads purchase for the JVM, and the restore needs it unset.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BillingTest {

	/**
	 * The listeners are given response code 0 wherever a test drives a success path.
	 */
	private static final IabResult OK = new IabResult(0, "ok");

	private static Inventory inventoryWith(Purchase purchase) throws Exception {
		Inventory inventory = new Inventory();
		// addPurchase is not public on Inventory, so reflection makes it accessible in order to
		// build an inventory that owns exactly one purchase.
		Method add = Inventory.class.getDeclaredMethod("addPurchase", Purchase.class);
		add.setAccessible(true);
		add.invoke(inventory, purchase);
		return inventory;
	}

	@Test
	public void a_restoresOwnedNoAdsOnce() throws Exception {
		GameRun.start();
		Inventory inventory = inventoryWith(new Purchase("{\"productId\":\"remove_ads\"}"));
		GooglePlayIABManager.getInstance().inventoryListener.onQueryInventoryFinished(OK, inventory);
		// The same owned purchase arrives twice, but the no-ads success and the ads disabling must
		// each happen once.
		GooglePlayIABManager.getInstance().inventoryListener.onQueryInventoryFinished(OK, inventory);
		assertEquals(1, GameRun.count("game", "nativeOnPurchaseNoAdsSuccess"));
		assertEquals(1, GameRun.count("AdsManager", "Disable ads."));
	}

	@Test
	public void b_startSetsUpBillingAndReadsTheStorePrices() throws Exception {
		GameRun.start();
		Properties catalogue = new Properties();
		// The catalogue maps SKUs to the store's prices, and each of the 12 SKUs (remove_ads plus
		// powerup_pack1 to 11) must reach the game in a single price update.
		try (FileReader in = new FileReader("stubs/java/com/android/vending/billing/catalogue.properties")) {
			catalogue.load(in);
		}
		assertEquals(1, GameRun.count("game", "nativeOnIAPPricesUpdate"));
		assertTrue(GameRun.logged("game", "price remove_ads " + catalogue.getProperty("remove_ads")));
		for (int n = 1; n <= 11; n++) {
			assertTrue(GameRun.logged("game", "price powerup_pack" + n + " " + catalogue.getProperty("powerup_pack" + n)));
		}
	}

	@Test
	public void c_withoutStoreSetupFails() throws Exception {
		// Here store setup fails, so purchase requests return false and no prices are sent.
		GameRun.start(false);
		assertTrue(GameRun.logged("GooglePlayIABManager", "Problem setting up In-app Billing"));
		assertFalse(GooglePlayIABManager.requestToPurchaseRemoveAdsJni());
		assertFalse(GameRun.logged("game", "nativeOnIAPPricesUpdate"));
	}

	@Test
	public void d_buyRemoveAds() throws Exception {
		Bubbles game = GameRun.start().get();
		// The payload is computed independently so it can be compared with the extra the manager
		// puts on the purchase intent.
		String payload = DataCypher.encryptString("remove_ads");
		assertTrue(GooglePlayIABManager.requestToPurchaseRemoveAdsJni());
		// Remove-ads purchases use request code 1001, and the results below are delivered under
		// that code.
		assertEquals(1001, shadowOf(game).getLastIntentSenderRequest().requestCode);
		assertEquals(payload, shadowOf(game.getApplication()).getNextStartedActivity().getStringExtra("developerPayload"));
		game.onActivityResult(1001, Activity.RESULT_CANCELED, null);
		assertEquals(1, GameRun.count("game", "nativeOnPurchaseNoAdsFailed"));

		GooglePlayIABManager.requestToPurchaseRemoveAdsJni();
		// RESULT_OK with a nonzero response code still counts as a failure.
		game.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 6));
		assertEquals(2, GameRun.count("game", "nativeOnPurchaseNoAdsFailed"));

		// Paid, but signed by a key that is not the app's: the purchase check holds.
		GooglePlayIABManager.requestToPurchaseRemoveAdsJni();
		Intent paid = GameRun.store.addPurchase("remove_ads", payload);
		// A new 1024-bit RSA key signs the purchase data with SHA1withRSA, so the signature cannot
		// be verified with the app's key and the failure count reaches 3.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(generator.generateKeyPair().getPrivate());
		signer.update(paid.getStringExtra("INAPP_PURCHASE_DATA").getBytes("UTF-8"));
		paid.putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(signer.sign(), Base64.DEFAULT));
		game.onActivityResult(1001, Activity.RESULT_OK, paid);
		assertEquals(3, GameRun.count("game", "nativeOnPurchaseNoAdsFailed"));

		// Behind the check: a verified purchase counts only with the SKU's payload.
		GooglePlayIABManager manager = GooglePlayIABManager.getInstance();
		// The payload "x" does not match the encrypted SKU, so no success is logged.
		manager.purchaseListener.onPurchaseFinished(OK, new Purchase("{\"productId\":\"remove_ads\",\"developerPayload\":\"x\"}"));
		assertFalse(GameRun.logged("game", "nativeOnPurchaseNoAdsSuccess"));
		// The store's purchase data carries the encrypted SKU as its payload, so this purchase
		// succeeds and disables ads.
		manager.purchaseListener.onPurchaseFinished(OK, new Purchase(paid.getStringExtra("INAPP_PURCHASE_DATA")));
		assertTrue(GameRun.logged("game", "nativeOnPurchaseNoAdsSuccess"));
		assertTrue(GameRun.logged("AdsManager", "Disable ads."));
	}

	@Test
	public void e_buyPowerUpPack() throws Exception {
		Bubbles game = GameRun.start().get();
		assertTrue(GooglePlayIABManager.requestToPurchasePowerupPackJni(3));
		// Power-up pack 3 is requested with code 2003.
		assertEquals(2003, shadowOf(game).getLastIntentSenderRequest().requestCode);
		// A result under 1001 while 2003 is pending is not acted on; only the cancel under 2003
		// logs the failure line.
		game.onActivityResult(1001, Activity.RESULT_CANCELED, null);
		assertFalse(GameRun.logged("game", "nativeOnPurchaseNoAdsFailed"));
		game.onActivityResult(2003, Activity.RESULT_CANCELED, null);
		assertTrue(GameRun.logged("game", "nativeOnPurchaseNoAdsFailed"));

		// Behind the check: a matching payload queries again; the store's unsigned pack is not in it.
		GooglePlayIABManager manager = GooglePlayIABManager.getInstance();
		Intent paid = GameRun.store.addPurchase("powerup_pack3", DataCypher.encryptString("powerup_pack3"));
		Purchase pack = new Purchase(paid.getStringExtra("INAPP_PURCHASE_DATA"));
		// A mismatched payload triggers no new query, so the count stays at the one query from
		// start.
		manager.purchaseListener.onPurchaseFinished(OK, new Purchase("{\"productId\":\"powerup_pack3\",\"developerPayload\":\"x\"}"));
		GameRun.settle();
		assertEquals(1, GameRun.count("GooglePlayIABManager", "Success to query inventory."));
		// The matching payload triggers a second query, but the store's pack is unsigned and
		// absent from it, so no purchase is logged and prices are not sent again.
		manager.purchaseListener.onPurchaseFinished(OK, pack);
		assertTrue(GameRun.until(() -> GameRun.count("GooglePlayIABManager", "Success to query inventory.") == 2));
		assertFalse(GameRun.logged("GooglePlayIABManager", "has purchased powerup_pack3"));
		assertEquals(1, GameRun.count("game", "nativeOnIAPPricesUpdate"));

		// An owned pack is consumed once; the second consume finds it gone.
		Inventory inventory = inventoryWith(pack);
		// Consuming the owned pack succeeds once, and the same inventory delivered again logs the
		// pack failure.
		manager.inventoryListener.onQueryInventoryFinished(OK, inventory);
		assertTrue(GameRun.until(() -> GameRun.logged("game", "nativeOnPurchasePowerUpPackSuccess 3")));
		manager.inventoryListener.onQueryInventoryFinished(OK, inventory);
		assertTrue(GameRun.until(() -> GameRun.logged("game", "nativeOnPurchasePowerUpPackFail")));
	}

	@Test
	public void f_purchaseBroadcastQueriesAgainAndDisposeUnbinds() throws Exception {
		Bubbles game = GameRun.start().get();
		// The PURCHASES_UPDATED broadcast makes the manager query the inventory a second time.
		game.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
		assertTrue(GameRun.until(() -> GameRun.count("GooglePlayIABManager", "Success to query inventory.") == 2));
		// Dispose unbinds exactly one service connection, and purchase requests fail after it.
		GooglePlayIABManager.getInstance().dispose();
		assertEquals(1, shadowOf(game.getApplication()).getUnboundServiceConnections().size());
		assertFalse(GooglePlayIABManager.requestToPurchaseRemoveAdsJni());
	}
}
