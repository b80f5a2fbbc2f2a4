package com.evveza.android.free;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
