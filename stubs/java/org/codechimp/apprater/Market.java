package org.codechimp.apprater;

import android.content.Context;
import android.net.Uri;

/** Stand-in for the AppRater library's store: where the rate button sends the user. */
public abstract class Market {
	public abstract Uri getMarketURI(Context context);
}
