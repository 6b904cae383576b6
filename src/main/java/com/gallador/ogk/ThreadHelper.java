/*
 * A static entry point that forwards UI-thread, GL-thread and delayed GL-thread calls to the
 * ThreadHelperImpl installed with setImpl. setImpl must run before any call, because impl starts
 * null and every forwarder dereferences it.
 */
package com.gallador.ogk;

public class ThreadHelper {

    public interface ThreadHelperImpl
    {
        public void callOnUIThread(Runnable r);
        public void callOnGLThread(Runnable r);
        public void postDelayedOnGLThread(Runnable r, int delay);
    }

    static ThreadHelperImpl impl;

    public static void setImpl(ThreadHelperImpl newImpl)
    {
        impl = newImpl;
    }

    public static void callOnUIThread(Runnable r)
    {
        impl.callOnUIThread(r);
    }

    public static void callOnGLThread(Runnable r)
    {
        impl.callOnGLThread(r);
    }

    /**
     * The delay is passed on unchanged; CKThreadHelper treats it as milliseconds.
     */
    public static void postDelayedOnGLThread(final Runnable r, int delay)
    {
        impl.postDelayedOnGLThread(r, delay);
    }
}
