/*
 * Stand-in for Google Play services (sign-in and games server): one page of ranked scores, remembering
 * where it starts so the next or previous page can follow.
 */
package com.google.android.gms.games.leaderboard;

import java.util.List;

public final class LeaderboardScoreBuffer {
	final String leaderboardId;
	final int start;
	private final List<LeaderboardScore> scores;

	LeaderboardScoreBuffer(String leaderboardId, int start, List<LeaderboardScore> scores) {
		this.leaderboardId = leaderboardId;
		this.start = start;
		this.scores = scores;
	}

	public int getCount() {
		return scores.size();
	}

	public LeaderboardScore get(int i) {
		return scores.get(i);
	}

	/** Holds no native data here, so there is nothing to release. */
	public void close() {
	}
}
