/*
 * Stand-in for the VK SDK's VKSdk (not served here): login starts the login screen for a result;
 * onActivityResult answers that request code only, with the account that a test set when the
 * result is OK, else with an error. Signed out until then, and again after logout.
 */
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

import com.vk.sdk.api.VKError;

public class VKSdk {
	private static final int LOGIN_REQUEST_CODE = 7301;
	private static VKAccessToken account;
	private static VKAccessToken accessToken;

	/** Tests only: the account that the next login results sign in with (null: none). */
	public static void setAccount(VKAccessToken token) {
		account = token;
	}

	public static void login(Activity activity, String... scope) {
		activity.startActivityForResult(new Intent("com.vk.sdk.LOGIN").putExtra("scope", scope), LOGIN_REQUEST_CODE);
	}

	public static void logout() {
		accessToken = null;
	}

	public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
		if (requestCode != LOGIN_REQUEST_CODE) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK && account != null) {
			accessToken = account;
			callback.onResult(accessToken);
		} else {
			callback.onError(new VKError("login: result " + resultCode));
		}
		return true;
	}
}
