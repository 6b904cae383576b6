/*
 * Stand-in for Google Play services (sign-in and games server): the collections of a leaderboard.
 */
package com.google.android.gms.games.leaderboard;

public final class LeaderboardVariant {
	public static final int COLLECTION_PUBLIC = 0;
	public static final int COLLECTION_SOCIAL = 1;
}
