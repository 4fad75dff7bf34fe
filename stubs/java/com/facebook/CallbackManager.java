/*
 * Stand-in for the Facebook SDK's CallbackManager (not served here): keeps the request code of the
 * last activity result it is handed, for tests to read.
 */
package com.facebook;

import android.content.Intent;

public class CallbackManager {
	private static int lastRequestCode;

	public static int getLastRequestCode() {
		return lastRequestCode;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		lastRequestCode = requestCode;
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}
}
