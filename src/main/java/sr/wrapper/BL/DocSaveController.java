/*
 * Records an external PDF in the DOCLIST table from its path alone. Name, last-modified time and
 * length are read from the file system and passed to DBDocList.AddDocListItem with page 0, which
 * inserts a new row or rewrites an existing one while keeping its saved page.
 */
package sr.wrapper.BL;

import android.content.Context;

import java.io.File;
import java.sql.Date;

import sr.wrapper.DB.DBDocList;

//////////////////////////////////////////////////////////////
//           класс отвечает за сохранение
//          информации о внешнем файле pdf
//////////////////////////////////////////////////////////////

public class DocSaveController {

	public static void saveExternalDoc(Context _context, String _path) {

		File file = new File(_path);
		DBDocList dbWrapper = new DBDocList(_context);
		String _name = file.getName();
		// For a path that does not exist, File.lastModified and File.length both return 0, so the
		// row gets the epoch date and size 0.
		String _lmdate = getNormalDate(file.lastModified());
		long _size = file.length();
		dbWrapper.AddDocListItem(_path, _name, _lmdate, _size, 0);

	}

	// ////////////////////////////
	// Converts milliseconds to dd.MM.yyyy
	// ////////////////////////////
	private static String getNormalDate(long time) {

		// java.sql.Date.toString gives yyyy-mm-dd in the local time zone, so the text before the
		// first '-' is the year, the text between the dashes is the month, and the rest is the
		// day, reordered as dd.mm.yyyy.
		String date = new Date(time).toString();
		String year = date.substring(0, date.indexOf('-'));
		String month = date.substring(date.indexOf('-') + 1,
				date.lastIndexOf('-'));
		String day = date.substring(date.lastIndexOf('-') + 1, date.length());
		return day + '.' + month + '.' + year;
	}

}
