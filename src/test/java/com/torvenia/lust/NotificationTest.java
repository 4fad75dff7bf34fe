/*
 * Exercises the game's notification handling under Robolectric. Tap intents that reach Lust or
 * NotificationActivity are expected to land in two preference files, lust_notification for local
 * taps and lust_push_notification for push taps. LocalNotificationHelper's alarms are expected to
 * use PendingIntent request codes 1 to 21 as slots. Handing an alarm's broadcast to
 * LocalNotificationReceiver should post a notification that reopens Lust, and checkLaunchIntent
 * should empty both files and pass a push tap's id on to the native side.
 */
package com.torvenia.lust;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.torvenia.LocalNotificationHelper;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

public class NotificationTest extends GameTestBase {
	private SharedPreferences prefs(String name) {
		return lust.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
	}

	/**
	 * Every tap carries the same json payload, so only type and notificationTypeId vary between
	 * calls.
	 */
	private Intent tap(String type, String typeId) {
		return new Intent().putExtra("type", type).putExtra("notificationTypeId", typeId).putExtra("json", "{\"a\":1}");
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) lust.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Request codes of the PendingIntents behind all scheduled alarms, sorted ascending so that
	 * asserts do not depend on scheduling order; the list is empty when nothing is scheduled.
	 */
	private List<Integer> slots() {
		return alarms().getScheduledAlarms().stream().map(a -> shadowOf(a.operation).getRequestCode()).sorted()
				.collect(Collectors.toList());
	}

	@Test
	public void tapsAreRecordedByLust() throws Exception {
		controller.newIntent(tap("local", "3"));
		controller.newIntent(tap("push", "9"));
		// The "other" tap must write to neither file, so the values stay 3 and 9.
		controller.newIntent(tap("other", "5"));
		assertEquals("3", prefs("lust_notification").getString("notificationTypeId", ""));
		assertEquals("{\"a\":1}", prefs("lust_notification").getString("json", ""));
		assertEquals("9", prefs("lust_push_notification").getString("notificationTypeId", ""));
		// A relaunch with a new push tap must overwrite the stored push id, so 9 becomes 4.
		restart(tap("push", "4"));
		assertEquals("4", prefs("lust_push_notification").getString("notificationTypeId", ""));
	}

	@Test
	public void notificationActivityRecordsTheTapAndHandsOverToLust() {
		NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, tap("push", "8")).setup().get();
		// Even a push tap is expected to leave type "local" in lust_notification, while its id 8
		// goes to the push file.
		assertEquals("local", prefs("lust_notification").getString("type", ""));
		assertEquals("8", prefs("lust_push_notification").getString("notificationTypeId", ""));
		Intent launch = shadowOf(activity).getNextStartedActivity();
		assertEquals(Lust.class.getName(), launch.getComponent().getClassName());
		// The flags must be exactly these two, so Lust restarts as the root of a fresh task.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, launch.getFlags());
		activity.onNewIntent(tap("other", "1"));
		// The "other" tap leaves the file alone; this local tap then overwrites it, giving 2.
		activity.onNewIntent(tap("local", "2"));
		assertEquals("2", prefs("lust_notification").getString("notificationTypeId", ""));
	}

	@Test
	public void localNotificationsTakeTheLowestFreeOfTwentyOneSlots() {
		// Clears alarms left by earlier calls so that slot numbering starts from 1.
		LocalNotificationHelper.cancelLocalNotifications();
		LocalNotificationHelper.addLocalNotification("a", "A", 60, 100, 5, "{}");
		LocalNotificationHelper.addLocalNotification("b", "B", 60, 100, 5, "{}");
		assertEquals(List.of(1, 2), slots());
		LocalNotificationHelper.cancelLocalNotification("a");
		// Cancelling a name that was never added must leave slot 2 in place.
		LocalNotificationHelper.cancelLocalNotification("unknown");
		assertEquals(List.of(2), slots());
		for (int i = 0; i < 21; i++) {
			LocalNotificationHelper.addLocalNotification("n" + i, "N", 60, 100, 5, "{}");
		}
		// With slot 2 held by "b", 20 slots (1 and 3 to 21) are free for 21 adds, yet the count
		// must stay at 21, so the surplus add must not schedule a 22nd alarm.
		assertEquals(21, slots().size());
		assertEquals(1, (int) slots().get(0));
		LocalNotificationHelper.cancelLocalNotifications();
		assertTrue(slots().isEmpty());
	}

	@Test
	public void alarmShowsTheNotificationWhoseTapReopensLust() {
		LocalNotificationHelper.cancelLocalNotifications();
		// The fourth argument, 100, is expected to come back as the "time" extra of the open
		// intent.
		LocalNotificationHelper.addLocalNotification("a", "Come back", 1, 100, 5, "{\"a\":1}");
		// the host delivers the alarm's broadcast to the receiver
		new LocalNotificationReceiver().onReceive(lust, shadowOf(alarms().getScheduledAlarms().get(0).operation).getSavedIntent());
		NotificationManager manager = (NotificationManager) lust.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(manager).getNotification(0);
		// The title "Lust" is not passed to addLocalNotification; only the text is.
		assertEquals("Lust", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Come back", shown.extras.getString(Notification.EXTRA_TEXT));
		Intent open = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(Lust.class.getName(), open.getComponent().getClassName());
		assertEquals("local", open.getStringExtra("type"));
		assertEquals("100", open.getStringExtra("time"));
		assertEquals("{\"a\":1}", open.getStringExtra("json"));
		// Cancels the alarm so it does not carry over into later tests.
		LocalNotificationHelper.cancelLocalNotifications();
	}

	@Test
	public void launchCheckClearsBothFilesAndHandsOnAPushTap() {
		prefs("lust_notification").edit().putString("type", "local").putString("notificationTypeId", "3").commit();
		prefs("lust_push_notification").edit().putString("type", "push").putString("notificationTypeId", "7").commit();
		nativeCalls();
		LocalNotificationHelper.checkLaunchIntent();
		// The push file's id, 7, must reach the native side.
		assertTrue(nativeCalls().contains("nativeSendPushNotificationIntent(7)"));
		// A default of "x" tells a missing key from an empty one, so the files must hold empty
		// strings rather than drop the keys.
		assertEquals("", prefs("lust_notification").getString("type", "x"));
		assertEquals("", prefs("lust_push_notification").getString("notificationTypeId", "x"));
	}
}
