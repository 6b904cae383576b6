/*
 * Stand-in for Google Play services (sign-in and games server): result codes of the games screens.
 */
package com.google.android.gms.games;

import android.app.Activity;

public final class GamesActivityResultCodes {
	/**
	 * Play services uses 10001 to 10004, not these values.
	 */
	public static final int RESULT_RECONNECT_REQUIRED = Activity.RESULT_FIRST_USER + 1000;
	public static final int RESULT_SIGN_IN_FAILED = Activity.RESULT_FIRST_USER + 1001;
	public static final int RESULT_LICENSE_FAILED = Activity.RESULT_FIRST_USER + 1002;
	public static final int RESULT_APP_MISCONFIGURED = Activity.RESULT_FIRST_USER + 1003;
}
