/*
 * Checks Play Games sign-in, tokens, achievements, friends, invitations and alerts through
 * PlayUtils, where the static GoogleApiClient.account decides whether a connection succeeds.
 * beforeStart installs an account with a token and three people before the game starts, and the
 * tests read what reached the native side. calls() strips server-push lines so outputs can be
 * compared exactly, got() keeps polled output in out for await, and started() finds an activity
 * launched for a given request code. After signOut, sign-in fails until the account is put back.
 */
package com.torvenia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;
import com.torvenia.lust.GameTestBase;
import com.torvenia.lustLibrary.R;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

public class PlayGamesTest extends GameTestBase {
	/**
	 * Kept so a test can restore the account after signOut and read its unlocked set or change its
	 * loadStatus.
	 */
	GoogleApiClient.Account acc;
	String out = "";

	@Override
	protected void beforeStart() {
		// The person with a null id is left out of the friend list, and p2's null name and image
		// come out as empty fields, as the friends test shows.
		GoogleApiClient.account = acc = new GoogleApiClient.Account("a@b.c", "g1", "t1",
				new Person("p1", "Bob", "b.png"), new Person(null, "X", "x"), new Person("p2", null, null));
	}

	String calls() {
		// Push registration prints from its own thread at any time, so its lines would break exact
		// comparisons.
		return nativeCalls().replaceAll("sendServerPush.*\n", "");
	}

	boolean got(String s) {
		// calls() consumes what it returns, so each poll inside await appends here and earlier
		// text is not lost.
		out += calls();
		return out.contains(s);
	}

	IntentForResult started(int code) {
		IntentForResult r;
		while ((r = shadowOf(lust).getNextStartedActivityForResult()) != null && r.requestCode != code);
		return r;
	}

	void signIn() {
		// Passing false with an empty message signs in without opening achievements, and the
		// sign-in line is discarded.
		PlayUtils.beginUserInitiatedSignIn(false, "");
		calls();
	}

	@Test
	public void signInOpensAchievementsOrFails() {
		// With true, a successful sign-in also starts the achievements screen for request code
		// 10000.
		PlayUtils.beginUserInitiatedSignIn(true, "");
		assertEquals("nativeSignInSucceed()\n", calls());
		assertNotNull(started(10000));
		PlayUtils.signOut();
		PlayUtils.beginUserInitiatedSignIn(true, "");
		// After signOut the account is gone, so sign-in fails and the error is kept with
		// SIGN_IN_REQUIRED.
		assertEquals("nativeSignInFailed()\n", calls());
		assertTrue(PlayUtils.hasSignInError());
		assertEquals(ConnectionResult.SIGN_IN_REQUIRED, PlayUtils.getSignInError().getServiceErrorCode());
		GoogleApiClient.account = acc;
		// A reconnect with the account restored succeeds and clears the error, but it opens no
		// achievements screen.
		PlayUtils.reconnectClient();
		assertEquals("nativeSignInSucceed()\n", calls());
		assertNull(started(10000));
		assertFalse(PlayUtils.hasSignInError());
	}

	@Test
	public void signInWithFriendsMessageSendsGift() {
		// A non-empty message starts request code 2, carrying the message as description and the
		// game icon as a bitmap.
		PlayUtils.beginUserInitiatedSignIn(false, "Hi");
		IntentForResult r = started(2);
		assertEquals("Hi", r.intent.getStringExtra("description"));
		assertEquals(R.drawable.icon, shadowOf(r.intent.<Bitmap>getParcelableExtra("icon")).getCreatedFromResId());
	}

	@Test
	public void tokenAfterSignIn() throws Exception {
		// With nobody signed in, the first request only signs in; the second fetches the token
		// asynchronously; the third is answered at once from the held token.
		PlayUtils.requestGetToken();
		assertEquals("nativeSignInSucceed()\n", calls());
		PlayUtils.requestGetToken();
		await(() -> got("Token"));
		assertEquals("nativeTokenGetSucceed(g1, t1)\n", out);
		PlayUtils.requestGetToken();
		assertEquals("nativeTokenGetSucceed(g1, t1)\n", calls());
	}

	@Test
	public void tokenForgottenOnSignOutAndFailsWithoutOne() throws Exception {
		signIn();
		PlayUtils.requestGetToken();
		await(() -> got("Token"));
		PlayUtils.signOut();
		// This account has no token, so after signOut the request fails and the helper's token is
		// left empty.
		GoogleApiClient.account = new GoogleApiClient.Account("d@e.f", "g2", null);
		PlayUtils.requestGetToken();
		assertEquals("nativeSignInSucceed()\n", calls());
		PlayUtils.requestGetToken();
		await(() -> got("nativeTokenGetFailed()\n"));
		assertEquals("", PlayUtils.getGameHelper().getToken());
	}

	@Test
	public void unlockAchievement() {
		// Unlocking before sign-in, or with an empty id, records nothing; only a2 reaches the
		// account.
		PlayUtils.unlockAchievement("a1");
		signIn();
		PlayUtils.unlockAchievement("");
		PlayUtils.unlockAchievement("a2");
		assertEquals(Collections.singleton("a2"), acc.unlocked);
	}

	@Test
	public void friends() {
		signIn();
		PlayUtils.requestFriends();
		assertEquals("nativeFriendListStart(0)\nnativeFriendList(p1, Bob, b.png)\nnativeFriendList(p2, , )\n"
				+ "nativeFriendListEnd()\n", calls());
		// With load status 7 only the start line is sent, with 1 and no entries.
		acc.loadStatus = 7;
		PlayUtils.requestFriends();
		assertEquals("nativeFriendListStart(1)\n", calls());
	}

	@Test
	public void invitationAlertsAndLifecycle() {
		acc.invitationId = "i1";
		signIn();
		assertEquals("i1", PlayUtils.getInvitationId());
		PlayUtils.showAlert("m");
		assertEquals("m", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		PlayUtils.showAlert("t", "m2");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("t", shadowOf(d).getTitle());
		assertEquals("OK", d.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
		lust.onStart();
		assertTrue(PlayUtils.isSignedIn());
		// Pausing and stopping the activity signs the player out.
		controller.pause().stop();
		assertFalse(PlayUtils.isSignedIn());
	}

	@Test
	public void resolutionResultSignsInOrFails() {
		PendingIntent pick = PendingIntent.getActivity(lust, 0, new Intent("pick"), 0);
		// A failure with a resolution launches its intent sender; that request code is reused
		// below to answer it.
		PlayUtils.getGameHelper().onConnectionFailed(new ConnectionResult(4, pick));
		int rc = shadowOf(lust).getLastIntentSenderRequest().requestCode;
		shadowOf(lust).callOnActivityResult(rc, Activity.RESULT_CANCELED, null);
		assertEquals("nativeSignInFailed()\n", calls());
		assertEquals(Activity.RESULT_CANCELED, PlayUtils.getSignInError().getActivityResultCode());
		PlayUtils.getGameHelper().onConnectionFailed(new ConnectionResult(4, pick));
		shadowOf(lust).callOnActivityResult(rc, Activity.RESULT_OK, null);
		assertEquals("nativeSignInSucceed()\n", calls());
		// A second result with no resolution pending produces no native call.
		shadowOf(lust).callOnActivityResult(rc, Activity.RESULT_OK, null);
		assertEquals("", calls());
	}
}
