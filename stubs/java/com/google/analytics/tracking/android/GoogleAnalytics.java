package com.google.analytics.tracking.android;

/** Stand-in for Google Analytics v3's entry point; nothing here calls it. */
public class GoogleAnalytics {
}
