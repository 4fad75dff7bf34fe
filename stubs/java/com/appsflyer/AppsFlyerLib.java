/*
 * Stand-in for AppsFlyer's attribution SDK (not served here): the members that AppsflyerUtil
 * calls. It keeps what it is given and sends nothing.
 */
package com.appsflyer;

import android.app.Application;

public class AppsFlyerLib {
	private static final AppsFlyerLib instance = new AppsFlyerLib();

	private String customerUserId;
	private String devKey;

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public void setCustomerUserId(String id) {
		customerUserId = id;
	}

	public void startTracking(Application application, String key) {
		devKey = key;
	}

	public String getCustomerUserId() {
		return customerUserId;
	}
}
