/*
 * Checks the analytics events by reading the messages that Robolectric's ShadowLog records under
 * the Flurry tag.
 */
package com.ixdalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import sr.ui.MainActivity;
import testing.AppTest;

public class AnalyticsTest extends AppTest {

	/**
	 * Every message logged under the Flurry tag, in order; ShadowLog keeps them across the test
	 * until it is cleared.
	 */
	private static List<String> flurry() {
		List<String> events = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Flurry"))
			events.add(item.msg);
		return events;
	}

	@Test
	public void theInstallReferrerIsStoredAndReportedOnTheFirstLaunch() {
		tutorialDone();
		// The referrer arrives percent-encoded, and the source key is upper-case, yet "newsletter"
		// must still be stored as the source.
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
				.putExtra("referrer", "utm_medium%3Demail%26UTM_SOURCE%3Dnewsletter"));
		// Lets the receiver run before the preference is checked.
		idle();
		assertEquals("newsletter", app.getSharedPreferences("ReffererInfo", 0).getString("source", null));

		// Two launches but exactly one Install report: it goes out on the first launch after the
		// referrer is stored.
		start(MainActivity.class, null);
		start(MainActivity.class, null);
		int reports = 0;
		for (String event : flurry())
			if (event.equals("event Install {Source=newsletter}"))
				reports++;
		assertEquals(1, reports);
	}

	@Test
	public void aViewModeIsTimedFromItsStartToAnotherMode() {
		// Cleared so the counts below cover only this test's events.
		ShadowLog.clear();
		ViewStatistics.start("VERTICAL_MODE");
		// A second start of the running mode adds no event.
		ViewStatistics.start("VERTICAL_MODE");
		// Finishing the running mode logs nothing; only a different mode's name ends its timer.
		ViewStatistics.finish("VERTICAL_MODE");
		assertEquals(List.of("event Show_pdf_VERTICAL_MODE (timed)"), flurry());
		ViewStatistics.finish("SHUFFLE_MODE");
		assertEquals(2, flurry().size());
		assertTrue(flurry().get(1).startsWith("end Show_pdf_VERTICAL_MODE {time="));
		// With no mode timed any more, a finish logs nothing.
		ViewStatistics.finish("");
		assertEquals(2, flurry().size());
	}
}
