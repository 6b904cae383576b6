/*
 * Wraps one GoogleApiClient to sign the player in to Play Games and reports each outcome to a
 * GameHelperListener. setup must run first, because it builds the client that every other method
 * uses. onStart resets to a silent attempt and connects. A failure that has a resolution is
 * stored, and the sign-in screen is started with RC_RESOLVE only when the player asked to sign in.
 * onActivityResult turns that screen's result into a reconnect or a failure. The last failure
 * reason stays readable through hasSignInError and getSignInError until the next attempt or
 * success clears it.
 */
package com.gallador.cocoskit.services.googleplaygames;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;

/**
 * Signs the player in to Play Games, silently on start or when the player asks, and tells a
 * GameHelperListener how it went.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	/**
	 * Request code of the sign-in screen started from a connection failure's resolution.
	 */
	private static final int RC_RESOLVE = 9001;
	/**
	 * Activity result code of a failure that no screen returned.
	 */
	private static final int NO_ACTIVITY_RESULT_CODE = -100;

	public interface GameHelperListener {
		void onSignInFailed();
		void onSignInSucceeded();
	}

	/**
	 * Pairs the service's error code with the sign-in screen's result code;
	 * NO_ACTIVITY_RESULT_CODE in the second slot means the failure came straight from the
	 * connection.
	 */
	public static class SignInFailureReason {
		private final int mServiceErrorCode;
		private final int mActivityResultCode;

		public SignInFailureReason(int serviceErrorCode, int activityResultCode) {
			mServiceErrorCode = serviceErrorCode;
			mActivityResultCode = activityResultCode;
		}

		public int getServiceErrorCode() {
			return mServiceErrorCode;
		}

		public int getActivityResultCode() {
			return mActivityResultCode;
		}

		@Override
		public String toString() {
			// The result code is left out when no screen gave one: (5, NO_ACTIVITY_RESULT_CODE)
			// prints "SignInFailureReason(serviceErrorCode:5)", while (5, 9) prints
			// "SignInFailureReason(serviceErrorCode:5,activityResultCode:9)".
			return "SignInFailureReason(serviceErrorCode:" + mServiceErrorCode
					+ (mActivityResultCode == NO_ACTIVITY_RESULT_CODE ? "" : ",activityResultCode:" + mActivityResultCode) + ")";
		}
	}

	/**
	 * Replaced on each onStart, so resolutions start from the activity that is current now.
	 */
	private Activity mActivity;
	/**
	 * Bit mask of clients; only the CLIENT_GAMES bit is checked, in setup.
	 */
	private final int mRequestedClients;
	private GoogleApiClient mApiClient;
	private GameHelperListener mListener;
	/**
	 * The last failure that has a resolution, kept for a sign-in that the player starts.
	 */
	private ConnectionResult mConnectionResult;
	private SignInFailureReason mSignInFailureReason;
	/**
	 * True while the player, not the silent sign-in on start, is signing in; only then is a
	 * resolution started at once.
	 */
	private boolean mUserInitiatedSignIn = false;

	public GameHelper(Activity activity, int clientsToUse) {
		mActivity = activity;
		mRequestedClients = clientsToUse;
	}

	public void setup(GameHelperListener listener) {
		mListener = listener;
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mActivity, this, this);
		// Games.API is added only when the CLIENT_GAMES bit is set; without it the client is built
		// with no API.
		if ((mRequestedClients & GooglePlayGamesService.CLIENT_GAMES) != 0) {
			builder.addApi(Games.API);
		}
		mApiClient = builder.build();
	}

	public GoogleApiClient getApiClient() {
		return mApiClient;
	}

	/**
	 * Each start is a silent attempt, so old errors are cleared first; the outcome arrives later
	 * in onConnected or onConnectionFailed.
	 */
	public void onStart(Activity activity) {
		mActivity = activity;
		mUserInitiatedSignIn = false;
		mSignInFailureReason = null;
		mApiClient.connect();
	}

	public void onStop() {
		mApiClient.disconnect();
	}

	public void disconnect() {
		mApiClient.disconnect();
	}

	public boolean isConnecting() {
		return mApiClient.isConnecting();
	}

	/**
	 * Reports success at once when already connected. Otherwise the flag is set before anything
	 * else, so a failure reached through connect() opens the sign-in screen.
	 */
	public void beginUserInitiatedSignIn() {
		if (mApiClient.isConnected()) {
			mListener.onSignInSucceeded();
			return;
		}
		mUserInitiatedSignIn = true;
		mSignInFailureReason = null;
		// A stored failure already carries its resolution, so the screen is started directly
		// instead of connecting and failing again.
		if (mConnectionResult != null) {
			mConnectionResult.startResolutionForResult(mActivity, RC_RESOLVE);
		} else {
			mApiClient.connect();
		}
	}

	public void signOut() {
		Games.signOut(mApiClient);
		mApiClient.disconnect();
	}

	/**
	 * Every result may be forwarded here; only RC_RESOLVE is handled. OK retries the connection,
	 * CANCELED fails with no reason, and any other code builds a reason from the stored failure
	 * and that code.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != RC_RESOLVE) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			mApiClient.connect();
		} else if (resultCode == Activity.RESULT_CANCELED) {
			fail(null);
		} else {
			fail(new SignInFailureReason(mConnectionResult.getErrorCode(), resultCode));
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// The stored resolution is dropped on success, so a later player sign-in does not reopen a
		// stale screen.
		mConnectionResult = null;
		mSignInFailureReason = null;
		mListener.onSignInSucceeded();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// With no resolution there is nothing to show the player, so this fails in either mode,
		// tagged with NO_ACTIVITY_RESULT_CODE.
		if (!result.hasResolution()) {
			fail(new SignInFailureReason(result.getErrorCode(), NO_ACTIVITY_RESULT_CODE));
			return;
		}
		// Kept in either mode. A silent attempt fails with a null reason, so no error shows, and
		// the player can still start the resolution later.
		mConnectionResult = result;
		if (mUserInitiatedSignIn) {
			mConnectionResult.startResolutionForResult(mActivity, RC_RESOLVE);
		} else {
			fail(null);
		}
	}

	/**
	 * A null reason is a plain failure, such as a cancel, that shows no error.
	 */
	private void fail(SignInFailureReason reason) {
		// The reason is stored before the listener runs, so the listener can read it through
		// getSignInError.
		mSignInFailureReason = reason;
		mListener.onSignInFailed();
	}

	public boolean hasSignInError() {
		return mSignInFailureReason != null;
	}

	public SignInFailureReason getSignInError() {
		return mSignInFailureReason;
	}

	/**
	 * Picks the text by the screen's result code. The three known codes get fixed text, and any
	 * other code falls back to a message that shows serviceErrorCode. The OK button has no
	 * listener, so it only dismisses.
	 */
	public static void showFailureDialog(Activity activity, int activityResultCode, int serviceErrorCode) {
		String message;
		switch (activityResultCode) {
		case GamesActivityResultCodes.RESULT_APP_MISCONFIGURED:
			message = "The application is incorrectly configured: check the games app id, package name and signing certificate.";
			break;
		case GamesActivityResultCodes.RESULT_SIGN_IN_FAILED:
			message = "Failed to sign in. Please check your network connection and try again.";
			break;
		case GamesActivityResultCodes.RESULT_LICENSE_FAILED:
			message = "License check failed.";
			break;
		default:
			message = "Sign-in failed (error code " + serviceErrorCode + ").";
			break;
		}
		new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).create().show();
	}
}
