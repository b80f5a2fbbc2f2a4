package com.google.analytics.tracking.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** Stand-in for Google Analytics v3's install campaign receiver: the referrer goes to the log. */
public class CampaignTrackingReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Unlike v3, nothing is kept for later hits.
		Log.i(Tracker.TAG, "campaign " + intent.getStringExtra("referrer"));
	}
}
