/*
 * Static entry point for Amazon in-app purchasing, driven by the game activity. init must run
 * first: it keeps the activity, builds a new IapManager and registers a listener around it with
 * PurchasingService. Until then sendProductIds does nothing. purchaseItem and consumeItem just
 * forward to that shared manager.
 */
package com.torvenia.amazon.billing;

import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.torvenia.lust.Lust;

import java.util.HashSet;
import java.util.Set;

public class IapHelper {

	static final String TAG = "Amazon IabHelper";
    
	public static Lust _actInstance = null;
	private static boolean initComplete = false;

	private static IapHelper _instance = null;
	public static IapHelper getInstance() { return _instance; }

    private static IapManager _manager = null;
    /** Our Purchasing Observer - Amazon specific */
    private static PurchasingListener mPurchasingListener = null;

	private static boolean  querySkuDetails = true;
	private static Set<String> moreSkus = null;
	private static boolean  queryInProgress = false;
	private static int queryAttemts = 10;
	
	public static void init(Lust act) {
		_actInstance = act;
		if (_instance == null)
			_instance = new IapHelper();

		IapHelper.onDestroy();
        _manager = new IapManager(_actInstance);
        IapPurchasingListener purchasingListener = new IapPurchasingListener(_manager);
        PurchasingService.registerListener(_actInstance.getApplicationContext(), purchasingListener);

		Log.d(TAG,"AMAZON BILLING IS_SANDBOX_MODE:"+PurchasingService.IS_SANDBOX_MODE);

		initComplete = true;
	}

	/**
	 * Splits a comma-separated list, so "a,b,a" requests {"a","b"}. An empty string sends an empty
	 * set. The set is also kept in moreSkus.
	 */
	public static void sendProductIds(String skus) {
		if (initComplete) {
            Set<String> Sku = new HashSet<>();
			
			if(!skus.isEmpty()) {
				String[] tokens = skus.split(",");
				for (String t : tokens) {
                    Sku.add(t);
				}
			}

            Log.d(TAG, "sendProductIds" + Sku);
            moreSkus = Sku;
            PurchasingService.getProductData(Sku);
		}
	}

	/**
	 * Needs init first, since _manager is null before it.
	 */
	public static void purchaseItem(String sku, String playLoadToken) {
		_manager.startPurchase(sku, playLoadToken);
	}

	/**
	 * itemJson is passed on as the receipt id that the manager looks up among its waiting
	 * receipts.
	 */
	public static void consumeItem(String payload, String itemJson) {
        _manager.grantConsumablePurchase(itemJson);
	}

	public static void onDestroy() 
	{
	}
}
