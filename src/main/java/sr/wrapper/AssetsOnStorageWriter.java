package sr.wrapper;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsOnStorageWriter {
	/**
	 * Write the tutorial PDF for the given locale on external storage,
	 * creating the target folders if needed
	 */
	public static void WriteTestDocument(String local, Activity act) {
		// external storage should be checked for presence, but it is not
	    // done here for the brevity of the code. 
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		// This path must match the one TestDocumentDiscover passes to the reader.
		String targetPath = root + "/Download/Shuffle Reader/";
	    String[] paths = new String[] {root,
	    		root + "/Download/",
	    		root + "/Download/Shuffle Reader/"
	    };
	    // Levels are created in order. On the first failure the method returns and nothing is
	    // copied; only a log line records it.
	    for (String path : paths) {
	        File dir = new File(path);
	        if (!dir.exists()) {
	            if (!dir.mkdirs()) {
	                Log.v("LOG_TAG", "ERROR: Creation of directory " + path + " on sdcard failed");
	                return;
	            }
	            Log.v("LOG_TAG",  "Created directory " + path + " on sdcard");
	        }
	    }
	    
	    // create src full path
	    String baseName = "Tutorial_"+ local;
	    String itemName = targetPath + baseName + ".pdf"; 
	    	    	    
	    // copy file only if it is not present on storage or is too small
	    File fileOnStorage = new File(itemName);
	    boolean canCopyFile = false;	    
	    if (fileOnStorage.exists()) {
	    	// An existing file under 900000 bytes is treated as incomplete and replaced. A larger
	    	// one is kept untouched.
	    	if (fileOnStorage.length() < 900000L)
	    		canCopyFile = true;
	    } else {
	    	canCopyFile = true;
	    }
	    
	    if (canCopyFile) {	    
	    	try {
				// remove original file
				if (fileOnStorage.exists()) {
		    		fileOnStorage.delete();
		    	}
				
				AssetManager assetManager = act.getAssets();
				// The asset name is "Tutorial_" + local + ".pdf". A missing asset throws
				// IOException, which is only logged.
				InputStream in = assetManager.open(baseName + ".pdf");
		    	OutputStream out = new FileOutputStream(itemName);
		
		    	// Transfer bytes from in to out
		    	byte[] buf = new byte[1024];
		    	int len;
		    	// read returns -1 at end of stream, so the loop ends there.
		    	while ((len = in.read(buf)) > 0) {
		    	    out.write(buf, 0, len);
		    	}
		    	in.close();
		    	out.close();
		    	Log.v("LOG_TAG", "Copied " + itemName);
			} catch (IOException e) {
				Log.e("LOG_TAG", "Was unable to copy " + itemName + e.toString());
			}
	    }	
	}
}
