/*
 * Stand-in for the Facebook SDK's GraphRequest (not served here): the "me" and "my friends"
 * requests. executeAsync answers on the main thread from the token's profile and friends, or,
 * once a test has set an error, with that error and no data.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphRequest {
	private static FacebookRequestError error;

	private final AccessToken accessToken;
	private final GraphJSONObjectCallback meCallback;
	private final GraphJSONArrayCallback friendsCallback;
	private Bundle parameters;

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	public interface GraphJSONArrayCallback {
		void onCompleted(JSONArray objects, GraphResponse response);
	}

	private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback meCallback, GraphJSONArrayCallback friendsCallback) {
		this.accessToken = accessToken;
		this.meCallback = meCallback;
		this.friendsCallback = friendsCallback;
	}

	/** Tests only: the error that every request answers with from now on (null: none). */
	public static void setError(FacebookRequestError requestError) {
		error = requestError;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, callback, null);
	}

	public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
		return new GraphRequest(accessToken, null, callback);
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void executeAsync() {
		final FacebookRequestError requestError = error;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				GraphResponse response = new GraphResponse(requestError);
				if (meCallback != null) {
					meCallback.onCompleted(requestError == null ? accessToken.profile : null, response);
				} else {
					friendsCallback.onCompleted(requestError == null ? accessToken.friends : null, response);
				}
			}
		});
	}
}
