package com.gallador.cocoskit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.gallador.ogk.ActivityExt;
import com.gallador.ogk.ActivityLocator;
import com.gallador.ogk.ServicesManager;
import com.gallador.ogk.ThreadHelper;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Base activity of the kit: locates itself, shows the engine's GL view and passes every lifecycle
 * event on to the registered services.
 */
public class OutplayActivity extends Activity implements ActivityExt {
	private RelativeLayout mBannerAdLayout;

	public static Activity getActivity() {
		return ActivityLocator.getActivity();
	}

	/**
	 * The activity itself rather than the application, so dialogs get its window.
	 */
	public static Context getContext() {
		return ActivityLocator.getActivity();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else, so the services and the static getters reached from the steps
		// below find this activity.
		ActivityLocator.setActivity(this);
		ThreadHelper.setImpl(new CKThreadHelper());
		// The engine view is the first content child. The banner layout from getBannerAdLayout is
		// added later, so it lies over it.
		setContentView(new Cocos2dxGLSurfaceView(this));

		startServices();
		// Comes after startServices, so the services registered there get this onCreate.
		ServicesManager.getInstance().onCreate(savedInstanceState);
	}

	/**
	 * Subclasses register their services here, before the services get onCreate.
	 */
	protected void startServices() {
	}

	@Override
	protected void onStart() {
		super.onStart();
		ServicesManager.getInstance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ServicesManager.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ServicesManager.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ServicesManager.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ServicesManager.getInstance().onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ServicesManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ServicesManager.getInstance().onSaveInstanceState(outState);
	}

	@Override
	public int getAndroidVariant() {
		return 0;
	}

	/**
	 * Reads the application's manifest meta-data; null when the key is absent.
	 */
	@Override
	public String getMetadata(String key) {
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest has no meta-data at all. getString also gives
			// null for an absent key or a value that is not a string.
			return (info.metaData != null) ? info.metaData.getString(key) : null;
		} catch (PackageManager.NameNotFoundException e) {
			// Treated like an absent key, so callers handle one null case.
			return null;
		}
	}

	@Override
	public String getAppDisplayName() {
		return getApplicationInfo().loadLabel(getPackageManager()).toString();
	}

	/**
	 * Made on first use: one full-screen layout laid over the content for banner ads.
	 */
	@Override
	public RelativeLayout getBannerAdLayout() {
		if (mBannerAdLayout == null) {
			mBannerAdLayout = new RelativeLayout(this);
			// The null check keeps this to one layout. Adding another would stack a second
			// full-screen layer over the content.
			addContentView(mBannerAdLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}
		return mBannerAdLayout;
	}
}
