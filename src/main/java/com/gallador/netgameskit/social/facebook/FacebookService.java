package com.gallador.netgameskit.social.facebook;

import com.gallador.ogk.ActivityLocator;
import com.gallador.ogk.Service;

/**
 * Facebook service of the activity; its app id is the manifest meta-data
 * com.facebook.sdk.ApplicationId.
 */
public class FacebookService extends Service {
	public static String getFacebookAppID() {
		// Null when the manifest lacks this key.
		return ActivityLocator.getActivityExt().getMetadata("com.facebook.sdk.ApplicationId");
	}
}
