/*
 * Stand-in for Google Play Games services' GameRequest (not served here): the request types.
 */
package com.google.android.gms.games.request;

public class GameRequest {
	public static final int TYPE_GIFT = 1;
}
