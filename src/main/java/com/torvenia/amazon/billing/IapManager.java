package com.torvenia.amazon.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.torvenia.PaymentHelper;
import com.torvenia.amazon.billing.IapPurchaseDataSource.PurchaseStatus;
import com.torvenia.lust.Lust;

import java.util.HashMap;
import java.util.Map;

public class IapManager 
	{
	    private static final String CONSUMED = "CONSUMED";
	    private static final String REMAINING = "REMAINING";
	    private static final String TAG = "Amazon IAPManager";
	    private UserData amazonUserData;
	    private final IapPurchaseDataSource dataSource; 

	    private Map<String,Receipt> _waitingReceipts;
	    private Map<String,String> _payloadMap;
	    
	    private final Context context;
	    private final Lust mainActivity;
	    
	    public IapManager(Lust activity) 
	    {
			// save the activity for future use
	      	this.mainActivity = activity;
	      	this.context = activity.getApplicationContext();
	      	this.dataSource = new IapPurchaseDataSource(this.context);
	      	
	      	_waitingReceipts = new HashMap<String, Receipt>();
	      	_payloadMap = new HashMap<String, String>(); 
	    
	      	this.activate();
	      	
			this.reloadPayloadData();
	    }
	    
	    /** Accessor for AmazonUserData */
	    public UserData getAmazonUserData() { return this.amazonUserData; }
	    public void setAmazonUserData(UserData userData) { this.amazonUserData = userData; }

	    private void reloadPayloadData() 
	    {
	    	SharedPreferences payloadSharedPreference = context.getSharedPreferences("PayLoadData",Context.MODE_PRIVATE);
		    _payloadMap.clear();
		    
		    for(Map.Entry<String, ?> entry : payloadSharedPreference.getAll().entrySet())
		    {
		      _payloadMap.put(entry.getKey().toString(), entry.getValue().toString());
			}
		}
	    
	    private void savePayloadData()
	    {
		    try 
		    {
			    if (_payloadMap == null || _payloadMap.size() == 0)
			    	return;
			    SharedPreferences payloadSharedPreference = context.getSharedPreferences("PayLoadData",Context.MODE_PRIVATE);
			    Editor editor = payloadSharedPreference.edit();
			    for(Map.Entry<String, String> t : _payloadMap.entrySet()) 			    
			    {
			    	editor.putString(t.getKey().toString(), t.getValue().toString());
				}
			    editor.commit();
		    }
		    catch ( Throwable t )    
		    {
				Log.e(TAG,"failed to save user iap data:");
		    }
	    }
	    
	    private void removePayloadToken(String requestId)
	    {
	    	if (_payloadMap.containsKey(requestId))
	    		_payloadMap.remove(requestId);

	    	SharedPreferences payloadSharedPreference = context.getSharedPreferences("PayLoadData",Context.MODE_PRIVATE);
			Editor editor = payloadSharedPreference.edit();
			editor.remove(requestId);
			editor.apply();
	    }

	    public void startPurchase(String sku, String playLoadToken)
	    {
	    	RequestId requestId = PurchasingService.purchase(sku);
			Log.d(TAG, "purchaseItem: requestId (" + requestId + ") and sku (" + sku + ")");
			_payloadMap.put(requestId.toString(), playLoadToken);
			savePayloadData();
	    }
	    
	    public void handleConsumablePurchase(Receipt receipt, UserData userData, String requestId)
	    {
	    	try {
	    		if (receipt.isCanceled()) 
	    			return; //refund/cancelled -> check what happened
				
	    		if (!verifyReceiptFromYourService(receipt.getReceiptId(), userData)) 
	    		{
					// cannot be verified right now, so we just cannot fullfill the
					// receipt right away,
					// you can consider to store it as an offline transaction and
					// retry later or show the error message to let the user retry
					// later.
	    			Log.e(TAG,"Purchase cannot be verified, please retry later.");
					return;
				}
				else if (receiptAlreadyFulfilled(receipt.getReceiptId(), userData)) 
				{
					// already fullfilled
	    			PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
				} 
				else 
				{
					_waitingReceipts.put(receipt.getReceiptId(), receipt);
					String payload = "";
					if (_payloadMap.containsKey(requestId)) 
						payload = _payloadMap.get(requestId);
					PaymentHelper.sendStoreToken(receipt.getSku(), payload, receipt.getReceiptId(),requestId, userData.getUserId());
				}	
	    	}
	    	catch(Throwable t){
	    		Log.e(TAG,"Purchase cannot be completed, please retry"+t);
	    	}
	    }
	    
	    public void handleReceipt(Receipt receipt, UserData userData, String requestId) 
	    {
	        switch (receipt.getProductType()) 
	        {
		        case CONSUMABLE:
		        	handleConsumablePurchase(receipt,userData, requestId);
		        	break;
		        default:
		        	break;
	        }
	    }
	    
	    public void purchaseFailed(String sku)
	    {
	    	Log.e(TAG,"Purchase failed!");
	    }
	    
	    public void deactivate()
	    {
	    	this.dataSource.close();
	    }
	    
	    public void activate()
	    {
	    	this.dataSource.open();
	    }
	    
	    /**
	     * Called when a waiting consumable purchase is to be granted. Records a
	     * PurchaseRecord via the DataSource and notifies the fulfillment.
	     * 
	     * @param receiptId The ReceiptId of the purchased item to grant.
	     */
	    public void grantConsumablePurchase(String receiptId)
	    {
	    	try 
	    	{
				UserData userData = this.amazonUserData;
		    	Receipt receipt = _waitingReceipts.get(receiptId);
		    	
		    	if(receipt==null)
		    	{
		    		Log.e(TAG, "Can't find receipt for:"+receiptId);
		    		return;
		    	}
		        createPurchase(receipt.getReceiptId(), userData.getUserId());

		        final IapSku mySku = IapSku.fromSku(receipt.getSku());
		        if (null == mySku) 
		        {
		            // This is an unknown SKU
		            Log.w(TAG, "The SKU [" + receipt.getSku() + "] in the receipt is not valid anymore ");
		            updatePurchaseStatus(receipt.getReceiptId(), null, PurchaseStatus.UNAVAILABLE);
		    		PurchasingService.notifyFulfillment(receipt.getReceiptId(),FulfillmentResult.UNAVAILABLE);
		    		_waitingReceipts.remove(receiptId);
		    		removePayloadToken(receiptId);
		        } 
		        else 
		        {        
			        // Now marked the purchase record as fulfilled
			        if (updatePurchaseStatus(receipt.getReceiptId(),PurchaseStatus.PAID, PurchaseStatus.FULFILLED)) 
			        {
			            Log.i(TAG, "Successfuly update purchase from PAID->FULFILLED for receipt id " + receipt.getReceiptId());
			            PurchasingService.notifyFulfillment(receipt.getReceiptId(),FulfillmentResult.FULFILLED);
			        } 
			        else 
			        {
			            // Someone else updated the same puchase,  
			            Log.w(TAG, "Failed to update purchase from PAID->FULFILLED for receipt id "+ receipt.getReceiptId() +", Status already changed.");
			        }
			        
			        _waitingReceipts.remove(receiptId);
		    		removePayloadToken(receiptId);
		        }
			}
	    	catch (Throwable e)
	    	{
	    		Log.e(TAG, "Failed to grant consumable purchase, with error "+ e.getMessage());
			}

	    }

	    /**
	     * Verify the receipt and userId from your servie.
	     * 
	     * @param receiptId The ReceiptId of the purchase to verify.
	     * @param userData The user the purchased is made for
	     * @return true if receipt can be verified
	     */
	    private boolean verifyReceiptFromYourService(final String receiptId, final UserData userData) {
	        return true;
	    }

	    /**
	     * Check if the receipt is already fulfilled
	     * 
	     * @param receiptId The ReceiptId of the purchase to check.
	     * @param userData The user the purchased is made for
	     * @return true if the receipt is already fulfilled
	     */
	    private boolean receiptAlreadyFulfilled(final String receiptId, final UserData userData) 
	    {
	    	IapPurchaseDataSource.PurchaseRecord receiptRecord =  dataSource.getPurchaseRecord(receiptId, userData.getUserId());
	    	return receiptRecord != null &&
	    		   (PurchaseStatus.FULFILLED == receiptRecord.getStatus() ||
	    		    PurchaseStatus.UNAVAILABLE == receiptRecord.getStatus());
	    }

	    /**
	     * Updates the status of a purchase record.
	     * 
	     * @param receiptId The ReceiptId of the purchase to update.
	     * @param oldState the old status expected to be updated from
	     * @param newState the new status to update to
	     * @return true if the status was updated
	     */
	    private boolean updatePurchaseStatus(final String receiptId, PurchaseStatus oldState, PurchaseStatus newState) 
	    {
	       return dataSource.updatePurchaseStatus(receiptId,oldState,newState);
	    }

	    /**
	     * Called when consumable purchase is made. Records a PurchaseRecord via the
	     * DataSource.
	     * 
	     * @param receiptId The ReceiptId of the purchased item to record.
	     * @param userId The UserId the purchased is made for
	     */
	    private void createPurchase(final String receiptId, String userId) 
	    {
	    	dataSource.createPurchase(receiptId,userId, PurchaseStatus.PAID);
	    }
	}
