/*
 * Stand-in for the Facebook SDK's FacebookSdk (not served here): keeps the debug flag it is given.
 */
package com.facebook;

public class FacebookSdk {
	private static boolean isDebugEnabled;

	public static void setIsDebugEnabled(boolean enabled) {
		isDebugEnabled = enabled;
	}
}
