/*
 * Holds the owned purchases and catalogue details that an inventory query found, each in its own
 * map keyed by SKU, so a repeated SKU keeps only the last entry added. The add methods are
 * package-private and filled by IabHelper; callers outside the package can only read.
 */
package com.renbevex.bubbles.util;

import java.util.HashMap;
import java.util.Map;

/**
 * What an inventory query found: the owned purchases and the catalogue details, by SKU.
 */
public class Inventory
{
	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
	private final Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();

	void addPurchase(Purchase purchase)
	{
		purchases.put(purchase.getSku(), purchase);
	}

	void addSkuDetails(SkuDetails details)
	{
		skuDetails.put(details.sku, details);
	}

	public boolean hasPurchase(String sku)
	{
		return purchases.containsKey(sku);
	}

	public Purchase getPurchase(String sku)
	{
		return purchases.get(sku);
	}

	public SkuDetails getSkuDetails(String sku)
	{
		return skuDetails.get(sku);
	}
}
