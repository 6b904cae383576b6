/*
 * Stand-in for Google Play services (sign-in and games server): the client connects, with its callbacks on
 * the main looper, when it is built for an API and the manifest names a games app id; a player who
 * has not signed in yet fails with a resolution, any other failure has none.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final Context context;
		private final ConnectionCallbacks callbacks;
		private final OnConnectionFailedListener failedListener;
		private final List<Api> apis = new ArrayList<Api>();

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
			this.context = context;
			this.callbacks = callbacks;
			this.failedListener = failedListener;
		}

		public Builder addApi(Api api) {
			apis.add(api);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private final Builder settings;
	private boolean connected;
	private boolean connecting;

	private GoogleApiClient(Builder settings) {
		this.settings = settings;
	}

	public void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!connecting) {
				return; // disconnected meanwhile
			}
			connecting = false;
			// A client with no API fails here, where Play services' build() throws.
			if (settings.apis.isEmpty() || gamesAppId() == null) {
				settings.failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.DEVELOPER_ERROR, null));
			} else if (!Games.localPlayerSignedIn) {
				settings.failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, () -> Games.localPlayerSignedIn = true));
			} else {
				connected = true;
				settings.callbacks.onConnected(null);
			}
		});
	}

	public void disconnect() {
		connected = false;
		connecting = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}

	private String gamesAppId() {
		try {
			Bundle metaData = settings.context.getPackageManager().getApplicationInfo(settings.context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return (metaData != null) ? metaData.getString("com.google.android.gms.games.APP_ID") : null;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
