/*
 * Bridges native game code to Google Play Games services, covering sign-in, achievements,
 * leaderboard submission and leaderboard score queries. init builds the shared static GameHelper,
 * and every static method reaches it through getAPIClient, so init must run before any of them.
 * The host activity forwards its lifecycle and result calls to the helper. Sign-in outcomes arrive
 * through GameListener and are passed to native code. Score queries are answered asynchronously by
 * LeaderboardListener, which flattens each page into parallel arrays, delivers them on the GL
 * thread, and keeps the page's buffer per leaderboard id so getMoreScoresForLeaderboardId can page
 * from it.
 */
package com.gallador.cocoskit.services.googleplaygames;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.gallador.cocoskit.OutplayActivity;
import com.gallador.ogk.ThreadHelper;
import com.gallador.ogk.Service;

import java.util.HashMap;
import java.util.Map;

public class GooglePlayGamesService extends Service {
	private static final String LOG_TAG = "GooglePlayServices_java";
	/**
	 * Request code given to the achievement and leaderboard screens, so onActivityResult can tell
	 * their results apart from others.
	 */
	private static final int INTENT_REQUEST_CODE = 2045;
	public static final int CLIENT_GAMES = 0x01;
	private String[] m_AdditionalScopes;
	protected GameListener mGameListener;
	/**
	 * Static so the static API methods can reach it; it stays null until init runs, and any API
	 * call before then fails when it dereferences it.
	 */
	protected static GameHelper mHelper;
	protected int m_RequestedClients = CLIENT_GAMES;
	/**
	 * Latest score buffer per leaderboard id, written by LeaderboardListener and read when paging;
	 * a later load for the same id replaces the entry.
	 */
	private static Map<String, LeaderboardScoreBuffer> mLBScoreBufferMap = new HashMap<String, LeaderboardScoreBuffer>();
	
	// This method is used to wrap getting the API client
	private static GoogleApiClient getAPIClient()
	{
		return mHelper.getApiClient();
	}
	
	private class GameListener implements GameHelper.GameHelperListener
	{
		@Override
		public void onSignInFailed()
		{
			// A failure with a recorded error gets a dialog and a native callback, while one
			// without an error is only logged.
			if (mHelper.hasSignInError())
			{
				Log.d(LOG_TAG, "Sign in did NOT succeed with error!");
				// Display error message and try to log error
				final GameHelper.SignInFailureReason reason = mHelper.getSignInError();
				
				// The error dialog has to be shown on the UI thread
				ThreadHelper.callOnUIThread(new Runnable()
				{
					@Override
					public void run() {
						GameHelper.showFailureDialog(OutplayActivity.getActivity(), reason.getActivityResultCode(), reason.getServiceErrorCode());
					}
				});
				
				GooglePlayGamesService.this.onSignInError(reason.getServiceErrorCode(), reason.toString());
			}
			else
			{
				Log.d(LOG_TAG, "Sign in did NOT succeed!");
			}
		}

		@Override
		public void onSignInSucceeded()
		{
			// This is the only place native code is told the connection succeeded.
			GooglePlayGamesService.this.onConnected();
			Log.d(LOG_TAG, "Sign in did succeed!");
		}
	}
	
	public void init()
	{
		Log.d(LOG_TAG, "init called");
		// Reassigns the shared helper, so a second init replaces the earlier client and its
		// listener.
		mHelper = new GameHelper(OutplayActivity.getActivity(), CLIENT_GAMES);
		
		// Set up listener for sign-in
		mGameListener = new GameListener();
		// The listener must exist before setup so that sign-in events reach GameListener.
		mHelper.setup(mGameListener);
	}
	
	public void onStart()
	{
		Log.d(LOG_TAG, "onStart called");
		mHelper.onStart(OutplayActivity.getActivity());
	}
	
	public void onStop()
	{
		mHelper.onStop();
	}
	
	public void onDestroy()
	{
		mLBScoreBufferMap.clear();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// The helper sees every result first so its own sign-in flow keeps working; the reconnect
		// check below only concerns screens opened with INTENT_REQUEST_CODE.
		mHelper.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == INTENT_REQUEST_CODE && resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED)
		{
			// Force a disconnect when the games client asks for a reconnect
			mHelper.disconnect();
		}
		
	}
	
	public static void signIn()
	{
		// A request made while a connection is pending is dropped with a log line, not queued.
		if (!mHelper.isConnecting())
		{
			mHelper.beginUserInitiatedSignIn();
		}
		else
		{
			Log.d(LOG_TAG, "signIn called while a connection attempt was in progress.");
		}
	}
	
	public static void signOut()
	{
		if (!mHelper.isConnecting())
		{
			mHelper.signOut();
		}
		else
		{
			Log.d(LOG_TAG, "signOut called while a connection attempt was in progress.");
		}
	}
	
	public static void unlockAchievement(final String inID)
	{
		if (isConnected())
		{
			Games.Achievements.unlockImmediate(getAPIClient(), inID);
		}
		else
		{
			Log.d(LOG_TAG, "Call to unlockAchievement while player is NOT connected.");
		}
	}
	
	public static void incrementAchievement(String inID, int inProgress)
	{
		if (isConnected())
		{
			Games.Achievements.incrementImmediate(getAPIClient(), inID, inProgress);
		}
		else
		{
			Log.d(LOG_TAG, "Call to incrementAchievement while player is NOT connected.");
		}
	}
	
	public static void setAchievementIncrement(String inID, int inProgress)
	{
		if (isConnected())
		{
			Games.Achievements.setStepsImmediate(getAPIClient(), inID, inProgress);
		}
		else
		{
			Log.d(LOG_TAG, "Call to setAchievementIncrement while player is NOT connected.");
		}
	}
	
	public static void showAchievements()
	{
		if (isConnected())
		{
			Intent intent = Games.Achievements.getAchievementsIntent(getAPIClient());
			// Start activity for result is used to handle receiving the re-connect code that
			// could be sent by the Google Play Gaming client.
			OutplayActivity.getActivity().startActivityForResult(intent, INTENT_REQUEST_CODE);
		}
		else
		{
			// When not connected, the request becomes a sign-in attempt, and this code does not
			// open the screen afterwards.
			signIn();
		}
	}
	
	private native void onSignInError(int code, String message);
	private native void onConnected();
	
	public static boolean isConnected()
	{
		return getAPIClient().isConnected();
	}
	
	public static void updateLeaderboardScore(String leaderboardID, long newScore)
	{
		Log.d(LOG_TAG, "updateLeaderboard called: ID: " + leaderboardID + "score: " + newScore);
		if (isConnected())
		{
			Games.Leaderboards.submitScore(getAPIClient(), leaderboardID, newScore);
		}
		else
		{
			Log.d(LOG_TAG, "Call to updateLeaderboardScore while player is NOT connected.");
		}
	}
	
	public static void showLeaderboards()
	{
		if (isConnected())
		{
			Intent intent = Games.Leaderboards.getAllLeaderboardsIntent(getAPIClient());
			// Start activity for result is used to handle receiving the re-connect code that
			// could be sent by the Google Play Gaming client.
			OutplayActivity.getActivity().startActivityForResult(intent, INTENT_REQUEST_CODE);
		}	
		else
		{
			signIn();
		}
	}
	
	public static void getTopLeaderboardScores(String leaderboardId, int timeframe, boolean global, int maxResults)
	{
		if (isConnected())
		{
			// global picks the collection, with true giving COLLECTION_PUBLIC and false giving
			// COLLECTION_SOCIAL; when not connected nothing is requested and native code gets no
			// callback.
			PendingResult<Leaderboards.LoadScoresResult> pendingResult = Games.Leaderboards.loadTopScores(getAPIClient(), leaderboardId, timeframe, (global ? LeaderboardVariant.COLLECTION_PUBLIC : LeaderboardVariant.COLLECTION_SOCIAL), maxResults);
			pendingResult.setResultCallback(new LeaderboardListener());
		}
	}
	
	public static void getCenteredLeaderboardScores(String leaderboardId, int timeframe, boolean global, int maxResults)
	{
		if (isConnected())
		{
			PendingResult<Leaderboards.LoadScoresResult> pendingResult = Games.Leaderboards.loadPlayerCenteredScores(getAPIClient(), leaderboardId, timeframe, (global ? LeaderboardVariant.COLLECTION_PUBLIC : LeaderboardVariant.COLLECTION_SOCIAL), maxResults);
			pendingResult.setResultCallback(new LeaderboardListener());
		}	
	}
	
	public static void getMoreScoresForLeaderboardId(String leaderboardId, int maxResults, int pageDirection)
	{
		if (isConnected())
		{
			// Paging needs a buffer from an earlier load of this id, which is stored only when
			// that load's result reaches LeaderboardListener.
			if (mLBScoreBufferMap.containsKey(leaderboardId))
			{
				LeaderboardScoreBuffer scoreBuffer = mLBScoreBufferMap.get(leaderboardId);
				// maxResults and pageDirection are passed straight to loadMoreScores, and the
				// reply goes through the same listener as a first load.
				PendingResult<Leaderboards.LoadScoresResult> pendingResult = Games.Leaderboards.loadMoreScores(getAPIClient(), scoreBuffer, maxResults, pageDirection);
				pendingResult.setResultCallback(new LeaderboardListener());
			}
			else
			{
				Log.d(LOG_TAG, "Attempting to load more scores for a leaderboard which has not been loaded previously.");
			}
		}
	}
	
	/**
	 * Receives one page as parallel arrays, where index i of names, uuids, scores, formattedScores
	 * and ranks describes the same entry; myId is the signed-in player's id, so native code can
	 * find that player's row.
	 */
	native static void onLeaderboardResult(String leaderboardId, String myId, String[] names, String[] uuids, long[] scores, String[] formattedScores, long[] ranks);
	
	static class LeaderboardListener implements ResultCallback<Leaderboards.LoadScoresResult>
	{
		private LeaderboardListener()
		{
		}

		@Override
		public void onResult(Leaderboards.LoadScoresResult loadScoresResult)
		{
			int resultStatusCode = loadScoresResult.getStatus().getStatusCode();
			// A non-OK status is only logged, and the result's buffer is still read below.
			if (resultStatusCode != GamesStatusCodes.STATUS_OK)
			{
				Log.d(LOG_TAG, "ERROR: LeaderboardListener.onResult with error status code " + resultStatusCode);
			}
			
			LeaderboardScoreBuffer scoreBuffer = loadScoresResult.getScores();
			int resultCount = scoreBuffer.getCount();

			final String names[] = new String[resultCount];
			final String uuids[] = new String[resultCount];
			final long scores[] = new long[resultCount];
			final String formattedScores[] = new String[resultCount];
			final long ranks[] = new long[resultCount];

			// Copies each entry into plain arrays so native code receives values rather than
			// buffer objects.
			for (int i=0; i < resultCount; ++i)
			{   
				LeaderboardScore currentScore = scoreBuffer.get(i);
				Player player = currentScore.getScoreHolder();
				names[i] = player.getDisplayName();
				uuids[i] = player.getPlayerId();
				scores[i] = currentScore.getRawScore();
				formattedScores[i] = currentScore.getDisplayScore();
				ranks[i] = currentScore.getRank();
			}
			
			// Ensure that we release the score buffer
			scoreBuffer.close();
			
			// The map key comes from the result's leaderboard, not from the id the caller passed.
			final String leaderboardId = loadScoresResult.getLeaderboard().getLeaderboardId();
			final String localPlayerId = Games.Players.getCurrentPlayerId(getAPIClient());
			
			// Store the buffer object for future reference
			mLBScoreBufferMap.put(leaderboardId, scoreBuffer); 
			
			// Deliver the results to native code on the GL thread
			ThreadHelper.callOnGLThread(new Runnable()
			{
				@Override
				public void run() {
					// Runs on the GL thread, where native code expects its callbacks; the Runnable
					// captures the final arrays and ids built above.
					onLeaderboardResult(leaderboardId, localPlayerId, names, uuids, scores, formattedScores, ranks);
				}
			});
		}
	}
}
