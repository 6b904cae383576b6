package com.milera.baseproject;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.milera.baseproject.googleplay.BitesizedGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the game as the host does and runs its main looper for a few seconds, printing the log:
 * mvn test -Dtest=GameLauncher -Drobolectric.logging=stdout
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {
	@Test
	public void start() {
		// Runs the host's steps through visible and focus, so main-looper work posted up to 3 s
		// ahead also runs.
		Robolectric.buildActivity(BitesizedGameActivity.class).create().start().resume().visible().windowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}
}
