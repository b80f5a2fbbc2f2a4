package com.ixdalix;

import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to log view time to Flurry, GA and Yandex Metrica
 */
public class ViewStatistics {
	/**
	 * Shared statics, so only one mode is timed at a time.
	 */
	public static long startTime;
	public static String mode=null;

	/**
	 * Mark mode of displayView to dynamically identify state
	 * 
	 * @param modeName
	 */
	public static void start(String modeName) {
		// Repeating the current mode does nothing and does not reset the timer.
		if ((mode == null) || (!mode.equals(modeName))) {
			mode = modeName;
			startTime = System.currentTimeMillis();
			FlurryAgent.logEvent("Show_pdf_" + mode, true);
			Log.d("FlurryAgent", "Begin " + mode);
		}
	}

	/**
	 * We don't modify the data unless it's different from mode This ensures
	 * that we won't call an 'end' when we have been in 'start' forever without
	 * a mode change (since we've been remembering the same modeName)
	 * 
	 * @param newMode
	 */
	public static void finish(String newMode) {
		// Finishing with the same mode keeps timing; a different mode, or null, ends the current
		// one.
		if ((mode != null) && (!mode.equals(newMode))) {
			// Truncated to whole seconds, e.g. 2,900 ms gives 2.
			int TimeInSeconds = (int) ((System.currentTimeMillis() - startTime) / 1000f);

			// Flurry registration
			Map<String, String> eventParams = new HashMap<String, String>();
			eventParams.put("time", Integer.toString(TimeInSeconds));
			FlurryAgent.endTimedEvent("Show_pdf_" + mode, eventParams);
			
			// GA registration
			SimpleEventHelper.sendEventGAOnly("mode", "Show_pdf_" + mode, "time");

			//Yandex Metrica registration
			SimpleEventHelper.sendEventYMOnly("Show_pdf_" + mode);
			
			Log.d("FlurryAgent", "Complete " + mode + " time = "
					+ TimeInSeconds);
			
			// Cleared so the next start always opens a new timed event.
			mode=null;
		}
	}
}
