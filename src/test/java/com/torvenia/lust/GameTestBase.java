package com.torvenia.lust;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts Lust as the launcher would before each test and destroys it after; the lines that reach
 * the native side (printed by the engine stand-in to System.err) are kept for the test to read.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	private final ByteArrayOutputStream nativeOut = new ByteArrayOutputStream();
	private PrintStream err;
	private int read;
	private int starts;
	protected ActivityController<Lust> controller;
	protected Lust lust;

	@Before
	public void startGame() throws Exception {
		err = System.err;
		System.setErr(new PrintStream(nativeOut, true));
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "0123456789abcdef");
		beforeStart();
		controller = Robolectric.buildActivity(Lust.class).setup();
		started();
	}

	/** Push registration runs on its own thread at each start: its outcome is awaited. */
	private void started() throws Exception {
		lust = controller.get();
		idle();
		starts++;
		await(() -> nativeOut.toString().split("sendServerPushRegistrationId", -1).length - 1
				+ ShadowLog.getLogsForTag("GcmHelper").stream().filter(l -> l.msg.contains("failed")).count() >= starts);
	}

	@After
	public void stopGame() {
		if (!lust.isDestroyed()) {
			controller.pause().stop().destroy();
		}
		System.setErr(err);
	}

	/** Destroys the game and starts it again, with the given launch intent (or none). */
	protected void restart(Intent intent) throws Exception {
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(Lust.class, intent).setup();
		started();
	}

	/** What the host must hold before Lust starts (a service, an account). */
	protected void beforeStart() {
	}

	/** Runs what was posted to the main thread. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main thread until the condition holds, for work done on other threads. */
	protected static void await(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			idle();
		}
	}

	/** What reached the native side since the last call, one call a line, as "name(a, b)". */
	protected String nativeCalls() {
		String text = nativeOut.toString();
		String calls = text.substring(read);
		read = text.length();
		return calls;
	}
}
