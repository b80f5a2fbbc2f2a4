/*
 * Loads the native lept library and passes the activity and password to native initialisation; a
 * rejected password is only logged, not thrown.
 */
package com.PellaLor.android;

import android.app.Activity;
import android.util.Log;

public  class Global 
{
	/**
	 * Loads the native library before initPellaLorLib can be called.
	 */
	static
	{
		Log.w("LOAD","loadLibrary");
		System.loadLibrary("lept");
	}
	
	public static void init(final Activity act, final String pass) 
	{
		if(!initPellaLorLib(act, pass))
			Log.e("ERROR", "Error in authentication. You may have entered an incorrect password.");
	}
	
	private static native boolean initPellaLorLib(final Object act, final String pass);
}
