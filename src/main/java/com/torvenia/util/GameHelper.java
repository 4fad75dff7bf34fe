package com.torvenia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.plus.Plus;

import java.io.IOException;

/**
 * Signs in to Google Play games services for PlayUtils. One API client is built for the requested
 * clients; it connects on a user-initiated sign-in, and on start once signed in, and disconnects
 * on stop and on sign-out. Sign-in and token results reach the listener on the main thread.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();

		void onGetTokenFailed();

		void onGetTokenSucceeded();
	}

	/**
	 * Why the last sign-in failed: the service's error code and, when the failure came back from
	 * a resolution screen, that screen's result code.
	 */
	public static class SignInFailureReason {
		public static final int NO_ACTIVITY_RESULT_CODE = -100;

		private final int mServiceErrorCode;
		private final int mActivityResultCode;

		SignInFailureReason(int serviceErrorCode, int activityResultCode) {
			mServiceErrorCode = serviceErrorCode;
			mActivityResultCode = activityResultCode;
		}

		public int getServiceErrorCode() {
			return mServiceErrorCode;
		}

		public int getActivityResultCode() {
			return mActivityResultCode;
		}
	}

	private static final int CLIENT_GAMES = 1;
	private static final int CLIENT_PLUS = 2;

	// Request code of a resolution screen started for a failed connection.
	static final int RC_RESOLVE = 9001;

	private static final String TOKEN_SCOPE = "oauth2:https://www.googleapis.com/auth/plus.login";

	private Activity mActivity;
	private final GoogleApiClient mGoogleApiClient;
	private GameHelperListener mListener;
	private boolean mDebugLog = false;

	// Set once signed in, so that a later start connects again; cleared on sign-out and failure.
	private boolean mConnectOnStart = false;
	private ConnectionResult mConnectionResult;
	private boolean mExpectingResolution = false;
	private SignInFailureReason mSignInFailureReason;

	private String mInvitationId;
	private String mGoogleId = "";
	private String mToken = "";

	public GameHelper(Activity activity, int clientsToUse) {
		mActivity = activity;
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity, this, this);
		if ((clientsToUse & CLIENT_GAMES) != 0) {
			builder.addApi(Games.API).addScope(Games.SCOPE_GAMES);
		}
		if ((clientsToUse & CLIENT_PLUS) != 0) {
			builder.addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN);
		}
		mGoogleApiClient = builder.build();
	}

	public void enableDebugLog(boolean enabled) {
		mDebugLog = enabled;
	}

	public void setup(GameHelperListener listener) {
		mListener = listener;
	}

	public void onStart(Activity act) {
		mActivity = act;
		if (mConnectOnStart && !mGoogleApiClient.isConnected()) {
			debugLog("Connecting client on start.");
			mGoogleApiClient.connect();
		}
	}

	public void onStop() {
		debugLog("Disconnecting client on stop.");
		mGoogleApiClient.disconnect();
	}

	public GoogleApiClient getApiClient() {
		return mGoogleApiClient;
	}

	public boolean isSignedIn() {
		return mGoogleApiClient.isConnected();
	}

	public void beginUserInitiatedSignIn() {
		debugLog("beginUserInitiatedSignIn");
		mSignInFailureReason = null;
		mGoogleApiClient.connect();
	}

	public void signOut() {
		mConnectOnStart = false;
		mGoogleId = "";
		mToken = "";
		if (mGoogleApiClient.isConnected()) {
			debugLog("Signing out.");
			Games.signOut(mGoogleApiClient);
			mGoogleApiClient.disconnect();
		}
	}

	public void reconnectClient() {
		mGoogleApiClient.disconnect();
		mGoogleApiClient.connect();
	}

	public String getInvitationId() {
		return mInvitationId;
	}

	public boolean hasSignInError() {
		return mSignInFailureReason != null;
	}

	public SignInFailureReason getSignInError() {
		return mSignInFailureReason;
	}

	public String getGoogleId() {
		return mGoogleId;
	}

	public String getToken() {
		return mToken;
	}

	/**
	 * Fetches the signed-in account's id and OAuth token off the main thread, then reports to the
	 * listener on the main thread.
	 */
	public void requestToken() {
		final String accountName = Games.getCurrentAccountName(mGoogleApiClient);
		new Thread(new Runnable() {
			public void run() {
				String id = null;
				String token = null;
				try {
					id = GoogleAuthUtil.getAccountId(mActivity, accountName);
					token = GoogleAuthUtil.getToken(mActivity, accountName, TOKEN_SCOPE);
				} catch (IOException | GoogleAuthException e) {
					Trace.logException(e);
				}
				final String fetchedId = id;
				final String fetchedToken = token;
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						if (fetchedToken == null) {
							mListener.onGetTokenFailed();
						} else {
							mGoogleId = fetchedId;
							mToken = fetchedToken;
							mListener.onGetTokenSucceeded();
						}
					}
				});
			}
		}).start();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		debugLog("onConnected");
		mConnectOnStart = true;
		mSignInFailureReason = null;
		mInvitationId = connectionHint == null ? null
				: connectionHint.getString(Multiplayer.EXTRA_INVITATION);
		mListener.onSignInSucceeded();
	}

	/**
	 * A failure the user can fix starts its resolution screen, whose result comes to
	 * onActivityResult; any other failure ends the sign-in.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		debugLog("onConnectionFailed: " + result.getErrorCode());
		mConnectionResult = result;
		if (result.hasResolution()) {
			try {
				mExpectingResolution = true;
				result.startResolutionForResult(mActivity, RC_RESOLVE);
				return;
			} catch (IntentSender.SendIntentException e) {
				mExpectingResolution = false;
				Trace.logException(e);
			}
		}
		giveUp(new SignInFailureReason(result.getErrorCode(),
				SignInFailureReason.NO_ACTIVITY_RESULT_CODE));
	}

	/**
	 * Takes only the result of the resolution screen this helper started: OK connects again,
	 * anything else ends the sign-in with that result code.
	 */
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		if (requestCode != RC_RESOLVE || !mExpectingResolution) {
			return;
		}
		mExpectingResolution = false;
		debugLog("onActivityResult: resolution result " + responseCode);
		if (responseCode == Activity.RESULT_OK) {
			mGoogleApiClient.connect();
		} else {
			giveUp(new SignInFailureReason(mConnectionResult.getErrorCode(), responseCode));
		}
	}

	public Dialog makeSimpleDialog(String text) {
		return new AlertDialog.Builder(mActivity).setMessage(text)
				.setNeutralButton(android.R.string.ok, null).create();
	}

	public Dialog makeSimpleDialog(String title, String text) {
		return new AlertDialog.Builder(mActivity).setTitle(title).setMessage(text)
				.setNeutralButton(android.R.string.ok, null).create();
	}

	private void giveUp(SignInFailureReason reason) {
		mConnectOnStart = false;
		mSignInFailureReason = reason;
		mListener.onSignInFailed();
	}

	private void debugLog(String message) {
		if (mDebugLog) {
			Trace.debug("GameHelper: " + message);
		}
	}
}
