/*
 * Lists the PDF documents found in storage and opens the one the user taps. onCreate builds the
 * list once through showAllPdf, which takes parallel path, name, date and size lists from PDFList
 * and hands them to ListArrayAdapter. A tap records that entry through DBDocList, counts it, and
 * starts ViewActivity with the path and screen size before finishing this activity. Each lifecycle
 * method forwards to StartStopHelper after the framework call.
 */
package sr.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixdalix.SimpleEventHelper;
import com.ixdalix.StartStopHelper;
import com.evveza.android.free.R;

import java.io.File;
import java.sql.Date;

import sr.ui.adapter.ListArrayAdapter;
import sr.wrapper.BL.PDFList;
import sr.wrapper.BL.PDFfromStorage;
import sr.wrapper.DB.DBDocList;
import sr.wrapper.DocumentCounter;

public class AllPdfActivity extends Activity implements AdapterView.OnItemClickListener{
	public final String TAG = "AllPdfActivity";
	private ListArrayAdapter lvAdapter;
	private ListView lvList;
	private DBDocList dbWrapper;
	private PDFList pdfList;

	private static final int PICTURE_SELECTED = 1;

	@Override
	protected void onStart() {
		super.onStart();
		StartStopHelper.start(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		StartStopHelper.stop(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StartStopHelper.pause(this);
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    StartStopHelper.resume(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allpdf);
		lvList = (ListView)findViewById(R.id.lv_list);
		lvList.setOnItemClickListener(this);
		showAllPdf();
		dbWrapper = new DBDocList(this);
		StartStopHelper.create(this);
	}

	private void showAllPdf(){
		// Storage is scanned only while pdfList is unset, so a second call reuses the earlier list
		// instead of scanning again.
		if (pdfList == null){
			PDFfromStorage stor = new PDFfromStorage(this);
			pdfList = stor.getPdfList();  
		}
		
		SimpleEventHelper.sendEvent("view", "AllPDF_Ready", "Count", ""+pdfList.getCount());
		// The four lists are handed over separately and in matching order, so the row at position
		// i describes element i of every list.
		lvAdapter = new ListArrayAdapter(this, pdfList.getArrayPath(), pdfList.getArrayName(), pdfList.getArrayLMDate(), pdfList.getArraySize());
		lvList.setAdapter(lvAdapter);
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SimpleEventHelper.sendEvent("select_pdf", "PDF_Selected_From_Add", null, null);
        DocumentCounter.incrementUniqueCount(this);
        // The same position reads all four lists.
        saveInfo(pdfList.getArrayPath().get(position), pdfList.getArrayName().get(position), pdfList.getArrayLMDate().get(position), pdfList.getArraySize().get(position));
        // The record is written before the viewer starts, and goToViewPage finishes this activity,
        // so Back from the viewer does not return to this list.
        goToViewPage(pdfList.getArrayPath().get(position));
    }
    private void saveInfo(String path, String name, String lmdate, Long size)
    {
    		// A new DBDocList is made on every save, replacing the one from onCreate; the last
    		// argument is 0 here.
    		dbWrapper = new DBDocList(this);
            dbWrapper.AddDocListItem(path, name, lmdate, size, 0);
    }
    
    void saveInfo(File file){
		String _path = file.getAbsolutePath();
		String _name = file.getName();
		// The date is stored as text in the day.month.year form that getNormalDate builds.
		String _lmdate = getNormalDate(file.lastModified());
		long _size = file.length();
		dbWrapper = new DBDocList(this);
		dbWrapper.AddDocListItem(_path, _name, _lmdate, _size, 0);
	}
    
    // Converts "yyyy-mm-dd" into "dd.mm.yyyy"
    private String getNormalDate(long time){
		// java.sql.Date prints the local date as year-month-day, so splitting at the first and
		// last '-' yields the three parts, which are joined back in reverse order with dots.
		String date = new Date(time).toString();
		String year = date.substring(0, date.indexOf('-'));
		String month = date.substring(date.indexOf('-')+1, date.lastIndexOf('-'));
		String day = date.substring(date.lastIndexOf('-')+1, date.length());
		return day+'.'+month+'.'+year;
	}
    private void goToViewPage(String path)
    {
    	// The screen size in pixels travels as the Display.width and Display.height extras, and
    	// User names this activity as the caller.
    	Display display = getWindowManager().getDefaultDisplay();
    	DisplayMetrics  metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        Intent intent = new Intent(this, ViewActivity.class);
        intent.putExtra("User", "AllPdfActivity");
        intent.putExtra("path", path);
        intent.putExtra("Display.width", metrics.widthPixels);
    	intent.putExtra("Display.height", metrics.heightPixels);
        startActivity(intent);
        finish();
    }
}
