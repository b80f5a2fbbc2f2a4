package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Stand-in for the Flurry analytics agent: each call is written to the log. */
public class FlurryAgent {
	private static final String TAG = "Flurry";

	/**
	 * apiKey is ignored and nothing is sent, unlike Flurry, which reports sessions under that key.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "start session " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "end session " + context.getClass().getSimpleName());
	}

	public static void logEvent(String event) {
		Log.i(TAG, "event " + event);
	}

	public static void logEvent(String event, Map<String, String> params) {
		Log.i(TAG, "event " + event + " " + params);
	}

	public static void logEvent(String event, boolean timed) {
		Log.i(TAG, "event " + event + (timed ? " (timed)" : ""));
	}

	public static void endTimedEvent(String event) {
		Log.i(TAG, "end " + event);
	}

	public static void endTimedEvent(String event, Map<String, String> params) {
		Log.i(TAG, "end " + event + " " + params);
	}
}
