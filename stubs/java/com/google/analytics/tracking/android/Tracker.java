package com.google.analytics.tracking.android;

/** Stand-in for Google Analytics v3's tracker. */
public class Tracker {
	/**
	 * v3's Tracker also has send and set; here only the log tag.
	 */
	static final String TAG = "GoogleAnalytics";
}
