/*
 * Stand-in for Google Play services (sign-in and games server): the local player's sign-in, achievements
 * kept in memory (each change logged), leaderboards, and the games screens as intents.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Games {
	private static final String TAG = "Games";

	public static final Api API = new Api("Games.API");

	/** Whether the device's local player has signed in to games; kept for the process. */
	public static boolean localPlayerSignedIn;

	public static final com.google.android.gms.games.leaderboard.Leaderboards Leaderboards = new com.google.android.gms.games.leaderboard.Leaderboards();

	public static void signOut(GoogleApiClient client) {
		localPlayerSignedIn = false;
		Log.d(TAG, "signed out");
	}

	public static final class Players {
		private static final Player LOCAL_PLAYER = new Player("local_player", "Local player");

		public static Player getCurrentPlayer(GoogleApiClient client) {
			return LOCAL_PLAYER;
		}

		public static String getCurrentPlayerId(GoogleApiClient client) {
			return getCurrentPlayer(client).getPlayerId();
		}
	}

	public static final class Achievements {
		private static final Set<String> unlocked = new HashSet<String>();
		private static final Map<String, Integer> steps = new HashMap<String, Integer>();

		public static void unlockImmediate(GoogleApiClient client, String id) {
			unlocked.add(id);
			Log.d(TAG, "achievement " + id + " unlocked");
		}

		public static void incrementImmediate(GoogleApiClient client, String id, int numSteps) {
			// No cap here; Play services stops at the achievement's total steps.
			Log.d(TAG, "achievement " + id + " steps: " + steps.merge(id, numSteps, Integer::sum));
		}

		/** Steps never go down. */
		public static void setStepsImmediate(GoogleApiClient client, String id, int numSteps) {
			Log.d(TAG, "achievement " + id + " steps: " + steps.merge(id, numSteps, Math::max));
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}
	}
}
