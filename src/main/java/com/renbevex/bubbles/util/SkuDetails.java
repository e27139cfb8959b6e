package com.renbevex.bubbles.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item of the store's catalogue, read from the store's details JSON.
 */
public class SkuDetails
{
	final String sku;
	final String price;

	SkuDetails(String json) throws JSONException
	{
		JSONObject data = new JSONObject(json);
		sku = data.optString("productId");
		// The store's formatted price text, empty when the field is missing.
		price = data.optString("price");
	}

	public String getPrice()
	{
		return price;
	}
}
