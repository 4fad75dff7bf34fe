/*
 * Stand-in for Google Cloud Messaging in Play services (not served here): register issues the
 * app's registration id for the senders, built from the app's package and the sender ids, so
 * later calls get the same one. While a test's own call has set `unreachable`, register fails
 * with IOException.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

public class GoogleCloudMessaging {
	/** Set by tests: the service cannot be reached. */
	public static volatile boolean unreachable;

	private final Context mContext;

	private GoogleCloudMessaging(Context context) {
		mContext = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		if (unreachable) {
			throw new IOException("SERVICE_NOT_AVAILABLE");
		}
		return mContext.getPackageName() + ":" + TextUtils.join(",", senderIds);
	}
}
