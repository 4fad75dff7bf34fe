/*
 * Bridges Facebook login and Graph API data to native code through static methods and JNI calls.
 * initFacebook must run first: it stores the activity, creates the callback manager and a token
 * tracker, and seeds accessToken from the SDK's current token. Token changes drive the flow: a
 * non-null token commits the login to native code and fetches the profile and friends
 * asynchronously, while a null token commits a logout. Callers pass activity results through
 * onActivityResult and tear down with onActivityDestroy, and every method shares the same static
 * fields.
 */
package com.torvenia.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.torvenia.util.AppUtil;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookSdkAdapter {
    /**
     * Activity used to launch the login UI; onActivityDestroy sets it to null.
     */
    private static Activity _activity;
    public static Activity getActivity() { return _activity; }

    private static CallbackManager callbackManager;
    private static AccessTokenTracker accessTokenTracker;
    /**
     * Last known token; null means not connected, which is what isConnected reports.
     */
    private static AccessToken accessToken;

    public static native void loginCommitJni(String oauthToken, String facebookId);
    public static native void logoutCommitJni();

    public static native void receiptUserProfileJni(String jsonUserInfo);
    public static native void receiptFriendProfileJni(String jsonUserInfo);
    public static native void receiptFriendProfilesCompleteJni();

    private static native void graphRequestCompleteJni(long callback, int resultCode, String jsonResultText, String resultText);
    public static native void trackGraphResponseErrorJni(int httpStatusCode, int nativeProtocolErrorCode, String errorType, String errorMessage, String errorUserTitle);

    public static void initFacebook(Activity activity, Bundle savedInstanceState) {
        _activity = activity;
        FacebookSdk.setIsDebugEnabled(AppUtil.isDebugMode());
        callbackManager = CallbackManager.Factory.create();
        // Logins and logouts started through LoginManager come back through this callback, which
        // updates the cached token before acting on it.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                accessToken = currentAccessToken;
                if (accessToken != null) {
                    loginProcess();
                } else {
                    logoutCommitJni();
                }
            }
        };
        // Seeds the token without calling loginProcess, so native code is not told about an
        // existing session until checkApiAccess or loginIfNeeded runs.
        accessToken = AccessToken.getCurrentAccessToken();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before initFacebook or after onActivityDestroy are ignored.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onActivityDestroy() {
        // Needs initFacebook to have run first, or stopTracking is called on null. accessToken is
        // not cleared here, so isConnected still reflects the last token.
        accessTokenTracker.stopTracking();
        accessTokenTracker = null;
        callbackManager = null;
        _activity = null;
    }

    public static boolean isConnected() {
        return (accessToken != null);
    }

    public static void checkApiAccess() {
        if (isConnected()) {
            loginProcess();
        }
    }

    public static void loginIfNeeded() {
        // When not connected, this only starts the login UI, and the tracker callback finishes the
        // work. When connected, it sends the token again and re-fetches the data.
        if (!isConnected()){
            login();
        } else{
            loginProcess();
        }
    }

    public static void logoutIfNeeded() {
        if (isConnected()){
            logout();
        } else{
            // Already logged out, but native code is still told so it ends up in the same state
            // either way.
            logoutCommitJni();
        }
    }

    private static void login() {
        // Uses _activity, so initFacebook must have run and onActivityDestroy must not have.
        LoginManager.getInstance().logInWithReadPermissions(_activity, Collections.<String>emptyList());
    }

    private static void logout() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Needs a non-null accessToken; every caller checks isConnected or the tracker's null test
     * first.
     */
    private static void loginProcess() {
        // commit user
        loginCommitJni(accessToken.getToken(), accessToken.getUserId());
        requestUserProfile();
        requestUserFriends();
    }

    private static void requestUserProfile() {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject userJsonObject, GraphResponse response) {
                // An error is reported, but a non-null profile is still forwarded, so both can
                // happen for one response.
                if (response.getError() != null){
                    trackGraphResponseError(response);
                }

                if(userJsonObject != null) {
                    receiptUserProfileJni(userJsonObject.toString());
                }
            }
        });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private static void requestUserFriends() {
        GraphRequest request =GraphRequest.newMyFriendsRequest(accessToken, new GraphRequest.GraphJSONArrayCallback() {
            @Override
            public void onCompleted(JSONArray jsonArray, GraphResponse response) {
                if (response.getError() != null){
                    trackGraphResponseError(response);
                } else {
                    // Each friend is sent to native code on its own, then the complete call marks
                    // the end of the list; on an error neither is sent.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject friendJSON = (JSONObject) jsonArray.opt(i);
                        if (friendJSON != null) {
                            receiptFriendProfileJni(friendJSON.toString());
                        }
                    }
                    receiptFriendProfilesCompleteJni();
                }
            }
        });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private static void trackGraphResponseError(GraphResponse response) {
        FacebookRequestError error = response.getError();
        // Returns early if the response carries no error.
        if (error == null)
            return;
        // In order, it passes the error code, the sub-code, the type, the message and the recovery
        // message to the native parameters.
        trackGraphResponseErrorJni(error.getErrorCode(), error.getSubErrorCode(), error.getErrorType(), error.getErrorMessage(), error.getErrorRecoveryMessage());
    }

}
