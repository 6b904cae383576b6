/*
 * Stand-in for the Facebook SDK (sign-in/social service): no session is ever opened here.
 */
package com.facebook;

public class Session {
	public static Session getActiveSession() {
		// Always null here, unlike the SDK once a session is active.
		return null;
	}

	public boolean isOpened() {
		return false;
	}
}
