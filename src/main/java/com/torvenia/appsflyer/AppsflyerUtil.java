package com.torvenia.appsflyer;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;

public class AppsflyerUtil {
	private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

	/**
	 * The hashed id becomes the customer user id before tracking starts.
	 */
	public static void initAppsflyer(Activity activity, String hashedUserId) {
		AppsFlyerLib.getInstance().setCustomerUserId(hashedUserId);
		AppsFlyerLib.getInstance().startTracking(activity.getApplication(), AF_DEV_KEY);
	}
}
