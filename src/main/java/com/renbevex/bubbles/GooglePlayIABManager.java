/*
 * Keeps one in-app billing manager built around IabHelper and gives static entry points with a Jni
 * suffix to the native game side, next to the native callbacks declared here. createInstance must
 * run before startSetup. Purchases and inventory queries go ahead only when setupComplete is true.
 * Prices are cached in static fields, which the static getters return.
 */
package com.renbevex.bubbles;

import android.content.Intent;
import android.util.Log;

import com.renbevex.bubbles.util.BroadcastListener;
import com.renbevex.bubbles.util.IabBroadcastReceiver;
import com.renbevex.bubbles.util.IabHelper;
import com.renbevex.bubbles.util.Inventory;
import com.renbevex.bubbles.util.OnConsumeFinishedListener;
import com.renbevex.bubbles.util.OnPurchaseFinishedListener;
import com.renbevex.bubbles.util.QueryInventoryFinishedListener;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GooglePlayIABManager implements BroadcastListener
{
	private static final String TAG = "GooglePlayIABManager";

	/**
	 * There are this many power-up pack SKUs, named "powerup_pack1" to "powerup_pack11", while the
	 * price array uses slots 0 to 10.
	 */
	private static final int POWERUP_PACKS = 11;
	
	private static GooglePlayIABManager instance_ = null;
	
	private IabHelper iabHelper;

	Cocos2dxActivity activity;
	
	QueryInventoryFinishedListener inventoryListener;
	OnPurchaseFinishedListener purchaseListener;
	OnConsumeFinishedListener consumeListener;
	IabBroadcastReceiver broadcastReceiver;
	
	boolean setupComplete;
	boolean inventoryLoaded;
	
	/**
	 * After construction every pack price is null and the remove-ads price is empty.
	 */
	static String[] powerUpPackPrices_;
	
	static String removeAdsPrice_;
	
	private static final String encryptedPublickey_ = "BIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAger274YJxIA2u3IuHgpzLBV9jzwmq7fD9WA6vpKIiZPgExrHLn6DqCDv3JZjKdo7gYUqhQ7382mPAbrBycAQlSqii/DihJEs/Gp1/pB/HNEYVy3Hcxqrxt8ZnJIPIKW0QOebDoYe4/v1bO477lzbvqOi5hii5i1vBkaVwnIGM0S70jKYjMlY6X31KBQnDn0eTPlkHUC4YF20aXCn98+kUuviV0+Kpwaopf514e6xqvM8sAdFInGWgzt51KuzjFmwoXOFZLI/nxWM//SRev3pZvm6tCiJu8HHQdsBcJPnvK6baRpq2RwXeTP2DeugA4lT5My4266lTOBehNqnEFfhLQIDAQABMII";
	private static final String SKU_NOADS = "remove_ads";
	private static final String SKU_POWERUP_PACK = "powerup_pack";
	
	static native void nativeOnPurchaseNoAdsSuccess();
	static native void nativeOnPurchaseNoAdsFailed();
	static native void nativeOnPurchasePowerUpPackSuccess(int index);
	static native void nativeOnPurchasePowerUpPackFail();
	static native void nativeOnIAPPricesUpdate();
	static native boolean nativeHasUserPurchasedNoAds();
	
	/**
	 * Builds the singleton only once. Later calls, even with another activity, are ignored until
	 * dispose clears instance_.
	 */
	public static void createInstance(Cocos2dxActivity activity)
	{
		if (instance_ == null)
		{
			instance_ = new GooglePlayIABManager(activity);
		}
	}

	public static GooglePlayIABManager getInstance() 
	{
		return instance_;
	}
	
	static void markInventoryLoaded(GooglePlayIABManager manager)
	{
		manager.inventoryLoaded = true;
	}
	
	/**
	 * Any exception here is printed and swallowed, which can leave iabHelper null; startSetup and
	 * handleActivityResult check for that. Each new instance replaces the static price cache.
	 */
	private GooglePlayIABManager(Cocos2dxActivity activity)
	{
		try
		{
			inventoryLoaded = false;
			powerUpPackPrices_ = new String[POWERUP_PACKS];
			for (int i = 0; i < POWERUP_PACKS; ++i)
			{
				powerUpPackPrices_[i] = null;
			}
			
			removeAdsPrice_ = "";
			
			// reassemble the public key from its two rotated halves
			String k1 = encryptedPublickey_;

			// The key handed to IabHelper puts the characters from index 389 to the end first,
			// then characters 0 to 388.
			iabHelper = new IabHelper(activity, 
					k1.substring(389) + 
					encryptedPublickey_.substring(0, 389));
			
			this.activity = activity;
			
			// Callback for when a purchase is finished
			purchaseListener = new PurchaseFinishedListener(this);
			
			// Callback for when a consumption is finished
			consumeListener = new ConsumeFinishedListener(this);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public final void startSetup() 
	{
		if (iabHelper != null)
		{
			iabHelper.startSetup(new IabSetupListener(this));
		}
	}

	/**
	 * Does nothing until setupComplete is true and inventoryListener is set. The request names 12
	 * SKUs: "remove_ads" and the 11 packs.
	 */
	public final void queryInventory() 
	{
        Log.d(TAG, "Query user inventory.");
        
		try
		{
	        // query the no-ads item and all power-up packs
			if (!setupComplete || inventoryListener == null)
			{
				return;
			}
			
			List<String> skuList = new ArrayList<String> ();
			skuList.add(SKU_NOADS);
			for (int i = 1; i <= POWERUP_PACKS; ++i)
			{
				skuList.add(SKU_POWERUP_PACK + i);
			}
			
	        iabHelper.queryInventoryAsync(skuList, inventoryListener);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) 
	{
        // Pass on the activity result to the helper for handling
        if (iabHelper != null)
        {
        	return iabHelper.handleActivityResult(requestCode, resultCode, data);
        }
        else
        {
        	return false;
        }
	}

	/**
	 * Also clears the singleton, so a later createInstance builds a new manager.
	 */
	public final void dispose() 
	{
        if (iabHelper != null) 
        {
        	iabHelper.dispose();
        }
        
        iabHelper = null;
        instance_  = null;
	}
	
	/**
	 * configIndex picks the SKU; for example, 3 consumes "powerup_pack3". Nothing happens when
	 * inventory or consumeListener is null.
	 */
	public final void consumePowerUpPack(Inventory inventory, int configIndex)
	{
        if (inventory != null && consumeListener != null)
        {
        	String sku = SKU_POWERUP_PACK + configIndex;
        	
            Log.d(TAG, "[IAB] request to consume " + sku);
            
            iabHelper.consumeAsync(inventory.getPurchase(sku), consumeListener);
        }
	}

	
	@Override
	public final void onBroadcastReceived() 
	{
		// If we receive a broadcast notification that our inventory has changed, query for new inventory.                
        Log.d(TAG, "Received broadcast notification. Querying inventory.");
        // A null SKU list is passed here, unlike queryInventory, which names all 12 SKUs.
        iabHelper.queryInventoryAsync(null, inventoryListener);
	}
	
	/**
	 * configIndex is 1-based: 1 reads slot 0 and 11 reads slot 10. Values outside 1 to 11 throw
	 * ArrayIndexOutOfBoundsException, and a price never stored comes back as null.
	 */
	public static String getBubblesPowerUpPackPriceJni(int configIndex)
	{
		Log.d(TAG, "getBubblesPowerUpPackPriceJni " + configIndex + " " + powerUpPackPrices_[configIndex - 1]);
		
		return powerUpPackPrices_[configIndex - 1];
	}
	
	public static String getRemoveAdsIABPrice()
	{
		return removeAdsPrice_;
	}
	
	/**
	 * Returns true once setup is complete, even when purchaseListener is null and no flow starts.
	 * The developer payload is the SKU passed through DataCypher.encryptString.
	 */
	public static boolean requestToPurchaseRemoveAdsJni()
	{
		GooglePlayIABManager instance = GooglePlayIABManager.getInstance();
		
		if (instance != null && instance.setupComplete)
		{
			if (instance.purchaseListener != null)
			{
				String payload = DataCypher.encryptString(SKU_NOADS);
				String sku = SKU_NOADS;
				
				Log.d(TAG, "Request to purchase remove ads " + payload);
				
				instance.iabHelper.launchPurchaseFlow(instance.activity, sku, 1001, instance.purchaseListener, payload);
			}

			return true;
		}
		else
		{
			return false;
		}
	}
	
	public static boolean requestToPurchasePowerupPackJni(int configIndex)
	{
		GooglePlayIABManager instance = GooglePlayIABManager.getInstance();
		
		if (instance != null && instance.setupComplete)
		{
			if (instance.purchaseListener != null)
			{
				String sku = SKU_POWERUP_PACK + configIndex;
				
				String payload = DataCypher.encryptString(sku);
				
				Log.d(TAG, "Request to purchase " + sku);
				
				// The request code is 2000 plus the pack index, so pack 4 uses 2004, apart from
				// the 1001 used for removing ads.
				instance.iabHelper.launchPurchaseFlow(instance.activity, sku, 2000 + configIndex, instance.purchaseListener, 
						payload);
			}

			return true;
		}
		else
		{
			return false;
		}
	}
}
