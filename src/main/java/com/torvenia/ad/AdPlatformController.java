package com.torvenia.ad;

import android.app.Activity;

import com.torvenia.util.Trace;

/**
 * Lifecycle hooks for the ad platform. No ad network is set up here, so each call is only logged.
 */
public class AdPlatformController {
	private static Activity _activity;

	public static void init(Activity activity) {
		_activity = activity;
		Trace.log("AdPlatformController init");
	}

	public static void onResume() {
		Trace.log("AdPlatformController resume");
	}

	public static void onPause() {
		Trace.log("AdPlatformController pause");
	}
}
