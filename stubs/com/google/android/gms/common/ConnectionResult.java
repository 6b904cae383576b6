/*
 * Stand-in for Google Play services (sign-in and games server): a failed connection, whose
 * resolution starts the sign-in screen for result and signs the local player in.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;

public class ConnectionResult {
	public static final int SIGN_IN_REQUIRED = 4;
	public static final int DEVELOPER_ERROR = 10;

	private final int errorCode;
	private final Runnable resolution;

	public ConnectionResult(int errorCode, Runnable resolution) {
		this.errorCode = errorCode;
		this.resolution = resolution;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean hasResolution() {
		return resolution != null;
	}

	public void startResolutionForResult(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent("com.google.android.gms.games.SIGN_IN"), requestCode);
		// Signs in at once here, not on the screen's result as in Play services.
		resolution.run();
	}
}
