package com.velnenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.PellaLor.android.ImageUtilities;
import com.PellaLor.android.PellaLor;
import com.PellaLor.android.utilities.Item;
import com.PellaLor.android.utilities.ScaledItem;
import com.googlecode.fenladex.android.Pix;
import com.googlecode.fenladex.android.ReadFile;
import com.radaee.reader.PDFReaderAct;
import com.radaee.reader.R;
import com.sr.pdfwrapper.PDFDocument;
import com.velnenex.viewer.VelneNex;
import com.velnenex.viewer.scaleItems.TouchImageView;
import com.velnenex.wrapper.Cutter;
import com.velnenex.wrapper.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

import testing.AppTest;
import testing.Pdfs;

public class ShuffleTest extends AppTest {

	private ActivityController<PDFReaderAct> open(File file) {
		tutorialDone();
		return Robolectric.buildActivity(PDFReaderAct.class, new Intent().putExtra("path", file.getPath())).setup();
	}

	private static RelativeLayout.LayoutParams place(ViewGroup container, int i) {
		return (RelativeLayout.LayoutParams) container.getChildAt(i).getLayoutParams();
	}

	private static void shuffled(PDFReaderAct act) throws InterruptedException {
		waitFor(() -> act.velneNex.container.getChildCount() > 0 && !com.velnenex.dialog.ProgressDialogHelper.showed);
	}

	@Test
	public void shuffleModeLaysTheWordsOutToTheScreenGrowsThemAndTurnsPages() throws Exception {
		PDFReaderAct act = open(Pdfs.text(new File(app.getFilesDir(), "words.pdf"), 2)).get();
		doubleTap(act.findViewById(R.id.view));
		shuffled(act);
		ViewGroup words = act.velneNex.container;
		int screen = act.getResources().getDisplayMetrics().widthPixels;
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
		assertEquals(1.7, act.velneNex.shuffleMod.getItemSize(), 1e-9);
		idleFor(1500);
		int grown = 0;
		for (int i = 0; i < words.getChildCount(); i++)
			grown += place(words, i).width;
		assertEquals(width * 1.7, grown, words.getChildCount() * 2);

		idleFor(1500);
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
		for (int i = 0; i < act.velneNex.container.getChildCount(); i++)
			if (act.velneNex.container.getChildAt(i).hasOnClickListeners())
				picture = act.velneNex.container.getChildAt(i);
		picture.performClick();
		ViewGroup root = act.m_layout;
		View zoom = root.getChildAt(root.getChildCount() - 1);
		assertTrue(zoom instanceof TouchImageView);

		act.onBackPressed();
		assertEquals(View.GONE, zoom.getVisibility());
		assertEquals(View.VISIBLE, act.velneNex.getVisibility());

		doubleTap(act.velneNex);
		idleFor(1500);
		Configuration landscape = new Configuration(act.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		act = screen.configurationChange(landscape).get();
		PDFReaderAct turned = act;
		shuffled(turned);
		assertEquals(1.7, turned.velneNex.shuffleMod.getItemSize(), 1e-9);

		turned.onBackPressed();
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
				if (drawn.getWidth() < place(words, i).width * 3 / 2)
					return false;
			}
			return true;
		});
		assertEquals(12, words.getChildCount());
	}

	private static Pix blackAndWhite(Bitmap page) {
		return ImageUtilities.Binarize(ImageUtilities.Grayscale(ReadFile.readBitmap(page), true));
	}

	@Test
	public void pageAnalysisFindsNoWordsOnABlankPageAndMarksParagraphs() throws Exception {
		Bitmap blank = new ImageLoader(new PDFDocument(Pdfs.blank(new File(app.getFilesDir(), "blank.pdf")).getPath())).GetImage1000();
		assertEquals(0, PellaLor.GenerateItems(blackAndWhite(blank), 3).size());

		Bitmap text = new ImageLoader(new PDFDocument(Pdfs.paragraphs(new File(app.getFilesDir(), "p.pdf")).getPath())).GetImage1000();
		ArrayList<Item> items = PellaLor.GenerateItems(blackAndWhite(text), 3);
		assertEquals(5 + 2 + 5, items.size());
		assertTrue("a paragraph starts", items.get(0).getGap() < 0);
		assertTrue("the line goes on", items.get(5).getGap() > 0);
		assertEquals(1, items.get(5).getLineNumber());
		assertTrue("after a short line", items.get(7).getGap() < 0);
		assertEquals(2, items.get(7).getLineNumber());
		assertTrue(items.get(1).getGap() > 0);
		assertEquals(1, items.get(1).getNumberInLine());
	}

	private static Item blobs(int width, int... xs) {
		Bitmap bmp = Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.WHITE);
		Paint black = new Paint();
		black.setColor(Color.BLACK);
		for (int i = 0; i < xs.length; i += 2)
			new Canvas(bmp).drawRect(xs[i], 2, xs[i + 1], 18, black);
		Item item = new ScaledItem(bmp);
		item.x = 100;
		item.w = width;
		item.h = 20;
		return item;
	}

	@Test
	public void cuttingAWordPictureSplitsAtTheWidestBlankOrElseInTheMiddle() {
		ArrayList<Item> items = new ArrayList<Item>();
		items.add(blobs(100, 5, 30, 34, 40, 60, 95));
		assertTrue(Cutter.cutItemOnTwo(items, 0));
		assertEquals(2, items.size());
		assertEquals(50, items.get(0).w);
		assertEquals(150, items.get(1).x);
		assertEquals(50, items.get(1).getImage().getWidth());

		items.set(0, blobs(101, 5, 95));
		assertTrue(Cutter.cutItemOnTwo(items, 0));
		assertEquals(50, items.get(0).w);
		assertFalse(Cutter.cutItemOnTwo(new ArrayList<Item>(java.util.List.of(blobs(1))), 0));
	}
}
