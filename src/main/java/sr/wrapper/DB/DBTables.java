/*
 * Creates and upgrades the document database through SQLiteOpenHelper, which calls onCreate when
 * the file has no tables and onUpgrade when the stored version is below DATABASE_VERSION. DOCLIST
 * holds one row per known file. DOCINFO and PAGEINFO are created alongside it.
 */
package sr.wrapper.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

// ////////////////////////////////////
// создание и обновление таблиц базы документов
// ////////////////////////////////////

public class DBTables extends SQLiteOpenHelper {

	private static final String LOG_TAG = "DocDataBase";

	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade on existing databases the next time
	 * they are opened.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "doc_database.db";

	private static final String TABLE_NAME_1 = "DOCLIST";
	private static final String TABLE_NAME_2 = "DOCINFO";
	private static final String TABLE_NAME_3 = "PAGEINFO";

	public DBTables(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		Log.d(LOG_TAG, "--- Crating database: ---");

		// LM holds the dd.mm.yyyy text and DATE holds the last-use time in milliseconds. PAGE
		// falls back to 0 when an insert leaves it out.
		db.execSQL("CREATE TABLE " + TABLE_NAME_1 + " ("
				+ "ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , "
				+ "PATH TEXT NOT NULL, " 
				+ "NAME TEXT NOT NULL, "
				+ "SIZE LONG NOT NULL, " 
				+ "LM TEXT NOT NULL, " 
				+ "DATE LONG NOT NULL, " 
				+ "PAGE INTEGER DEFAULT 0"
				+ " );");
		Log.d(LOG_TAG, "--- Crating Table:" + TABLE_NAME_1 + " ---");

		db.execSQL("CREATE TABLE " + TABLE_NAME_2 + " ("
				+ "ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , "
				+ "PATH TEXT NOT NULL, "
				+ "CP INTEGER NOT NULL, " 
				+ "LANG TEXT NOT NULL"
				+ " );");
		Log.d(LOG_TAG, "--- Crating Table:" + TABLE_NAME_2 + " ---");

		// PAGEINFO's ID is a plain primary key without AUTOINCREMENT, so callers supply it.
		db.execSQL("CREATE TABLE " + TABLE_NAME_3 + " ("
				+ "ID INTEGER PRIMARY KEY NOT NULL, " 
				+ "PAGE INTEGER NOT NULL, "
				+ "ANGLE REAL NOT NULL, " 
				+ "BG INTEGER NOT NULL, " 
				+ "BTH INTEGER NOT NULL, "
				+ "JSON TEXT NOT NULL"
				+ " );");
		Log.d(LOG_TAG, "--- Crating Table:" + TABLE_NAME_3 + " ---");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Runs for any older version and adds only the PAGE column to DOCLIST, with existing rows
		// getting 0. The other tables are left as they are.
		if (newVersion > oldVersion) {
			db.execSQL("ALTER TABLE " + TABLE_NAME_1 + " ADD COLUMN PAGE INTEGER DEFAULT 0");
			Log.d("LOG_TAG", "DATABASE TABLE 1 UPDATE");
		}

	}

}
