/*
 * Receives the asynchronous callbacks of the Amazon in-app purchasing service and routes their
 * results: user data and receipts go to the shared IapManager, and product prices go to
 * PaymentHelper. Each callback branches on the response's request status. Successful purchase and
 * purchase-update responses first store the user data, then hand each receipt to
 * IapManager.handleReceipt along with the request id as text. Purchase updates arrive in pages,
 * and the listener asks for the next page itself, so one query can produce several
 * onPurchaseUpdatesResponse calls.
 */
package com.torvenia.amazon.billing;

import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.torvenia.PaymentHelper;

import java.util.Map;

public class IapPurchasingListener implements PurchasingListener {

    private static final String TAG = "Amazon IapPurchasingListener";
    /**
     * Every callback writes its user data or receipts to this manager; the listener keeps no
     * purchase state of its own.
     */
    private final IapManager iapManager;

    /**
     * Constructor.
     *
     * @param iapManager
     *            the manager that handles user data and receipts
     */
    public IapPurchasingListener(final IapManager iapManager) {
        this.iapManager = iapManager;
    }

    @Override
    public void onUserDataResponse(final UserDataResponse response) {
        Log.d(TAG, "onGetUserDataResponse: requestId (" + response.getRequestId() + ") userIdRequestStatus: "
                + response.getRequestStatus() + ")");

        final UserDataResponse.RequestStatus status = response.getRequestStatus();
        // Any status not listed in these cases does nothing, because the switch has no default
        // branch.
        switch (status) {
        case SUCCESSFUL:
            Log.d(TAG, "onUserDataResponse: get user id (" + response.getUserData().getUserId()
                    + ", marketplace (" + response.getUserData().getMarketplace()
                    + ") ");
            iapManager.setAmazonUserData(response.getUserData());
            break;
        case FAILED:
        case NOT_SUPPORTED:
            Log.d(TAG, "onUserDataResponse failed, status code is " + status);
            // Failed or unsupported lookups reset the stored user data to null, so the manager
            // does not keep a user from an earlier response.
            iapManager.setAmazonUserData(null);
            break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onProductDataResponse(final ProductDataResponse response) {
        final ProductDataResponse.RequestStatus status = response.getRequestStatus();
        Log.d(TAG, "onProductDataResponse: RequestStatus (" + status + ")");

        switch (status) {
        case SUCCESSFUL:
            final Map<String, Product> products = response.getProductData();
            Log.d(TAG, "onProductDataResponse:available skus: " + products.size());
            for (Product product : products.values()) {
                // Each price is recorded under its SKU with a fixed "$" symbol, whatever the
                // marketplace, and the price text comes unchanged from Product.getPrice.
                PaymentHelper.addProductsInfo(product.getSku(), "$", product.getPrice());
            }
            // Saved once, after every SKU in this response has been added.
            PaymentHelper.saveProductsInfo();
            break;
        case FAILED:
        case NOT_SUPPORTED:
            Log.d(TAG, "onProductDataResponse: failed, should retry request");
            break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
        Log.d(TAG, "onPurchaseUpdatesResponse: requestId (" + response.getRequestId()
                + ") purchaseUpdatesResponseStatus ("
                + response.getRequestStatus()
                + ") userId (" + response.getUserData().getUserId() + ")");

        final PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
        case SUCCESSFUL:
            // The user data is stored before any receipt is handled, so the manager's user is
            // current when handleReceipt runs.
            iapManager.setAmazonUserData(response.getUserData());
            for (final Receipt receipt : response.getReceipts()) {
                iapManager.handleReceipt(receipt, response.getUserData(), response.getRequestId().toString());
            }

            // Passing false asks for the next page instead of starting over. That page comes back
            // through this same method, which repeats the request until hasMore is false.
            if (response.hasMore()) {
                PurchasingService.getPurchaseUpdates(false);
            }
            break;

        case FAILED:
        case NOT_SUPPORTED:
            Log.d(TAG, "onProductDataResponse: failed, should retry request");
            break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
        final String requestId = purchaseResponse.getRequestId().toString();
        final String userId = purchaseResponse.getUserData().getUserId();
        final PurchaseResponse.RequestStatus status = purchaseResponse.getRequestStatus();
        Log.d(TAG, "onPurchaseResponse: requestId (" + requestId
                + ") userId (" + userId
                + ") purchaseRequestStatus (" + status + ")");

        switch (status) {
        case SUCCESSFUL:
            final Receipt receipt = purchaseResponse.getReceipt();
            // The user data is stored before the receipt is handed over, as in
            // onPurchaseUpdatesResponse.
            iapManager.setAmazonUserData(purchaseResponse.getUserData());
            Log.d(TAG, "onPurchaseResponse: receipt json:" + receipt.toJSON());
            iapManager.handleReceipt(receipt, purchaseResponse.getUserData(), requestId);
            break;
        case FAILED:
        case NOT_SUPPORTED:
            Log.d(TAG, "onPurchaseResponse: failed so remove purchase request from local storage");
            iapManager.purchaseFailed(purchaseResponse.getReceipt().getSku());
            break;
        // Invalid SKUs and already-owned items are only logged; nothing is passed to IapManager
        // for these statuses.
        case INVALID_SKU:
            Log.d(TAG, "onPurchaseResponse: invalid SKU!  onProductDataResponse should have disabled buy button already.");
            break;
        case ALREADY_PURCHASED:
            Log.d(TAG, "onPurchaseResponse: already purchased, should never get here for a consumable.");
            break;
        }
    }

}
