/*
 * Checks the Lust activity itself: what starting it sets up, the full lifecycle, the back key, the
 * user store across restarts, the crash flag, device and app facts, connection type, leaving the
 * game, and foreign activity results. nextStarted() pops the next activity the game launched.
 */
package com.torvenia.lust;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.appsflyer.AppsFlyerLib;
import com.torvenia.NativeString;
import com.torvenia.util.SystemData;

import java.io.File;
import java.nio.file.Files;
import java.util.TimeZone;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class LustTest extends GameTestBase {
	private Intent nextStarted() {
		return shadowOf(lust).getNextStartedActivity();
	}

	@Test
	public void startRunsEveryInitAndEachLifecycleStep() throws Exception {
		assertSame(lust, Lust.getInstance());
		// The GL surface view is the content view, the window keeps the screen on, and a CA bundle
		// is written to the writable path.
		assertSame(Cocos2dxGLSurfaceView.getInstance(), shadowOf(lust).getContentView());
		assertTrue((lust.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		File caCert = new File(Lust.getWritablePath() + "cacert.pem");
		assertTrue(new String(Files.readAllBytes(caCert.toPath())).startsWith("-----BEGIN CERTIFICATE-----"));
		// attribution gets the hashed device id, and the ad platform is set up
		assertEquals("4032af8d61035123906e58e067140cc5", AppsFlyerLib.getInstance().getCustomerUserId());
		assertTrue(ShadowLog.getLogsForTag("Lust").stream().anyMatch(l -> l.msg.contains("AdPlatformController init")));
		// Runs every lifecycle step through to destroy, which is logged.
		controller.pause().stop().restart().start().resume().pause().stop().destroy();
		assertTrue(ShadowLog.getLogsForTag("Lust").stream().anyMatch(l -> l.msg.endsWith("Main activity destroy")));
	}

	@Test
	public void backKeyIsSwallowed() {
		// Back is swallowed: onKeyDown returns false and onBackPressed does not finish the
		// activity.
		assertFalse(lust.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		lust.onBackPressed();
		assertFalse(lust.isFinishing());
	}

	@Test
	public void ownUserStoreIsWrittenAndReadAtTheNextStart() throws Exception {
		Lust.setOwnUserStringForKey("name", "abc");
		Lust.setOwnUserIntegerForKey("level", 5);
		Lust.flushOwnUserDefault();
		// Set after the flush, so it is lost on restart.
		Lust.setOwnUserStringForKey("unsaved", "x");
		restart(null);
		assertEquals("abc", Lust.getOwnUserStringForKey("name", ""));
		assertEquals(5, Lust.getOwnUserIntegerForKey("level", 0));
		// Reading a string key as an integer gives the default, here 7.
		assertEquals(7, Lust.getOwnUserIntegerForKey("name", 7));
		assertEquals("none", Lust.getOwnUserStringForKey("unsaved", "none"));
	}

	@Test
	public void crashFlagIsReportedForOneStartOnly() throws Exception {
		assertFalse(SystemData.hasCrashInPreviousSession());
		// The flag is reported at the next start only and is cleared by the one after.
		SystemData.handleException();
		restart(null);
		assertTrue(SystemData.hasCrashInPreviousSession());
		restart(null);
		assertFalse(SystemData.hasCrashInPreviousSession());
	}

	@Test
	public void deviceAndAppFacts() {
		assertEquals("1.0", Lust.getVersion());
		assertEquals(1, Lust.getVersionCode());
		assertEquals("1", Lust.getBuild());
		// This is the ANDROID_ID the base writes before each start.
		assertEquals("0123456789abcdef", Lust.getDeviceId_2());
		assertTrue(Lust.getWritablePath().endsWith(File.separator));
		assertEquals("istanbul", NativeString.toLowerCase("ISTANBUL"));
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:30"));
		// GMT-05:30 is 5 × 60 + 30 = 330 minutes behind, so -330; the default zone is restored
		// after.
		assertEquals(-330, Lust.getTimeZoneInMin());
		TimeZone.setDefault(zone);
	}

	@Test
	public void connectionTypeIsReadAtStart() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) lust.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		restart(null);
		// The type is read at start and held, so getConnectionType stays WIFI while
		// determineConnectionType reads the current network.
		assertEquals("WIFI", Lust.getConnectionType());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, true, NetworkInfo.State.CONNECTED));
		// A mobile HSPA network counts as 3G, and no active network gives "no connection".
		assertEquals("3G", Lust.determineConnectionType(lust));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("no connection", Lust.determineConnectionType(lust));
		assertEquals("WIFI", Lust.getConnectionType());
	}

	@Test
	public void leavingTheGame() {
		Lust.openUrl("http://localhost/help");
		Intent url = nextStarted();
		assertEquals("http://localhost/help", url.getDataString());
		// The URL is opened in a new task.
		assertTrue((url.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		Lust.copyToClipboard("code 42");
		ClipboardManager clipboard = (ClipboardManager) lust.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		Lust.gotoPlay();
		// With no activity checking, the market URI is started directly.
		assertEquals(Uri.parse("market://details?id=com.torvenia.lust"), nextStarted().getData());
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.torvenia.lust"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(lust.getPackageManager()).addResolveInfoForIntent(web, browser);
		// Now only resolvable intents start; the market URI has no handler here, so gotoPlay falls
		// back to the store's web page.
		shadowOf(lust.getApplication()).checkActivities(true);
		Lust.gotoPlay();
		assertEquals(web.getData(), nextStarted().getData());

		// Only checked not to throw.
		Lust.sendToBackground();
	}

	@Test
	public void otherActivityResultsPassThrough() {
		// A result for an unknown request code leaves the activity running.
		lust.onActivityResult(4321, Activity.RESULT_CANCELED, null);
		assertFalse(lust.isFinishing());
	}
}
