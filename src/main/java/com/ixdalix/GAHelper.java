package com.ixdalix;

import android.app.Application;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

/**
 * Application subclass; onCreate fills the shared static tracker that CreateEvent sends through.
 */
public class GAHelper extends Application {

	private static final String GA_PROPERTY_ID = "UA-00000000-0";
	
	private static final Logger.LogLevel GA_LOG_VERBOSITY = Logger.LogLevel.INFO;
	private static final int GA_DISPATCH_PERIOD = 30;
	private static final boolean GA_IS_DRY_RUN = false;

	private static GoogleAnalytics mGa;
	private static Tracker mTracker;
	
	private static final String TRACKING_PREF_KEY = "trackingPreference";

	private static EasyTracker easyTracker;


	private void initializeGa() {
		// Create tracker instance.
		easyTracker = EasyTracker.getInstance(getApplicationContext());
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Initialize GA
		initializeGa();
	}

	/**
	 * The argument is ignored; this only fetches the tracker from the application context. A
	 * helper made with new has no context yet, so onCreate fetches it instead.
	 */
	public GAHelper(int i) {
		// Initialize easyTracker
		if (getBaseContext() != null)
			initializeGa();
	}

	/**
	 * Replaces the shared static tracker, so every later CreateEvent call uses this one.
	 */
	public GAHelper(EasyTracker et) {
		// constructor with an injected tracker
		easyTracker = et;
	}

	public static Tracker getGaTracker() {
		return mTracker;
	}

	public static GoogleAnalytics getGaInstance() {
		return mGa;
	}

	/**
	 * Needs a constructor or onCreate to have run first, or the static tracker is null; the event
	 * value is always null.
	 */
	public static void CreateEvent(String Category, final String Action,
			final String Label) {

		easyTracker.send(MapBuilder.createEvent(Category, // Event category
				// (required)
				Action, // Event action (required)
				Label, // Event label
				null) // Event value
				.build());
	}

}
