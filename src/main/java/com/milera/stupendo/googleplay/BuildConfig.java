package com.milera.stupendo.googleplay;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
