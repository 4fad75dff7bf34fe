/*
 * Stores notification details from the launching intent in shared preferences and then hands
 * control to the Lust activity. onCreate marks the "lust_notification" store as local. onStart and
 * onNewIntent then pass the intent to saveIntentInPreferences, which picks a store by the intent's
 * "type" extra. Both stores open in multi-process mode.
 */
package com.torvenia.lust;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

public class NotificationActivity extends Activity {
	static final String TAG = "NotificationActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "Activity onCreate()");
		// This runs on every creation, so the local store reads "local" even when the intent
		// carries no extras or is a push.
		SharedPreferences prefs = getSharedPreferences("lust_notification", MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("type", "local");
		editor.commit();
	}
	
	@Override
	public void onRestart() 
	{
		Log.v(TAG, "Activity onRestart()");
		super.onRestart();
	}
	
	@Override
	public void onStart() {
		Log.v(TAG, "Activity onStart()");
		super.onStart();
		Intent intent = this.getIntent();
		if (intent != null)
		{
			String type = intent.getStringExtra("type");
			if(type != null)
			{
				this.saveIntentInPreferences(intent);
			}
		}
		Intent launch = new Intent(this, Lust.class);
		// Clearing the task lets Lust start as the root of a fresh task each time onStart runs.
		launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		this.startActivity(launch);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		
		Log.v(TAG, "Activity onStop()");
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		Log.d(TAG, "Activity onNewIntent()");
		super.onNewIntent(intent);
		// No null check is needed here because saveIntentInPreferences checks the intent itself.
		this.saveIntentInPreferences(intent);
	}
	
	void saveIntentInPreferences(Intent intent)
	{
		if (intent != null)
		{
			String type = intent.getStringExtra("type");
			if(type != null)
			{
				// Any type other than "local" or "push" is ignored and nothing is written.
				if(type.equals("local"))
				{
					SharedPreferences prefs = getSharedPreferences("lust_notification", MODE_MULTI_PROCESS);
					SharedPreferences.Editor editor = prefs.edit();				
					String typeid = intent.getStringExtra("notificationTypeId");
					String time = intent.getStringExtra("time");
					String json = intent.getStringExtra("json");
					
					editor.putString("type", type);
					// A missing extra leaves the earlier stored value in place, so a "time" from a
					// previous notification can outlive a later one.
					if (typeid != null)
					{
						editor.putString("notificationTypeId", typeid);
					}
					if (time != null)
					{
						editor.putString("time", time);
					}
					if (json != null)
					{
						editor.putString("json", json);
					}
					// commit writes synchronously, so the data is saved before onStart launches
					// Lust.
					editor.commit();
				}
				else if(type.equals("push"))
				{
					// Push data goes to a separate store and keeps only the type and
					// notificationTypeId.
					SharedPreferences prefs = getSharedPreferences("lust_push_notification", MODE_MULTI_PROCESS);
					SharedPreferences.Editor editor = prefs.edit();				
					String typeid = intent.getStringExtra("notificationTypeId");
					editor.putString("type", type);
					if (typeid != null)
					{
						editor.putString("notificationTypeId", typeid);
					}
					editor.commit();
					
				}
			}
		}
	}
}
