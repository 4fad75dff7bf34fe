/*
 * startSetup binds the Play Store's billing service and keeps its interface in mService, which
 * every later call uses, so setup must have reported success before queries, purchases or
 * consumes. queryInventoryAsync and consumeAsync each run their work on a new thread and post the
 * listener call through mHandler. launchPurchaseFlow keeps the request code and listener, and
 * handleActivityResult matches the activity's result against them and reports once. dispose
 * unbinds the service and clears mService, after which queries and consumes report
 * BILLING_RESPONSE_RESULT_ERROR.
 */
package com.torvenia.google.billing;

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
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Speaks the Play Store's in-app billing service (version 3) for in-app products. Queries and
 * consumes run on a background thread, and their listeners are called on the main thread. The
 * public key is taken but no signature is checked here: the native side's server verifies
 * purchases.
 */
public class IabManager {
	/**
	 * Billing API version passed in every service call, including the isBillingSupported check at
	 * setup.
	 */
	static final int API_VERSION = 3;
	/**
	 * Service response codes; 0 is success, and 1, 3 and 6 are also produced by this class itself
	 * for cancel, no service and caught failures.
	 */
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	static final String ITEM_TYPE_INAPP = "inapp";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	Context mContext;
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	/**
	 * Bound to the main looper, so posted listener calls run on the main thread whatever thread
	 * did the work.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Request code of the purchase flow in progress; handleActivityResult accepts only a matching
	 * code.
	 */
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	public IabManager(Context context, String base64PublicKey) {
		mContext = context;
	}

	/**
	 * Reports at once, on the calling thread, when nothing answers the bind intent; otherwise
	 * reports from onServiceConnected once binding completes.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
			return;
		}
		mServiceConn = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				int response;
				try {
					// Returns 0 when in-app billing at this version is supported for this package;
					// that code becomes the setup result.
					response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
				} catch (RemoteException e) {
					response = BILLING_RESPONSE_RESULT_ERROR;
				}
				listener.onIabSetupFinished(new IabResult(response, "In-app billing setup"));
			}

			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};
		// BIND_AUTO_CREATE starts the service if needed; the connection is kept in mServiceConn so
		// dispose can unbind it.
		mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		new Thread(new Runnable() {
			public void run() {
				final Inventory inventory = new Inventory();
				// The blocking service calls run here, off the main thread; the inventory is
				// filled in place and posted with the result.
				final IabResult result = queryInventory(inventory, querySkuDetails, moreSkus);
				mHandler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(result, inventory);
					}
				});
			}
		}).start();
	}

	/**
	 * Owned purchases are read first; SKU details are asked for only when that succeeded and
	 * querySkuDetails is true, so a failed purchase query returns its own code.
	 */
	IabResult queryInventory(Inventory inventory, boolean querySkuDetails, List<String> moreSkus) {
		try {
			int response = queryPurchases(inventory);
			if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
				response = querySkuDetails(inventory, moreSkus);
			}
			return new IabResult(response, "Inventory query");
		} catch (Exception e) {
			// A RemoteException, data that is not JSON, or no service (setup failed or disposed).
			return new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Inventory query failed: " + e);
		}
	}

	int queryPurchases(Inventory inventory) throws RemoteException, JSONException {
		String continueToken = null;
		do {
			Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
			int response = getResponseCode(owned);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return response;
			}
			ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// The data and signature lists are parallel: the i-th signature belongs to the i-th
			// purchase.
			for (int i = 0; i < data.size(); i++) {
				Purchase purchase = new Purchase(data.get(i), signatures.get(i));
				// Keyed by SKU, so a later purchase with the same SKU replaces an earlier one.
				inventory.mPurchaseMap.put(purchase.getSku(), purchase);
			}
			continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
		} while (!TextUtils.isEmpty(continueToken));
		return BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * Details of the given SKUs and of every owned one, asked for 20 at a time (the service's
	 * limit).
	 */
	int querySkuDetails(Inventory inventory, List<String> moreSkus) throws RemoteException, JSONException {
		// Copies moreSkus so the caller's list is not changed, then adds owned SKUs not already
		// listed.
		ArrayList<String> skus = new ArrayList<>(moreSkus);
		for (String sku : inventory.mPurchaseMap.keySet()) {
			if (!skus.contains(sku)) {
				skus.add(sku);
			}
		}
		// Example: 45 SKUs give three requests, for indexes 0 to 19, 20 to 39 and 40 to 44.
		for (int i = 0; i < skus.size(); i += 20) {
			Bundle query = new Bundle();
			query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus.subList(i, Math.min(i + 20, skus.size()))));
			Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
			int response = getResponseCode(details);
			// A failing batch returns its code at once; details from earlier batches stay in the
			// inventory.
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return response;
			}
			for (String json : details.getStringArrayList("DETAILS_LIST")) {
				SkuDetails skuDetails = new SkuDetails(json);
				inventory.mSkuMap.put(skuDetails.getSku(), skuDetails);
			}
		}
		return BILLING_RESPONSE_RESULT_OK;
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = getResponseCode(buyIntentBundle);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Kept only after a buy intent was obtained, so a refused request leaves no listener
			// waiting.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			// The purchase screen's result comes back through the activity's onActivityResult,
			// which must hand it to handleActivityResult.
			activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException | RemoteException e) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Unable to buy item: " + e), null);
		}
	}

	/**
	 * True when the result is the purchase flow's. A result other than RESULT_OK counts as
	 * cancelled.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A foreign request code, or no purchase pending, leaves the result to other handlers.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before reporting so the listener is called once; a second result with the same
		// code returns false.
		mPurchaseListener = null;

		// Example: RESULT_CANCELED gives 1; RESULT_OK with no data gives 6; RESULT_OK with data
		// takes the code from its extras, and no code there means 0.
		int response = resultCode != Activity.RESULT_OK ? BILLING_RESPONSE_RESULT_USER_CANCELED
				: data == null ? BILLING_RESPONSE_RESULT_ERROR : getResponseCode(data.getExtras());
		Purchase purchase = null;
		if (response == BILLING_RESPONSE_RESULT_OK) {
			try {
				purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
			} catch (Exception e) {
				// No purchase data, or data that is not JSON.
				response = BILLING_RESPONSE_RESULT_ERROR;
			}
		}
		listener.onIabPurchaseFinished(new IabResult(response, "Purchase flow"), purchase);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Thread(new Runnable() {
			public void run() {
				final IabResult result = consume(purchase);
				mHandler.post(new Runnable() {
					public void run() {
						listener.onConsumeFinished(purchase, result);
					}
				});
			}
		}).start();
	}

	IabResult consume(Purchase purchase) {
		try {
			// The consume call answers with the response code itself rather than a bundle.
			return new IabResult(mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken()), "Consume " + purchase.getSku());
		} catch (Exception e) {
			// A RemoteException, or no service (disposed).
			return new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Consume " + purchase.getSku() + " failed: " + e);
		}
	}

	/**
	 * The service sends the code as an Integer or a Long; none means OK.
	 */
	static int getResponseCode(Bundle bundle) {
		// A null bundle counts as OK, like a missing key. Example: a Long 7 becomes int 7.
		Object o = bundle == null ? null : bundle.get("RESPONSE_CODE");
		return o == null ? BILLING_RESPONSE_RESULT_OK : ((Number) o).intValue();
	}

	public void dispose() {
		// Unbinds only if setup got as far as binding; the fields are cleared either way, so a
		// second dispose does nothing.
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
	}
}
