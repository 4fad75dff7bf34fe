package com.torvenia.google.gcm;

import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.torvenia.ServerPushHelper;
import com.torvenia.lust.Lust;

import java.io.IOException;

/**
 * Registers the game with Google Cloud Messaging. ServerPushHelper finds these static members by
 * reflection. The registration id goes to the native side with type 0.
 */
public class GcmHelper {
	private static String TAG = "GcmHelper";
	private static String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Registers off the main thread, since registering waits for the push service. A failed
	 * registration is only logged.
	 */
	public static void init(final Lust activity) {
		Log.d(TAG, "GcmHelper init");
		new Thread(new Runnable() {
			public void run() {
				try {
					String id = GoogleCloudMessaging.getInstance(activity).register(SENDER_ID);
					Log.d(TAG, "GCM registration id:" + id);
					ServerPushHelper.sendServerPushRegistrationId(id, 0);
				} catch (IOException e) {
					Log.e(TAG, "GCM registration failed: " + e.getMessage());
				}
			}
		}).start();
	}

	public static void onResume() {
		Log.d(TAG, "GcmHelper onResume");
	}

	public static void onPause() {
		Log.d(TAG, "GcmHelper onPause");
	}
}
