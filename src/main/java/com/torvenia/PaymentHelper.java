/*
 * Forwards store billing calls to IabHelper's static methods by reflection and relays store
 * results back to native game code. init stores the activity, sets the target class and runs its
 * init; each later forwarding method returns at once unless init has run. Results bound for native
 * code are queued on the Cocos2d-x GL thread instead of being called directly. The currency and
 * country helpers read the device's default locale.
 */
package com.torvenia;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.torvenia.google.billing.IabHelper;
import com.torvenia.lust.Lust;
import com.torvenia.util.Trace;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Currency;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class PaymentHelper {
	
	private static Lust mActivity;
	private static Class<?> mStoreHelper = null;
	/**
	 * Null until init sets it to true; the guards unbox it, so init must be called before anything
	 * else here.
	 */
	private static Boolean mInit;
	
	public static void init(Lust activity)
	{
		mActivity = activity;
		mInit = true;
		
		mStoreHelper = IabHelper.class;
		internalInit();
	}
	
	private static void internalInit()
	{
		if(!mInit) return;
		
		Method method = null;
		try {
			// The parameter types must match the target method exactly, here a single Lust, or
			// getMethod finds nothing.
			method = mStoreHelper.getMethod("init", new Class<?>[] {Lust.class});
		} catch (NoSuchMethodException e) {
			Trace.logException(e);
		}
		
		try {
			// Invoking with a null receiver works only for static methods.
			method.invoke(null, new Object[] { mActivity });
		} catch (IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			Trace.logException(e);
		}
	}
	
	/**
	 * Returns true without consulting the store when init has not run. Otherwise it returns
	 * whatever IabHelper's manager reports for this result, and it calls the manager directly
	 * rather than by reflection.
	 */
	public static Boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if( !mInit ) return true;
		
		boolean bProceed = IabHelper.getManager().handleActivityResult(requestCode, resultCode, data);
		
		if( !bProceed )
		{
			return false;
		}

		return true;
	}
	
	public static void destroy()
	{
		if(!mInit) return;
		
		Method method = null;
		try {
			method = mStoreHelper.getMethod("onDestroy");
		} catch (NoSuchMethodException e) {
			Trace.logException(e);
		}
		
		try {
			method.invoke(null, new Object[] {});
		} catch (IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			Trace.logException(e);
		}
	}
	
	public static void sendProductIds(String ids)
	{
		if(!mInit) return;
		
		Method method = null;
		try {
			method = mStoreHelper.getMethod("sendProductIds", new Class<?>[] {String.class});
		} catch (NoSuchMethodException e) {
			Trace.logException(e);
		}
		
		try {
			method.invoke(null, new Object[] { ids });
		} catch (IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			Trace.logException(e);
		}
	}
	
	public static void purchaseItem(String itemId, String payload)
	{
		if(!mInit) return;
		
		Method method = null;
		try {
			method = mStoreHelper.getMethod("purchaseItem", new Class<?>[] {String.class, String.class});
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		try {
			method.invoke(null, new Object[] { itemId, payload });
		} catch (IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			Trace.logException(e);
		}
	}
	
	public static void consumeItem(String itemId, String payload)
	{		
		if(!mInit) return;
		
		Method method = null;
		try {
			method = mStoreHelper.getMethod("consumeItem", new Class<?>[] {String.class, String.class});
		} catch (NoSuchMethodException e) {
			Trace.logException(e);
		}
		
		try {
			method.invoke(null, new Object[] { itemId, payload });
		} catch (IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			Trace.logException(e);
		}
	}
	
	public static void sendStoreToken(final String itemId, final String payload, final String storeToken, final String orderId, final String userId )
	{
		// queueEvent runs the callback on the GL render thread rather than on the caller's thread.
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            public void run() {
                PaymentHelper.nativeSendStoreToken(itemId, payload, storeToken, orderId, userId);
            }
        });
	}
	
	public static void addProductsInfo(final String id, final String currency, final String price, final String priceMicros)
	{
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            public void run() {
                PaymentHelper.nativeAddProductsInfo(id, currency, price, priceMicros);
            }
        });
	}
	
	/**
	 * Queued on the same GL thread as addProductsInfo, so a save requested after a batch of adds
	 * runs after them.
	 */
	public static void saveProductsInfo()
	{
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            public void run() {
                PaymentHelper.nativeSaveProductsInfo();
            }
        });
	}
	
	public static String getCurrencyCode()
	{
		try
		{
			TelephonyManager tm = (TelephonyManager) mActivity.getSystemService (Context.TELEPHONY_SERVICE);
			// Currency.getInstance throws when the default locale has no supported country, as
			// with a language-only locale; that lands in the catch and yields "unknown". For en_US
			// the result is "USD".
			return Currency.getInstance(Locale.getDefault()).getCurrencyCode();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return "unknown";
		}
	}
	
	public static String getCountryCode()
	{
		try
		{
			TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
			// Returns the default locale's country code, which is empty when the locale has none;
			// "unknown" comes only from an exception.
			return Locale.getDefault().getCountry();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return "unknown";
		}
	}

	private static native void nativeAddProductsInfo(String id, String currency, String price, String priceMicros);

	private static native void nativeSaveProductsInfo();

	private static native void nativeSendStoreToken(String itemId, String payload, String storeToken, String orderId, String userId);
}
