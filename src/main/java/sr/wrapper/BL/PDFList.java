/*
 * Holds a set of documents as parallel lists, where one index refers to the same document in the
 * path, name, date, size and page lists. A list is filled either all at once from a DOCLIST cursor
 * or item by item through addItem during a MediaStore scan.
 */
package sr.wrapper.BL;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

//////////////////////////////////////////////////////////////
//   класс для хранения массива
//   найденых PDF документов
//////////////////////////////////////////////////////////////

public class PDFList {

	/**
	 * Created only by the cursor constructor, so getArrayId returns null for a list built empty
	 * and filled through addItem.
	 */
	private List<Integer> id;
	private List<String> path;
	private List<String> name;
	private List<String> lmdate;
	private List<Long> size;
	private List<Integer> page;

	// конструктор пустого списка
	public PDFList() {
		path = new ArrayList<String>();
		name = new ArrayList<String>();
		lmdate = new ArrayList<String>();
		size = new ArrayList<Long>();
		page = new ArrayList<Integer>();
	}

	// конструктор заполняет массивы данными из курсора
	public PDFList(Cursor cursor) {
		id = new ArrayList<Integer>();
		path = new ArrayList<String>();
		name = new ArrayList<String>();
		lmdate = new ArrayList<String>();
		size = new ArrayList<Long>();
		page = new ArrayList<Integer>();
		// moveToFirst returns false on an empty cursor, which leaves every list empty and getCount
		// at 0.
		if (cursor.moveToFirst()) {
			// Column indexes are looked up once by the DOCLIST column names and then reused for
			// every row.
			int IdColIndex = cursor.getColumnIndex("ID");
			int PathColIndex = cursor.getColumnIndex("PATH");
			int NameColIndex = cursor.getColumnIndex("NAME");
			int SizeColIndex = cursor.getColumnIndex("SIZE");
			int LmColIndex = cursor.getColumnIndex("LM");
			int PageColIndex = cursor.getColumnIndex("PAGE");

			do {
				id.add(cursor.getInt(IdColIndex));
				path.add(cursor.getString(PathColIndex));
				name.add(cursor.getString(NameColIndex));
				lmdate.add(cursor.getString(LmColIndex));
				size.add(cursor.getLong(SizeColIndex));
				page.add(cursor.getInt(PageColIndex));

			} while (cursor.moveToNext());
		}

	}

	// добавить еще один документ
	public void addItem(String _path, String _name, String _lmdate, Long _size,
			int _page) {
		// Appends to each list in the same order so that the indexes stay aligned.
		path.add(_path);
		name.add(_name);
		lmdate.add(_lmdate);
		size.add(_size);
		page.add(_page);
	}

	/**
	 * These getters return the live lists, so any change a caller makes is seen by this object.
	 */
	public List<Integer> getArrayId() {
		return this.id;
	}

	public List<String> getArrayPath() {
		return this.path;
	}

	public List<String> getArrayName() {
		return this.name;
	}

	public List<String> getArrayLMDate() {
		return this.lmdate;
	}

	public List<Long> getArraySize() {
		return this.size;
	}

	public List<Integer> getArrayPage() {
		return this.page;
	}

	/**
	 * Counts the name list, which is filled by both constructors' paths and by addItem, so it
	 * matches every other list's length.
	 */
	public int getCount() {
		return name.size();
	}

}
