/*
 * Acts as a pass-through to the PDF reader. On creation it records a view event and reads the
 * "path" extra from the launching intent. It then updates view statistics and the document count,
 * starts PDFReaderAct with that path and finishes itself. The lifecycle callbacks forward to
 * StartStopHelper.
 */
package sr.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ixdalix.SimpleEventHelper;
import com.ixdalix.StartStopHelper;
import com.ixdalix.ViewStatistics;
import com.radaee.reader.PDFReaderAct;
import com.evveza.android.free.R;

import sr.wrapper.DocumentCounter;

public class ViewActivity extends Activity {
	private boolean backFlag = true;
	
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
		SimpleEventHelper.sendEvent("view", "ViewPDF", null, null);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view);

		Log.d("init_tag", "Super good");
		Log.d("init_tag", getIntent().getExtras().getString("path"));
		String path = getIntent().getExtras().getString("path");
		Log.d("init_tag", ""+0);
		// An exception from open is only logged frame by frame, and this activity then stays open
		// on its own layout.
		try {
			open(path);
		}
		catch(Exception e)
		{
			for(int i = 0; i < e.getStackTrace().length; i++)
			Log.d("init_tag", ""+e.getStackTrace()[i].toString());
		}
        
        StartStopHelper.create(this);
	}
	
	public void open(String path) {
		ViewStatistics.finish("");
        
		DocumentCounter.incrementCount(this);
		
        Intent intent=new Intent(this,PDFReaderAct.class);
        intent.putExtra("path", path);
        startActivity(intent);
        // Finishing right after startActivity removes this activity from the back stack, so
        // pressing back in the reader skips it.
        finish();
	}
	
}
