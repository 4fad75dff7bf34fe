/*
 * Checks that the push registration the game runs on its own thread at start sends its id to the
 * native side, that a failure is only logged under GcmHelper, and that pause and resume reach the
 * helper.
 */
package com.torvenia;

import static org.junit.Assert.*;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.torvenia.lust.GameTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class ServerPushTest extends GameTestBase {
	String out = "";

	@Override
	protected void beforeStart() {
		GoogleCloudMessaging.unreachable = false;
	}

	String log() {
		StringBuilder b = new StringBuilder();
		ShadowLog.getLogsForTag("GcmHelper").forEach(l -> b.append(l.msg).append('\n'));
		return b.toString();
	}

	@Test
	public void registrationIdReachesNativeSideAtStart() throws Exception {
		// Registering again yields the id the game sent at start, so the expected native line can
		// be built.
		String id = GoogleCloudMessaging.getInstance(lust).register("YOUR_GCM_SENDER_ID");
		await(() -> (out += nativeCalls()).contains("sendServerPushRegistrationId(" + id + ", 0)\n"));
		GoogleCloudMessaging.unreachable = true;
		ServerPushHelper.init(lust);
		await(() -> log().contains("registration failed"));
		// The failed registration logs and sends nothing to the native side.
		assertFalse(nativeCalls().contains("sendServerPush"));
		// The flag is static, so it is reset for the tests that follow.
		GoogleCloudMessaging.unreachable = false;
	}

	@Test
	public void resumeAndPauseReachGcmHelper() {
		controller.pause().resume();
		assertTrue(log().matches("(?s).*onPause.*onResume.*"));
	}
}
