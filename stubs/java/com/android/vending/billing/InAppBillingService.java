/*
 * Stand-in for the Play Store's in-app billing service (version 3), which runs in the store app and
 * is not here. State is kept in memory and starts unpaid: no product and no owned purchase until a
 * test defines them with addProduct and addPurchase; a consumed purchase is gone. It signs nothing,
 * so every signature is empty. The purchase screen's answer is the host's (a test's) part.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingService extends IInAppBillingService.Stub {
	private final Context mContext;
	private final Map<String, String> mProducts = new LinkedHashMap<>();
	private final Map<String, String> mPurchases = new LinkedHashMap<>();

	public InAppBillingService(Context context) {
		mContext = context;
	}

	/** Test side: a product the store sells. */
	public synchronized void addProduct(String sku, String currency, String price, long micros) throws JSONException {
		mProducts.put(sku, new JSONObject().put("productId", sku).put("price", price)
				.put("price_amount_micros", micros).put("price_currency_code", currency).toString());
	}

	/** Test side: a paid purchase; returns its purchase data as the store hands it out. */
	public synchronized String addPurchase(String sku, String payload, String token, String orderId) throws JSONException {
		String data = new JSONObject().put("orderId", orderId).put("productId", sku)
				.put("developerPayload", payload).put("purchaseToken", token).toString();
		mPurchases.put(token, data);
		return data;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return 0;
	}

	@Override
	public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (mProducts.containsKey(sku)) {
				details.add(mProducts.get(sku));
			}
		}
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putStringArrayList("DETAILS_LIST", details);
		return bundle;
	}

	/** The purchase screen's intent for a product on sale, else 4 (item unavailable). */
	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", mProducts.containsKey(sku) ? 0 : 4);
		if (mProducts.containsKey(sku)) {
			bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		}
		return bundle;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(mPurchases.values()));
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Collections.nCopies(mPurchases.size(), "")));
		return bundle;
	}

	/** 0 when the token is owned, 8 (item not owned) when not. */
	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return mPurchases.remove(purchaseToken) != null ? 0 : 8;
	}
}
