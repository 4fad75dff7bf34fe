/*
 * Stand-in for the Kontagent (Upsight) SDK's install referrer receiver (not served here): keeps the
 * "referrer" extra of the broadcast it is handed.
 */
package com.kontagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class KAnalyticsReceiver extends BroadcastReceiver {
	private static String referrer;

	/** Tests only: the install referrer kept last. */
	public static String getReferrer() {
		return referrer;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		referrer = intent.getStringExtra("referrer");
	}
}
