/*
 * Reads and stores the page a document was left open on, keyed by its file path, opening a new
 * DBDocList for each call. getSavedPageNumber yields 0 when the path has no row, and
 * savePageNumber changes a row only if DocSaveController or another caller has already stored that
 * path.
 */
package sr.wrapper.BL;

import android.content.Context;
import android.util.Log;

import sr.wrapper.DB.DBDocList;

//////////////////////////////////////////////////////////////
//  обьект управления страницами
// (сохраняет в базе данных номер открытой страницы)
//////////////////////////////////////////////////////////////

public class DocPageController {

	public static int getSavedPageNumber(Context _context, String _path) {

		DBDocList dbWrapper = new DBDocList(_context);
		int page = dbWrapper.getItemPage(_path);
		Log.d("DB", "remembered that he read the document  path=" + _path
				+ "page num=" + page);
		return page;
	}

	public static void savePageNumber(Context _context, String _path, int _page) {

		DBDocList dbWrapper = new DBDocList(_context);
		dbWrapper.UpdateItemPage(_path, _page);
		Log.d("DB", "save that he read the document  path=" + _path
				+ "page num=" + _page);
	}

}
