/*
 * Checks DeviceUtils and NotificationPoster against Robolectric shadows on the game started by
 * GameTest. Covers the keep-screen-on window flag, total memory, the device id string, and
 * notifications posted and cleared by id.
 */
package com.gallador.cocoskit.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.RingtoneManager;
import android.view.WindowManager;

import com.gallador.ogk.ThreadHelper;
import com.milera.baseproject.GameTest;
import com.milera.baseproject.googleplay.BitesizedGameActivity;
import com.milera.stupendo.common.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNotificationManager;

public class DeviceAndNotificationsTest extends GameTest {

	private boolean keepsScreenOn() {
		// The screen stays on exactly when FLAG_KEEP_SCREEN_ON is set in the window's attribute
		// flags.
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	@Test
	public void sleepMemoryAndDeviceId() throws Exception {
		// Called from the GL thread, the change is checked only after the GL queue drains and the
		// main looper idles. The call from the test thread below is checked at once.
		ThreadHelper.callOnGLThread(() -> DeviceUtils.allowSleep(false));
		awaitGLThread();
		idle();
		assertTrue(keepsScreenOn());
		DeviceUtils.allowSleep(true);
		assertFalse(keepsScreenOn());

		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.totalMem = 1536L * 1024 * 1024;
		shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
		// 1536 × 1024 × 1024 = 1,610,612,736, below the int maximum of 2,147,483,647, so the int
		// literal does not overflow and equals the long total.
		assertEquals(1536 * 1024 * 1024, DeviceUtils.getTotalSystemMemory());

		ShadowBuild.setManufacturer("Acme");
		ShadowBuild.setModel("X1");
		// Manufacturer and model are expected to be joined by a comma with no space.
		assertEquals("Acme,X1", DeviceUtils.getDeviceId());
	}

	@Test
	public void notificationsArePostedAndCleared() {
		// An empty sound name gives a notification with no sound, and the JSON becomes the launch
		// intent's "NotificationMetadata" extra. The last argument becomes the badge number.
		NotificationPoster.postNotification(activity, 1, "Lives", "Your lives are full", "", "{\"level\":3}", 2);
		// An unknown sound file name falls back to the default notification ringtone, and empty
		// metadata adds no extra.
		NotificationPoster.postNotification(activity, 2, "Gift", "A friend sent a gift", "no_such_sound.ogg", "", 5);
		ShadowNotificationManager manager = shadowOf(activity.getSystemService(NotificationManager.class));

		Notification lives = manager.getNotification(1);
		assertEquals("Lives", lives.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your lives are full", lives.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(2, lives.number);
		assertEquals(R.drawable.icon, lives.getSmallIcon().getResId());
		assertNull(lives.sound);
		Intent launch = shadowOf(lives.contentIntent).getSavedIntent();
		assertEquals(BitesizedGameActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals("{\"level\":3}", launch.getStringExtra("NotificationMetadata"));

		Notification gift = manager.getNotification(2);
		assertEquals("Gift", gift.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(5, gift.number);
		assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), gift.sound);
		assertFalse(shadowOf(gift.contentIntent).getSavedIntent().hasExtra("NotificationMetadata"));

		// Clearing id 1 leaves one notification; clearing all removes the rest.
		NotificationPoster.clearNotification(1);
		assertNull(manager.getNotification(1));
		assertEquals(1, manager.size());
		NotificationPoster.clearAllNotifications();
		assertEquals(0, manager.size());
	}
}
