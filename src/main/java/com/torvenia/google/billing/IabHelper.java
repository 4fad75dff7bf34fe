/*
 * Drives in-app billing through IabManager. init disposes any old manager, builds a new one and,
 * once setup succeeds, queries inventory for the SKUs given by sendProductIds. An inventory result
 * publishes prices to PaymentHelper and queues purchases already owned, and purchaseItem results
 * are queued the same way. consumeNext sends the head purchase's token to
 * PaymentHelper.sendStoreToken. Consumption happens only when consumeItem is later called with a
 * matching payload and token, and its completion removes the purchase and moves on to the next
 * one.
 */
package com.torvenia.google.billing;

import android.util.Log;

import com.torvenia.PaymentHelper;
import com.torvenia.lust.Lust;

import java.util.ArrayList;
import java.util.List;

/**
 * All state is static. Purchases wait in nonConsumedArray and are handed on one at a time, guarded
 * by isConsuming.
 */
public class IabHelper{

	static final String TAG = "Lust";
	/**
	 * Activity used for UI-thread work and for launching purchase flows; set by init.
	 */
	public static Lust _actInstance;

	static IabManager mManager;
	public static IabManager getManager() { return mManager; }

	static IabHelper	_instance;
	public static IabHelper getInstance() { return _instance; }

	private static String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	private static String orderID = "";
	/**
	 * True from the moment a token is sent until its consumption finishes or a new inventory
	 * result resets it.
	 */
	private static boolean isConsuming = false;

	/**
	 * Stays null until sendProductIds runs, and tryQueryInventory does nothing while it is null.
	 */
	private static List<String> moreSkus;
	private static boolean querySkuDetails = true;
	private static boolean initComplete = false;

	/**
	 * Budget of inventory queries. It drops on each attempt and is reset to 10 on success, so ten
	 * failures in a row stop all further queries.
	 */
	private static int queryAttempts = 10;
	private static boolean queryInProgress = false;
	/**
	 * init replaces this with a new empty list.
	 */
	static ArrayList<Purchase> nonConsumedArray;

	static IabManager.QueryInventoryFinishedListener mGotInventoryListener = new IabManager.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			synchronized(mGotInventoryListener) {
				Log.d(TAG, "Query inventory finished.");
				queryInProgress = false;
				// queryInProgress is cleared before this point so the immediate retry is not
				// blocked.
				if (result.isFailure() || mManager == null) {
                    Log.e(TAG, "Failed to query inventory: " + result);
					tryQueryInventory();
					return;
				}
                queryAttempts = 10;
                // Price info is recorded for every SKU. Owned ones are also queued, and since add
                // does not check for an existing entry, each successful query appends them again.
                for (SkuDetails sku : inventory.getSkuDetails()) {
                    if (inventory.hasPurchase(sku.getSku())) {
                        Log.d(TAG, "Already owned diamond: " + sku.toString());
                        Purchase alreadyOwnedSku = inventory.getPurchase(sku.getSku());
                        nonConsumedArray.add(alreadyOwnedSku);
                    }
                    PaymentHelper.addProductsInfo(sku.getProductId(), sku.getCurrencyCode(), sku.getPrice(), sku.getAmount());
                }
                PaymentHelper.saveProductsInfo();

				// Clearing the flag before consumeNext makes sure the head of the queue is sent
				// even if an earlier send never got a consume.
				isConsuming = false;
				_instance.consumeNext();
			}
		}
	};

	IabManager.OnConsumeFinishedListener mConsumeFinishedListener = new IabManager.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
			if (mManager == null)
				return;

			if (result.isSuccess()) {
				Log.d(TAG, "Consumption successful. Provisioning.");

                // List.remove matches by equals. Failed consumes are removed as well, so they drop
                // out of the queue and are not retried.
                nonConsumedArray.remove(purchase);
			}
			else {
				Log.e(TAG, "Error while consuming: " + result);
			    nonConsumedArray.remove(purchase);
			}

			// Clears the flag so the next queued purchase's token can be sent.
			isConsuming = false;
			_instance.consumeNext();

			Log.d(TAG, "End consumption flow.");
		}
	};

	IabManager.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabManager.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (mManager == null || purchase == null)
				return;
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
			try {
				// The signature is only logged; an exception here is logged, and processing goes
				// on.
				Log.d(TAG, "Verify Purchase STATUS: " + purchase.getSignature());
			}catch (Exception e) {
				Log.d(TAG, "Verify Purchase error: " + e);
				e.printStackTrace();
			}
			if (result.isFailure()) {
				Log.e(TAG, "Error purchasing: " + result);
				return;
			}

            // Added at the tail; consumeNext sends it only if no other token is pending.
            nonConsumedArray.add(purchase);
			_instance.consumeNext();
			Log.d(TAG, "Verify Purchase orderID local - " + orderID + ", from server" + purchase.getOrderId());
		}
	};

	public static void init(Lust activity) {
		_actInstance = activity;

		// Created once and kept across repeated init calls, so the instance listeners stay on one
		// object.
		if(_instance == null) {
			_instance = new IabHelper();
		}

		// Disposes any previous manager before making a new one.
		onDestroy();

		mManager = new IabManager(_actInstance.getApplicationContext(), base64EncodedPublicKey);
        // Purchases still queued from an earlier init are dropped here.
        nonConsumedArray = new ArrayList<>();

        mManager.startSetup(new IabManager.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.d(TAG, "Problem setting up In-app Billing: " + result);
                    return;
                }
                // Ids sent before this point are ignored, not stored. At this point moreSkus is
                // usually still null, so the query below only uses up one attempt.
                initComplete = true;
                tryQueryInventory();
            }
        });
	}

    public static void sendProductIds(String productIds){
        if(!initComplete)
            return;
        List<String> list = new ArrayList<>();
        // Example: "a,b" gives [a, b] and "a, b" gives [a, " b"], because parts are not trimmed.
        // An empty string gives an empty list, which still starts a query.
        if(!productIds.isEmpty()){
            String[] productsArray = productIds.split(",");
            for (String product : productsArray) {
                list.add(product);
            }
        }
        IabHelper.moreSkus = list;
        tryQueryInventory();
    }

    public static void tryQueryInventory() {
        if (queryInProgress || queryAttempts <= 0)
            return;
        // The attempt counts before the null check, so calls made while moreSkus is null still use
        // up the budget.
        queryAttempts--;

		if (IabHelper.moreSkus == null) {
			return;
        }
        queryInProgress = true;
        try {
            mManager.queryInventoryAsync(querySkuDetails, IabHelper.moreSkus, mGotInventoryListener);
        } catch (IllegalStateException e) {

        }
    }

	public static void purchaseItem(String productId, String orderId) {
		try {
        // Any exception, including one from a null manager or instance before init, is printed,
        // and no flow is started.
        mManager.launchPurchaseFlow(_actInstance, productId, 10001, _instance.mPurchaseFinishedListener, orderId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    public static void consumeItem(final String payload, final String token) {
		// Every queued purchase that matches both payload and token is consumed; if nothing
		// matches, nothing happens.
		_actInstance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
                Log.d(TAG, "Try t consume Item " + payload + " ///Token " + token);
                for (Purchase purchase : nonConsumedArray) {
                    if (purchase.getDeveloperPayload().equals(payload) && purchase.getToken().equals(token)) {
                        Log.d(TAG, "Consume is equal " + purchase.getDeveloperPayload() + " ///Token " + purchase.getToken());
                        try {
                            IabHelper.mManager.consumeAsync(purchase, _instance.mConsumeFinishedListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
			}
		});
	}

	public void consumeNext(){
		// Waits while a token is out, and does nothing when the queue is empty.
		if (isConsuming || nonConsumedArray.size()<=0){
			return;
			}
			Purchase purchase = nonConsumedArray.get(0);
            // The purchase stays at the head until its consumption finishes; the last argument is
            // always an empty string.
            PaymentHelper.sendStoreToken(purchase.getSku(), purchase.getDeveloperPayload(), purchase.getToken(), purchase.getOrderId(), "");
	    isConsuming = true;
	}

    public static void onDestroy() {
        // After this, mManager is null, which makes the consume and purchase listeners return
        // early.
        if (mManager != null)
            mManager.dispose();
        mManager = null;
    }
}
