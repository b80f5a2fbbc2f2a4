package com.velnenex;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
