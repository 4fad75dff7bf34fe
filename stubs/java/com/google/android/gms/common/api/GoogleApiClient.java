/*
 * Stand-in for Google Play services' GoogleApiClient (not served here). The signed-in account is
 * the one a test's own call put in `account`; while it is null (the start) connect fails with
 * SIGN_IN_REQUIRED and no resolution. A connected client answers for the account it connected
 * with. Callbacks come at once, on the caller's thread.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.plus.model.people.Person;

import java.util.HashSet;
import java.util.Set;

public class GoogleApiClient {
	/** A Google account as a test sets it; unlocked holds what was unlocked for it. */
	public static class Account {
		public final String name, id, token;
		public final Person[] people;
		public final Set<String> unlocked = new HashSet<>();
		/** The status code a load of visible people is answered with. */
		public int loadStatus = CommonStatusCodes.SUCCESS;
		/** An invitation handed over in the connection hint, if any. */
		public String invitationId;

		public Account(String name, String id, String token, Person... people) {
			this.name = name;
			this.id = id;
			this.token = token;
			this.people = people;
		}
	}

	/** The account signed in to the service; null while signed out. */
	public static Account account;

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final ConnectionCallbacks mCallbacks;
		private final OnConnectionFailedListener mFailedListener;

		public Builder(Context context, ConnectionCallbacks callbacks,
				OnConnectionFailedListener failedListener) {
			mCallbacks = callbacks;
			mFailedListener = failedListener;
		}

		public Builder addApi(Api api) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(mCallbacks, mFailedListener);
		}
	}

	private final ConnectionCallbacks mCallbacks;
	private final OnConnectionFailedListener mFailedListener;
	private Account mAccount;

	private GoogleApiClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		mCallbacks = callbacks;
		mFailedListener = failedListener;
	}

	public void connect() {
		if (account == null) {
			mFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null));
			return;
		}
		mAccount = account;
		Bundle hint = null;
		if (mAccount.invitationId != null) {
			hint = new Bundle();
			hint.putString(Multiplayer.EXTRA_INVITATION, mAccount.invitationId);
		}
		mCallbacks.onConnected(hint);
	}

	public void disconnect() {
		mAccount = null;
	}

	public boolean isConnected() {
		return mAccount != null;
	}

	/** The account this client is connected with (for the other stand-ins). */
	public Account getConnectedAccount() {
		return mAccount;
	}
}
