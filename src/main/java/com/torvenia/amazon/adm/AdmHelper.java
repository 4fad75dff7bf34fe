/*
 * Sets up Amazon Device Messaging for the game activity and handles the lifecycle of its message
 * receiver. init stores the activity and either starts ADM registration or reports an existing
 * registration id to the server through AdmServerHandler. onResume and onPause then register and
 * unregister a broadcast receiver, which dismisses the ADM notification whenever a matching intent
 * arrives. Every method depends on the activity that init stores.
 */
package com.torvenia.amazon.adm;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.amazon.device.messaging.ADM;
import com.torvenia.lust.Lust;
import com.torvenia.lust.R;

	public class AdmHelper {
		private static BroadcastReceiver msgReceiver;
		private static String TAG = "AdmHelper";
		private static Lust mActivity = null;
		
		/**
		 * Must be called before onResume and onPause, which dereference mActivity.
		 */
		public static void init(Lust activity) {
			mActivity = activity;
			
			Log.d(TAG, "AdmHelper init");
			register();
		}	
		
		/**
		 * The action, category and extra keys come from string resources, so the filter matches
		 * only intents that carry both that action and that category.
		 */
		public static void onResume() {
	        /*
	         * Read the keys to parse a received message.
	         */
	        String msgKey = mActivity.getString(R.string.json_data_msg_key);
	        String timeKey = mActivity.getString(R.string.json_data_time_key);
	        String intentAction = mActivity.getString(R.string.intent_msg_action);
	        String msgCategory = mActivity.getString(R.string.intent_msg_category);
	 
	       /* 
	        * Set up the receiver of message broadcast intents.
	        */       
	        msgReceiver = createBroadcastReceiver(msgKey, timeKey);  
	        
	        final IntentFilter messageIntentFilter = new IntentFilter(intentAction);  
	        messageIntentFilter.addCategory(msgCategory);
	        mActivity.registerReceiver(msgReceiver, messageIntentFilter);
		}

		/**
		 * Must follow a matching onResume, because it unregisters the receiver that onResume
		 * stored in msgReceiver.
		 */
		public static void onPause() {
			mActivity.unregisterReceiver(msgReceiver);
		}
		
		
	    /*
	     * Creates the receiver used to process received intents and inspect their contents.
	     * It uses the keys passed in from onResume().
	     */
	    private static BroadcastReceiver createBroadcastReceiver(final String msgKey, final String timeKey) {
	        final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					
		            /*
		             * Extract information from the intent.
		             */
		            if (intent != null) {
		                final String msg = intent.getStringExtra(msgKey);
		                final String time = intent.getStringExtra(timeKey);

		                /*
		    		     * Dismiss the notification.
		    		     */
		    	        final NotificationManager mNotificationManager =
		    	                (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		    	        // The notification id is read from an integer resource and must match the
		    	        // id under which the notification was posted.
		    	        mNotificationManager.cancel(context.getResources().getInteger(R.integer.adm_notification_id));
		                
		            }
				}
			};
	        
	        return broadcastReceiver;
	    }	
	    
		/**
		 * Has no effect on devices where ADM is unsupported.
		 */
		private static void register() {
			final ADM adm = new ADM(mActivity);
	        if (adm.isSupported())
	        {
	        	Log.d(TAG, "ADM registration is supported");
	        	// With no id yet, registration starts asynchronously. An existing id is sent
	        	// straight to the server, so each init resends it.
	        	if( adm.getRegistrationId() == null)
	        	{
	        		Log.d(TAG, "ADM try to register");
	        		adm.startRegister();
	        	}else
	        	{
	        		Log.d(TAG, "ADM registration id not null");
	    			AdmServerHandler srv = new AdmServerHandler();
	    			srv.registerAppInstance(mActivity.getApplicationContext(), adm.getRegistrationId());	        		
	        	}
	        }
		}
		
		
		private static void unregister()
		{
			final ADM adm = new ADM(mActivity);
			if( adm.isSupported())
			{
				if(adm.getRegistrationId() != null)
				{
					adm.startUnregister();
				}
			}
		}		
	}
