/*
 * Wraps a GameHelper for Google Play Games and Google+ sign-in, achievements, gift requests and
 * friend lists, and forwards the outcomes to native game code through JNI. Although it extends
 * FragmentActivity, it is used through static methods. init keeps the host activity, builds one
 * shared PlayUtils as listener and result callback, and creates a GameHelper for the requested
 * clients. A pending request to open achievements or the friends dialog is stored by
 * beginUserInitiatedSignIn, then carried out or dropped by the sign-in callbacks. Calls that touch
 * the UI are posted to the host activity's UI thread, and VK calls are passed straight to
 * VKHelper.
 */
package com.torvenia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.PersonBuffer;
import com.torvenia.util.GameHelper;
import com.torvenia.util.Trace;
import com.torvenia.vksdk.VKHelper;

public class PlayUtils extends FragmentActivity implements GameHelper.GameHelperListener,
		ResultCallback<People.LoadPeopleResult> {

	// The game helper object. This class is mainly a wrapper around this
	// object.
	protected static GameHelper _gameHelper;

	// We expose these constants here because we don't want users of this class
	// to have to know about GameHelper at all.
	protected static final int CLIENT_GAMES = 1;
	protected static final int CLIENT_PLUS = 2;
	protected static final int CLIENT_APPSTATE = 4;
	protected static final int CLIENT_ALL = 7;

	/**
	 * Bit flags combined with OR: 1 | 2 = 3 asks for the games and plus clients but not appstate,
	 * which CLIENT_ALL (7) would add.
	 */
	protected static final int mRequestedClients = CLIENT_GAMES
			| CLIENT_PLUS;
	protected static Activity _activity;
	/** Whether debug logging is enabled **/
	protected static boolean mDebugLog = true;

	protected static PlayUtils _instance;
	/**
	 * Request codes for startActivityForResult, whose results return to the host activity's
	 * onActivityResult; the two values must stay distinct.
	 */
	protected static final int REQUEST_ACHIEVEMENTS = 10000;
	protected static final int SEND_GIFT_CODE = 2;

	/**
	 * Pending action for the next sign-in result, set by beginUserInitiatedSignIn; an empty
	 * openFriendsString means no friends dialog is pending.
	 */
	protected static boolean isNeedToOpenAchievementView = false;
	protected static String openFriendsString = "";

	public static void init(Activity activity) {
		_activity = activity;
		// Created with new rather than launched, so this instance is never a running activity. It
		// serves only as the GameHelper listener and the People result callback, and it is reused
		// across init calls.
		if (_instance == null) {
			_instance = new PlayUtils();
		}
		// A new GameHelper is built on every init call, and it picks up the current mDebugLog
		// before setup registers the listener.
		_gameHelper = new GameHelper(_activity, mRequestedClients);
		_gameHelper.enableDebugLog(mDebugLog);
		_gameHelper.setup(_instance);
	}

	public static Object getInstance() {
		return _instance;
	}

	public static GameHelper getGameHelper() {
		return _gameHelper;
	}

	@Override
	public void onSignInFailed() {
		// Drops a pending achievements or friends request so a later sign-in does not open it.
		isNeedToOpenAchievementView = false;
		openFriendsString = "";
		nativeSignInFailed();
	}

	@SuppressWarnings("static-access")
	@Override
	public void onSignInSucceeded() {
		nativeSignInSucceed();
		// Achievements take precedence: when both are pending, only achievements open, and the
		// friends message stays stored for a later sign-in.
		if (isNeedToOpenAchievementView) {
			showAchievements();
			isNeedToOpenAchievementView = false;
		} else if (!openFriendsString.isEmpty()) {
			showFriends(openFriendsString);
			openFriendsString = "";
		}
	}

	@Override
	public void onGetTokenFailed() {
		nativeTokenGetFailed();
	}

	@SuppressWarnings("static-access")
	@Override
	public void onGetTokenSucceeded() {
		nativeTokenGetSucceed(_gameHelper.getGoogleId(), _gameHelper.getToken());
	}

	@SuppressWarnings("static-access")
	public static void requestFriends() {
		// Does nothing when not signed in; on success the people list arrives asynchronously in
		// onResult.
		if (_gameHelper.isSignedIn()) {
			Plus.PeopleApi.loadVisible(_gameHelper.getApiClient(), null).setResultCallback(_instance);
		}
	}

	@SuppressWarnings("static-access")
	public static void requestGetToken() {
		// Three cases: a cached token is reported at once; when signed in without a token, one is
		// requested from GameHelper; otherwise sign-in starts with nothing pending.
		String token = _gameHelper.getToken();
		if (!token.isEmpty()) {
			nativeTokenGetSucceed(_gameHelper.getGoogleId(),
					token);
		} else {
			if (_gameHelper.isSignedIn()) {
				_gameHelper.requestToken();
			} else
				beginUserInitiatedSignIn(false, "");
		}
	}

	public static GoogleApiClient getApiClient() {
		return _gameHelper.getApiClient();
	}

	@SuppressWarnings("static-access")
	public static boolean isSignedIn() {
		// Unlike the other wrappers, this one tolerates init not having run and reports false.
		if (_gameHelper == null) {
			Trace.info("Helper NULL");
			return false;
		} else
			return _gameHelper.isSignedIn();
	}

	/**
	 * Start the user initiated sign-in flow unless already signed in. The
	 * arguments tell what to open once {@code onSignInSucceeded()} is called.
	 */
	@SuppressWarnings("static-access")
	public static void beginUserInitiatedSignIn(
			boolean _isNeedToOpenAchievementView, final String _openFriendsString) {

		// The pending action is stored at once on the calling thread, but the sign-in check runs
		// later on the UI thread. If the user is already signed in there, no flow starts, and the
		// action waits for the next sign-in callback.
		isNeedToOpenAchievementView = _isNeedToOpenAchievementView;
		openFriendsString = _openFriendsString;
		Trace.log("Try to beginUserInitiatedSignIn 1 " + openFriendsString);

		_activity.runOnUiThread(new Runnable() {
			public void run() {
				if (!isSignedIn()) {
					Trace.log("Try to beginUserInitiatedSignIn 2");
					_gameHelper.beginUserInitiatedSignIn();
				}
			}
		});
	}

	/**
	 * Sign out from games
	 */
	@SuppressWarnings("static-access")
	public static void signOut() {
		_gameHelper.signOut();
	}

	/**
	 * Show an alert dialog with a message
	 * 
	 * @param message
	 *            Message to display
	 */
	@SuppressWarnings("static-access")
	public static void showAlert(String message) {
		_gameHelper.makeSimpleDialog(message).show();
	}

	/**
	 * Show an alert dialog with title and message
	 * 
	 * @param title
	 *            Title
	 * @param message
	 *            Message body
	 */
	@SuppressWarnings("static-access")
	public static void showAlert(String title, String message) {
		_gameHelper.makeSimpleDialog(title, message).show();
	}

	/**
	 * Enable/disable a debug log
	 * 
	 * @param enabled
	 *            true to enable debug, false to disable.
	 */
	@SuppressWarnings("static-access")
	public static void enableDebugLog(boolean enabled) {
		// Stored even without a helper, so the next init applies it.
		mDebugLog = enabled;
		if (_gameHelper != null) {
			_gameHelper.enableDebugLog(enabled);
		}
	}

	/**
	 * Returns the invitation ID received through an invitation notification.
	 */
	@SuppressWarnings("static-access")
	public static String getInvitationId() {
		return _gameHelper.getInvitationId();
	}

	/**
	 * Reconnect the clients.
	 */
	@SuppressWarnings("static-access")
	public static void reconnectClient() {
		_gameHelper.reconnectClient();
	}

	/**
	 * Returns true if an error has occurred during the last sign-in flow.
	 */
	@SuppressWarnings("static-access")
	public static boolean hasSignInError(){
		return _gameHelper.hasSignInError();
	}
	
	/**
	 * Returns the sign-in failure reason of the last sign-in flow.
	 */
	@SuppressWarnings("static-access")
	public static GameHelper.SignInFailureReason getSignInError(){
		return _gameHelper.getSignInError();
	}
	
	/** NATIVE METHODS **/
	private static native void nativeSignInFailed();

	private static native void nativeSignInSucceed();

	private static native void nativeTokenGetFailed();

	private static native void nativeTokenGetSucceed(String googleId, String token);

	public static native void nativeClearFriendsVK();

	public static native void nativeAddFriendVK(String _id, String _name,
			String _photoUrl, String _userStatus, boolean _isConnected);

	public static native void nativeSetVKUserID(String m_userID, String m_token);

	public static native void nativeFinaliseVKFriends();

	public static native void nativeInviteVKFriendFinished(boolean success);

	public static native void nativeSetVKisConnected();

	public static native void nativeSetVKisDisconnected();

	public static native void nativeSetIsVKClubMember(boolean isMember);

	@SuppressWarnings("static-access")
	public static void showAchievements() {

		_activity.runOnUiThread(new Runnable() {
			public void run() {
				if (isSignedIn()) {
					Trace.log("Try to showAchievements - startActivityForResult() func");
					_activity.startActivityForResult(Games.Achievements
							.getAchievementsIntent(getApiClient()),
							REQUEST_ACHIEVEMENTS);
				} else
					Trace.log("showAchievements error:not Signed in");
			}
		});
	}

	@SuppressWarnings("static-access")
	public static void showFriends(final String message) {
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				if (isSignedIn()) {

					Trace.log("Try to showFriends - startActivityForResult() func");

					// The app icon is decoded for the request dialog on every call.
					Bitmap bitmapIcon = BitmapFactory.decodeResource(_activity.getResources(),
							com.torvenia.lustLibrary.R.drawable.icon);

					// The request lives for 14 days
					Intent intent = Games.Requests.getSendIntent(
							_gameHelper.getApiClient(),
							GameRequest.TYPE_GIFT, "".getBytes(),
							14, bitmapIcon, message);

					_activity.startActivityForResult(intent, SEND_GIFT_CODE);
				} else
					Trace.log("showFriends error:not Signed in");
			}
		});
	}

	@SuppressWarnings("static-access")
	public static void unlockAchievement(final String achievementID) {
		Trace.log("Try to unlockAchievement " + achievementID);
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				if (isSignedIn()) {
					Trace.log("Try to unlock achievement " + achievementID);
					// A null or empty id is skipped silently, and nothing is queued or retried
					// when the user is not signed in.
					if (achievementID != null && achievementID.length() > 0)
						Games.Achievements.unlock(getApiClient(),
								achievementID);
				} else
					Trace.log("unlockAchievement error:not Signed in");
			}
		});
	}

	/** FRIENDS METHODS **/

	private static native void nativeFriendList(String id, String name,
			String avatar);

	private static native void nativeFriendListStart(int result);

	private static native void nativeFriendListEnd();

	@Override
	public void onResult(People.LoadPeopleResult peopleData) {
		// Streams the people list to native code as start(0), one call per person, then end. For 3
		// people with one lacking an id, that is start(0), two friend calls and end. On failure
		// only start(1) is sent, with no end.
		if (peopleData.getStatus().getStatusCode() == CommonStatusCodes.SUCCESS) {
			PersonBuffer personBuffer = peopleData.getPersonBuffer();
			try {
				nativeFriendListStart(0);
				int count = personBuffer.getCount();
				for (int i = 0; i < count; i++) {
					String id = personBuffer.get(i).getId();
					String name = personBuffer.get(i).getDisplayName();
					String avatar = personBuffer.get(i).getImage().getUrl();
					// Missing names and avatar URLs become empty strings, while a missing id drops
					// the person entirely.
					if (name == null)
						name = "";
					if (avatar == null)
						avatar = "";
					if (id == null)
						continue; // We need at least an id
					nativeFriendList(id, name, avatar);
				}
				nativeFriendListEnd();
			} finally {
				// Closed in finally so the buffer is released even if a native call throws.
				personBuffer.close();
			}
		} else {
			Trace.error("Error requesting visible circles: "
					+ peopleData.getStatus());
			nativeFriendListStart(1);
		}
	}
	
	/** VK SDK **/
	
	public static void connectToVK()
	{
		// Uses the activity stored by init, so init must run first; the other VK calls take no
		// activity.
		VKHelper.connect(_activity);
	}

	public static void disconnectFromVK()
	{
		VKHelper.disconnect(); 
	}
	
	public static void requestUserIDVK()
	{
		VKHelper.requestUserID();
	}
	
	public static void requestFriendsVK()
	{
		VKHelper.requestFriends();
	}

	public static void inviteFriendVK(String shareMessage) {
		VKHelper.inviteFriend(shareMessage);
	}
	
	public static void requestIsVKClubMember()
	{
		VKHelper.isClubMember();
	}
	
	public static void joinToTheVKClub()
	{
		VKHelper.joinToTheClub();
	}
}
