/*
 * Stand-in for Google Play services (sign-in and games server): each player's best score per
 * leaderboard, kept in memory; loads are answered ranked and paged. A leaderboard with no scores
 * submitted is unknown: its loads answer a non-OK status and no scores.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Leaderboards {
	private static final String TAG = "Leaderboards";
	private static final int PAGE_NEXT = 0;

	public static final class LoadScoresResult {
		private final Status status;
		private final Leaderboard leaderboard;
		private final LeaderboardScoreBuffer scores;

		LoadScoresResult(Status status, Leaderboard leaderboard, LeaderboardScoreBuffer scores) {
			this.status = status;
			this.leaderboard = leaderboard;
			this.scores = scores;
		}

		public Status getStatus() {
			return status;
		}

		public Leaderboard getLeaderboard() {
			return leaderboard;
		}

		public LeaderboardScoreBuffer getScores() {
			return scores;
		}
	}

	private final Map<String, Map<Player, Long>> bestScores = new HashMap<String, Map<Player, Long>>();

	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		Player player = Games.Players.getCurrentPlayer(client);
		long best = bestScores.computeIfAbsent(leaderboardId, id -> new HashMap<Player, Long>()).merge(player, score, Math::max);
		Log.d(TAG, "best score of " + player.getPlayerId() + " on " + leaderboardId + ": " + best);
	}

	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}

	/**
	 * Span and collection are ignored here, unlike the games service, where they choose the time
	 * span and public or social scores; the page is ranks 1 to maxResults.
	 */
	public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId, int span, int collection, int maxResults) {
		return load(leaderboardId, 0, maxResults);
	}

	public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId, int span, int collection, int maxResults) {
		int index = ranked(leaderboardId).indexOf(Games.Players.getCurrentPlayer(client));
		// Centres the page on the player: with maxResults 10 and the player at index 7, start is
		// 2, giving ranks 3 to 12; a player with no score has index -1, so the top page.
		int start = Math.max(0, index - maxResults / 2);
		return load(leaderboardId, start, start + maxResults);
	}

	public PendingResult<LoadScoresResult> loadMoreScores(GoogleApiClient client, LeaderboardScoreBuffer buffer, int maxResults, int pageDirection) {
		if (pageDirection == PAGE_NEXT) {
			int start = buffer.start + buffer.getCount();
			return load(buffer.leaderboardId, start, start + maxResults);
		}
		return load(buffer.leaderboardId, Math.max(0, buffer.start - maxResults), buffer.start);
	}

	/** The players of a leaderboard, best score first. */
	private List<Player> ranked(String leaderboardId) {
		final Map<Player, Long> scores = bestScores.getOrDefault(leaderboardId, Collections.<Player, Long>emptyMap());
		List<Player> players = new ArrayList<Player>(scores.keySet());
		players.sort((a, b) -> Long.compare(scores.get(b), scores.get(a)));
		return players;
	}

	private PendingResult<LoadScoresResult> load(String leaderboardId, int from, int to) {
		List<Player> players = ranked(leaderboardId);
		List<LeaderboardScore> page = new ArrayList<LeaderboardScore>();
		for (int i = from; i < Math.min(to, players.size()); i++) {
			page.add(new LeaderboardScore(players.get(i), bestScores.get(leaderboardId).get(players.get(i)), i + 1));
		}
		int status = bestScores.containsKey(leaderboardId) ? GamesStatusCodes.STATUS_OK : GamesStatusCodes.STATUS_LEADERBOARD_NOT_FOUND;
		return new PendingResult<LoadScoresResult>(new LoadScoresResult(new Status(status), new Leaderboard(leaderboardId), new LeaderboardScoreBuffer(leaderboardId, from, page)));
	}
}
