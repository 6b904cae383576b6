/*
 * Stand-in for Google Play services (sign-in and games server): one ranked score.
 */
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

import java.util.Locale;

public final class LeaderboardScore {
	private final Player scoreHolder;
	private final long rawScore;
	private final long rank;

	public LeaderboardScore(Player scoreHolder, long rawScore, long rank) {
		this.scoreHolder = scoreHolder;
		this.rawScore = rawScore;
		this.rank = rank;
	}

	public Player getScoreHolder() {
		return scoreHolder;
	}

	public long getRawScore() {
		return rawScore;
	}

	/**
	 * Formats with US grouping, so 1234567 gives "1,234,567".
	 */
	public String getDisplayScore() {
		return String.format(Locale.US, "%,d", rawScore);
	}

	public long getRank() {
		return rank;
	}
}
