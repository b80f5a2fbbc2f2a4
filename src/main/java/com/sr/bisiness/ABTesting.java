/*
 * Assigns the user to an experiment group once, records the choice and sends an enrolment event.
 * Group A also gets larger values written into the shared Constants fields, so this must run
 * before code that reads them.
 */
package com.sr.bisiness;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ixdalix.SimpleEventHelper;

public class ABTesting {
	/**Set up group for experement.*/
	public static void DefinitionGroup(SharedPreferences sPref){
		// The flag is saved before the draw, so each later call finds it set and neither draws
		// again nor resends the event.
		if(!sPref.getBoolean("GroupDefine", false)){
			Editor ed = sPref.edit();
			ed.putBoolean("GroupDefine",true);
			ed.commit();
			
			double presetRnd = 0.8;//** change this for change prob. of joining a and b groups 
			// Math.random() returns a value in [0,1), so roughly 20% of draws exceed 0.8 and join
			// group A, and the other 80% join the normal group.
			if(Math.random() > presetRnd){
				SimpleEventHelper.sendEvent(  "abTest", "EnrolledInGroupA", null,null);
				setUpToGroupA(sPref);
			}
			else{
				SimpleEventHelper.sendEvent(  "abTest", "EnrolledInNormalGroup", null,null);
				Editor normalEd = sPref.edit();
				normalEd.putString("EnrolledInGroup", "Normal");
				normalEd.commit();
			}
		}
	}

	private static void setUpToGroupA(SharedPreferences sPref) {
		Editor ed = sPref.edit();
		ed.putString("EnrolledInGroup", "A");
		ed.commit();
		Constants.FirstLoadCount = 10;
		Constants.SocialAddition = 10;
		Constants.DailyAddition = 3;
	}
}
