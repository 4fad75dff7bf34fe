/*
 * Stand-in for the Facebook SDK's AccessToken (not served here): a token's text and user id, and
 * the account's profile and friends that graph requests answer from. There is no current token
 * until a login sets one; each change is told to the trackers that track.
 */
package com.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccessToken {
	private static AccessToken currentAccessToken;

	private final String token;
	private final String userId;
	final JSONObject profile;
	final JSONArray friends;

	public AccessToken(String token, String userId, JSONObject profile, JSONArray friends) {
		this.token = token;
		this.userId = userId;
		this.profile = profile;
		this.friends = friends;
	}

	public static AccessToken getCurrentAccessToken() {
		return currentAccessToken;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		AccessToken oldAccessToken = currentAccessToken;
		currentAccessToken = accessToken;
		AccessTokenTracker.currentAccessTokenChanged(oldAccessToken, accessToken);
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}
}
