/*
 * Finds PDF files by querying the external MediaStore files table for rows whose MIME type is the
 * one mapped to the pdf extension, and turns each row into a PDFList item with page 0. The last
 * result is kept in pdfList. getPdfList scans only when nothing is cached yet, while getNewPdfList
 * and refresh always rescan and replace the cache.
 */
package sr.wrapper.BL;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.sql.Date;

//////////////////////////////////////////////////////////////
//  класс для обнаружения всех pdf файлов на устройстве
//   каждый раз просматривает хранилище на pdf
//////////////////////////////////////////////////////////////

public class PDFfromStorage {

	private PDFList pdfList;
	private final Activity context;

	public PDFfromStorage(Context _context) {
		// The context must be an Activity, or this cast throws ClassCastException.
		this.context = (Activity) _context;
	}

	// ////////////////////////////////////////
	// Finds all PDF files in external storage
	// ////////////////////////////////////////
	private void findAllPDF() {
		// Each scan starts a fresh list, so results from an earlier scan are dropped rather than
		// merged.
		pdfList = new PDFList();

		Uri queryUri = MediaStore.Files.getContentUri("external");
		Log.d("ROOT PATH", "" + queryUri);
		String[] projection = new String[] { "*" };
		String sortOrder = null;

		// For PDF files
		String selectionMimeType = MediaStore.Files.FileColumns.MIME_TYPE
				+ "=?";
		MimeTypeMap mimeTypes = MimeTypeMap.getSingleton();
		// The selection compares MIME_TYPE to this value, so only files indexed with the pdf MIME
		// type are found, whatever their name.
		String mimeType = mimeTypes.getMimeTypeFromExtension("pdf");
		String[] selectionArgsPdf = new String[] { mimeType };

		Cursor cursor = context.getApplicationContext().getContentResolver()
				.query(queryUri, projection, selectionMimeType,
						selectionArgsPdf, sortOrder);
		
		Log.d("ROOT PATH", "" + cursor.getCount());
		
		int _data = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
		int _title = cursor
				.getColumnIndex(MediaStore.Files.FileColumns.TITLE);
		int _size = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
		int _date = cursor
				.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED);

		// Walks rows by position from 0 to getCount minus 1; moveToPosition places the cursor on
		// each row in turn.
		int i = 0;
		while (i < cursor.getCount()) {
			cursor.moveToPosition(i);

			// TITLE does not include the extension, so ".pdf" is appended to it. DATE_MODIFIED is
			// in seconds and is converted by getNewPdfList's date helper.
			pdfList.addItem(cursor.getString(_data),
					cursor.getString(_title) + ".pdf",
					getNormalDate(cursor.getLong(_date)),
					cursor.getLong(_size), 0);

			i++;
		}
		cursor.close();

	}

	public PDFList getPdfList() {
		if (pdfList == null) {
			this.findAllPDF();
		}
		return pdfList;
	}

	public PDFList getNewPdfList() {
		this.findAllPDF();
		return pdfList;
	}

	public void refresh() {
		this.findAllPDF();
	}

	// ////////////////////////////////////////
	// Converting time in seconds to normal date
	// ////////////////////////////////////////
	private String getNormalDate(long time) {
		// MediaStore gives seconds, so the value is multiplied by 1000 to get the milliseconds
		// Date expects. It is then split the same way as yyyy-mm-dd and returned as dd.mm.yyyy.
		String date = new Date(time * 1000).toString();
		String year = date.substring(0, date.indexOf('-'));
		String month = date.substring(date.indexOf('-') + 1,
				date.lastIndexOf('-'));
		String day = date.substring(date.lastIndexOf('-') + 1, date.length());

		return day + '.' + month + '.' + year;
	}

}
