package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

/** Stand-in for Crashlytics: starting it is written to the log; crashes go where they would. */
public class Crashlytics {
	public static void start(Context context) {
		Log.i("Crashlytics", "start " + context.getClass().getSimpleName());
	}
}
