/*
 * Stand-in for the Facebook SDK's LoginManager (not served here): a login makes the account that a
 * test set the current token (with none set, nothing changes); logOut clears the current token.
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;

import java.util.Collection;

public class LoginManager {
	private static final LoginManager instance = new LoginManager();
	private static AccessToken account;

	/** Tests only: the account that the next logins sign in with (null: none). */
	public static void setAccount(AccessToken accessToken) {
		account = accessToken;
	}

	public static LoginManager getInstance() {
		return instance;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		if (account != null) {
			AccessToken.setCurrentAccessToken(account);
		}
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
