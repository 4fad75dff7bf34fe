package com.torvenia.google.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service gives it: its JSON data and the data's signature. The
 * signature is kept for the server and not checked here.
 */
public class Purchase {
	String mSku;
	String mOrderId;
	String mDeveloperPayload;
	String mToken;
	String mSignature;

	public Purchase(String json, String signature) throws JSONException {
		JSONObject o = new JSONObject(json);
		mSku = o.optString("productId");
		mOrderId = o.optString("orderId");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
		mSignature = signature;
	}

	public String getSku() { return mSku; }
	public String getOrderId() { return mOrderId; }
	public String getDeveloperPayload() { return mDeveloperPayload; }
	public String getToken() { return mToken; }
	public String getSignature() { return mSignature; }
}
