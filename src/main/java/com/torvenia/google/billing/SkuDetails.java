package com.torvenia.google.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the billing service gives them in JSON. The amount is the price in
 * micros, as text.
 */
public class SkuDetails {
	String mSku;
	String mPrice;
	String mAmount;
	String mCurrencyCode;
	String mJson;

	public SkuDetails(String json) throws JSONException {
		mJson = json;
		JSONObject o = new JSONObject(json);
		mSku = o.optString("productId");
		mPrice = o.optString("price");
		mAmount = o.optString("price_amount_micros");
		mCurrencyCode = o.optString("price_currency_code");
	}

	public String getSku() { return mSku; }
	public String getProductId() { return mSku; }
	public String getPrice() { return mPrice; }
	public String getAmount() { return mAmount; }
	public String getCurrencyCode() { return mCurrencyCode; }

	public String toString() {
		return "SkuDetails:" + mJson;
	}
}
