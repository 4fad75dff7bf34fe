package com.torvenia.lust;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start example, not a test: Robolectric hosts the game as a device would. It gives the device
 * an ANDROID_ID, builds Lust through create, start and resume, then pauses, stops and destroys it.
 * The log goes to standard output, the native side's lines to standard error.
 * Run: mvn -B test -Dtest=LustStart
 */
@RunWith(RobolectricTestRunner.class)
public class LustStart {
	@Test
	public void start() {
		ShadowLog.stream = System.out;
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "0123456789abcdef");
		ActivityController<Lust> game = Robolectric.buildActivity(Lust.class).create().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		game.pause().stop().destroy();
	}
}
