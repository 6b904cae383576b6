/*
 * Drives the static GooglePlayGamesService calls on the game started by GameTest. A signed-out
 * player is signed in by feeding results back for the SIGN_IN screen through Robolectric's
 * activity shadow. The checks read what reached the game's native side and the service's log tags.
 * Achievement and leaderboard checks run only after a full sign-in, and the leaderboard check
 * waits for results that are passed on through the GL thread.
 */
package com.gallador.cocoskit.services.googleplaygames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.milera.baseproject.GameTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class GooglePlayGamesServiceTest extends GameTest {

	/** The player of an earlier test signs out; the user then signs in through the resolution. */
	private Intent startSignIn() {
		// After signing out, signIn is expected to start the SIGN_IN screen for a result; idle
		// runs the main looper so that start is recorded.
		GooglePlayGamesService.signOut();
		GooglePlayGamesService.signIn();
		idle();
		// getNextStartedActivityForResult takes the entry off the shadow's queue, so later calls
		// see only newer screens.
		ShadowActivity.IntentForResult signInScreen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.SIGN_IN", signInScreen.intent.getAction());
		return signInScreen.intent;
	}

	private void signIn() {
		// receiveResult finds the request code the intent was started with, so RESULT_OK reaches
		// the resolution handling and leads to a reconnect.
		shadowOf(activity).receiveResult(startSignIn(), Activity.RESULT_OK, null);
		idle();
		assertTrue(GooglePlayGamesService.isConnected());
	}

	@Test
	public void signInThroughTheResolutionReachesOnConnected() {
		// Only the lines added after this index are compared, because setup may already have
		// logged to the native side.
		int before = nativeLog().size();
		signIn();
		assertEquals(Arrays.asList("onConnected()"), nativeLog().subList(before, nativeLog().size()));
	}

	@Test
	public void failedSignInShowsTheDialogAndReachesOnSignInError() {
		// RESULT_SIGN_IN_FAILED is neither OK nor CANCELED, so the expected reason combines
		// SIGN_IN_REQUIRED from the stored failure with this result code, printed in both parts.
		// The dialog text is the RESULT_SIGN_IN_FAILED case of showFailureDialog.
		shadowOf(activity).receiveResult(startSignIn(), GamesActivityResultCodes.RESULT_SIGN_IN_FAILED, null);
		idle();
		assertFalse(GooglePlayGamesService.isConnected());
		assertTrue(nativeLog().contains("onSignInError(" + ConnectionResult.SIGN_IN_REQUIRED + ", SignInFailureReason(serviceErrorCode:"
				+ ConnectionResult.SIGN_IN_REQUIRED + ",activityResultCode:" + GamesActivityResultCodes.RESULT_SIGN_IN_FAILED + "))"));
		TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
		assertTrue(message.getText().toString().startsWith("Failed to sign in."));
	}

	@Test
	public void achievementsWaitForAConnection() {
		// While signed out, the unlock is refused with a log line and no "Games" line names the
		// achievement.
		GooglePlayGamesService.signOut();
		GooglePlayGamesService.unlockAchievement("ach_first");
		assertTrue(log("GooglePlayServices_java").contains("Call to unlockAchievement while player is NOT connected."));
		assertTrue(log("Games").stream().noneMatch(line -> line.contains("ach_first")));

		// Asking for the achievements screen while disconnected is expected to open the sign-in
		// screen instead.
		GooglePlayGamesService.showAchievements();
		idle();
		assertEquals("com.google.android.gms.games.SIGN_IN", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void achievementsChangeWhenConnectedAndReconnectRequiredDisconnects() {
		signIn();
		GooglePlayGamesService.unlockAchievement("ach_first");
		// Increments of 2 and 2 add up to steps 4. Setting 6 gives steps 6. containsAll does not
		// check a line for the set of 3 either way.
		GooglePlayGamesService.incrementAchievement("ach_steps", 2);
		GooglePlayGamesService.incrementAchievement("ach_steps", 2);
		GooglePlayGamesService.setAchievementIncrement("ach_steps", 3);
		GooglePlayGamesService.setAchievementIncrement("ach_steps", 6);
		assertTrue(log("Games").containsAll(Arrays.asList("achievement ach_first unlocked",
				"achievement ach_steps steps: 2", "achievement ach_steps steps: 4", "achievement ach_steps steps: 6")));

		GooglePlayGamesService.showAchievements();
		ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", screen.intent.getAction());
		// RESULT_RECONNECT_REQUIRED coming back from the achievements screen is expected to
		// disconnect; no idle is needed before the check.
		shadowOf(activity).receiveResult(screen.intent, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
		assertFalse(GooglePlayGamesService.isConnected());
	}

	@Test
	public void leaderboardScoresReachTheGameRankedAndPaged() throws Exception {
		signIn();
		// lb_points gets 1200 and then 900; only 1200 is expected back as the player's entry, so
		// the lower score does not replace it.
		GooglePlayGamesService.updateLeaderboardScore("lb_points", 1200);
		GooglePlayGamesService.updateLeaderboardScore("lb_points", 900);
		GooglePlayGamesService.updateLeaderboardScore("lb_time", 50);
		GooglePlayGamesService.showLeaderboards();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

		// This first "more scores" call comes before any load of lb_points, so it only logs the
		// "not loaded previously" line and adds no result.
		GooglePlayGamesService.getMoreScoresForLeaderboardId("lb_points", 10, 0);
		GooglePlayGamesService.getTopLeaderboardScores("lb_points", 0, true, 10);
		GooglePlayGamesService.getCenteredLeaderboardScores("lb_time", 0, false, 10);
		// idle runs the main-looper callbacks; awaitGLThread then waits for the results that are
		// passed on to the game on the GL thread.
		idle();
		awaitGLThread();
		GooglePlayGamesService.getMoreScoresForLeaderboardId("lb_points", 10, 0);
		// An unknown leaderboard logs status code 1 and still reaches the game as an empty result.
		GooglePlayGamesService.getTopLeaderboardScores("lb_unknown", 0, true, 10);
		idle();
		awaitGLThread();

		assertTrue(log("GooglePlayServices_java").contains("Attempting to load more scores for a leaderboard which has not been loaded previously."));
		assertTrue(log("GooglePlayServices_java").contains("ERROR: LeaderboardListener.onResult with error status code 1"));
		// Lines are taken after the last onConnected. They are expected in call order: top
		// lb_points, centered lb_time, then the second "more" call and lb_unknown with 0 entries
		// each.
		assertEquals(Arrays.asList(
				"onLeaderboardResult(lb_points, local_player, 1 entries)",
				"  [0] name=Local player id=local_player score=1200 formatted=1,200 rank=1",
				"onLeaderboardResult(lb_time, local_player, 1 entries)",
				"  [0] name=Local player id=local_player score=50 formatted=50 rank=1",
				"onLeaderboardResult(lb_points, local_player, 0 entries)",
				"onLeaderboardResult(lb_unknown, local_player, 0 entries)"),
				nativeLog().subList(nativeLog().lastIndexOf("onConnected()") + 1, nativeLog().size()));
	}
}
