/*
 * Reads and writes the DOCLIST table through DBTables. Every method opens the database, does its
 * work and closes it again, reusing the shared db field, so no connection is held between calls.
 * getDocList prunes rows whose files can no longer be read before returning them. The add and
 * update methods stamp DATE with the current time, which sets the newest-first order of that list.
 */
package sr.wrapper.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import sr.wrapper.BL.PDFList;

//////////////////////////////////////////////////////////////
//             класс для работы с базой
//          таблица с информацией о файлах
//////////////////////////////////////////////////////////////

public class DBDocList {

	private static final String LOG_TAG = "DBwrapper";

	private SQLiteDatabase db;
	private DBTables dbTables;

	public DBDocList(Context _context) {
		dbTables = new DBTables(_context);
	}

	// //////////////////////////////
	// get list of pdf from database DOCLIST, drop missing files, return PDFList
	// //////////////////////////////
	public PDFList getDocList() {

		// The cursor and database are closed before the deletions because DelOneItemFromListItems
		// opens and closes db itself. The query is then repeated so that PDFList sees only the
		// remaining rows.
		db = dbTables.getReadableDatabase();
		Cursor c = db.query("DOCLIST", null, null, null, null, null,
				"DATE DESC");
		List<Integer> id = checkPdfList(c);
		// checkPdfList always returns a list, possibly empty, so this branch runs on every call.
		if (id != null) {
			c.close();
			db.close();
			for (int i = 0; i < id.size(); i++) {
				DelOneItemFromListItems(id.get(i));
			}
			db = dbTables.getReadableDatabase();
			c = db.query("DOCLIST", null, null, null, null, null,
					"DATE DESC");

		}

		PDFList pdfList = new PDFList(c);
		c.close();
		db.close();

		return pdfList;
	}

	// check existing pdf file, returns ids of unavailable ones
	private List<Integer> checkPdfList(Cursor cursor) {

		// Collects the IDs of rows whose file is hidden, unreadable or missing. For example, a
		// path whose file was deleted fails exists and its ID is added.
		List<Integer> id = new ArrayList<Integer>();

		// ставим позицию курсора на первую строку выборки
		// если в выборке нет строк, вернется false
		if (cursor.moveToFirst()) {
			int IdColIndex = cursor.getColumnIndex("ID");
			int PathColIndex = cursor.getColumnIndex("PATH");
			// перемещаемся по курсору до последней строки
			do {
				String path = cursor.getString(PathColIndex);
				Log.d(LOG_TAG, "ready to create = " + path);

				File file = new File(path);
				Log.d(LOG_TAG, "file path = " + path);
				if (file.isHidden() || !file.canRead() || !file.exists()) {
					id.add(cursor.getInt(IdColIndex));
					Log.d(LOG_TAG, "id = " + path);
				}
			} while (cursor.moveToNext());
		}

		return id;
	}

	// add or update item of DOCLIST table
	public void AddDocListItem(String path, String name, String lastmodified,
			long size, int page) {
		// checkListItem returns -1 when no row has this path. An existing row keeps its stored
		// page, so the page argument is used only for a new row.
		int _id = this.checkListItem(path);
		if (_id == -1)
			this.AddListItem(path, name, lastmodified, size, page);
		else {
			int _page = this.getItemPage(path);
			this.UpdateListItem(_id, path, name, lastmodified, size, _page);
		}

	}

	// обновление записи из DOCLIST table
	public void UpdateListItem(Integer id, String path, String name,
			String lastmodified, long size, int page) {

		Log.d(LOG_TAG, "--- Update in mytable: table DOCLIST ---");

		// Overwrites every column of the row with this ID. DATE gets the current time, which moves
		// the row to the top of getDocList's order. SQLite column names ignore case, so "id"
		// matches ID.
		db = dbTables.getWritableDatabase();

		ContentValues cv = new ContentValues();

		cv.put("PATH", path);
		cv.put("NAME", name);
		cv.put("SIZE", size);
		cv.put("LM", lastmodified);
		cv.put("DATE", getDate());
		cv.put("PAGE", page);

		db.update("DOCLIST", cv, "id = ?", new String[] { id
				.toString() });
		Log.d(LOG_TAG, "row updated, ID = " + id);

		db.close();

	}

	// обновление страницы
	public void UpdateItemPage(String path, int page) {

		Log.d(LOG_TAG, "--- Update in mytable: table DOCLIST ---");
		// The row's name, size and LM are read first so that the full-row update below writes them
		// back unchanged. If no row has the path, the ID is -1, which no AUTOINCREMENT key has, so
		// the update changes nothing.
		Integer id = this.checkListItem(path);
		String name = "";
		long size = 0;
		String lm = "";

		db = dbTables.getReadableDatabase();
		Cursor c = db.rawQuery("SELECT * FROM DOCLIST WHERE PATH = ?",
				new String[] { path });
		if (c.moveToFirst()) {
			Log.d(LOG_TAG, "--- row checked: true ---");
			int NameColIndex = c.getColumnIndex("NAME");
			int SizeColIndex = c.getColumnIndex("SIZE");
			int LMColIndex = c.getColumnIndex("LM");

			name = c.getString(NameColIndex);
			size = c.getLong(SizeColIndex);
			lm = c.getString(LMColIndex);
			c.close();
			db.close();
		} else {
			Log.d(LOG_TAG, "--- row checked: false ---");
			c.close();
			db.close();
		}

		db = dbTables.getWritableDatabase();

		ContentValues cv = new ContentValues();

		cv.put("PATH", path);
		cv.put("NAME", name);
		cv.put("SIZE", size);
		cv.put("LM", lm);
		cv.put("DATE", getDate());
		cv.put("PAGE", page);

		db.update("DOCLIST", cv, "id = ?", new String[] { id
				.toString() });
		Log.d(LOG_TAG, "row updated, ID = " + id);
		db.close();
	}

	// добавление записи в таблицу DOCLIST
	private void AddListItem(String path, String name, String lastmodified,
			long size, int page) {

		Log.d(LOG_TAG, "--- Insert in mytable: table DOCLIST ---");

		db = dbTables.getWritableDatabase();

		ContentValues cv = new ContentValues();

		cv.put("PATH", path);
		cv.put("NAME", name);
		cv.put("SIZE", size);
		cv.put("LM", lastmodified);
		cv.put("DATE", getDate());
		cv.put("PAGE", page);

		// SQLiteDatabase.insert returns -1 on failure, so rowID -1 here means no row was added.
		long rowID = db.insert("DOCLIST", null, cv);
		Log.d(LOG_TAG, "row inserted, ID = " + rowID);
		db.close();
	}

	// проверка записи
	private Integer checkListItem(String _path) {
		int id = -1;
		Log.d(LOG_TAG, "--- Check item in mytable: table DOCLIST ---");
		db = dbTables.getReadableDatabase();

		// With duplicate paths, only the first matching row's ID is returned.
		Cursor c = db.rawQuery("SELECT * FROM DOCLIST WHERE PATH = ?",
				new String[] { _path });
		if (c.moveToFirst()) {
			Log.d(LOG_TAG, "--- row checked: true ---");
			int IdColIndex = c.getColumnIndex("ID");

			id = c.getInt(IdColIndex);
			c.close();
			db.close();

		} else {
			Log.d(LOG_TAG, "--- row checked: false ---");
			c.close();
			db.close();
		}

		return id;

	}

	// получить страницу
	public Integer getItemPage(String _path) {
		// Stays 0 when the path has no row, which is also the PAGE column's default.
		int page = 0;
		Log.d(LOG_TAG, "--- Check item in mytable: table DOCLIST ---");
		db = dbTables.getReadableDatabase();

		Cursor c = db.rawQuery("SELECT * FROM DOCLIST WHERE PATH = ?",
				new String[] { _path });
		if (c.moveToFirst()) {
			Log.d(LOG_TAG, "--- row checked: true ---");
			int PageColIndex = c.getColumnIndex("PAGE");

			page = c.getInt(PageColIndex);
			c.close();
			db.close();

		} else {
			Log.d(LOG_TAG, "--- row checked: false ---");
			c.close();
			db.close();
		}

		return page;

	}

	public void DelListItems() {
		Log.d(LOG_TAG, "--- Delete list items in mytable: table DOCLIST ---");
		db = dbTables.getWritableDatabase();
		// A null where clause deletes every row, and delete then returns the number of rows
		// removed.
		int delCount = db.delete("DOCLIST", null, null);
		Log.d(LOG_TAG, "deleted rows count = " + delCount);
		db.close();
	}

	// ////////////////////////////////
	// Delete one item from DOCLIST
	// ///////////////////////////////
	private void DelOneItemFromListItems(int id) {
		Log.d(LOG_TAG,
				"--- Delete one item from list items in mytable: table DOCLIST ---");
		db = dbTables.getWritableDatabase();
		// The integer ID is placed directly in the where clause, so at most the row with that key
		// is removed.
		int delCount = db.delete("DOCLIST", "id = " + id, null);
		Log.d(LOG_TAG, "deleted rows count = " + delCount);
		db.close();
	}

	private long getDate() {
		// Returns milliseconds since the epoch, which are stored in DATE and used for newest-first
		// sorting.
		Calendar cal = Calendar.getInstance();
		return cal.getTimeInMillis();
	}

}
