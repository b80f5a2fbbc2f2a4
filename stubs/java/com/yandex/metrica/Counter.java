package com.yandex.metrica;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/** Stand-in for the Yandex Metrica counter: each call is written to the log. */
public class Counter {
	private static final String TAG = "YandexMetrica";
	private static Counter instance;

	public static void initialize(Context context) {
		instance = new Counter();
		Log.i(TAG, "initialize");
	}

	public static Counter sharedInstance() {
		return instance;
	}

	/**
	 * Only logs the event, whereas Yandex Metrica itself sends it to its servers.
	 */
	public void reportEvent(String event) {
		Log.i(TAG, "event " + event);
	}

	public void onResumeActivity(Activity activity) {
		Log.i(TAG, "resume " + activity.getClass().getSimpleName());
	}

	public void onPauseActivity(Activity activity) {
		Log.i(TAG, "pause " + activity.getClass().getSimpleName());
	}
}
