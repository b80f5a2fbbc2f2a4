/*
 * Opens the bundled tutorial PDF. It copies the locale's tutorial to external storage, then starts
 * the reader with the screen size and file path as extras.
 */
package sr.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;

import com.ixdalix.SimpleEventHelper;
import com.radaee.reader.PDFReaderAct;

public class TestDocumentDiscover {
	
	public static void openTestDocument(Activity act) {		
		String local = Local.getAppLocal();		
		
		// firstly copy test document to storage
		AssetsOnStorageWriter.WriteTestDocument(local, act);
		
		// Width and height are in pixels, taken from the default display's metrics.
		Display display = act.getWindowManager().getDefaultDisplay();
    	DisplayMetrics metrics = new DisplayMetrics();
    	display.getMetrics(metrics);
    	Intent intent = new Intent(act, PDFReaderAct.class);
		intent.putExtra("Display.width", metrics.widthPixels);
		intent.putExtra("Display.height", metrics.heightPixels);
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		String baseName = "Tutorial_"+ local;
	    // Must match the path AssetsOnStorageWriter writes to, or the reader gets a file that was
	    // never copied.
	    String itemName = root + "/Download/Shuffle Reader/" + baseName + ".pdf";
	    intent.putExtra("path", itemName);		
	    
	    SimpleEventHelper.sendEvent("view", "ViewPDF", null, null);
	    act.startActivity(intent);
	}
}
