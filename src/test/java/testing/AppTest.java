/*
 * Resets shared state before every test and gives subclasses ways to start and follow activities,
 * run the main looper, read dialogs and send touches. newInstall runs first, calling newProcess to
 * clear static fields, then empties the granted and owned maps of OpenIabHelper. Touch helpers
 * build MotionEvents timed from SystemClock.uptimeMillis and dispatch them straight to the view.
 */
package testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixdalix.ViewStatistics;
import com.sr.bisiness.BisinessHelper;

import org.junit.Before;
import org.onepf.oms.OpenIabHelper;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The app as a new install, with helpers to drive its screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Application app;

	@Before
	public void newInstall() throws Exception {
		newProcess();
		// The billing stand-in's store, a static map, outlives one test's app data.
		for (String store : new String[] { "granted", "owned" }) {
			// Both fields must be static Maps; a renamed field makes getDeclaredField throw, so
			// every test fails in setup.
			Field purchases = OpenIabHelper.class.getDeclaredField(store);
			purchases.setAccessible(true);
			((java.util.Map<?, ?>) purchases.get(null)).clear();
		}
	}

	/** As when the app's process starts again. */
	protected void newProcess() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The app keeps these in static fields, which outlive one test's app data.
		Field helper = BisinessHelper.class.getDeclaredField("_sharedBisinessHelper");
		helper.setAccessible(true);
		// Clearing the static _sharedBisinessHelper leaves no instance from an earlier test.
		helper.set(null, null);
		ViewStatistics.mode = null;
		com.velnenex.dialog.ProgressDialogHelper.showed = false;
		com.sr.DialogWrapper.ProgressDialogHelper.showed = false;
	}

	/** As after the tutorial, steps 1 and 2 done once. */
	protected void tutorialDone() {
		// commit writes at once; call this before starting the first activity that reads TUTOR.
		app.getSharedPreferences("TUTOR", 0).edit().putBoolean("BooleanTutorComplete", true)
				.putInt("isTutorialStepComplete_1", 1).putInt("isTutorialStepComplete_2", 1).commit();
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the activity that the last startActivity asked for. */
	protected <T extends Activity> T follow(Class<T> type) {
		Intent next = shadowOf(app).getNextStartedActivity();
		// Each call consumes one started intent; a mismatch fails naming the intent seen, or null
		// when none was started.
		if (next == null || !next.getComponent().getClassName().equals(type.getName()))
			fail("expected " + type.getSimpleName() + " to start, got " + next);
		return start(type, next);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds, while background threads work. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 1500 rounds with a 20 ms sleep give about 30 s before timing out.
		for (int i = 0; i < 1500; i++) {
			idle();
			if (condition.getAsBoolean())
				return;
			// Real time passes so background threads can finish; what they post to the main thread
			// runs at the next idle.
			Thread.sleep(20);
		}
		fail("timed out");
	}

	protected static AlertDialog latestDialog() {
		// Gives the latest dialog of any kind; the cast throws if it is not an AlertDialog.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	protected static String dialogText() {
		return shadowOf(latestDialog()).getMessage().toString();
	}

	protected static void touch(View v, int action, float x, float y, long downTime, long time) {
		// metaState is 0; the event is recycled after dispatch, so views must not keep it.
		MotionEvent e = MotionEvent.obtain(downTime, time, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	protected static void doubleTap(View v) {
		long t = SystemClock.uptimeMillis();
		touch(v, MotionEvent.ACTION_DOWN, 100, 100, t, t);
		touch(v, MotionEvent.ACTION_UP, 100, 100, t, t + 50);
		// This down comes 100 ms after the first up, within the 300 ms double-tap timeout, so a
		// GestureDetector sees a double tap.
		touch(v, MotionEvent.ACTION_DOWN, 100, 100, t + 150, t + 150);
		touch(v, MotionEvent.ACTION_UP, 100, 100, t + 150, t + 200);
		idle();
	}

	/** A tap that is not the start of a double tap. */
	protected static void singleTap(View v) {
		long t = SystemClock.uptimeMillis();
		touch(v, MotionEvent.ACTION_DOWN, 100, 100, t, t);
		touch(v, MotionEvent.ACTION_UP, 100, 100, t, t + 50);
		// 1000 ms passes the double-tap timeout, so a detector's confirmed single tap is
		// delivered.
		idleFor(1000);
	}

	/** A quick stroke from (x0, y0) to (x1, y1). */
	protected static void fling(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		touch(v, MotionEvent.ACTION_DOWN, x0, y0, t, t);
		// Two moves within 50 ms give a velocity: a 400 px stroke is about 8000 px/s.
		touch(v, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, t, t + 20);
		touch(v, MotionEvent.ACTION_MOVE, x1, y1, t, t + 40);
		touch(v, MotionEvent.ACTION_UP, x1, y1, t, t + 50);
		idle();
	}
}
