/*
 * Sends one analytics event to Flurry, Google Analytics and Yandex Metrica, and each service is
 * gated by its OnOffHelper switch. Flurry gets the action with an optional one-entry parameter
 * map. GA gets the category and action, with the value name as its label. Yandex gets only the
 * action. Each service's exceptions are caught and printed, so one failing service does not stop
 * the rest.
 */
package com.ixdalix;

import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.yandex.metrica.Counter;

import java.util.HashMap;
import java.util.Map;

public class SimpleEventHelper {
	public static void sendEventString (String Category, final String Action,
			String ValueName, String ValueValue){
		if (OnOffHelper.FLURRY) {
			try{
			// If either the name or the value is null, the event is logged bare, with no parameter
			// map.
			if (ValueName==null||ValueValue==null){
				FlurryAgent.logEvent(Action);
			}
			else
			{
				Map<String, String> eventParams = new HashMap<String, String>();
				eventParams.put(ValueName, ValueValue);
				FlurryAgent.logEvent(Action, eventParams);
			}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		// ValueValue is not passed on; GA receives only ValueName, as its label.
		sendEventGAOnly(Category, Action, ValueName);
		sendEventYMOnly(Action);
	}
	public static void sendEvent(String Category, final String Action,
			String ValueName, String ValueValue) {
		Log.d("Analytics", "Category="+Category+" Action="+Action);
		try {
			sendEventFlurryOnly(Category, Action, ValueName, ValueValue);
			sendEventGAOnly(Category, Action, ValueName);
			sendEventYMOnly(Action);

		} catch(Exception e){
			e.printStackTrace();
		}
	}
	public static void sendEventGAOnly(String Category, final String Action,
			String ValueName){
		if (OnOffHelper.GA) {
			try {
				GAHelper.CreateEvent(Category, Action, ValueName);

			} catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	public static void sendEventFlurryOnly(String Category, final String Action,
			String ValueName, String ValueValue){
		if (OnOffHelper.FLURRY) {
			try {
				if (ValueName==null||ValueValue==null){
					FlurryAgent.logEvent(Action);
				}
				else
				{
					Map<String, String> eventParams = new HashMap<String, String>();
					eventParams.put(ValueName, ValueValue);
					FlurryAgent.logEvent(Action, eventParams);
				}
	
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	public static void sendEventYMOnly(String Action){
		if (OnOffHelper.YM) {
			try {
				Counter.sharedInstance().reportEvent(Action);

			} catch(Exception e){
				e.printStackTrace();
			}

		}
	}
	/**
	 * Logs an App/Install event, and Flurry stores the source under the key Source.
	 */
	public static void sendInstallSource(String Source) {
		sendEvent("App", "Install", "Source", Source);
	}
}
