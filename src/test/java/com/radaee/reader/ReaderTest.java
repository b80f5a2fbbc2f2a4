/*
 * End-to-end Robolectric tests of the PDF reader, run through AppTest's helpers for starting
 * activities, following the next started one, idling the looper, flinging and tapping. They cover
 * the first-launch tutorial and opening a listed document at its saved page. They also cover
 * documents shared from other apps as files or as content served by the Shared provider,
 * password-protected and non-PDF files, and view modes with thumbnails.
 */
package com.radaee.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;

import sr.ui.ExternalOpenActivity;
import sr.ui.MainActivity;
import sr.ui.TutorialActivity;
import sr.ui.ViewActivity;
import sr.wrapper.DB.DBDocList;
import testing.AppTest;
import testing.Pdfs;
import testing.ReadOnlyProvider;

public class ReaderTest extends AppTest {

	/**
	 * The PDFReader view inside the reader activity.
	 */
	private static PDFReader reader(PDFReaderAct act) {
		return act.findViewById(R.id.view);
	}

	/**
	 * The page kept for this path in the document list database.
	 */
	private int savedPage(File file) {
		return new DBDocList(app).getItemPage(file.getPath());
	}

	/** Two fingers down on the view, then lifted. */
	private static void pinch(View v) {
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		props[1].id = 1;
		coords[0].x = 100;
		coords[1].x = 200;
		// ACTION_POINTER_DOWN with pointer index 1 in the index bits (1 << 8 is the pointer-index
		// shift), two pointers at x 100 and x 200; only this down event is dispatched.
		MotionEvent e = MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		v.dispatchTouchEvent(e);
	}

	@Test
	public void firstLaunchRunsTheTutorialAndTheNextLaunchSkipsIt() throws Exception {
		// With the tutorial not done, the launch passes through TutorialActivity into the reader
		// on a four-page document.
		start(MainActivity.class, null);
		follow(TutorialActivity.class);
		PDFReaderAct reader = follow(PDFReaderAct.class);
		assertEquals(4, reader.m_doc.GetPageCount());
		assertTrue(reader.tutorial.isTutorial);
		assertEquals(View.VISIBLE, reader.tutorial.tutorialCurtain[0].getVisibility());

		Thread.sleep(1100);
		singleTap(reader.tutorial.tutorialCurtain[0]);
		assertEquals(View.VISIBLE, reader.tutorial.tutorialCurtain[1].getVisibility());

		// The mode button builds the shuffle page; the third curtain shows once the container has
		// content and the looper has advanced 4.1 s.
		reader.findViewById(R.id.iv_tutor_mode).performClick();
		waitFor(() -> reader.velneNex.container.getChildCount() > 0);
		idleFor(4100);
		assertEquals(View.VISIBLE, reader.tutorial.tutorialCurtain[2].getVisibility());

		Thread.sleep(1100);
		pinch(reader.tutorial.tutorialCurtain[2]);
		// The pinch on the third curtain completes the tutorial and stores the flag.
		assertTrue(app.getSharedPreferences("TUTOR", 0).getBoolean("BooleanTutorComplete", false));

		start(MainActivity.class, null);
		// The second launch starts no activity, so the tutorial is skipped.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aListedDocumentOpensAtItsSavedPageAndKeepsItsPage() throws Exception {
		tutorialDone();
		File file = Pdfs.text(new File(app.getFilesDir(), "three.pdf"), 3);
		// Stored page 1 is zero-based, so the reader must open on the second page.
		new DBDocList(app).AddDocListItem(file.getPath(), "three.pdf", "01.01.2026", file.length(), 1);
		MainActivity main = start(MainActivity.class, null);
		// Clicking the first row goes through ViewActivity before reaching the reader.
		shadowOf((ListView) main.findViewById(com.evveza.android.free.R.id.lv_list)).performItemClick(0);
		follow(ViewActivity.class);
		PDFReaderAct act = follow(PDFReaderAct.class);
		assertEquals(1, reader(act).getCurrentPageNo());

		// An upward fling moves on one page, and that page is saved at once.
		fling(reader(act), 150, 400, 150, 100);
		assertEquals(2, reader(act).getCurrentPageNo());
		assertEquals(2, savedPage(file));
	}

	@Test
	public void theTestFileRowOpensTheTutorialDocument() throws Exception {
		tutorialDone();
		MainActivity main = start(MainActivity.class, null);
		ListView list = main.findViewById(com.evveza.android.free.R.id.lv_list);
		// The test-file row sits third from the end of the list.
		shadowOf(list).performItemClick(list.getAdapter().getCount() - 3);
		PDFReaderAct act = follow(PDFReaderAct.class);
		assertTrue(act.getIntent().getStringExtra("path").endsWith("/Download/Shuffle Reader/Tutorial_en.pdf"));
		assertEquals(4, act.m_doc.GetPageCount());
	}

	/** Another app's document, shared as content://. */
	public static class Shared extends ReadOnlyProvider {
		/**
		 * Static so the test can choose what the provider serves, since Robolectric builds the
		 * provider itself.
		 */
		static File file;
		/**
		 * When false, the query returns no row, so the document has no display name.
		 */
		static boolean named = true;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME });
			if (named)
				c.addRow(new Object[] { "shared.pdf" });
			return c;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Every URI opens the same file, read-only.
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		}
	}

	/**
	 * Follows the whole hand-off from ExternalOpenActivity to the reader and returns the path the
	 * reader was given; every document here has two pages.
	 */
	private String openFromOtherApp(Uri uri) throws Exception {
		start(ExternalOpenActivity.class, new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf"));
		follow(MainActivity.class);
		follow(ViewActivity.class);
		PDFReaderAct act = follow(PDFReaderAct.class);
		assertEquals(2, act.m_doc.GetPageCount());
		return act.getIntent().getStringExtra("path");
	}

	@Test
	public void documentsFromOtherAppsOpenInTheReaderAndJoinTheList() throws Exception {
		tutorialDone();
		File file = Pdfs.text(new File(app.getFilesDir(), "my doc.pdf"), 2);
		// A file URI opens in place, under its own path.
		assertEquals(file.getPath(), openFromOtherApp(Uri.fromFile(file)));

		Shared.file = Pdfs.text(new File(app.getCacheDir(), "elsewhere.pdf"), 2);
		Robolectric.setupContentProvider(Shared.class, "other.app.files");
		// Where the copy can't be written, nothing opens.
		File folder = new File(Environment.getExternalStorageDirectory(), "Download/Shuffle Reader");
		folder.getParentFile().mkdirs();
		// A plain file where the folder should be blocks the copy, so no activity starts.
		assertTrue(folder.createNewFile());
		start(ExternalOpenActivity.class, new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://other.app.files/42"), "application/pdf"));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(folder.delete());

		// With the folder free again, the content is copied under its display name.
		String copy = openFromOtherApp(Uri.parse("content://other.app.files/42"));
		assertTrue(copy.endsWith("/Download/Shuffle Reader/shared.pdf"));

		MainActivity main = start(MainActivity.class, null);
		ListView list = main.findViewById(com.evveza.android.free.R.id.lv_list);
		// The list puts the document opened last first.
		assertEquals("shared.pdf", list.getAdapter().getItem(0));
		assertEquals("my doc.pdf", list.getAdapter().getItem(1));

		Shared.named = false;
		// Without a display name the copy still lands in the folder.
		assertTrue("a document without a name opens too", openFromOtherApp(Uri.parse("content://other.app.files/43")).startsWith(folder.getPath()));
		// Reset because the static flag outlives this test.
		Shared.named = true;
	}

	@Test
	public void anEncryptedDocumentAsksForItsPassword() throws Exception {
		tutorialDone();
		File file = Pdfs.encrypted(new File(app.getFilesDir(), "locked.pdf"), "secret");
		PDFReaderAct act = start(PDFReaderAct.class, new Intent().putExtra("path", file.getPath()));
		// The password box shows and the document stays closed until the right password is given.
		assertEquals(View.VISIBLE, act.m_password.getVisibility());
		assertTrue(!act.m_doc.is_opened());

		act.inputPassword.setText("guess");
		act.applyPassword.performClick();
		// A wrong password keeps the box and shows a toast.
		assertEquals(View.VISIBLE, act.m_password.getVisibility());
		assertEquals(act.getString(R.string.s_wrong_password), ShadowToast.getTextOfLatestToast());
		// Taps beside the box must not close the reader.
		singleTap(act.getWindow().getDecorView());
		doubleTap(act.getWindow().getDecorView());
		assertFalse("a tap beside the password box", act.isFinishing());

		act.inputPassword.setText("secret");
		act.applyPassword.performClick();
		assertEquals(View.GONE, act.m_password.getVisibility());
		assertEquals(2, reader(act).PDFGetDoc().GetPageCount());
	}

	@Test
	public void aFileThatIsNotAPdfClosesTheReader() throws Exception {
		tutorialDone();
		File file = new File(app.getFilesDir(), "fake.pdf");
		java.nio.file.Files.write(file.toPath(), "not a pdf".getBytes());
		// Content that isn't a PDF leaves the reader finishing as soon as it starts.
		assertTrue(start(PDFReaderAct.class, new Intent().putExtra("path", file.getPath())).isFinishing());
	}

	@Test
	public void viewModesThumbnailsAndTapsDriveTheReader() throws Exception {
		tutorialDone();
		File file = Pdfs.text(new File(app.getFilesDir(), "five.pdf"), 5);
		new DBDocList(app).AddDocListItem(file.getPath(), "five.pdf", "01.01.2026", file.length(), 0);
		PDFReaderAct act = start(PDFReaderAct.class, new Intent().putExtra("path", file.getPath()));
		PDFReader reader = reader(act);

		act.findViewById(R.id.iv_menu).performClick();
		// Menu item 2 selects a mode where a sideways fling turns pages: the upward fling stays on
		// page 0 and the leftward one moves to 1.
		shadowOf(latestDialog()).clickOnItem(2);
		idle();
		fling(reader, 150, 300, 150, 50);
		assertEquals(0, reader.getCurrentPageNo());
		fling(reader, 300, 200, 20, 200);
		assertEquals(1, reader.getCurrentPageNo());

		act.findViewById(R.id.iv_menu).performClick();
		// Menu item 1 selects a mode where the sideways fling does nothing and the upward one
		// turns the page.
		shadowOf(latestDialog()).clickOnItem(1);
		idle();
		fling(reader, 300, 200, 20, 200);
		assertEquals(1, reader.getCurrentPageNo());
		fling(reader, 150, 300, 150, 50);
		assertEquals(2, reader.getCurrentPageNo());

		// The thumbnail strip's inner container; child 3 stands for the fourth page.
		ViewGroup thumbs = (ViewGroup) ((ViewGroup) act.findViewById(R.id.thumbs)).getChildAt(0);
		thumbs.getChildAt(3).performClick();
		assertEquals(3, reader.getCurrentPageNo());
		// A jump by thumbnail is saved too.
		assertEquals(3, savedPage(file));

		View top = act.findViewById(R.id.top_panel);
		assertEquals("a scroll hides the bars", View.INVISIBLE, top.getVisibility());
		// Each single tap toggles the bars.
		singleTap(reader);
		assertEquals(View.VISIBLE, top.getVisibility());
		singleTap(reader);
		assertEquals(View.INVISIBLE, top.getVisibility());
	}
}
