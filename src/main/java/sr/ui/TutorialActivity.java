/*
 * Shows a placeholder layout and, on every resume, writes the tutorial PDF for the app's locale.
 * It then closes itself and opens the PDF reader on Tutorial_<locale>.pdf, passing the tutorial
 * flag and the screen size. Back is ignored, so the screen can only be left through this handoff.
 */
package sr.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;

import com.ixdalix.StartStopHelper;
import com.radaee.reader.PDFReaderAct;
import com.radaee.reader.R;

import sr.wrapper.AssetsOnStorageWriter;
import sr.wrapper.Local;

public class TutorialActivity extends Activity
{	
	/**
	 * Stays "en" until onCreate replaces it with Local.getAppLocal. It is used both in the file
	 * name and by the writer.
	 */
	private String local  = "en";
	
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuto_completer);
		StartStopHelper.create(this);
		local 		= Local.getAppLocal();
	}

	
	@Override
    protected void onResume()
	{
		super.onResume();
		// The document is written before startTutorial, so the reader is launched only after the
		// write call returns.
		AssetsOnStorageWriter.WriteTestDocument(local, this);
		startTutorial();
		StartStopHelper.resume(this);
	}

	// Back is ignored on this screen
	@Override
	public void onBackPressed()
	{
	}
	
	private void startTutorial()
	{
		Display display = getWindowManager().getDefaultDisplay(); 
		DisplayMetrics metrics = new DisplayMetrics();
	    display.getMetrics(metrics);
		Intent intent = new Intent(TutorialActivity.this, 
	    PDFReaderAct.class);
	    intent.putExtra("Display.width", metrics.widthPixels);
	    intent.putExtra("Display.height", metrics.heightPixels);
	    String root = Environment.getExternalStorageDirectory().getAbsolutePath();
	    // For locale "en" the path is the external storage root followed by "/Download/Shuffle
	    // Reader/Tutorial_en.pdf".
	    String targetPath       = root+"/Download/Shuffle Reader/Tutorial_"+local+".pdf";
	    intent.putExtra("path", targetPath);
	    intent.putExtra("isTutorial", true);
	    // Finishing first keeps this screen out of the back stack, so leaving the reader does not
	    // return here. startActivity still works after finish.
	    finish();
	    startActivity(intent);
	}
}
