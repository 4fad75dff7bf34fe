package com.torvenia.google.billing;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Product details and owned purchases from one inventory query, each by SKU.
 */
public class Inventory {
	Map<String, SkuDetails> mSkuMap = new LinkedHashMap<>();
	Map<String, Purchase> mPurchaseMap = new HashMap<>();

	public Collection<SkuDetails> getSkuDetails() { return mSkuMap.values(); }
	public boolean hasPurchase(String sku) { return mPurchaseMap.containsKey(sku); }
	public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }
}
