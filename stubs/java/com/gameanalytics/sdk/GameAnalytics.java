/*
 * Stand-in for the GameAnalytics SDK's GameAnalytics (not served here): keeps each call it is
 * given, as "name(a, b)", for tests to read.
 */
package com.gameanalytics.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class GameAnalytics {
	private static final List<String> calls = new ArrayList<String>();

	/** Tests only: the calls kept so far. */
	public static List<String> getCalls() {
		return calls;
	}

	public static void configureUserId(String userId) {
		calls.add("configureUserId(" + userId + ")");
	}

	public static void configureBuild(String build) {
		calls.add("configureBuild(" + build + ")");
	}

	public static void initializeWithGameKey(Activity activity, String gameKey, String secretKey) {
		calls.add("initializeWithGameKey(" + gameKey + ", " + secretKey + ")");
	}

	public static void addDesignEventWithEventId(String eventId) {
		calls.add("addDesignEventWithEventId(" + eventId + ")");
	}

	public static void addDesignEventWithEventId(String eventId, int value) {
		calls.add("addDesignEventWithEventId(" + eventId + ", " + value + ")");
	}

	public static void addErrorEventWithSeverity(int severity, String message) {
		calls.add("addErrorEventWithSeverity(" + severity + ", " + message + ")");
	}
}
