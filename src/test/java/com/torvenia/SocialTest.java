/*
 * Checks the Facebook, VK, Zendesk and GameAnalytics adapters through the native calls and
 * launched screens they produce. beforeStart clears static Facebook and analytics state before the
 * game starts, so setup calls made at start stay visible. answer() sets a canned JSON reply per VK
 * method, with q() allowing single quotes. vkLoginResult, vkUserAsked and screen() drive a VK
 * login, read the user id sent by the club check, and pop the next launched screen.
 */
package com.torvenia;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.gameanalytics.sdk.GameAnalytics;
import com.torvenia.facebook.FacebookSdkAdapter;
import com.torvenia.gameanalytics.GameAnalyticsAdapter;
import com.torvenia.lust.GameTestBase;
import com.torvenia.zendesk.ZendeskSdkAdapter;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKRequest;
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.requests.RequestActivity;
import com.zendesk.sdk.support.SupportActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class SocialTest extends GameTestBase {
	@Override
	protected void beforeStart() {
		AccessToken.setCurrentAccessToken(null);
		GraphRequest.setError(null);
		GameAnalytics.getCalls().clear();
	}

	private static String q(String s) {
		// Example: {'id':'7'} becomes {"id":"7"}.
		return s.replace('\'', '"');
	}

	private static void answer(String method, String json) throws Exception {
		// A null answer leaves that method unanswered, and the tests treat that as a failed
		// request.
		VKRequest.setAnswer(method, json == null ? null : new JSONObject(q(json)));
	}

	private void vkLoginResult(int resultCode) {
		PlayUtils.connectToVK();
		// The result goes to the request code of the activity VK login just started, so it is
		// routed back to VK.
		shadowOf(lust).callOnActivityResult(shadowOf(lust).getNextStartedActivityForResult().requestCode, resultCode, null);
	}

	private Object vkUserAsked() {
		PlayUtils.requestIsVKClubMember();
		return VKRequest.getLastRequest().parameters.get("user_id");
	}

	private String screen() {
		return shadowOf(lust).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void facebookLogsInWithProfileAndFriendsThenLogsOut() throws Exception {
		// Drains startup output so the assertion sees only Facebook calls.
		nativeCalls();
		LoginManager.setAccount(new AccessToken("tok", "7", new JSONObject(q("{'id':'7'}")), new JSONArray(q("[{'id':'8'},{'id':'9'}]"))));
		FacebookSdkAdapter.loginIfNeeded();
		// Graph responses arrive through the main looper, so it is idled before checking.
		idle();
		assertTrue(FacebookSdkAdapter.isConnected());
		FacebookSdkAdapter.logoutIfNeeded();
		assertFalse(FacebookSdkAdapter.isConnected());
		// Login commits first, then the own profile, each friend in order, the completion marker
		// and finally the logout commit.
		assertEquals(q("loginCommitJni(tok, 7)\nreceiptUserProfileJni({'id':'7'})\nreceiptFriendProfileJni({'id':'8'})\n"
				+ "receiptFriendProfileJni({'id':'9'})\nreceiptFriendProfilesCompleteJni()\nlogoutCommitJni()\n"), nativeCalls());
	}

	@Test
	public void facebookWithoutAccountOrWithGraphErrors() throws Exception {
		nativeCalls();
		LoginManager.setAccount(null);
		FacebookSdkAdapter.loginIfNeeded();
		// Without an account, login does not connect, yet logoutIfNeeded still reports a logout
		// commit.
		assertFalse(FacebookSdkAdapter.isConnected());
		FacebookSdkAdapter.logoutIfNeeded();
		GraphRequest.setError(new FacebookRequestError(400, 190, "OAuthException", "bad", "retry"));
		LoginManager.setAccount(new AccessToken("tok", "7", null, null));
		FacebookSdkAdapter.loginIfNeeded();
		idle();
		String error = "trackGraphResponseErrorJni(400, 190, OAuthException, bad, retry)\n";
		// With a graph error the login still commits, and the error is reported twice with no
		// profile lines.
		assertEquals("logoutCommitJni()\nloginCommitJni(tok, 7)\n" + error + error, nativeCalls());
	}

	@Test
	public void vkConnectsAndAnswersTheGame() throws Exception {
		nativeCalls();
		VKSdk.setAccount(new VKAccessToken("42", "vtok"));
		// A successful login reports the user id with the access token, then the connected state.
		vkLoginResult(RESULT_OK);
		answer("users.get", "{'response':[{'id':42}]}");
		PlayUtils.requestUserIDVK();
		answer("friends.get", "{'response':{'items':[{'id':1,'first_name':'A','last_name':'B','photo_100':'u1'},"
				+ "{'id':2,'first_name':'C','last_name':'D','photo_100':'u2'}]}}");
		answer("friends.getAppUsers", "{'response':[2]}");
		PlayUtils.requestFriendsVK();
		answer("apps.sendRequest", "{'response':1}");
		PlayUtils.inviteFriendVK("2");
		answer("groups.isMember", "{'response':1}");
		assertEquals(42L, vkUserAsked());
		answer("groups.join", "{'response':1}");
		PlayUtils.joinToTheVKClub();
		PlayUtils.disconnectFromVK();
		assertEquals(0L, vkUserAsked());
		// users.get resends the id without a token; each friend is flagged true only if listed by
		// friends.getAppUsers (here 2); the three membership lines come from two checks and the
		// join, and after disconnect the user id asked for is 0.
		assertEquals("nativeSetVKUserID(42, vtok)\nnativeSetVKisConnected()\nnativeSetVKUserID(42, )\nnativeClearFriendsVK()\n"
				+ "nativeAddFriendVK(1, A, B, u1, false)\nnativeAddFriendVK(2, C, D, u2, true)\nnativeFinaliseVKFriends()\n"
				+ "nativeInviteVKFriendFinished(true)\nnativeSetIsVKClubMember(true)\nnativeSetIsVKClubMember(true)\n"
				+ "nativeSetIsVKClubMember(true)\n", nativeCalls());
	}

	@Test
	public void vkLeavesOtherResultsToFacebookAndKeepsTheUserOnErrors() throws Exception {
		nativeCalls();
		// 64206 is not a VK request, so it goes to the Facebook CallbackManager; the cancelled VK
		// login reports an empty id with 0.
		shadowOf(lust).callOnActivityResult(64206, RESULT_OK, null);
		VKSdk.setAccount(new VKAccessToken("42", "vtok"));
		vkLoginResult(RESULT_CANCELED);
		assertEquals(64206, CallbackManager.getLastRequestCode());
		answer("users.get", "{'response':[{'id':43}]}");
		PlayUtils.requestUserIDVK();
		answer("friends.get", null);
		answer("friends.getAppUsers", "{'response':[1]}");
		PlayUtils.requestFriendsVK();
		answer("groups.isMember", null);
		assertEquals(43L, vkUserAsked());
		answer("apps.sendRequest", null);
		PlayUtils.inviteFriendVK("1");
		// With friends.get and groups.isMember unanswered, no friend or membership lines appear;
		// the id 43 from users.get is kept, and a failed invite reports false.
		assertEquals("nativeSetVKUserID(, 0)\nnativeSetVKUserID(43, )\nnativeInviteVKFriendFinished(false)\n", nativeCalls());
	}

	@Test
	public void zendeskIsSetUpAtStartAndOpensItsScreens() {
		assertEquals("YOUR_ZENDESK_URL", ZendeskConfig.INSTANCE.getZendeskUrl());
		// Custom fields 2, 3 and 4 hold the device id set by the base, the platform and the app
		// name.
		assertEquals("[2=0123456789abcdef, 3=android, 4=lust]", ZendeskConfig.INSTANCE.getCustomFields().toString());
		assertNotNull(ZendeskConfig.INSTANCE.getIdentity());
		ZendeskSdkAdapter.showFaq();
		// peek leaves the intent in place, so screen() can still pop it to check the class.
		Intent faq = shadowOf(lust).peekNextStartedActivity();
		assertArrayEquals(new long[] {1}, faq.getLongArrayExtra("category_ids"));
		assertFalse(faq.getBooleanExtra("show_contact_us_button", true));
		assertEquals(SupportActivity.class.getName(), screen());
		ZendeskSdkAdapter.showRequestsList();
		assertEquals(RequestActivity.class.getName(), screen());
		ZendeskSdkAdapter.createRequest();
		assertEquals(ContactZendeskActivity.class.getName(), screen());
		ZendeskSdkAdapter.createRequestOfCrash();
		// Crash reports open the same contact screen with a bug_report tag.
		assertEquals("[bug_report]", shadowOf(lust).peekNextStartedActivity().getStringArrayListExtra("tags").toString());
		assertEquals(ContactZendeskActivity.class.getName(), screen());
	}

	@Test
	public void gameAnalyticsIsSetUpAtStartAndGetsEvents() {
		GameAnalyticsAdapter.trackEvent("a");
		GameAnalyticsAdapter.trackEventWithValue("b", 5);
		GameAnalyticsAdapter.trackError(3, "c");
		// The configure and initialize calls were made at start; the three events follow in call
		// order.
		assertEquals("[configureUserId(4032af8d61035123906e58e067140cc5), configureBuild(1), "
				+ "initializeWithGameKey(YOUR_DEBUG_GAME_KEY, YOUR_DEBUG_SECRET_KEY), addDesignEventWithEventId(a), "
				+ "addDesignEventWithEventId(b, 5), addErrorEventWithSeverity(3, c)]", GameAnalytics.getCalls().toString());
	}
}
