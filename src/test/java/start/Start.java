/*
 * Runs the app's screens one after another and prints what each shows, after starting
 * TwitterServer and InstagramServer and putting their URLs in system properties. start picks the
 * entry intent, then loops: build the activity the intent names, drain the main looper, print the
 * window's view tree, and take the next intent the app started. print walks the visible views and,
 * by kind of view, prints the page position, adapter rows gathered by collect, text, or app
 * resource names.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.radaee.reader.PDFReader;
import com.sr.instagram.InstagramSubscriptionAct;
import com.sr.twitter.TwitterUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import local.InstagramServer;
import local.TwitterServer;

/**
 * Starts the app under Robolectric as Android would: the manifest's launcher activity, or, with
 * -Dpdf=<file>, ExternalOpenActivity with another app's VIEW intent for that file (on a device
 * where the tutorial was seen). Each screen that the app starts in turn is run and printed.
 * mvn -q test -Dtest=Start [-Dpdf=/path/to/file.pdf]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		TwitterServer twitter = new TwitterServer(TwitterUtils.CONSUMER_KEY, TwitterUtils.CONSUMER_SECRET);
		// Set before any activity is built, so the property is in place whenever the app reads it.
		System.setProperty("twitter.api", twitter.url());
		InstagramServer instagram = new InstagramServer(InstagramSubscriptionAct.CLIENT_ID, InstagramSubscriptionAct.REDIRECT_URI);
		System.setProperty("instagram.api", instagram.url());
		Application app = RuntimeEnvironment.getApplication();
		String pdf = System.getProperty("pdf", "");
		Intent intent;
		if (pdf.isEmpty()) {
			intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		} else {
			// commit stores the flag at once, before the activity reads the TUTOR preferences.
			app.getSharedPreferences("TUTOR", 0).edit().putBoolean("BooleanTutorComplete", true).commit();
			intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(pdf).getAbsoluteFile()), "application/pdf");
			// If no activity handles VIEW of application/pdf, handler is null and the next line
			// throws.
			ResolveInfo handler = app.getPackageManager().resolveActivity(intent, 0);
			intent.setClassName(handler.activityInfo.packageName, handler.activityInfo.name);
		}
		// The launch intent is null when the manifest has no launcher activity, and then nothing
		// runs.
		while (intent != null) {
			// setup runs create through resume and visible, so the printed tree is the resumed
			// screen.
			Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finished)" : ""));
			print(screen.getWindow().getDecorView(), "  ");
			// Takes and removes the oldest started intent, so two activities started by one screen
			// both run in turn; null ends the loop.
			intent = shadowOf(app).getNextStartedActivity();
		}
		twitter.stop();
		instagram.stop();
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		// 0x7f0a0012 >>> 24 is 0x7f, an app resource, so it gets a name; framework and generated
		// ids give null.
		String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : null;
		if (view instanceof PDFReader) {
			PDFReader reader = (PDFReader) view;
			// The page number is printed one-based; a reader with no document prints nothing.
			if (reader.PDFGetDoc() != null)
				System.out.println(indent + "page " + (reader.getCurrentPageNo() + 1) + " of " + reader.PDFGetDoc().GetPageCount());
		} else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			// Rows are built with no view to reuse, so every item prints, not only those laid out.
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				StringBuilder texts = new StringBuilder();
				collect(row, texts);
				System.out.println(indent + "row " + (i + 1) + ":" + texts);
			}
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof ImageView && id != null) {
			System.out.println(indent + "[" + id + "]");
		} else if (view instanceof ViewGroup) {
			// substring(9) drops rl_tutor and one separator: rl_tutor_3 prints as tutorial curtain
			// 3.
			if (id != null && id.startsWith("rl_tutor"))
				System.out.println(indent + "tutorial curtain " + id.substring(9));
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
		}
	}

	/**
	 * Appends each visible non-blank text in depth-first order, each after one space and
	 * untrimmed.
	 */
	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0)
			texts.append(" ").append(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
