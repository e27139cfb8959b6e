/*
 * Stand-in for the Play Store app's billing service; not the real store. It sells the catalogue in
 * catalogue.properties beside this file and answers UNPAID: nothing is owned until a test's own
 * addPurchase call pays for an item. It holds no developer key, so it signs no purchase.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONObject;

public class PlayStore extends IInAppBillingService.Stub
{
	/** Read from the project's root, Maven's working directory. */
	private static final String CATALOGUE = "stubs/java/com/android/vending/billing/catalogue.properties";
	/** The store's purchase screen, which its buy intent opens. */
	private static final String PURCHASE_SCREEN = "com.android.vending.billing.PURCHASE";

	private static final int OK = 0;
	private static final int BILLING_UNAVAILABLE = 3;
	private static final int ITEM_UNAVAILABLE = 4;
	private static final int ITEM_NOT_OWNED = 8;

	private final Context context;
	private final Properties prices = new Properties();
	/** Owned purchases by SKU. */
	private final Map<String, JSONObject> owned = new LinkedHashMap<String, JSONObject>();

	public PlayStore(Context context)
	{
		this.context = context;
		try (Reader in = new FileReader(CATALOGUE))
		{
			prices.load(in);
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Cannot read the store's catalogue " + CATALOGUE, e);
		}
	}

	/**
	 * The user pays on the purchase screen: the item is owned from now on, and the screen's answer
	 * (to hand to onActivityResult with RESULT_OK) carries the purchase and an empty signature.
	 */
	public synchronized Intent addPurchase(String sku, String developerPayload)
	{
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("packageName", context.getPackageName());
		data.put("productId", sku);
		data.put("purchaseTime", System.currentTimeMillis());
		data.put("purchaseState", 0);
		data.put("developerPayload", developerPayload);
		data.put("purchaseToken", UUID.randomUUID().toString());
		JSONObject purchase = new JSONObject(data);
		owned.put(sku, purchase);
		return new Intent().putExtra("RESPONSE_CODE", OK).putExtra("INAPP_PURCHASE_DATA", purchase.toString())
				.putExtra("INAPP_DATA_SIGNATURE", "");
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type)
	{
		// Type "subs" gets BILLING_UNAVAILABLE here; the real store can support subscriptions.
		return apiVersion >= 3 && "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
	{
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
		{
			if (prices.containsKey(sku))
			{
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("productId", sku);
				item.put("type", type);
				item.put("price", prices.getProperty(sku));
				details.add(new JSONObject(item).toString());
			}
		}
		Bundle answer = answer(OK);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		// An owned item still gets a buy intent here; the real store answers ITEM_ALREADY_OWNED,
		// 7.
		if (!prices.containsKey(sku))
		{
			return answer(ITEM_UNAVAILABLE);
		}
		Intent screen = new Intent(PURCHASE_SCREEN).setPackage("com.android.vending")
				.putExtra("sku", sku).putExtra("developerPayload", developerPayload);
		Bundle answer = answer(OK);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		return answer;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
	{
		ArrayList<String> items = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		// Type and continuation token are ignored: every owned item comes in one page, unlike the
		// real store.
		for (Map.Entry<String, JSONObject> purchase : owned.entrySet())
		{
			items.add(purchase.getKey());
			data.add(purchase.getValue().toString());
			signatures.add("");
		}
		Bundle answer = answer(OK);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken)
	{
		return owned.values().removeIf(p -> p.optString("purchaseToken").equals(purchaseToken)) ? OK : ITEM_NOT_OWNED;
	}

	private static Bundle answer(int response)
	{
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", response);
		return answer;
	}
}
