/*
 * Stand-in for Google Play services (sign-in and games server): status codes of games answers.
 */
package com.google.android.gms.games;

public final class GamesStatusCodes {
	public static final int STATUS_OK = 0;
	public static final int STATUS_LEADERBOARD_NOT_FOUND = 1;
}
