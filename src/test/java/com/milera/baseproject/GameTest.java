package com.milera.baseproject;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gallador.ogk.Service;
import com.gallador.ogk.ServicesManager;
import com.google.android.gms.games.Games;
import com.milera.baseproject.googleplay.BitesizedGameActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Starts the game as the host does, through create, start and resume. ServicesManager and the
 * games sign-in outlive a test, so earlier tests' services are dropped and their player signed out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	protected ActivityController<BitesizedGameActivity> controller;
	protected BitesizedGameActivity activity;

	@Before
	public void startGame() throws Exception {
		// Cleared before the activity is built, so its startServices registers a fresh set rather
		// than adding to an earlier test's.
		registeredServices().clear();
		// Reset before setup, so the silent sign-in on start fails the same way in every test.
		Games.localPlayerSignedIn = false;
		controller = Robolectric.buildActivity(BitesizedGameActivity.class).setup();
		activity = controller.get();
		// Runs what create, start and resume posted to the main looper.
		idle();
	}

	@SuppressWarnings("unchecked")
	protected static List<Service> registeredServices() throws Exception {
		// Reads the private field by name, so renaming it breaks every test.
		Field services = ServicesManager.class.getDeclaredField("services");
		services.setAccessible(true);
		return (List<Service>) services.get(ServicesManager.getInstance());
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the GL thread has run all that was queued on it before. */
	protected static void awaitGLThread() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// The queue runs in order, so the latch opens only after earlier events. Waiting fails
		// after 5 s.
		Cocos2dxGLSurfaceView.getInstance().queueEvent(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	protected static List<String> log(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	/** What the game's native code was told. */
	protected static List<String> nativeLog() {
		return log("bsp");
	}
}
