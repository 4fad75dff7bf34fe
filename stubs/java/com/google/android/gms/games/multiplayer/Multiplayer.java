/*
 * Stand-in for Google Play Games services' Multiplayer (not served here): the connection hint's
 * key for an invitation id.
 */
package com.google.android.gms.games.multiplayer;

public class Multiplayer {
	public static final String EXTRA_INVITATION = "invitation";
}
