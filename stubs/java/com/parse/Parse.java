package com.parse;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the Parse SDK: the Parse server can't be had, so its objects are kept in a file
 * in the app's data, parse-store.json.
 */
public class Parse {
	static File store;

	/**
	 * applicationId and clientKey are not read here, unlike in the Parse SDK.
	 */
	public static void initialize(Context context, String applicationId, String clientKey) {
		store = new File(context.getApplicationContext().getFilesDir(), "parse-store.json");
	}
}
