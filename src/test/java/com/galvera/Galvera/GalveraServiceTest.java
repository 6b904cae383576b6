/*
 * Checks GalveraService through its log tags, dialogs and the game's native log. Recording start,
 * stop and pause are guarded, and the sharing modal needs a finished recording. Recording metadata
 * is merged from JSON, the thumbnail file is written at a set width, and the screen's visibility
 * is reported to the game.
 */
package com.galvera.Galvera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.BitmapFactory;

import com.milera.baseproject.GameTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

public class GalveraServiceTest extends GameTest {

	@Test
	public void recordingIsGuardedAndSharingNeedsARecording() {
		// Before any recording, the sharing modal is refused with a log line.
		GalveraService.showSharingModal();
		assertTrue(log("GalveraService_java").contains("Galvera show sharing modal not supported"));

		GalveraService.startRecording();
		// The second start only logs "Already recording"; pause and resume are logged under the
		// separate "Galvera" tag.
		GalveraService.startRecording();
		assertTrue(GalveraService.isRecording());
		GalveraService.pauseRecording();
		GalveraService.resumeRecording();
		GalveraService.stopRecording();
		assertFalse(GalveraService.isRecording());
		assertEquals(Arrays.asList("onGalveraReadyForRecording: true", "Galvera show sharing modal not supported", "Recording started",
				"Already recording. Call stopRecording before recording again", "Recording stopped"), log("GalveraService_java"));
		assertEquals(Arrays.asList("paused: true", "paused: false"), log("Galvera"));

		// After a finished recording the modal shows a dialog, and the "not supported" line stays
		// at one.
		GalveraService.showSharingModal();
		idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, log("GalveraService_java").stream().filter(line -> line.contains("sharing modal not supported")).count());
	}

	@Test
	public void metadataFromJsonIsMergedAndMalformedIsLogged() {
		// The second JSON is expected to merge into the first, keeping level and adding mode.
		// Malformed text is only logged, so the "Galvera" tag holds two lines and the merged one
		// is at index 1.
		GalveraService.setRecordingMetadata("{\"level\":3}");
		GalveraService.setRecordingMetadata("{\"mode\":\"arcade\"}");
		GalveraService.setRecordingMetadata("not json");
		assertTrue(log("Galvera").get(1).matches("session data: \\{.*\"level\":3.*\\}") && log("Galvera").get(1).contains("\"mode\":\"arcade\""));
		assertEquals(2, log("Galvera").size());
		assertTrue(log("GalveraService_java").stream().anyMatch(line -> line.startsWith("Could not create JSONObject")));
	}

	@Test
	public void thumbnailIsWrittenAtTheSetWidth() {
		// The thumbnail is expected to be a file in the cache directory that decodes to the set
		// width of 160.
		GalveraService.setFileBasedThumbnailWidth(160);
		GalveraService.takeThumbnail();
		File thumbnail = new File(GalveraService.getLastRecordingThumbnailFilePath());
		assertTrue(thumbnail.isFile());
		assertEquals(activity.getCacheDir(), thumbnail.getParentFile());
		assertEquals(160, BitmapFactory.decodeFile(thumbnail.getPath()).getWidth());
	}

	@Test
	public void showingAndDismissingTheScreenReachTheGame() {
		// Showing and then dismissing the screen must each reach the game as a visibility change,
		// in that order.
		GalveraService.showGalvera();
		idle();
		Dialog screen = ShadowDialog.getLatestDialog();
		assertTrue(screen.isShowing());
		screen.dismiss();
		idle();
		assertEquals(Arrays.asList("onGalveraVisibilityChanged(true)", "onGalveraVisibilityChanged(false)"), nativeLog());
	}
}
