package sr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evveza.android.free.R;
import com.sr.bisiness.BisinessHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sr.wrapper.DB.DBDocList;
import testing.AppTest;
import testing.Pdfs;
import testing.ReadOnlyProvider;

public class DocumentListTest extends AppTest {

	private File stored(String name) throws Exception {
		File file = Pdfs.text(new File(app.getFilesDir(), name), 1);
		// Adds a row with the file's path, name and length, a fixed date text and 0.
		new DBDocList(app).AddDocListItem(file.getPath(), name, "01.01.2026", file.length(), 0);
		return file;
	}

	/**
	 * Items are read through the adapter and cast to String, so every row, the fixed ones
	 * included, must be a String.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add((String) list.getAdapter().getItem(i));
		return names;
	}

	@Test
	public void listShowsStoredDocumentsThenFixedRowsAndKeepsGridMode() throws Exception {
		tutorialDone();
		stored("first.pdf");
		// The pause keeps the two additions in different milliseconds; the list is expected newest
		// first.
		Thread.sleep(5);
		stored("second.pdf");
		MainActivity main = start(MainActivity.class, null);
		ListView list = main.findViewById(R.id.lv_list);
		assertEquals(List.of("second.pdf", "first.pdf", main.getString(R.string.test_file),
				main.getString(R.string.tutorial_file), "footer"), names(list));

		main.findViewById(R.id.btn_grid).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.gv_list).getVisibility());
		assertEquals(View.INVISIBLE, list.getVisibility());
		idle();
		View item = ((android.widget.GridView) main.findViewById(R.id.gv_list)).getChildAt(0);
		// In the grid, the date must sit below the name, not beside it.
		assertTrue("the date below the name", item.findViewById(R.id.tv_date).getTop() >= item.findViewById(R.id.tv_name).getBottom());

		// A fresh MainActivity opens in grid mode again with the same five rows, so the mode
		// choice is kept between launches.
		MainActivity again = start(MainActivity.class, null);
		assertEquals(View.VISIBLE, again.findViewById(R.id.gv_list).getVisibility());
		assertEquals(5, ((android.widget.GridView) again.findViewById(R.id.gv_list)).getAdapter().getCount());
	}

	@Test
	public void missingFilesLeaveTheListAndTheFooterOffersToAdd() throws Exception {
		tutorialDone();
		stored("kept.pdf");
		stored("gone.pdf").delete();
		MainActivity main = start(MainActivity.class, null);
		ListView list = main.findViewById(R.id.lv_list);
		assertEquals("kept.pdf", names(list).get(0));
		// The deleted file's row is dropped, which leaves kept.pdf and the three fixed rows; index
		// 3 is therefore the footer.
		assertEquals(4, list.getAdapter().getCount());

		shadowOf(list).performItemClick(3);
		assertTrue(latestDialog().isShowing());
	}

	@Test
	public void pageBadgeFollowsTheStatusAndTheCount() {
		tutorialDone();
		org.robolectric.android.controller.ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = screen.get();
		TextView pages = main.findViewById(R.id.tv_pages);
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_pages).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.btn_premium).getVisibility());
		// Before any change, the badge shows FirstLoadCount in green.
		assertEquals(String.valueOf(com.sr.bisiness.Constants.FirstLoadCount), pages.getText().toString());
		assertEquals(Color.GREEN, pages.getCurrentTextColor());

		// The static count is written directly, and the pause and resume make the screen read it
		// again; 4 shows red, and 100 shows as "99+".
		BisinessHelper.shuffleCount = 4;
		screen.pause().resume();
		assertEquals("4", pages.getText().toString());
		assertEquals(Color.RED, pages.getCurrentTextColor());
		BisinessHelper.shuffleCount = 100;
		screen.pause().resume();
		assertEquals("99+", pages.getText().toString());
	}

	/** MediaStore as the device reports its PDFs. */
	public static class Media extends ReadOnlyProvider {
		/**
		 * path is set by the test before the provider is registered; last keeps the latest cursor
		 * so the test can check that it was closed.
		 */
		static String path;
		static Cursor last;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.TITLE,
					MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_MODIFIED });
			// A row is returned only when the first selection argument is the PDF MIME type; any
			// other query gets an empty cursor.
			if ("application/pdf".equals(args[0]))
				c.addRow(new Object[] { path, "report", 1234L, 1700000000L });
			return last = c;
		}
	}

	@Test
	public void allPdfsListsWhatMediaStoreReportsAndTappingOneStoresAndOpensIt() throws Exception {
		tutorialDone();
		Media.path = Pdfs.text(new File(app.getFilesDir(), "report.pdf"), 1).getPath();
		// "media" is MediaStore's authority, so MediaStore queries made by the app reach this
		// provider.
		Robolectric.setupContentProvider(Media.class, "media");
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.btn_add).performClick();
		// Item 0 of the add dialog opens the all-PDFs screen; item 1, below, opens the browser.
		shadowOf(latestDialog()).clickOnItem(0);
		AllPdfActivity all = follow(AllPdfActivity.class);
		ListView list = all.findViewById(R.id.lv_list);
		// The row shows "report.pdf", the file's name, not "report", the title the cursor reports.
		assertEquals(List.of("report.pdf"), names(list));
		assertTrue("the scan closes its cursor", Media.last.isClosed());

		shadowOf(list).performItemClick(0);
		assertEquals(ViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Tapping a row both starts ViewActivity and stores the path as the first document.
		assertEquals(Media.path, new DBDocList(app).getDocList().getArrayPath().get(0));
	}

	@Test
	public void browserListsFoldersThenPdfsClimbsBackAndOpensAPdf() throws Exception {
		tutorialDone();
		// The browser's top level is the parent of the external storage directory.
		File root = Environment.getExternalStorageDirectory().getParentFile();
		File folder = new File(root, "books");
		File inner = Pdfs.text(new File(folder, "inner.pdf"), 1);
		Pdfs.text(new File(root, "a.pdf"), 1);
		new File(root, "notes.txt").createNewFile();
		File old = new File(root, "old");
		old.mkdir();
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.btn_add).performClick();
		shadowOf(latestDialog()).clickOnItem(1);
		BrowserActivity browser = follow(BrowserActivity.class);
		List<String> top = names(browser.getListView());
		assertTrue(top.contains("books"));
		assertFalse(top.contains("notes.txt"));
		// Folders come before PDFs, and other files such as notes.txt are not listed.
		assertEquals("a.pdf", top.get(top.size() - 1));
		assertTrue(top.indexOf("books") < top.indexOf("a.pdf"));

		shadowOf(browser.getListView()).performItemClick(top.indexOf("books"));
		assertEquals(List.of("inner.pdf"), names(browser.getListView()));
		// Back climbs to the parent folder rather than finishing the screen.
		browser.onBackPressed();
		assertEquals(top, names(browser.getListView()));
		assertFalse(browser.isFinishing());

		shadowOf(browser.getListView()).performItemClick(top.indexOf("old"));
		// The folder is deleted while it is shown, and the saved state is then restored into a new
		// activity.
		assertTrue(old.delete());
		Bundle state = new Bundle();
		browser.onSaveInstanceState(state);
		BrowserActivity turned = Robolectric.buildActivity(BrowserActivity.class, browser.getIntent()).setup(state).get();
		assertEquals("a folder gone while it was shown lists empty", List.of(), names(turned.getListView()));
		// The original browser still shows "old", and back returns it to the top level.
		browser.onBackPressed();

		shadowOf(browser.getListView()).performItemClick(top.indexOf("books"));
		// Inside books, row 0 is inner.pdf.
		shadowOf(browser.getListView()).performItemClick(0);
		assertEquals(ViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(inner.getPath(), new DBDocList(app).getDocList().getArrayPath().get(0));
	}

	@Test
	public void cleanDialogEmptiesTheListOnlyWhenConfirmed() throws Exception {
		tutorialDone();
		stored("doc.pdf");
		MainActivity main = start(MainActivity.class, null);
		ListView list = main.findViewById(R.id.lv_list);

		main.findViewById(R.id.btn_clean).performClick();
		latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// Cancelling keeps the stored row along with the three fixed ones.
		assertEquals(4, list.getAdapter().getCount());

		main.findViewById(R.id.btn_clean).performClick();
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming removes the stored documents from the list and the database, leaving only the
		// three fixed rows.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(0, new DBDocList(app).getDocList().getCount());
	}
}
