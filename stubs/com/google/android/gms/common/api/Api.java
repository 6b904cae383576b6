/*
 * Stand-in for Google Play services (sign-in and games server): an API that a client is built for.
 */
package com.google.android.gms.common.api;

public final class Api {
	private final String name;

	public Api(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
