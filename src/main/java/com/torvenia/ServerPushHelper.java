/*
 * Forwards push-messaging setup and the onResume/onPause lifecycle to GcmHelper's static methods
 * by reflection. Two flags guard this: mLoad is set by the public init, and mInit by the private
 * one. Lifecycle calls do nothing until mInit is set, and the checked reflection exceptions are
 * caught and printed.
 */
package com.torvenia;

import android.util.Log;

import com.torvenia.google.gcm.GcmHelper;
import com.torvenia.lust.Lust;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ServerPushHelper {
	
	private static Lust mActivity;
	private static Class<?> mPushHelper = null;
	private static String TAG = "ServerPushHelper";
	
	private static Boolean mLoad = false;
	private static Boolean mInit = false;
	
	/**
	 * Records the activity and target class, marks them loaded, then runs the private init, which
	 * calls GcmHelper.init by reflection.
	 */
	public static void init(Lust activity)
	{
		mActivity = activity;
		mLoad = true;
		
		mPushHelper = GcmHelper.class;
		init();
	}
	
	/**
	 * mInit is set before the reflective call, so lifecycle forwarding is enabled even when
	 * GcmHelper.init throws, because that exception is only printed.
	 */
	private static void init()
	{
		if(!mLoad) return;
		mInit = true;
		
		Log.d(TAG, "init sucess : witch message type:" + mPushHelper.getName() );
		
		Method method = null;
		try
		{
			// Looks up a public init taking exactly one Lust; invoke below passes a null receiver,
			// which works only for a static method.
			method = mPushHelper.getMethod("init", new Class<?>[] {Lust.class});
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
		
		try
		{
			method.invoke(null, new Object[] { mActivity });
		}
		catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
		{
			e.printStackTrace();
		}
	}
	
	public static void onResume()
	{
		if(!mInit) return;
		
		Method method = null;
		try {
			method = mPushHelper.getMethod("onResume");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		try {
			method.invoke(null, new Object[] {});
		} catch (IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	public static void onPause()
	{
		if(!mInit) return;
		
		Method method = null;
		try {
			method = mPushHelper.getMethod("onPause");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		try {
			method.invoke(null, new Object[] {});
		} catch (IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Public and static, so any Java class can call it; its body is supplied by a native library.
	 */
	public static native void sendServerPushRegistrationId(String id, int type);
	
}
