/*
 * Hosts the Cocos2d-x game activity. It loads the native library, sets up helper SDKs in onCreate,
 * passes lifecycle events and activity results on to them, and offers static methods that work
 * through the shared _instance. It also keeps a string key/value store in _ownUserDefault, which
 * is loaded from userdata.xml at startup and written back only by flushOwnUserDefault. Intents
 * from notification taps have their extras copied into shared preferences. Every static helper
 * that touches _instance or _ownUserDefault needs onCreate to have run first.
 */
package com.torvenia.lust;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.torvenia.LocalNotificationHelper;
import com.torvenia.PaymentHelper;
import com.torvenia.PlayUtils;
import com.torvenia.ServerPushHelper;
import com.torvenia.WebViewHelper;
import com.torvenia.ad.AdPlatformController;
import com.torvenia.amazon.AmazonUtilNative;
import com.torvenia.appsflyer.AppsflyerUtil;
import com.torvenia.facebook.FacebookSdkAdapter;
import com.torvenia.gameanalytics.GameAnalyticsAdapter;
import com.torvenia.util.AppUtil;
import com.torvenia.util.SystemData;
import com.torvenia.util.Trace;
import com.torvenia.vksdk.VKHelper;
import com.torvenia.zendesk.ZendeskSdkAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class Lust extends Cocos2dxActivity{
	/**
	 * Set in onCreate and never cleared here. The static methods below dereference it.
	 */
	protected static Lust _instance;
	protected Cocos2dxGLSurfaceView _glSurfaceView;
	/**
	 * Computed once in onCreate, so later network changes are not reflected.
	 */
	protected static String _connectionType;

	protected static final String COCOS_FILE_PREFERENCES = "Cocos2dxPrefsFile";

	static {
		// Runs in a static initializer, so the native library is loaded before any instance
		// exists.
		System.loadLibrary("cocos2dcpp");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_instance = this;
		AppUtil.init(this);

		// Must come after _instance is assigned, because readOwnUserDefault calls getWritablePath,
		// which uses _instance.
		_ownUserDefault = readOwnUserDefault();

        _connectionType = determineConnectionType(this);

		AppUtil.isDebugMode();

		WebViewHelper.init(this);
		PaymentHelper.init(this);
		ServerPushHelper.init(this);
		LocalNotificationHelper.init(this);

		FacebookSdkAdapter.initFacebook(this,savedInstanceState);
		PlayUtils.enableDebugLog(true);
		PlayUtils.init(this);
		AdPlatformController.init(this);
		// Appsflyer and GameAnalytics receive the ANDROID_ID hashed. Zendesk gets the raw value.
		AppsflyerUtil.initAppsflyer(this,AmazonUtilNative.hashUserId(getDeviceId_2()));
		// Zendesk is pre-initialised with the Application before the activity-level init.
		ZendeskSdkAdapter.preinitZendesk(getApplication());
		ZendeskSdkAdapter.initZendesk(this,getDeviceId_2());
		GameAnalyticsAdapter.initGameAnalytics(this,AmazonUtilNative.hashUserId(getDeviceId_2()));

		SystemData.checkCrashInPreviousSession();

		AppUtil.copyCaCertIfNeeded();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Trace.log("Main activity create");
	}

	@Override
	public void onStart() {
		super.onStart();

		Trace.log("Main activity start");

		Intent intent     = this.getIntent();
		// Only intents that carry a "type" extra are stored, such as the one built by
		// LocalNotificationReceiver with type "local".
		if (intent != null && intent.getStringExtra("type") != null){
			saveIntentInPreferences(intent);
		}

		// The game helper's onStart runs only when signed in, whereas onStop below is forwarded
		// unconditionally.
		if (PlayUtils.isSignedIn()) {
			PlayUtils.getGameHelper().onStart(this);
		}
	}

    @Override
    public void onRestart() {
        super.onRestart();

		Trace.log("Main activity restart");
    }

    @Override
    public void onStop() {
        super.onStop();

		Trace.log("Main activity stop");

	    PlayUtils.getGameHelper().onStop();
    }


    @Override
	protected void onResume() {
		// ServerPushHelper is notified before super.onResume and AdPlatformController after it.
		// onPause mirrors this order.
		ServerPushHelper.onResume();
		super.onResume();

		Trace.log("Main activity resume");

		AdPlatformController.onResume();
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is reported as not handled and never reaches super.onKeyDown. The
		// overridden onBackPressed only logs, so it does not finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Trace.log("Main activity stop propagation tap on back button");
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		Trace.log("Main activity handle tap on back button");
	}

	@Override
    protected void onPause() {
		ServerPushHelper.onPause();
		super.onPause();
		Trace.log("Main activity pause");
		AdPlatformController.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Trace.log("Main activity destroy");

		PaymentHelper.destroy();
		FacebookSdkAdapter.onActivityDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Trace.log("Main activity handle activity result: requestCode = "+requestCode+" resultCode:"+resultCode+" data:"+data);

		// If VKHelper claims the result, the Facebook, Play and payment handlers never see it.
		if (VKHelper.onActivityResult(requestCode, resultCode, data)) {
			return;
		}

		FacebookSdkAdapter.onActivityResult(requestCode, resultCode, data);
		PlayUtils.getGameHelper().onActivityResult(requestCode, resultCode, data);

		PaymentHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Trace.log("Main activity  new intent");
		super.onNewIntent(intent);
		// Reached when a notification tap finds the activity already on top
		// (FLAG_ACTIVITY_SINGLE_TOP in LocalNotificationReceiver).
		saveIntentInPreferences(intent);
	}

	/**
	 * Writes to one of two preference files depending on "type". A "local" intent stores
	 * notificationTypeId, time and json. A "push" intent stores only notificationTypeId. Any other
	 * type is ignored, and "pushOptions" is never stored. A null extra skips its key, so a value
	 * saved earlier stays in place. commit writes synchronously before returning.
	 */
	void saveIntentInPreferences(Intent intent) {
		if (intent != null) {
			String type = intent.getStringExtra("type");

			if (type != null) {
				if (type.equals("local")) {
					SharedPreferences        settings = this.getSharedPreferences("lust_notification", Context.MODE_MULTI_PROCESS);
					SharedPreferences.Editor editor   = settings.edit();

					String notificationTypeId = intent.getStringExtra("notificationTypeId");
					String time          = intent.getStringExtra("time");
					String json          = intent.getStringExtra("json");

					editor.putString("type", type);
					if (notificationTypeId != null) {
						editor.putString("notificationTypeId", notificationTypeId);
					}
					if (time != null) {
						editor.putString("time", time);
					}
					if (json != null) {
						editor.putString("json", json);
					}

					editor.commit();
				} else if (type.equals("push")) {
					SharedPreferences        settings = this.getSharedPreferences("lust_push_notification", Context.MODE_MULTI_PROCESS);
					SharedPreferences.Editor editor   = settings.edit();

					String notificationTypeId = intent.getStringExtra("notificationTypeId");

					editor.putString("type", type);
					if (notificationTypeId != null) {
						editor.putString("notificationTypeId", notificationTypeId);
					}

					editor.commit();
				}
			}
		}
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		_glSurfaceView = new Cocos2dxGLSurfaceView(this);

		// RGB565, no alpha, 16-bit depth, 8-bit stencil
		_glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return _glSurfaceView;
	}

	// own user data store
	protected static Map<String, String> _ownUserDefault;
	protected static final String CCUSERDEFAULT_OWN_FILE = "userdata.xml";
	protected static final String CCUSERDEFAULT_MAIN_TAG = "userdata";
	protected static final String CCUSERDEFAULT_DATA_TAG = "value";

	/**
	 * Parses <userdata><value><key>k</key><value>v</value></value>…</userdata>. The entry tag and
	 * the inner value tag are both named "value", so getElementsByTagName also returns the inner
	 * elements. Those hold only text, which leaves keyStr empty, so the isEmpty check drops them.
	 * A missing file or a parse failure yields an empty map.
	 */
	protected static HashMap<String, String> readOwnUserDefault() {
		HashMap<String, String> outMap = new HashMap<String, String>();

		File lUserDataFile = new File(Lust.getWritablePath() + CCUSERDEFAULT_OWN_FILE);
		if (!lUserDataFile.exists()) {
			return outMap;
		}

		try {
			DocumentBuilderFactory factoryDB = DocumentBuilderFactory.newInstance();
			// Entity references are left unexpanded instead of being substituted into the text.
			factoryDB.setExpandEntityReferences(false);
			DocumentBuilder builderDB = factoryDB.newDocumentBuilder();
			FileInputStream fileInputStream = new FileInputStream(lUserDataFile);

			Document document;
			try {
				document = builderDB.parse(fileInputStream, "UTF-8");
			} finally {
				fileInputStream.close();
			}
			Element domDocument = document.getDocumentElement();
			NodeList lUserNL = domDocument.getElementsByTagName(CCUSERDEFAULT_DATA_TAG);
			for (int i = 0; i < lUserNL.getLength(); i++) {

				Node lUserNode = lUserNL.item(i);
				NodeList lUserChildList = lUserNode.getChildNodes();
				// An entry without a key child is skipped. An entry without a value child maps to
				// "".
				String keyStr = "";
				String valueStr = "";

				for (int j = 0; j < lUserChildList.getLength(); j++) {
					Node childNode = lUserChildList.item(j);
					String childName = childNode.getNodeName();
					// Child names match case-insensitively. If a child repeats, the last one wins.
					if (childName.equalsIgnoreCase("key")) {
						keyStr = childNode.getTextContent();
					} else if (childName.equalsIgnoreCase("value")) {
						valueStr = childNode.getTextContent();
					}
				}

				if (!keyStr.isEmpty()) {
					outMap.put(keyStr, valueStr);
				}
			}
		}catch (Exception e) {
			Trace.logException(e);
		}

		return outMap;
	}


  	/**
  	 * Maps the active network to a label. For example, an LTE subtype gives "4G" and HSPA gives
  	 * "3G". Transports other than Wi-Fi and mobile give "unknown".
  	 */
  	protected static String determineConnectionType(final Context context) {
	    final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    final NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
	    if (activeInfo == null || !activeInfo.isConnected()) {
		    return "no connection";
	    }

	    if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
		    return "WIFI";
	    } else if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
		    switch (activeInfo.getSubtype()) {
			    case TelephonyManager.NETWORK_TYPE_1xRTT:
			    case TelephonyManager.NETWORK_TYPE_CDMA:
			    case TelephonyManager.NETWORK_TYPE_EDGE:
			    case TelephonyManager.NETWORK_TYPE_GPRS:
			    case TelephonyManager.NETWORK_TYPE_IDEN:
				    return "2G";
			    case TelephonyManager.NETWORK_TYPE_EVDO_0:
			    case TelephonyManager.NETWORK_TYPE_EVDO_A:
			    case TelephonyManager.NETWORK_TYPE_EVDO_B:
			    case TelephonyManager.NETWORK_TYPE_HSDPA:
			    case TelephonyManager.NETWORK_TYPE_HSPA:
			    case TelephonyManager.NETWORK_TYPE_HSUPA:
			    case TelephonyManager.NETWORK_TYPE_UMTS:
			    case TelephonyManager.NETWORK_TYPE_EHRPD:
			    case TelephonyManager.NETWORK_TYPE_HSPAP:
				    return "3G";
			    case TelephonyManager.NETWORK_TYPE_LTE:
				    return "4G";
			    default:
				    return "unknown";
		    }
	    }

	    return "unknown";
	}


    protected void initFabric() {}

	static Lust getInstance()   { return _instance; }

	/**
	 * Returns the trimmed versionName, or "undefined" when the package lookup fails.
	 */
	public static String getVersion() {
		Context context = _instance.getApplicationContext();

		try {
			return  context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName.trim();
		} catch (PackageManager.NameNotFoundException e) {
			Trace.logException(e);
		}

		return "undefined";
	}

	public static String getBuild() {
		return String.valueOf(getVersionCode());
	}

	/**
	 * Returns 0 when the lookup fails, so getBuild then yields "0".
	 */
	public static int getVersionCode() {
		try {
			Context context = _instance.getApplicationContext();
			return  context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Trace.logException(e);
		}

		return 0;
	}

	/**
	 * Maps the running package name to a store. Google packages open the Play listing and Amazon
	 * packages open the Amazon listing. Test packages point at the same listing as their release
	 * package. It first tries the store's own URI scheme and falls back to the web URL when no app
	 * handles it. For any other package name, market stays -1 and both strings stay empty.
	 */
	public static void gotoPlay() {
		Context context   = _instance.getApplicationContext();
		String  packageName = context.getPackageName();
		int     market    = -1;

		switch (packageName) {
			case "com.torvenia.lust":            market = 0; break; //google
			case "com.torvenia.lusttest":        market = 1; break; //google
			case "com.torvenia.amazonlust":      market = 2; break; //amazon
			case "com.torvenia.amazonlusttest":  market = 3; break; //amazon
		}

		String marketIntentUrl    = "";
		String marketWebIntentUrl = "";

		switch (market) {
			case 0: case 1:
				marketWebIntentUrl = "http://play.google.com/store/apps/details?id=com.torvenia.lust";
				marketIntentUrl =    "market://details?id=com.torvenia.lust";
				break;
			case 2: case 3:
				marketWebIntentUrl =  "http://www.amazon.com/gp/mas/dl/android?p=com.torvenia.amazonlust";
				marketIntentUrl =    "amzn://apps/android?p=com.torvenia.amazonlust";
				break;
		}

		try {
			_instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketIntentUrl)));
		} catch (ActivityNotFoundException exception) {
			Trace.logException(exception);
			_instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketWebIntentUrl)));
		}
	}

	public static String getConnectionType() {
		return _connectionType;
	}

	public static String getDeviceId_2() {
		// Returns the Settings.Secure.ANDROID_ID value for this device and user.
		return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static void openUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets the viewer open in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		_instance.startActivity(intent);
	}

	public static void sendToBackground() {
		// true moves the task back even when this activity is not its root.
		_instance.moveTaskToBack(true);
	}

	public static int getTimeZoneInMin() {
		// Uses the raw offset, so daylight saving is ignored. For example, UTC+5:30 gives 19800000
		// / 1000 / 60 = 330.
		return TimeZone.getDefault().getRawOffset() / 1000 / 60;
	}

	public static void copyToClipboard(final String text) {
		// Posted to the UI thread, so the clipboard is set there whichever thread calls this.
		_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final ClipboardManager clipboard =
						(ClipboardManager) _instance.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setPrimaryClip(ClipData.newPlainText("", text));
			}
		});
	}

	/**
	 * Reads only the in-memory map. Nothing is re-read from disk.
	 */
	public static String getOwnUserStringForKey(final String key, final String defaultValue) {
		String result = _ownUserDefault.get(key);

		return (result != null) ? result : defaultValue;
	}

	/**
	 * A missing key returns the default silently. A non-numeric value such as "abc" logs the
	 * exception and also returns the default.
	 */
	public static int getOwnUserIntegerForKey(final String key, final int defaultValue) {
		String valueStr = _ownUserDefault.get(key);

		if (valueStr == null) {
			return defaultValue;
		}

		int value = defaultValue;
		try {
			value = Integer.parseInt(valueStr);
		} catch (Exception e) {
			Trace.logException(e);
		}

		return value;
	}

	public static void setOwnUserIntegerForKey(final String key, final int value) {
		setOwnUserStringForKey(key, Integer.toString(value));
	}

	/**
	 * Changes stay in memory until flushOwnUserDefault writes the whole map.
	 */
	public static void setOwnUserStringForKey(final String key, final String value) {
		_ownUserDefault.put(key, value);
	}

	/**
	 * Serialises the entire map into a string first, then overwrites userdata.xml in a single
	 * write. The permission request does not wait for the user's answer, so the write goes ahead
	 * either way. Entry order follows HashMap iteration and can differ between flushes.
	 */
	public static void flushOwnUserDefault() {
		verifyStoragePermissions();
		XmlSerializer lXMLSerializer= Xml.newSerializer();
		StringWriter structStringWriter=new StringWriter();

		try {
			lXMLSerializer.setOutput(structStringWriter);
			lXMLSerializer.startDocument("UTF-8", true);
			lXMLSerializer.startTag("", CCUSERDEFAULT_MAIN_TAG);

			for (String key : _ownUserDefault.keySet()) {
				String value = _ownUserDefault.get(key);

				lXMLSerializer.startTag("", CCUSERDEFAULT_DATA_TAG);

				{
					lXMLSerializer.startTag("", "key");
					lXMLSerializer.text(key);
					lXMLSerializer.endTag("","key");
				}

				{
					lXMLSerializer.startTag("", "value");
					lXMLSerializer.text(value);
					lXMLSerializer.endTag("", "value");
				}

				lXMLSerializer.endTag("", CCUSERDEFAULT_DATA_TAG);
			}

			lXMLSerializer.endTag("",CCUSERDEFAULT_MAIN_TAG);
			lXMLSerializer.endDocument();

			FileOutputStream structFileOutputStream= new FileOutputStream(new File(Lust.getWritablePath() + CCUSERDEFAULT_OWN_FILE));
			structFileOutputStream.write(structStringWriter.toString().getBytes());
			structFileOutputStream.close();
		} catch (Exception e) {
			Trace.logException(e);
		}
	}

	/**
	 * Picks the external files directory only when the APK's sourceDir contains "/mnt/", external
	 * storage is mounted and the directory is non-null. Otherwise it uses internal storage. The
	 * trailing separator lets callers append a file name directly.
	 */
	public static String getWritablePath() {
		boolean canWriteInExternal = _instance.getApplicationContext().getApplicationInfo().sourceDir.contains("/mnt/");
		File externalDir = _instance.getExternalFilesDir(null);

		if (canWriteInExternal && isExternalStorageWritable() && externalDir != null) {
			return externalDir.getAbsolutePath() + File.separator;
		}

		return _instance.getFilesDir().getAbsolutePath() + File.separator;
	}

	private static String[] PERMISSIONS_STORAGE = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	public static void verifyStoragePermissions() {

		// When permission is missing, the request below is asynchronous with request code 1, and
		// this method returns at once.
		int permission = ActivityCompat.checkSelfPermission(_instance, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if (permission != PackageManager.PERMISSION_GRANTED) {
			// We don't have permission so prompt the user
			ActivityCompat.requestPermissions(
					_instance,
					PERMISSIONS_STORAGE,
					1
			);
		}
	}

	/**
	 * Only MEDIA_MOUNTED counts. A read-only mount (MEDIA_MOUNTED_READ_ONLY) returns false.
	 */
	public static boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}
}
