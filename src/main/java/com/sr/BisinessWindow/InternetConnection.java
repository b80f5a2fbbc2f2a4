package com.sr.BisinessWindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.evveza.bisinesswindow.R;

/**
 * Network check used before billing and sharing; it tells the user when it fails.
 */
public class InternetConnection
{
	/**
	 * Check the device to make sure it has an Internet connection.
	 * 
	 * @return true if the Internet connection is present, false otherwise
	 */
	public static boolean isNetworkAvailable(Activity act)
	{
		// Connectivity manager will tell us more about the state of the network.
		ConnectivityManager connectivityManager = (ConnectivityManager) act.getSystemService(
				Activity.CONNECTIVITY_SERVICE);
		// Null when there is no default network, hence the check below.
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

		boolean isConnected = (activeNetworkInfo != null) && (activeNetworkInfo.isConnected());

		Resources res = act.getResources();
		// Every failed check shows a dialog, so the activity must be alive and the call made on
		// the UI thread.
		if (!isConnected)
			alert(act, res.getString(R.string.error) + res.getString(R.string.noInterner));

		return isConnected;
	}

	/**
	 * Show the user a message.
	 * 
	 * @param message the message to show to the user
	 */
	private static void alert(Activity act, String message)
	{
		AlertDialog.Builder bld = new AlertDialog.Builder(act);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d("inapp", "No internet connection");
		bld.create().show();
	}
}
