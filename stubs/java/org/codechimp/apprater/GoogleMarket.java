package org.codechimp.apprater;

import android.content.Context;
import android.net.Uri;

/** Stand-in for the AppRater library's Google Play store: this package's page there. */
public class GoogleMarket extends Market {
	@Override
	public Uri getMarketURI(Context context) {
		return Uri.parse("market://details?id=" + context.getPackageName());
	}
}
