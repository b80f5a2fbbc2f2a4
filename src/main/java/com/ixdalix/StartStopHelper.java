/*
 * Ties analytics services to activity lifecycle callbacks, each gated by its OnOffHelper switch.
 * start and stop open and close Flurry sessions and GA activity tracking. create initializes the
 * Yandex counter from the application context, and resume and pause report to its shared instance.
 */
package com.ixdalix;

import android.app.Activity;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.yandex.metrica.Counter;

public class StartStopHelper {
	public static void start(Activity act) {
		if (OnOffHelper.FLURRY) {
			FlurryAgent.onStartSession(act, "YOUR_FLURRY_API_KEY");

		}
		if (OnOffHelper.GA) {
			EasyTracker.getInstance(act).activityStart(act);
		}

	}

	public static void stop(Activity act) {
		if (OnOffHelper.FLURRY) {
			FlurryAgent.onEndSession(act);
		}
		if (OnOffHelper.GA) {
			EasyTracker.getInstance(act).activityStop(act);
		}
	}
	public static void create(Activity act) {
		if (OnOffHelper.YM) {
			Counter.initialize(act.getApplicationContext());
		}
	}
	public static void resume(Activity act) {
		if (OnOffHelper.YM) {
			Counter.sharedInstance().onResumeActivity(act);
		}
	}
	public static void pause(Activity act) {
		if (OnOffHelper.YM) {
			Counter.sharedInstance().onPauseActivity(act);
		}
	}
}
