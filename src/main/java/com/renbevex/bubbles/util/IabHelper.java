/*
 * Binds to the store's billing service and runs each billing call through that binding. startSetup
 * must succeed before any other call, because they all use the service field it fills. Inventory
 * and consume work runs on a new thread and posts its result to the main looper. The purchase flow
 * starts an activity for result, and the host activity must pass that result to
 * handleActivityResult to finish it. Store bundles go through check, which turns a non-zero
 * RESPONSE_CODE into an IabException whose result reaches the listener.
 */
package com.renbevex.bubbles.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to the Play Store's billing service (billing API v3, in-app items): setup, inventory,
 * purchase flow and consumption. A purchase counts only when the store's signature of it verifies
 * against the app's public key.
 */
public class IabHelper
{
	private static final String TAG = "IabHelper";
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE = "inapp";

	// Play billing response codes
	private static final int OK = 0;
	private static final int USER_CANCELED = 1;
	private static final int BILLING_UNAVAILABLE = 3;
	private static final int ERROR = 6;

	/**
	 * The application context, so the binding does not hold on to an activity.
	 */
	private final Context context;
	private final String publicKey;
	/**
	 * The async calls tell their listeners through this handler, on the main thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private ServiceConnection connection;
	private IInAppBillingService service;
	/**
	 * Request code and listener of the single pending purchase flow; a new launch replaces them.
	 */
	private int requestCode;
	private OnPurchaseFinishedListener purchaseListener;

	public IabHelper(Context context, String base64PublicKey)
	{
		this.context = context.getApplicationContext();
		publicKey = base64PublicKey;
	}

	/**
	 * Binds the store's billing service; no service, a null binder or an unsupported answer is a
	 * failed setup.
	 */
	public void startSetup(final OnSetupFinishedListener listener)
	{
		connection = new ServiceConnection()
		{
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder)
			{
				// asInterface gives null for a null binder, and that case is reported as
				// BILLING_UNAVAILABLE.
				service = IInAppBillingService.Stub.asInterface(binder);
				// Stays ERROR if isBillingSupported throws.
				int response = ERROR;
				try
				{
					response = service == null ? BILLING_UNAVAILABLE
							: service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE);
				}
				catch (RemoteException e)
				{
					Log.w(TAG, "Remote exception while setting up billing.", e);
				}
				listener.onSetupFinished(new IabResult(response,
						response == OK ? "Setup successful." : "In-app billing is unavailable."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name)
			{
				// Cleared when the connection to the store's process is lost.
				service = null;
			}
		};

		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Setting the package makes the intent explicit, so only the Play Store's service can
		// answer the bind.
		intent.setPackage("com.android.vending");
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE))
		{
			// No binding was made, so dispose has nothing to unbind.
			connection = null;
			listener.onSetupFinished(new IabResult(BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	/**
	 * Reads the owned purchases and, for a non-null list, the SKUs' details on a background
	 * thread; the listener hears on the main thread.
	 */
	public void queryInventoryAsync(final List<String> skus, final QueryInventoryFinishedListener listener)
	{
		new Thread(() ->
		{
			Inventory inventory = new Inventory();
			IabResult result = queryInventory(skus, inventory);
			mainHandler.post(() -> listener.onQueryInventoryFinished(result, inventory));
		}).start();
	}

	private IabResult queryInventory(List<String> skus, Inventory inventory)
	{
		try
		{
			// The last argument is the continuation token; null asks for the first page.
			Bundle owned = check(service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE, null));
			ArrayList<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// The two lists run in parallel: the signature at index i belongs to the purchase at
			// index i. A purchase whose signature fails is left out instead of failing the query.
			for (int i = 0; i < purchases.size(); ++i)
			{
				if (verify(purchases.get(i), signatures.get(i)))
				{
					inventory.addPurchase(new Purchase(purchases.get(i)));
				}
				else
				{
					Log.w(TAG, "Purchase signature verification failed; not adding item.");
				}
			}

			// A null SKU list skips the details query, but owned purchases are still read.
			if (skus != null)
			{
				Bundle query = new Bundle();
				query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
				Bundle details = check(service.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE, query));
				for (String json : details.getStringArrayList("DETAILS_LIST"))
				{
					inventory.addSkuDetails(new SkuDetails(json));
				}
			}
			return new IabResult(OK, "Inventory refresh successful.");
		}
		catch (IabException e)
		{
			// A non-OK store code is returned as the result unchanged.
			return e.getResult();
		}
		catch (RemoteException | JSONException e)
		{
			return new IabResult(ERROR, "Error refreshing inventory: " + e);
		}
	}

	/**
	 * Starts the store's buy intent for result; handleActivityResult reports how it ended.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnPurchaseFinishedListener listener, String payload)
	{
		try
		{
			Bundle answer = check(service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE, payload));
			PendingIntent buyIntent = answer.getParcelable("BUY_INTENT");
			this.requestCode = requestCode;
			purchaseListener = listener;
			// The arguments after the request code are an empty fill-in Intent and zero for the
			// flag mask, flag values and extra flags.
			activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		}
		catch (IabException e)
		{
			listener.onPurchaseFinished(e.getResult(), null);
		}
		catch (RemoteException | IntentSender.SendIntentException e)
		{
			purchaseListener = null;
			listener.onPurchaseFinished(new IabResult(ERROR, "Could not start the purchase flow: " + e), null);
		}
	}

	/**
	 * False for another request code than the pending flow's; else reports the purchase as
	 * cancelled, failed, or paid, and a paid one only when its signature verifies.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A different request code returns false, so the host can handle its own results.
		if (purchaseListener == null || requestCode != this.requestCode)
		{
			return false;
		}

		OnPurchaseFinishedListener listener = purchaseListener;
		// Cleared before reporting, so a repeated result for the same code returns false.
		purchaseListener = null;
		IabResult result = new IabResult(OK, "Purchase successful.");
		Purchase purchase = null;
		try
		{
			if (resultCode == Activity.RESULT_CANCELED)
			{
				throw new IabException(USER_CANCELED, "User canceled.");
			}

			// A missing data intent counts as ERROR, while a missing RESPONSE_CODE extra defaults
			// to OK.
			int response = data == null ? ERROR : data.getIntExtra("RESPONSE_CODE", OK);
			if (resultCode != Activity.RESULT_OK || response != OK)
			{
				// RESULT_OK with a store code of 7 reports 7, and any other result code with OK
				// reports ERROR (6).
				throw new IabException(response == OK ? ERROR : response, "Problem purchasing item.");
			}

			String json = data.getStringExtra("INAPP_PURCHASE_DATA");
			// verify returns false for a null purchase or signature because it catches its own
			// exceptions, so such a result is reported as failed.
			if (!verify(json, data.getStringExtra("INAPP_DATA_SIGNATURE")))
			{
				throw new IabException(ERROR, "Signature verification failed.");
			}
			purchase = new Purchase(json);
		}
		catch (IabException e)
		{
			result = e.getResult();
		}
		catch (JSONException e)
		{
			result = new IabResult(ERROR, "Bad purchase data: " + e);
		}
		listener.onPurchaseFinished(result, purchase);
		return true;
	}

	/**
	 * Consumes the purchase on a background thread; the listener hears on the main thread.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
	{
		new Thread(() ->
		{
			IabResult result = consume(purchase);
			mainHandler.post(() -> listener.onConsumeFinished(purchase, result));
		}).start();
	}

	private IabResult consume(Purchase purchase)
	{
		try
		{
			// The store's response code is passed on unchanged; 0 means the purchase was consumed.
			int response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.token);
			return new IabResult(response, (response == OK ? "Consumed " : "Error consuming ") + purchase.getSku());
		}
		catch (RemoteException e)
		{
			return new IabResult(ERROR, "Remote exception while consuming " + purchase.getSku());
		}
	}

	public void dispose()
	{
		if (connection != null)
		{
			// Unbinds only a binding that startSetup actually made.
			context.unbindService(connection);
		}
		connection = null;
		service = null;
		purchaseListener = null;
	}

	private static Bundle check(Bundle answer) throws IabException
	{
		// getInt returns 0 (OK) when RESPONSE_CODE is missing, so a bundle without the key counts
		// as success.
		int response = answer.getInt("RESPONSE_CODE");
		if (response != OK)
		{
			throw new IabException(response, "The store answered " + response);
		}
		return answer;
	}

	/** The purchase check: RSA (SHA1withRSA) against the app's base64 X.509 public key. */
	private boolean verify(String json, String signature)
	{
		try
		{
			// A new Signature for each call; any decode, key or verify error is caught below and
			// gives false, so bad input never counts as a purchase.
			Signature check = Signature.getInstance("SHA1withRSA");
			check.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
			check.update(json.getBytes("UTF-8"));
			return check.verify(Base64.decode(signature, Base64.DEFAULT));
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
