/*
 * Forwards analytics for the running app to two destinations at once: the Kontagent SDK and the
 * app's own KontagentTracker. The native side is reached first through init, and start then opens
 * both sessions, sends device information and sets the shared _works flag. That flag, together
 * with the static Activity and tracker, is the state every other method reads. Events and
 * third-party clicks are dropped until start has run, while revenue and sender-id calls go out
 * without checking it.
 */
package com.torvenia;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.kontagent.Kontagent;
import com.torvenia.emr.Kontagent.KontagentCustomEventVO;
import com.torvenia.emr.Kontagent.KontagentDeviceInfoVO;
import com.torvenia.emr.Kontagent.KontagentRevenueVO;
import com.torvenia.emr.Kontagent.KontagentThirdPartyVO;
import com.torvenia.emr.Kontagent.KontagentTracker;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class KontagentHelper {
	
	/**
	 * Set by init and used by start for the context, package manager and package name, so init
	 * must run before start.
	 */
	static Activity _actInstance = null;
	/**
	 * Becomes true only at the end of start; it makes init a no-op and gates stop,
	 * postKontagentEvent and ucc.
	 */
	static boolean _works = false;

	static KontagentTracker _kontagentTracker = null;
	
	 public static void init( Activity act, String login, boolean newInstall ) {
		 if (_works == false)
		 {
			 _actInstance = act;
			 initStart(login, newInstall);
		 }
	 }
	
	 /**
	  * The productionMode flag picks the "test" or "production" session. Any previous tracker
	  * session is stopped before a new tracker replaces it, so calling start again does not leave
	  * two tracker sessions open.
	  */
	 public static void start( String API_key, String fb_key, String senderId, boolean productionMode, boolean debugMode, boolean newInstall) {
		if (!productionMode)
			Kontagent.startSession( API_key, _actInstance, "test", senderId, false, null, fb_key );
		else
			Kontagent.startSession( API_key, _actInstance, "production", senderId, false, null, fb_key );
							
		if (_kontagentTracker != null)
			_kontagentTracker.StopSession();
			
			_kontagentTracker = new KontagentTracker(API_key, senderId, _actInstance.getApplicationContext());
			
			if ( newInstall ) {
				Kontagent.applicationAdded();
			}
			_kontagentTracker.StartSession(newInstall); 
			Log.d( "EMR", "_kontagentTracker finish StartSession" );
			
				if( debugMode )
				{
					Kontagent.enableDebug();
				}
				else
				{
					Kontagent.disableDebug();
				}
				
				// Fallback that is sent when the package lookup throws.
				String version = "0.1";
				
				try {
				 PackageManager manager = _actInstance.getPackageManager();
				 PackageInfo info = manager.getPackageInfo( 
		         _actInstance.getPackageName(), 0);

				 version = info.versionName;
				} catch (Exception e) {
				 Log.d( "Upsight android java helper", "get version - failed " + e );
				}
				
				// Builds a JSON object holding only the language code; with an English default
				// locale it reads {"lang":"en"}.
				String datajSon = "{\"lang\":\"";
				datajSon += Locale.getDefault().getLanguage();
				
				datajSon += "\"}";
				
				 Map<String, String> params = new HashMap< String, String >();
				 params.put( "v_maj", version);
				 params.put( "data", datajSon );
				 
				Kontagent.sendDeviceInformation(params);
				_kontagentTracker.TrackDeviceInfo(new KontagentDeviceInfoVO( version, datajSon));
				
		_works = true;
	 }
	 
	 public static native void initStart(String login, boolean newInstall);

	 /**
	  * Does nothing before start has succeeded, since the tracker may still be null.
	  */
	 public static void stop() {
		if (_works)
		{
			Kontagent.stopSession();
			_kontagentTracker.StopSession();
		}
	} 

	 public static void setSenderId(long senderid)
	 {
		 Kontagent.setSenderId( String.format("%d", senderid) );		
		 _kontagentTracker.setUserId(Long.toString(senderid));
	 }

	 /**
	  * Negative level or value act as "absent". For example, level 3 with value -1 adds "l"="3"
	  * and no "v" entry.
	  */
	 public static void postKontagentEvent( String name, String st1, String st2, String st3, int level, int value, String json_data) {
		 
		 Map<String, String> params = new HashMap< String, String >();

			params.put( "st1", st1 );
			params.put( "st2", st2 );
			params.put( "st3", st3 );

			if( level > -1 )
				params.put( "l", "" + level );

			if( value > -1 )
				params.put( "v", "" + value );
			
			// A null or empty json_data leaves "data" out of the SDK map, but it is still copied
			// into the tracker event as given.
			if (json_data != null && !json_data.equals(""))
				params.put( "data", json_data);

			Log.d( "Kont", String.format("postKontagentEvent data='%s'", json_data));
			// Until start completes, the event is only logged and goes to neither destination.
			if (_works)
			{
				Kontagent.customEvent( name, params);
				
				KontagentCustomEventVO evt0 = new KontagentCustomEventVO();
				evt0.eventName = name;
				evt0.eventValue = value;
				evt0.subtype1 = st1;
				evt0.subtype2 = st2;
				evt0.subtype3 = st3;
				evt0.jsonData = json_data;
				evt0.playerLevel = level;
				_kontagentTracker.TrackCustomEvent(evt0);
			}
		}

	 public static void trackRevenue(int value) {

		 Map<String, String> params = new HashMap< String, String >();
		 params.put( "tu", "credits" );

		 
		Kontagent.revenueTracking( value, params);
		 
		KontagentRevenueVO krvo = new KontagentRevenueVO();
		krvo.type = KontagentRevenueVO.TransactionType.credits;
		krvo.value = value;
		 _kontagentTracker.TrackRevenue(krvo);
	 }
	 
	 /**
	  * Callers must pass non-null strings, because isEmpty is called on each one. The source text
	  * is never sent; it only chooses "ad" when present or "Unknown" when empty.
	  */
	 public static void ucc(String source, String campaign, String tag, String senderId) {
		 
		 	Map<String, String> params = new HashMap< String, String >();

		 	// An empty senderId falls back to the sender id the Kontagent SDK already holds.
		 	if (senderId.isEmpty())
		 		params.put( "su", Kontagent.getSenderId() );
		 	else
		 		params.put( "su", senderId);

			params.put( "i", "0" );
			if (!source.isEmpty())
				params.put( "st2", "ad" );
			else
				params.put( "st2", "Unknown" );
			
			if (!campaign.isEmpty())
				params.put( "st1", campaign );
			
			if (!tag.isEmpty())
				params.put( "st3", tag );

			
			// The tracker record mirrors the SDK map, so campaign and tag are omitted from both
			// when they are empty.
			if (_works)
			{
				Kontagent.undirectedCommunicationClick( true, "ad", params );
				KontagentThirdPartyVO kucc = new KontagentThirdPartyVO();
				if (senderId.isEmpty())
					kucc.shortUniqueTrackingTag = Kontagent.getSenderId();
				else
					kucc.shortUniqueTrackingTag = senderId;
					if (!campaign.isEmpty())
						kucc.subtype1 = campaign;
					if (!source.isEmpty())
						kucc.subtype2 = "ad";
					else
						kucc.subtype2 = "Unknown";
					if (!tag.isEmpty())
						kucc.subtype3 = tag;
					

				_kontagentTracker.TrackThirdParty(kucc);
			}
		}


}
