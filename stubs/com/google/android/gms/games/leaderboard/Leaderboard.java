/*
 * Stand-in for Google Play services (sign-in and games server): a leaderboard.
 */
package com.google.android.gms.games.leaderboard;

public final class Leaderboard {
	private final String leaderboardId;

	public Leaderboard(String leaderboardId) {
		this.leaderboardId = leaderboardId;
	}

	public String getLeaderboardId() {
		return leaderboardId;
	}
}
