/*
 * Stand-in for the recording/sharing service SDK's listener interface: the callbacks that
 * GalveraService implements.
 */
package com.galvera.Galvera;

/**
 * The facade here calls only the ready, recording, thumbnail file, shown and hidden callbacks.
 */
public interface IGalveraListener {
	void onGalveraAccountDidChange();
	void onGalveraFaceCamRecordingPermission(int granted);
	void onGalveraFaceCamSessionStarted();
	void onGalveraFaceCamSessionStopped();
	void onGalveraHidden();
	void onGalveraShown();
	void onGalveraReadyForRecording(int enabled);
	void onGalveraRecordingStarted();
	void onGalveraRecordingStopped();
	void onGalveraThumbnailReadyAtFilePath(String thumbnailFilePath);
	void onGalveraThumbnailReadyAtTextureId(int textureId, int portraitMode);
	void onGalveraUploadDidComplete(int videoId);
	void onGalveraUploadDidProgress(int videoId, double progress);
	void onGalveraUploadDidStart(int videoId);
}
