/*
 * Sends work to the UI thread through the located activity and to the Cocos2d-x GL thread through
 * the surface view's event queue, as the implementation that ThreadHelper forwards to.
 */
package com.gallador.cocoskit;

import com.gallador.ogk.ActivityLocator;
import com.gallador.ogk.ThreadHelper;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class CKThreadHelper implements ThreadHelper.ThreadHelperImpl
{
    @Override
    public void callOnUIThread(Runnable r)
    {
        ActivityLocator.getActivity().runOnUiThread(r);
    }

    @Override
    public void callOnGLThread(Runnable r)
    {
        Cocos2dxGLSurfaceView.getInstance().queueEvent( r );
    }

    @Override
    public void postDelayedOnGLThread(final Runnable r, int delay)
    {
        // The delay is counted on the view's main-thread handler in milliseconds, and the runnable
        // is then queued to the GL thread, so it still runs on the GL thread after the wait.
        Cocos2dxGLSurfaceView.getInstance().postDelayed(
            new Runnable()
            {
                @Override
                public void run()
                {
                    Cocos2dxGLSurfaceView.getInstance().queueEvent( r );
                }
            },
            delay
        );
    }
}
