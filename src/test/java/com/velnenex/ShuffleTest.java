/*
 * Opens PDFReaderAct on PDFs generated by testing.Pdfs and checks the shuffle mode, in which
 * velneNex's container holds one ImageView per word, placed by RelativeLayout margins. Tests enter
 * the mode by a double tap on the page view or the iv_mode button, then use shuffled() to wait
 * until words are placed and the progress flag is down. They then inspect layout params, drawn
 * bitmaps, the zoom view's image matrix, scroll positions and, by reflection, the private _loader
 * field. Flings turn pages, pinch() builds two-finger gestures, and a configuration change checks
 * that state survives the activity being recreated.
 */
package com.velnenex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.radaee.reader.PDFReaderAct;
import com.radaee.reader.R;
import com.velnenex.viewer.VelneNex;
import com.velnenex.wrapper.ImageLoader;
import com.velnenex.wrapper.ShuffleMod;
import com.velnenex.viewer.scaleItems.TouchImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;

import testing.AppTest;
import testing.Pdfs;

public class ShuffleTest extends AppTest {

	private ActivityController<PDFReaderAct> open(File file) {
		tutorialDone();
		// The PDF's location goes in the "path" extra; tutorialDone() runs first, before the
		// activity is built.
		return Robolectric.buildActivity(PDFReaderAct.class, new Intent().putExtra("path", file.getPath())).setup();
	}

	private static RelativeLayout.LayoutParams place(ViewGroup container, int i) {
		// The cast requires each word's layout params to be RelativeLayout params, whose margins
		// give its position.
		return (RelativeLayout.LayoutParams) container.getChildAt(i).getLayoutParams();
	}

	private static float[] matrix(View image) {
		// These are the nine values of the 3×3 matrix, read by index with Matrix.MSCALE_X and
		// Matrix.MTRANS_X.
		float[] values = new float[9];
		((ImageView) image).getImageMatrix().getValues(values);
		return values;
	}

	/**
	 * Two fingers about (160, 235), one above the other, from one span to another. The gesture
	 * starts once the span has changed by 50, so it scales by to / (from ± 50). A frame passes
	 * after each event, and the fingers rest at to for one more move. Unless lift, they stay down.
	 */
	private static void pinch(View v, float from, float to, boolean lift) {
		long t = SystemClock.uptimeMillis();
		PointerProperties[] ids = { new PointerProperties(), new PointerProperties() };
		ids[1].id = 1;
		// From 200 to 500 the spans run 200, 200, 250, 500, 500, 500, 500, so the gesture scales
		// by 500 / 250 = 2; from 600 to 260 they run 600, 600, 550, 260, and so on.
		float[] spans = { from, from, from + Math.signum(to - from) * 50, to, to, to, to };
		// The pointer index goes in the action's index bits, so the pointer-down and pointer-up
		// events refer to the second finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | second, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | second, MotionEvent.ACTION_UP };
		// Without lift only the first five events are sent, down, second down and three moves, so
		// both fingers stay down.
		for (int i = 0; i < (lift ? actions.length : 5); i++) {
			PointerCoords[] at = { new PointerCoords(), new PointerCoords() };
			at[0].x = at[1].x = 160;
			at[0].y = 235 - spans[i] / 2;
			at[1].y = 235 + spans[i] / 2;
			// Only the first and last events carry one pointer; the pointer-up event still lists
			// both, as Android reports the lifting finger in it.
			int fingers = i == 0 || i == actions.length - 1 ? 1 : 2;
			MotionEvent e = MotionEvent.obtain(t, t + 20 * i, actions[i], fingers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
			v.dispatchTouchEvent(e);
			// Each event is recycled right after dispatch, so the view must not keep a reference
			// to it.
			e.recycle();
			idleFor(20);
		}
	}

	private static void shuffled(PDFReaderAct act) throws InterruptedException {
		// Both conditions are needed: the words must be placed and the progress flag must have
		// cleared.
		waitFor(() -> act.velneNex.container.getChildCount() > 0 && !com.velnenex.dialog.ProgressDialogHelper.showed);
	}

	@Test
	public void shuffleModeLaysTheWordsOutToTheScreenGrowsThemAndTurnsPages() throws Exception {
		PDFReaderAct act = open(Pdfs.text(new File(app.getFilesDir(), "words.pdf"), 2)).get();
		doubleTap(act.findViewById(R.id.view));
		shuffled(act);
		ViewGroup words = act.velneNex.container;
		int screen = act.getResources().getDisplayMetrics().widthPixels;
		// Each generated text page yields 12 word images.
		assertEquals(12, words.getChildCount());
		int width = 0;
		for (int i = 0; i < words.getChildCount(); i++) {
			assertTrue(words.getChildAt(i) instanceof ImageView);
			assertTrue(place(words, i).leftMargin + place(words, i).width <= screen);
			if (i > 0)
				assertTrue("reading order", place(words, i).leftMargin > place(words, i - 1).leftMargin
						|| place(words, i).topMargin > place(words, i - 1).topMargin);
			width += place(words, i).width;
		}

		doubleTap(act.velneNex);
		// A double tap sets the item size to 1.7 at once, and the idle time lets the layout reach
		// it; the summed width may differ from 1.7 times the old width by 2 px per word, allowing
		// for rounding.
		assertEquals(1.7, act.velneNex.shuffleMod.getItemSize(), 1e-9);
		idleFor(1500);
		int grown = 0;
		for (int i = 0; i < words.getChildCount(); i++)
			grown += place(words, i).width;
		assertEquals(width * 1.7, grown, words.getChildCount() * 2);

		idleFor(1500);
		// A swipe leftward from x 250 to x 50 turns to page index 1, the second page.
		fling(act.velneNex, 250, 200, 50, 220);
		assertEquals(1, act.getDocCurrentPage());
		shuffled(act);
		assertEquals(12, words.getChildCount());
	}

	@Test
	public void aPictureOpensZoomableBackClosesItThenLeavesShuffleModeAndRotationKeepsTheSize() throws Exception {
		ActivityController<PDFReaderAct> screen = open(Pdfs.withPicture(new File(app.getFilesDir(), "picture.pdf")));
		PDFReaderAct act = screen.get();
		act.findViewById(R.id.iv_mode).performClick();
		shuffled(act);
		View picture = null;
		// The picture is found as the child with a click listener, so the word images must have
		// none.
		for (int i = 0; i < act.velneNex.container.getChildCount(); i++)
			if (act.velneNex.container.getChildAt(i).hasOnClickListeners())
				picture = act.velneNex.container.getChildAt(i);
		picture.performClick();
		ViewGroup root = act.m_layout;
		// The zoom view is expected as the last child added to m_layout.
		View zoom = root.getChildAt(root.getChildCount() - 1);
		assertTrue(zoom instanceof TouchImageView);
		idle();
		float[] fitted = matrix(zoom);
		// 500 / (200 + 50) gives a scale of 2, which the next check compares against the fitted
		// scale.
		pinch(zoom, 200, 500, true);
		float[] zoomed = matrix(zoom);
		assertEquals(2 * fitted[Matrix.MSCALE_X], zoomed[Matrix.MSCALE_X], 0.01);
		fling(zoom, 100, 235, 200, 235);
		// A 100 px drag to the right must move the translation by 100 px, within 1 px.
		assertEquals("a drag moves it", zoomed[Matrix.MTRANS_X] + 100, matrix(zoom)[Matrix.MTRANS_X], 1);
		// 260 / (600 − 50) ≈ 0.47, and 2 × 0.47 ≈ 0.95 falls below 1, yet the matrix must come
		// back exactly to the fitted one.
		pinch(zoom, 600, 260, true);
		assertArrayEquals("fitted again at zoom 1", fitted, matrix(zoom), 0.01f);

		// The first back press closes only the zoom view; shuffle mode stays shown.
		act.onBackPressed();
		assertEquals(View.GONE, zoom.getVisibility());
		assertEquals(View.VISIBLE, act.velneNex.getVisibility());

		// The size is grown to 1.7 before rotating, so the check after recreation shows it was
		// kept.
		doubleTap(act.velneNex);
		idleFor(1500);
		Configuration landscape = new Configuration(act.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// configurationChange recreates the activity, so only the instance it returns is used from
		// here on.
		act = screen.configurationChange(landscape).get();
		PDFReaderAct turned = act;
		shuffled(turned);
		assertEquals(1.7, turned.velneNex.shuffleMod.getItemSize(), 1e-9);

		turned.onBackPressed();
		// A second back press leaves shuffle mode, hiding its view.
		assertEquals(View.INVISIBLE, turned.velneNex.getVisibility());
	}

	@Test
	@Config(qualifiers = "w411dp-h731dp-xhdpi")
	public void onALargerScreenTheWordsAreDrawnAgainAtFullQuality() throws Exception {
		PDFReaderAct act = open(Pdfs.text(new File(app.getFilesDir(), "words.pdf"), 1)).get();
		act.findViewById(R.id.iv_mode).performClick();
		shuffled(act);
		ViewGroup words = act.velneNex.container;
		waitFor(() -> {
			for (int i = 0; i < words.getChildCount(); i++) {
				Bitmap drawn = ((BitmapDrawable) ((ImageView) words.getChildAt(i)).getDrawable()).getBitmap();
				// Every word's bitmap must be at least 1.5 times its placed width; for example, a
				// word placed 100 px wide needs a bitmap of at least 150 px.
				if (drawn.getWidth() < place(words, i).width * 3 / 2)
					return false;
			}
			return true;
		});
		assertEquals(12, words.getChildCount());
	}

	private static Bitmap picture(ViewGroup items, int i) {
		return ((BitmapDrawable) ((ImageView) items.getChildAt(i)).getDrawable()).getBitmap();
	}

	private static boolean inked(Bitmap picture, int x, boolean blue) {
		for (int y = 0; y < picture.getHeight(); y++) {
			int c = picture.getPixel(x, y);
			// In blue mode a pixel counts when blue is above 150 and red below 100; otherwise any
			// pixel with red below 128 counts as ink.
			if (blue ? Color.blue(c) > 150 && Color.red(c) < 100 : Color.red(c) < 128)
				return true;
		}
		return false;
	}

	@Test
	public void eachPageGivesItsWordsWholeAndInReadingOrder() throws Exception {
		// The word count assumes PARAGRAPH separates words with single spaces.
		int words = Pdfs.PARAGRAPH.split(" ").length;
		PDFReaderAct act = open(Pdfs.layouts(new File(app.getFilesDir(), "layouts.pdf"))).get();
		act.findViewById(R.id.iv_mode).performClick();
		shuffled(act);
		ViewGroup items = act.velneNex.container;
		int screen = act.getResources().getDisplayMetrics().widthPixels;
		// A serif paragraph, then a grey monospace one that starts a row of its own.
		assertEquals(2 * words, items.getChildCount());
		// These are the last word of the first paragraph and the first word of the second.
		RelativeLayout.LayoutParams last = place(items, words - 1), first = place(items, words);
		assertTrue(first.topMargin > last.topMargin);
		// The second paragraph starts a new row even though its first word would have fit, so the
		// break comes from the paragraph, not the width.
		assertTrue("room on the row", last.leftMargin + last.width + first.width < screen - 30);

		idleFor(1500);
		fling(act.velneNex, 250, 200, 50, 220);
		shuffled(act);
		assertEquals(2 * words, items.getChildCount());
		for (int i = 0; i < items.getChildCount(); i++) {
			Bitmap word = picture(items, i);
			boolean blue = false;
			for (int x = 0; x < word.getWidth(); x++)
				blue |= inked(word, x, true);
			// Blue ink marks the right column's words, so the first words items must have none and
			// all the later ones must have it.
			assertEquals("the left column first", i >= words, blue);
		}

		idleFor(1500);
		fling(act.velneNex, 250, 200, 50, 220);
		// The third page has no words, so shuffled() would never return; the wait is on the page
		// index and the progress flag instead.
		waitFor(() -> act.getDocCurrentPage() == 2 && !com.velnenex.dialog.ProgressDialogHelper.showed);
		assertEquals(0, items.getChildCount());
	}

	@Test
	public void tallAndWidePagesAreDrawnAtMostThreeThousandPixelsLong() throws Exception {
		// Page one is 1000 × 2600 and page two 4000 × 2000.
		PDFReaderAct act = open(Pdfs.sized(new File(app.getFilesDir(), "sizes.pdf"), 1000, 2600, 4000, 2000)).get();
		act.findViewById(R.id.iv_mode).performClick();
		shuffled(act);
		// The loader is read through its private field, so renaming _loader breaks this test.
		Field field = ShuffleMod.class.getDeclaredField("_loader");
		field.setAccessible(true);
		ImageLoader loader = (ImageLoader) field.get(act.velneNex.shuffleMod);
		assertEquals("within 2500 to 3000 already", 2600, loader.getRealH());
		assertEquals(1000, loader.getRealW());

		idleFor(1500);
		fling(act.velneNex, 250, 200, 50, 220);
		shuffled(act);
		// The long side of 4000 is brought to 3000, a factor of 0.75, so the height becomes 2000 ×
		// 0.75 = 1500, give or take 1 for rounding.
		assertEquals(3000, loader.getRealW());
		assertEquals(1500, loader.getRealH(), 1);
	}

	@Test
	public void aPinchKeepsTheWordsUnderTheFingers() throws Exception {
		PDFReaderAct act = open(Pdfs.layouts(new File(app.getFilesDir(), "layouts.pdf"))).get();
		act.findViewById(R.id.iv_mode).performClick();
		shuffled(act);
		idleFor(1500);
		doubleTap(act.velneNex);
		idleFor(1500);
		// With the view scrolled by 100, fingers at screen y 235 rest over y 335 of the words.
		act.velneNex.scrollTo(0, 100);
		int before = act.velneNex.container.getHeight();
		// Fingers about y = 235 on the screen, over y = 335 of the words.
		pinch(act.velneNex, 200, 400, false);
		idleFor(1000);
		// As the next frame's drawing does, which Robolectric leaves out.
		act.velneNex.computeScroll();
		float grown = (float) act.velneNex.container.getHeight() / before;
		// The point under the fingers grows to 335 × grown and must stay at screen y 235; for
		// example, grown = 1.6 gives 536 − 235 = 301.
		assertEquals(335 * grown - 235, act.velneNex.getScrollY(), 2);
	}

	@Test
	public void aWordWiderThanTheScreenIsCutInTwoAtItsBlank() throws Exception {
		PDFReaderAct act = open(Pdfs.longWord(new File(app.getFilesDir(), "long.pdf"))).get();
		act.findViewById(R.id.iv_mode).performClick();
		shuffled(act);
		ViewGroup items = act.velneNex.container;
		// The word too wide for the screen becomes two items.
		assertEquals(2, items.getChildCount());
		for (int i = 0; i < 2; i++)
			assertTrue(place(items, i).leftMargin + place(items, i).width <= act.getResources().getDisplayMetrics().widthPixels);
		Bitmap left = picture(items, 0), right = picture(items, 1);
		// The left piece has ink in its first column and the right piece in its last, while the
		// columns at the cut, left's last and right's first, fall on the blank and show none.
		assertTrue(inked(left, 0, false) && inked(right, right.getWidth() - 1, false));
		assertFalse(inked(left, left.getWidth() - 1, false) || inked(right, 0, false));
	}
}
