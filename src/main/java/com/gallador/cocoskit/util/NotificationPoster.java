/*
 * Posts and cancels status-bar notifications that reopen the app when tapped. postNotification
 * resolves the small icon from application meta-data, falling back to a drawable named "icon", and
 * attaches a launch intent that can carry a metadata string. If a sound name is given, it plays
 * that sound from the app's assets. Notifications are keyed by an integer id, so posting with an
 * id already shown replaces it and clearNotification cancels it.
 */
package com.gallador.cocoskit.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.gallador.cocoskit.OutplayActivity;

import java.io.IOException;

public class NotificationPoster {
	
	private static String iconName = "icon";  // Fallback icon name if none is set 

	static Context getAppContext() 
	{
		return OutplayActivity.getActivity().getApplicationContext();
	}

	static NotificationManager getNotificationManager() 
	{
		return (NotificationManager) getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	static String getNotificationIconName(Context context)
	{
		// This local shadows the static fallback, which is why the final return names
		// NotificationPoster.iconName explicitly.
		String iconName = null;
		try
		{
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// If the application has no meta-data bundle, this throws and the catch logs and uses
			// the fallback; if the bundle lacks the key, the fallback is used without a log.
			iconName = applicationInfo.metaData.getString("com.outplay.cocoskit.notificationposter.icon"); 
			if (iconName != null)
			{
				return iconName;
			}
		}
		catch (Exception exception)
		{
			Log.e("NotificationPoster", "You should define a notification icon name using meta-data key=com.outplay.cocoskit.notificationposter.icon");
		}
		
		return NotificationPoster.iconName;
	}
	
	@SuppressWarnings("deprecation")
	public static void postNotification(Context context, int id, String title, String text, String sound, String metaData, int number)
	{
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		
		String notificationIconName = getNotificationIconName(context);
		// Looks the name up as a drawable resource in this package, and the builder gets whatever
		// id this returns.
		int smallIcon = context.getResources().getIdentifier(notificationIconName, "drawable", context.getPackageName());
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
		.setSmallIcon(smallIcon)
		.setContentTitle(title)
	    .setContentText(text)
	    .setContentIntent(createIntentForLaunchingApp(context, id, metaData))
	    .setNumber(number);
		
		// An empty sound name means no custom sound is played and no sound is set on the builder.
		if(sound.length() > 0)
		{
			// The asset is played directly by a MediaPlayer while the notification is posted, not
			// attached to it; only when opening or preparing the asset throws is the default
			// notification sound set on the builder.
			MediaPlayer mp = new MediaPlayer();
			try {
				AssetFileDescriptor afd = context.getAssets().openFd(sound);
				long offset = afd.getStartOffset();
				long length = afd.getLength();
				mp.setDataSource(afd.getFileDescriptor(), offset, length);
				afd.close();
				mp.prepare();
				mp.start();
			} catch (IOException e) {
				e.printStackTrace();
				Log.d("NotificationPoster", "Could not find sound file at path " + sound);
				Log.d("NotificationPoster", "Using default system sound");
				Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				builder.setSound(soundUri);
			}
		}
		nm.notify(id, builder.build());
	}
	
	static PendingIntent createIntentForLaunchingApp(Context context, int id, String metaData)
	{
		PackageManager pm = context.getPackageManager();
		Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
		// The extra is added only for non-empty metadata, so otherwise the launched activity finds
		// no NotificationMetadata extra.
		if(metaData != null && !metaData.isEmpty())
		{
			launchIntent.putExtra("NotificationMetadata", metaData);
		}
		// The notification id doubles as the request code, so notifications with different ids get
		// separate pending intents instead of sharing one.
		return PendingIntent.getActivity(context, id, launchIntent, PendingIntent.FLAG_IMMUTABLE);
	}

	public static void clearNotification(int id) 
	{
		// Uses the application context from the host activity, unlike postNotification, which
		// takes its context as a parameter.
		getNotificationManager().cancel(id);
	}

	public static void clearAllNotifications() 
	{
		getNotificationManager().cancelAll();
	}

}
