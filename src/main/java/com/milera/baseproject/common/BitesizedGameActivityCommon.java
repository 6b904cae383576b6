/*
 * Base game activity that loads the native library, shows a splash view at start and keeps the
 * system bars hidden in immersive mode. It adds the Galvera service on top of the base services.
 * Hiding is redone through a delayed handler message whenever focus returns or a volume key is
 * pressed, since both bring the bars back. The static dialog is dismissed on pause and destroy,
 * and the static splash methods run their view changes on the UI thread.
 */
package com.milera.baseproject.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.milera.stupendo.common.R;
import com.gallador.cocoskit.OutplayActivity;
import com.gallador.ogk.ServicesManager;
import com.galvera.Galvera.GalveraService;

public class BitesizedGameActivityCommon extends OutplayActivity {
	protected static Dialog m_dialog;

	private View mDecorView;
	
	static {
    	 // Runs once when the class is first initialized, before any instance is created.
    	 System.loadLibrary("bsp");
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// showSplashScreen finds the activity through the static getActivity rather than this, and
		// posts its work to the UI thread.
		showSplashScreen();
		mDecorView = getWindow().getDecorView();
		
		hideSystemUI();
	}
	
	protected void startServices() {
		super.startServices();
		ServicesManager.getInstance().addService(new GalveraService());
	}
		
	@SuppressLint("NewApi")
	void hideSystemUI() {
		// Immersive sticky lets a swipe show the bars briefly before they hide again by
		// themselves.
		final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
				| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		
		// These flags need API 19, so older devices keep the default bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mDecorView.setSystemUiVisibility(flags);
		}
	}
	
    Handler mHideUIHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		hideSystemUI();
    	}
    };

    /**
     * Clearing pending message 0 first means only the latest request fires, so repeated calls push
     * the hide back rather than stacking.
     */
    void delayedHideUI(long delayMS) {
    	mHideUIHandler.removeMessages(0);
    	mHideUIHandler.sendEmptyMessageDelayed(0, delayMS);
    }
    
    /**
     * A 500 ms delay lets the window settle after regaining focus. On focus loss the pending hide
     * is cancelled.
     */
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
        	delayedHideUI(500L);
        } else {
        	mHideUIHandler.removeMessages(0);
        }
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The volume overlay shows the bars, so hiding is scheduled again; the key still reaches
    	// the default handling.
    	if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
    		keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
        	delayedHideUI(500L);
    	}
        return super.onKeyDown(keyCode, event);
    }
    
    
    @Override
	protected void onPause() {
		super.onPause();
		if (m_dialog != null) {
			m_dialog.dismiss();
			m_dialog = null;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(m_dialog != null) {
			m_dialog.dismiss();
			m_dialog = null;
		}
	}
	
	public static void showSplashScreen() {
		final BitesizedGameActivityCommon activity = (BitesizedGameActivityCommon)BitesizedGameActivityCommon.getActivity();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// The null check stops a second call from adding a second splash view.
				if (activity.splashView == null) {
					activity.contentView = (ViewGroup) activity.findViewById(android.R.id.content);
					activity.splashView = activity.getLayoutInflater().inflate(R.layout.splash_layout, null);
					activity.contentView.addView(activity.splashView);
				}
			}
		});
	}

	ViewGroup contentView;
    View splashView;
	/**
	 * Does nothing if no splash is showing, so calling it twice is harmless.
	 */
	public static void dismissSplashScreen() {
		final BitesizedGameActivityCommon activity = (BitesizedGameActivityCommon)BitesizedGameActivityCommon.getActivity();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (activity.splashView != null) {
					activity.contentView.removeView(activity.splashView);
					activity.splashView = null;
				}
			}
		});
	}
}
