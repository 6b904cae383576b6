/*
 * Stand-in for the recording/sharing service SDK's facade: keeps the recording state, session
 * data and configuration in memory, writes a plain placeholder thumbnail, and shows the service's
 * screens as plain dialogs. Nothing is recorded or uploaded.
 */
package com.galvera.Galvera;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

/**
 * All state is static and set by initGalvera, which the other calls rely on for the listener and
 * activity, and which reports readiness at once. Recording goes from stopped to recording and
 * back; only a stop after a start sets hasRecording, which playback and sharing need. show posts
 * each dialog to the UI thread and returns true without waiting for it.
 */
public class Galvera {
	private static final String TAG = "Galvera";

	private static IGalveraListener listener;
	private static Activity activity;
	private static boolean disableSingleCore;
	private static boolean recording;
	private static boolean paused;
	private static boolean hasRecording;
	private static int thumbnailWidth = 320;
	private static JSONObject sessionData = new JSONObject();

	public static void initGalvera(IGalveraListener galveraListener, Activity galveraActivity) {
		listener = galveraListener;
		activity = galveraActivity;
		listener.onGalveraReadyForRecording(1);
	}

	public static boolean isSingleCoreDevice() {
		return Runtime.getRuntime().availableProcessors() == 1;
	}

	public static void setDisableSingleCoreDevices(int disable) {
		disableSingleCore = (disable != 0);
	}

	public static void configureGalvera(String clientId, String clientSecret, String redirectUrl) {
		Log.d(TAG, "configured for client " + clientId + ", redirect " + redirectUrl);
	}

	public static boolean isSupported() {
		return activity != null && !(disableSingleCore && isSingleCoreDevice());
	}

	public static boolean isRecordingSupported() {
		return isSupported();
	}

	public static boolean isRecording() {
		return recording;
	}

	public static void startRecording() {
		recording = true;
		paused = false;
		listener.onGalveraRecordingStarted();
	}

	public static void pauseRecording() {
		paused = recording;
		Log.d(TAG, "paused: " + paused);
	}

	public static void resumeRecording() {
		paused = false;
		Log.d(TAG, "paused: " + paused);
	}

	public static void stopRecording() {
		if (recording) {
			recording = false;
			paused = false;
			hasRecording = true;
			listener.onGalveraRecordingStopped();
		}
	}

	/** Merges the keys into the session's data; a null is ignored. */
	public static void mergeSessionDeveloperData(JSONObject data) {
		if (data == null) {
			return;
		}
		try {
			for (Iterator<String> keys = data.keys(); keys.hasNext();) {
				String key = keys.next();
				sessionData.put(key, data.get(key));
			}
		} catch (JSONException e) {
			Log.d(TAG, "could not merge session data", e);
		}
		Log.d(TAG, "session data: " + sessionData);
	}

	public static void setThumbnailWidth(int width) {
		thumbnailWidth = width;
	}

	/** Writes a placeholder image of the set width (16:9) to the cache folder. */
	public static void takeThumbnail() {
		Bitmap bitmap = Bitmap.createBitmap(thumbnailWidth, Math.max(1, thumbnailWidth * 9 / 16), Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.DKGRAY);
		File file = new File(activity.getCacheDir(), "galvera_thumbnail.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Log.d(TAG, "could not write thumbnail", e);
			return;
		}
		listener.onGalveraThumbnailReadyAtFilePath(file.getAbsolutePath());
	}

	public static void playLastRecording() {
		if (hasRecording) {
			show("Playing the last recording", false);
		}
	}

	public static boolean showGalvera() {
		return isSupported() && show("Galvera", true);
	}

	/** Needs a finished recording to share. */
	public static boolean showGalveraSharingModal() {
		return isSupported() && hasRecording && show("Share the last recording", false);
	}

	private static boolean show(final String message, final boolean reportVisibility) {
		activity.runOnUiThread(() -> {
			AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).create();
			if (reportVisibility) {
				dialog.setOnShowListener(d -> listener.onGalveraShown());
				dialog.setOnDismissListener(d -> listener.onGalveraHidden());
			}
			dialog.show();
		});
		return true;
	}
}
