/*
 * Keeps two running counters in the "DocumentCount" preferences, one for opened documents and one
 * for unique documents. Each new total is reported as an analytics event.
 */
package sr.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixdalix.SimpleEventHelper;

public class DocumentCounter {
	public static void incrementCount(Activity act) {
		Context context = act.getApplicationContext();
		SharedPreferences sPref = context.getSharedPreferences("DocumentCount", Context.MODE_PRIVATE);
		// Starts at 0 when the key is absent, so the first call stores and reports 1. Commit
		// writes synchronously before the event is sent.
		int value = sPref.getInt("OpenCount", 0);
		value++;
		SharedPreferences.Editor ed = sPref.edit();
		
		ed.putInt("OpenCount", value);
		
		ed.commit();		
		
		SimpleEventHelper.sendEvent("DocumentCount", "OpenDocument", "Count", ""+value);
	}
	
	public static void incrementUniqueCount(Activity act) {
		Context context = act.getApplicationContext();
		SharedPreferences sPref = context.getSharedPreferences("DocumentCount", Context.MODE_PRIVATE);
		int value = sPref.getInt("UniqueCount", 0);
		value++;
		SharedPreferences.Editor ed = sPref.edit();
		
		ed.putInt("UniqueCount", value);
		
		ed.commit();		
		
		SimpleEventHelper.sendEvent("DocumentCount", "UniqueDocument", "Count", ""+value);
	}
}
