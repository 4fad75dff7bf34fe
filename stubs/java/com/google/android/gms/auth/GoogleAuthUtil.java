/*
 * Stand-in for Google Play services' GoogleAuthUtil (not served here): answers for the signed-in
 * account only, with the id and token a test set for it; any other account, or one without a
 * token, gets GoogleAuthException.
 */
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;

public class GoogleAuthUtil {
	public static String getAccountId(Context context, String accountName)
			throws IOException, GoogleAuthException {
		return find(accountName).id;
	}

	public static String getToken(Context context, String accountName, String scope)
			throws IOException, GoogleAuthException {
		GoogleApiClient.Account account = find(accountName);
		if (account.token == null) {
			throw new GoogleAuthException("no token for " + accountName);
		}
		return account.token;
	}

	private static GoogleApiClient.Account find(String accountName) throws GoogleAuthException {
		GoogleApiClient.Account account = GoogleApiClient.account;
		if (account == null || !account.name.equals(accountName)) {
			throw new GoogleAuthException("not signed in: " + accountName);
		}
		return account;
	}
}
