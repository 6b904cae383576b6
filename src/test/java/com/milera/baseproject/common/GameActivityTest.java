/*
 * Tests the game activity built on OutplayActivity after GameTest starts it. Covers service
 * registration order and lookup, forwarding of each lifecycle event, and the engine view and
 * splash. Also covers the system-bar hiding that follows focus and volume keys, the shared dialog
 * closing on pause, the back key, and ThreadHelper's UI and GL threads. Main-looper time is
 * advanced by hand, so delayed tasks are checked to the millisecond.
 */
package com.milera.baseproject.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.chartboost.android.ChartboostService;
import com.gallador.cocoskit.services.billing.GooglePlayBillingService;
import com.gallador.cocoskit.services.googleplaygames.GooglePlayGamesService;
import com.gallador.netgameskit.social.facebook.FacebookService;
import com.gallador.ogk.ActivityExt;
import com.gallador.ogk.ActivityLocator;
import com.gallador.ogk.Service;
import com.gallador.ogk.ServicesManager;
import com.gallador.ogk.ThreadHelper;
import com.galvera.Galvera.GalveraService;
import com.milera.baseproject.GameTest;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class GameActivityTest extends GameTest {
	/**
	 * The system UI flags that hide the bars; the decor view is expected to hold exactly these.
	 */
	static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

	/** Notes each lifecycle event it is given. */
	static class RecordingService extends Service {
		/**
		 * Events in arrival order, so a test can compare the whole sequence.
		 */
		final List<String> events = new ArrayList<String>();
		@Override public void onStart() { events.add("start"); }
		@Override public void onResume() { events.add("resume"); }
		@Override public void onPause() { events.add("pause"); }
		@Override public void onSaveInstanceState(Bundle outState) { events.add("save"); }
		@Override public void onStop() { events.add("stop"); }
		@Override public void onDestroy() { events.add("destroy"); }
		@Override public void onActivityResult(int requestCode, int resultCode, Intent data) { events.add("result " + requestCode); }
	}

	/** The splash view is the base activity's own. */
	BitesizedGameActivityCommon game() {
		return activity;
	}

	@Test
	public void startRegistersTheServicesShowsTheEngineViewAndTheSplash() throws Exception {
		// Classes are collected in registration order, so the order the activity registers
		// services in is part of the check.
		List<Class<?>> types = new ArrayList<Class<?>>();
		for (Service service : registeredServices()) {
			types.add(service.getClass());
		}
		assertEquals(Arrays.asList(GalveraService.class, ChartboostService.class, FacebookService.class,
				GooglePlayGamesService.class, GooglePlayBillingService.class), types);
		assertSame(activity, ActivityLocator.getActivity());

		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertSame(content, game().splashView.getParent());
		// create reached the recording service, start the Play Games silent sign-in
		assertTrue(log("GalveraService_java").contains("onGalveraReadyForRecording: true"));
		// GameTest signs the player out first, so the silent sign-in on start is expected to log a
		// failure.
		assertTrue(log("GooglePlayServices_java").contains("Sign in did NOT succeed!"));
	}

	@Test
	public void servicesGetEachLifecycleEventInOrderAndAreFoundByType() {
		RecordingService recorder = new RecordingService();
		// Added after setup, so the recorder misses create, start and resume, and its first event
		// is pause.
		ServicesManager.getInstance().addService(recorder);
		assertSame(recorder, ServicesManager.getInstance().getService(RecordingService.class));
		// Asking for the base type is expected to return GalveraService, the first one registered.
		assertTrue(ServicesManager.getInstance().getService(Service.class) instanceof GalveraService);

		// Pause, save and stop arrive in the activity's order. The result for request 7 is
		// forwarded while stopped, and restart then gives start rather than create.
		controller.pause().saveInstanceState(new Bundle()).stop();
		activity.startActivityForResult(new Intent("any"), 7);
		shadowOf(activity).receiveResult(new Intent("any"), 0, null);
		controller.restart().resume().pause().stop().destroy();
		assertEquals(Arrays.asList("pause", "save", "stop", "result 7", "start", "resume", "pause", "stop", "destroy"),
				recorder.events);
	}

	@Test
	public void splashIsShownOnceAndDismissedOnce() {
		View splash = game().splashView;
		// Showing again while a splash is up keeps the same view. A second dismiss does nothing
		// and leaves it null.
		BitesizedGameActivityCommon.showSplashScreen();
		assertSame(splash, game().splashView);

		BitesizedGameActivityCommon.dismissSplashScreen();
		assertNull(game().splashView);
		assertNull(splash.getParent());
		BitesizedGameActivityCommon.dismissSplashScreen();
		assertNull(game().splashView);
	}

	@Test
	public void systemBarsAreHiddenOnCreateAndAgainAfterFocusOrVolume() {
		View decor = activity.getWindow().getDecorView();
		assertEquals(IMMERSIVE, decor.getSystemUiVisibility());

		decor.setSystemUiVisibility(0);
		activity.onWindowFocusChanged(true);
		// Regaining focus hides the bars again after 500 ms: at 499 ms nothing has changed, and at
		// 500 ms the flags are back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
		assertEquals(0, decor.getSystemUiVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(IMMERSIVE, decor.getSystemUiVisibility());

		decor.setSystemUiVisibility(0);
		activity.onWindowFocusChanged(true);
		// Losing focus before the delay ends cancels the re-hide, so the flags stay 0 a full
		// second later.
		activity.onWindowFocusChanged(false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, decor.getSystemUiVisibility());

		// A volume key is expected to schedule the same 500 ms re-hide.
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(IMMERSIVE, decor.getSystemUiVisibility());
	}

	@Test
	public void sharedDialogIsDismissedOnPause() {
		Dialog dialog = new Dialog(activity);
		dialog.show();
		// m_dialog is static and shared; pausing is expected to dismiss it and clear the field.
		BitesizedGameActivityCommon.m_dialog = dialog;
		controller.pause();
		assertFalse(dialog.isShowing());
		assertNull(BitesizedGameActivityCommon.m_dialog);
	}

	@Test
	public void backKeyFinishesWhenChartboostDoesNotConsumeIt() {
		// No ad consumes the key here, so back finishes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void threadHelperRunsOnTheUiAndGlThreads() throws Exception {
		final AtomicReference<Thread> gl = new AtomicReference<Thread>();
		final AtomicReference<Thread> ui = new AtomicReference<Thread>();
		final AtomicReference<Thread> delayed = new AtomicReference<Thread>();
		// The GL task runs on a thread named "GLThread" and posts the UI task from there. So the
		// GL queue must drain before the main looper idles, or the UI task would not yet be
		// queued.
		ThreadHelper.callOnGLThread(() -> {
			gl.set(Thread.currentThread());
			ThreadHelper.callOnUIThread(() -> ui.set(Thread.currentThread()));
		});
		awaitGLThread();
		idle();
		assertEquals("GLThread", gl.get().getName());
		assertSame(Looper.getMainLooper().getThread(), ui.get());

		// The 200 ms delay is counted on the main looper's clock: nothing has run at 199 ms, and
		// at 200 ms the task runs on the same GL thread as before.
		ThreadHelper.postDelayedOnGLThread(() -> delayed.set(Thread.currentThread()), 200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
		awaitGLThread();
		assertNull(delayed.get());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		awaitGLThread();
		assertSame(gl.get(), delayed.get());
	}

	@Test
	public void activityExtGivesVariantMetadataNameAndBannerLayout() {
		ActivityExt ext = ActivityLocator.getActivityExt();
		// An absent meta-data key gives null. The banner layout is made once, attached to the
		// content view, and returned again on later calls.
		assertEquals(ActivityExt.ANDROID_VARIANT_GOOGLEPLAY, ext.getAndroidVariant());
		assertEquals("YOUR_FACEBOOK_APP_ID", ext.getMetadata("com.facebook.sdk.ApplicationId"));
		assertNull(ext.getMetadata("no.such.key"));
		assertEquals("Bitesized Game", ext.getAppDisplayName());

		RelativeLayout banner = ext.getBannerAdLayout();
		assertSame(banner, ext.getBannerAdLayout());
		assertNotNull(banner.getParent());
		assertSame(activity.findViewById(android.R.id.content), banner.getParent());
	}
}
