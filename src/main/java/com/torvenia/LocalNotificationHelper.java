/*
 * Schedules and cancels delayed local notifications with AlarmManager, using a fixed pool of
 * numbered slots that double as PendingIntent request codes. Adding takes the lowest free slot,
 * records it under the caller's ftid and arms a one-shot RTC_WAKEUP broadcast to
 * LocalNotificationReceiver. Cancelling rebuilds the PendingIntent from the slot number and frees
 * the slot. checkLaunchIntent reads and clears launch markers kept in SharedPreferences. init must
 * run before any other method, since each of them reads the stored activity.
 */
package com.torvenia;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.torvenia.lust.LocalNotificationReceiver;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class LocalNotificationHelper {

	private static Activity _instance;
	private static final String TAG = "Lust";

	/**
	 * Slot ids run from _firstNotificationIndex to _firstNotificationIndex + _maxAlarmId
	 * inclusive. That is 1..21, or 21 slots, and both the add and cancel loops rely on this range.
	 */
	static int _firstNotificationIndex = 1;
	static final int _maxAlarmId = 20;
	/**
	 * Maps each caller-chosen ftid to its slot so that one notification can be cancelled later; a
	 * repeated ftid is given a fresh slot, and the map then keeps only the newest one.
	 */
	static HashMap<String, Integer> _notificationFtidMap = new HashMap<String, Integer>();
	static Set<Integer> _notificationAlreadyUsedList = new HashSet<Integer>();
	
	public static void init(Activity instance) {
		_instance = instance;
	}

	public static void addLocalNotification(String ftid, String msg, int sec, int time, int notificationTypeId, String json) {
		Log.v(TAG, "addLocalNotification "+msg+" ("+ftid+")" + sec +" s");
		int notificationId = -1;
		// Finds the lowest slot not in the used set. The loop has no upper bound, so when slots
		// 1..21 are all taken it ends at 22, which the next check rejects, and nothing is
		// scheduled.
		for(int i = _firstNotificationIndex; notificationId == -1; ++i){
			if(!_notificationAlreadyUsedList.contains(i)){
				notificationId = i;
			}
		}
		if(notificationId <= (_firstNotificationIndex + _maxAlarmId)){

			Intent intentAlarm = new Intent(_instance.getApplicationContext(), LocalNotificationReceiver.class);
			intentAlarm.putExtra("type", "local");
			intentAlarm.putExtra("notification_id", notificationId);
			intentAlarm.putExtra("message", msg);
			intentAlarm.putExtra("notificationTypeId", String.format("%d",notificationTypeId));
			intentAlarm.putExtra("time",String.format("%d", time));
			intentAlarm.putExtra("pushOptions", "no");
			intentAlarm.putExtra("json", json);

			// The slot number is the request code, so the cancel methods can recreate an equal
			// PendingIntent from the number alone. FLAG_UPDATE_CURRENT replaces the extras of any
			// PendingIntent already held for that slot.
			final PendingIntent pIntent = PendingIntent.getBroadcast(_instance.getApplicationContext(),
					notificationId,
					intentAlarm,
					PendingIntent.FLAG_UPDATE_CURRENT);

			_notificationFtidMap.put(ftid, notificationId);
			_notificationAlreadyUsedList.add(notificationId);
			
			// 设置定时通知
			Calendar now = Calendar.getInstance();
			now.setTimeInMillis(System.currentTimeMillis());

			// The alarm fires sec - 1 seconds from now: sec = 10 gives about 9 s, and any sec of 1
			// or less fires at once.
			if(sec > 1){
				now.add(Calendar.SECOND, sec-1);
			}
			AlarmManager alarmManager = (AlarmManager) _instance.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC_WAKEUP, now.getTimeInMillis(), pIntent);
		}
	}

	public static void cancelLocalNotifications() {

		Log.v(TAG, "cancelLocalNotification");
		AlarmManager alarmManager = (AlarmManager) _instance.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		// Extras are not part of PendingIntent matching, so this bare intent for the same receiver
		// matches what addLocalNotification registered for each slot.
		final Intent intent = new Intent(_instance, LocalNotificationReceiver.class);

		for(int i = _firstNotificationIndex; i <= (_firstNotificationIndex + _maxAlarmId); i++ ){
			PendingIntent pending = PendingIntent.getBroadcast(_instance.getApplicationContext(), i, intent, 0);
			alarmManager.cancel(pending);
			pending.cancel();
		}
		
		NotificationManager notificationManager = (NotificationManager) _instance.getSystemService(Context.NOTIFICATION_SERVICE);
		// Also removes notifications already on screen, which cancelling the alarms alone would
		// not do.
		notificationManager.cancelAll();// 移除所有通知
		
		_notificationFtidMap.clear();
		_notificationAlreadyUsedList.clear();
	}

	public static void cancelLocalNotification(String ftid) {
		
		Log.v(TAG, "cancelLocalNotification ("+ftid+")");
		
		// An unknown ftid is ignored, and a notification already shown for this slot stays on
		// screen.
		if(_notificationFtidMap.containsKey(ftid)){
		
			final Intent intent = new Intent(_instance.getApplicationContext(), LocalNotificationReceiver.class);
			AlarmManager alarmManager = (AlarmManager) _instance.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
			final int id = _notificationFtidMap.get(ftid);
			final PendingIntent pending = PendingIntent.getBroadcast(_instance.getApplicationContext(), id, intent, 0);
			alarmManager.cancel(pending);
			pending.cancel();
			_notificationFtidMap.remove(ftid);
			_notificationAlreadyUsedList.remove(id);
		}
	}
	
	public static void checkLaunchIntent() {
		
        Log.i(TAG, "Check way of launch");

		// Markers are read from two preference files in turn. A marker is spent once found, by
		// writing empty strings and committing synchronously, so the same launch is not reported
		// twice.
		SharedPreferences prefs = _instance.getSharedPreferences("lust_notification", Context.MODE_MULTI_PROCESS);
		
		String type = prefs.getString("type", "");
		if (type.equalsIgnoreCase("local")) {
			String notificationTypeId = prefs.getString("notificationTypeId", "");
			prefs.getString("time", "");
			prefs.getString("json", "");
			
			Log.i(TAG, "Intent detected (" + type + " type " + notificationTypeId + ")");
		    
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("type", "");
			editor.putString("notificationTypeId", "");
			editor.putString("time", "");
			editor.putString("json", "");
			editor.commit();
		}
		
		prefs = _instance.getSharedPreferences("lust_push_notification", Context.MODE_MULTI_PROCESS);
		
		type = prefs.getString("type", "");
		if (type.equalsIgnoreCase("push")) {
			String notificationTypeId = prefs.getString("notificationTypeId", "");
			
			Log.i(TAG, "Intent detected (" + type + " type " + notificationTypeId + ")");
			
			// Only push launches are passed to native code; a local launch is logged and cleared.
			nativeSendPushNotificationIntent(notificationTypeId);
		    
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("type", "");
			editor.putString("notificationTypeId", "");
			editor.commit();
		}
	}

	private static native void nativeSendPushNotificationIntent(
			String notificationTypeId);
}
