/*
 * Keeps the current activity in a static field set by setActivity, for lookup anywhere in the
 * process; every getter yields null until it is set.
 */
package com.gallador.ogk;

import android.app.Activity;
import android.content.Context;

public class ActivityLocator {
	static Activity activity;
	
	public static void setActivity(Activity activity)
	{
	    ActivityLocator.activity = activity;
	}

    public static Activity getActivity()
    {
        return activity;
    }
	
	public static ActivityExt getActivityExt()
    {
        // Throws ClassCastException if the activity does not implement ActivityExt; a null
        // activity gives null.
        return (ActivityExt)activity;
    }

    public static Context getAppContext()
    {
        return (activity != null)
                ? activity.getApplicationContext()
                : null;
    }
}
