package com.renbevex.bubbles.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase, read from the store's purchase JSON (IabHelper checks its signature first).
 */
public class Purchase
{
	final String sku;
	final String developerPayload;
	final String token;

	public Purchase(String json) throws JSONException
	{
		JSONObject data = new JSONObject(json);
		// optString gives an empty string for a missing field, so these fields are never null.
		sku = data.optString("productId");
		developerPayload = data.optString("developerPayload");
		token = data.optString("purchaseToken");
	}

	public String getSku()
	{
		return sku;
	}

	public String getDeveloperPayload()
	{
		return developerPayload;
	}
}
