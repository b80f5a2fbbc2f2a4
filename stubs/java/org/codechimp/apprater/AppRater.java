package org.codechimp.apprater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.evveza.rateapp.R;

/**
 * Stand-in for the AppRater library (not served): counts the app's launches and the days since
 * the first one, and once both reach their thresholds asks the user to rate the app. Rate opens
 * the store's page, later starts the count again, no thanks ends the asking.
 */
public class AppRater {
	static final int DAYS_UNTIL_PROMPT = 3;
	static final int LAUNCHES_UNTIL_PROMPT = 7;
	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final String PREFS = "apprater";
	private static boolean lightTheme = false;
	private static Market market = new GoogleMarket();

	public static void setLightTheme() {
		lightTheme = true;
	}

	public static void setMarket(Market m) {
		market = m;
	}

	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, 0);
		if (prefs.getBoolean("dontshowagain", false))
			return;
		long launches = prefs.getLong("launch_count", 0) + 1;
		long first = prefs.getLong("date_firstlaunch", 0);
		if (first == 0)
			first = System.currentTimeMillis();
		prefs.edit().putLong("launch_count", launches).putLong("date_firstlaunch", first).commit();
		if (launches >= LAUNCHES_UNTIL_PROMPT && System.currentTimeMillis() >= first + DAYS_UNTIL_PROMPT * DAY)
			showRateDialog(context, prefs);
	}

	private static void showRateDialog(final Context context, final SharedPreferences prefs) {
		AlertDialog.Builder builder = lightTheme ? new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
				: new AlertDialog.Builder(context);
		builder.setTitle(R.string.dialog_title).setMessage(R.string.rate_message)
				.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean("dontshowagain", true).commit();
						context.startActivity(new Intent(Intent.ACTION_VIEW, market.getMarketURI(context)));
					}
				}).setNeutralButton(R.string.later, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putLong("launch_count", 0).putLong("date_firstlaunch", System.currentTimeMillis()).commit();
					}
				}).setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean("dontshowagain", true).commit();
					}
				}).show();
	}
}
