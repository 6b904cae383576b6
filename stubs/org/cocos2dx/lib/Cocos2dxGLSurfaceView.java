/*
 * Stand-in for the cocos2d-x engine's GL view: a plain view on a solid colour whose events run in
 * order on one thread of its own, standing in for the GL thread.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxGLSurfaceView extends View {
	private static Cocos2dxGLSurfaceView instance;

	private final ExecutorService glThread = Executors.newSingleThreadExecutor(r -> new Thread(r, "GLThread"));

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(0x10, 0x10, 0x30));
		instance = this;
	}

	/** The last view made. */
	public static Cocos2dxGLSurfaceView getInstance() {
		return instance;
	}

	public void queueEvent(Runnable r) {
		glThread.execute(r);
	}
}
