/*
 * Stand-in for Google Play Games services' Games (not served here): achievements and game
 * requests answer for the account the client is connected with; their screens are plain intents
 * carrying what the caller passed. Sign-out forgets the signed-in account.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.graphics.Bitmap;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public class Games {
	public static final Api API = new Api();
	public static final Scope SCOPE_GAMES = new Scope();

	public static class Achievements {
		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}

		public static void unlock(GoogleApiClient client, String id) {
			client.getConnectedAccount().unlocked.add(id);
		}
	}

	public static class Requests {
		public static Intent getSendIntent(GoogleApiClient client, int type, byte[] data,
				int requestLifetimeDays, Bitmap icon, String description) {
			return new Intent("com.google.android.gms.games.SEND_REQUEST").putExtra("type", type)
					.putExtra("data", data).putExtra("lifetime", requestLifetimeDays)
					.putExtra("icon", icon).putExtra("description", description);
		}
	}

	public static String getCurrentAccountName(GoogleApiClient client) {
		return client.getConnectedAccount().name;
	}

	public static void signOut(GoogleApiClient client) {
		GoogleApiClient.account = null;
	}
}
