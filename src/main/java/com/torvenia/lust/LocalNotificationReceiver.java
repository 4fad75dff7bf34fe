/*
 * Shows a system notification when this broadcast arrives. The broadcast's extras are copied into
 * an intent that reopens the Lust activity with type "local", and Lust.saveIntentInPreferences
 * later stores that intent. The id taken from the extras sets the PendingIntent request code,
 * while the notification itself is always posted under id 0.
 */
package com.torvenia.lust;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class LocalNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without "notification_id" falls back to 0.
        int notificationId = intent.getIntExtra("notification_id", 0);
        String message = intent.getStringExtra("message");

        Log.d("Lust","Show notification (message = "+message+", notificationId = "+notificationId+")");

        Intent mainIntent = new Intent(context, Lust.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Stored as a string because Lust.saveIntentInPreferences reads it back with
        // getStringExtra.
        mainIntent.putExtra("notificationTypeId",String.valueOf(notificationId));
        mainIntent.putExtra("time",intent.getStringExtra("time"));
        mainIntent.putExtra("pushOptions",intent.getStringExtra("pushOptions"));
        mainIntent.putExtra("json",intent.getStringExtra("json"));
        mainIntent.putExtra("type","local");
        // Using notificationId as the request code gives each id its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same id.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,notificationId,mainIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), com.torvenia.lustLibrary.R.drawable.ic_notification);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(com.torvenia.lustLibrary.R.string.app_name));
        builder.setContentText(message);
        builder.setSmallIcon(com.torvenia.lustLibrary.R.drawable.ic_notification);
        builder.setLargeIcon(iconBitmap);
        builder.setTicker(message);
        builder.setAutoCancel(true);
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        builder.setContentIntent(pendingIntent);

        Notification notification = builder.build();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 means each new notification replaces any one still on screen.
        manager.notify(0, notification);
    }
}
