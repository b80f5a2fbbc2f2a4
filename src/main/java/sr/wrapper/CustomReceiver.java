/*
 * Reads the referrer extra and stores its utm_source value in private preferences under "source".
 * It then hands the same intent to the analytics campaign tracking receiver.
 */
package sr.wrapper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.analytics.tracking.android.CampaignTrackingReceiver;

import java.net.URLDecoder;

public class CustomReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String referrer = intent.getStringExtra("referrer");
			Log.d("GA", "ref = " + referrer);
			try {
				referrer = URLDecoder.decode(referrer, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Example: "utm_source=abc&utm_medium=x" stores "abc". Keys compare in lower case,
			// parts without a value are skipped, and a later utm_source overwrites an earlier one.
			String[] params = referrer.split("&");
			for (String param : params) {
				String[] pair = param.split("=");
				if (pair.length < 2)
					continue;
				Log.d("GA", pair[0] + "   " + pair[1]);
				if (pair[0].toLowerCase().equals("utm_source")) {
					Log.d("GA", "add "+pair[1]+" to external");
					SharedPreferences sPref = context.getSharedPreferences("ReffererInfo", Context.MODE_PRIVATE);
					SharedPreferences.Editor ed = sPref.edit();
					ed.putString("source", pair[1]);					
					ed.commit();					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Placed outside the try so forwarding runs even when parsing failed.
		CampaignTrackingReceiver campaignReceiver = new CampaignTrackingReceiver();
		campaignReceiver.onReceive(context, intent);
		
	}

}
