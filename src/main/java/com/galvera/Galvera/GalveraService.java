package com.galvera.Galvera;

import android.os.Bundle;
import android.util.Log;

import com.gallador.cocoskit.OutplayActivity;
import com.gallador.ogk.Service;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static bridge from native code to Galvera; onCreate must run before the static calls that use
 * the delegate.
 */
public class GalveraService extends Service {

	private static final String TAG = "GalveraService_java";

	private static GalveraDelegate delegate;

	/**
	 * Set only by onGalveraReadyForRecording; false until that callback reports a nonzero value.
	 */
	private static boolean canRecord = false;

	private static final String REDIRECT_URL = "https://m.galvera.com/auth";

	/**
	 * Implemented in native code; told true when Galvera is shown and false when hidden.
	 */
	private static native void onGalveraVisibilityChanged(
			final boolean visibleActive);

	private class GalveraDelegate implements IGalveraListener {
		private String mThumbnailFilePath = null;

		public String getThumbnailFilePath() {
			return mThumbnailFilePath;
		}

		@Override
		public void onGalveraAccountDidChange() { // Called when Galvera
													// account info changed
		}

		@Override
		public void onGalveraFaceCamRecordingPermission(int granted) { // Called
																		// after
																		// a
																		// face
																		// cam
																		// recording
																		// permission
																		// is
																		// granted
																		// or
																		// denied
		}

		@Override
		public void onGalveraFaceCamSessionStarted() { // Called when a face
															// cam session is
															// started
		}

		@Override
		public void onGalveraFaceCamSessionStopped() { // Called when a face
															// cam session is
															// stopped
		}

		@Override
		public void onGalveraHidden() { // Called when Galvera is hidden
			Log.d(TAG, "Galvera hidden");
			onGalveraVisibilityChanged(false);
		}

		@Override
		public void onGalveraShown() { // Called when Galvera is shown
			Log.d(TAG, "Galvera shown");
			onGalveraVisibilityChanged(true);
		}

		@Override
		public void onGalveraReadyForRecording(int enabled) {
			// Any nonzero value means recording is possible.
			canRecord = (enabled != 0);
			Log.d(TAG, "onGalveraReadyForRecording: " + canRecord);
		}

		@Override
		public void onGalveraRecordingStarted() {
			Log.d(TAG, "Recording started");
		}

		@Override
		public void onGalveraRecordingStopped() {
			Log.d(TAG, "Recording stopped");
		}

		@Override
		public void onGalveraThumbnailReadyAtFilePath(String thumbnailFilePath) {
			// Kept so getLastRecordingThumbnailFilePath can return the latest thumbnail path.
			mThumbnailFilePath = thumbnailFilePath;
		}

		@Override
		public void onGalveraThumbnailReadyAtTextureId(int textureId,
				int portraitMode) {
		}

		@Override
		public void onGalveraUploadDidComplete(int videoId) {
			Log.d(TAG, "Video with id " + videoId + " successfuly uploaded!");
		}

		@Override
		public void onGalveraUploadDidProgress(int videoId, double progress) {
		}

		@Override
		public void onGalveraUploadDidStart(int videoId) {
			Log.d(TAG, "Video with id " + videoId + " started uploading.");
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Stored in a static field, so the newest onCreate replaces any earlier delegate.
		delegate = new GalveraDelegate();

		Galvera.initGalvera(delegate, OutplayActivity.getActivity());
		// On single core devices Galvera is disabled right after initialization.
		if (Galvera.isSingleCoreDevice()) {
			Galvera.setDisableSingleCoreDevices(1);
			Log.d(TAG, "Disabling galvera for a single CPU device");
		}
	}

	static public void initWithClientIdAndSecret(final String id,
			final String secret) {
		Galvera.configureGalvera(id, secret, REDIRECT_URL);
	}

	static public boolean isSupported() {
		return Galvera.isSupported();
	}

	static public boolean isRecordingSupported() {
		return Galvera.isRecordingSupported();
	}

	static public void startRecording() {
		// Refuses to start until Galvera has reported it is ready, and never starts a second
		// recording over a running one.
		if (!canRecord) {
			Log.d(TAG, "Cannot record right now");
			return;
		} else if (Galvera.isRecording()) {
			Log.d(TAG,
					"Already recording. Call stopRecording before recording again");
			return;
		}
		Galvera.startRecording();
	}

	static public void pauseRecording() {
		Galvera.pauseRecording();
	}

	static public void resumeRecording() {
		Galvera.resumeRecording();
	}

	static public boolean isRecording() {
		return Galvera.isRecording();
	}

	static public void stopRecording() {
		Galvera.stopRecording();
	}

	static public void setRecordingMetadata(final String stringParams) {
		// Stays null when the string is not valid JSON, and that null is still passed on to the
		// merge.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(stringParams);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d(TAG,
					"Could not create JSONObject from provided string parameters: \n "
							+ stringParams);
		}

		Galvera.mergeSessionDeveloperData(jsonObject);
	}

	static public void takeThumbnail() {
		Galvera.takeThumbnail();
	}

	static public void setFileBasedThumbnailWidth(final int width) {
		Galvera.setThumbnailWidth(width);
	}

	static public String getLastRecordingThumbnailFilePath() {
		// Null until a file thumbnail is ready; called before onCreate the delegate itself is
		// null.
		return delegate.getThumbnailFilePath();
	}
	
	static public void playLastRecording() {
		if (isSupported()) {
			Galvera.playLastRecording();
		} else {
			Log.d(TAG, "Galvera play last recording not supported");
		}
	}

	static public void showGalvera() {
		// showGalvera is only tried when Galvera is supported; the same message is logged for
		// unsupported and for a false result.
		if (!isSupported() || !Galvera.showGalvera()) {
			Log.d(TAG, "Galvera showing not supported");
		}
	}

	static public void showSharingModal() {
		if (!isSupported() || !Galvera.showGalveraSharingModal()) {
			Log.d(TAG, "Galvera show sharing modal not supported");
		}
	}
}
