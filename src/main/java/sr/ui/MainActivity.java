/*
 * Shows the stored documents as a list or a grid, with three fixed rows added after them: a test
 * file, the tutorial and an add-document footer. On create it sends analytics and a one-time
 * install source, then either opens the tutorial for a first launch or handles a document passed
 * in by another screen. Then it wires up the buttons. onResume refreshes the status views,
 * restores the saved view mode into viewState and calls showContent, which reloads pdfList from
 * the database and builds a new adapter. Item clicks are mapped by position against the size of
 * pdfList. Real documents open in ViewActivity with their stored fields and the screen size.
 */
package sr.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdalix.GAHelper;
import com.ixdalix.SimpleEventHelper;
import com.ixdalix.StartStopHelper;
import com.ixdalix.ViewStatistics;
import com.crashlytics.android.Crashlytics;
import com.google.analytics.tracking.android.EasyTracker;
import com.radaee.reader.R;
import com.sr.BisinessWindow.BisinessViewerAct;
import com.sr.bisiness.BisinessHelper;

import java.sql.Date;
import java.util.Calendar;

import org.codechimp.apprater.AppRater;
import org.codechimp.apprater.GoogleMarket;

import sr.ui.adapter.DialogScreen;
import sr.ui.adapter.GridArrayAdapter;
import sr.ui.adapter.ListArrayAdapter;
import sr.wrapper.BL.PDFList;
import sr.wrapper.DB.DBDocList;
import sr.wrapper.DocumentCounter;
import sr.wrapper.TestDocumentDiscover;

public class MainActivity extends Activity implements AdapterView.OnItemClickListener
{

	public final String TAG 	= "MainActivity";
	/**
	 * 0 shows the list and 1 shows the grid. showContent has a branch only for these two values,
	 * and loadMode turns the unsaved default of -1 into 0.
	 */
	private int viewState;
	private ListView lvList;
	private GridView gvList;
	private ImageView btnAdd, btnClean, btnList, btnGrid;
	private View premiumView, subsView, regularView, listFooter, gridFooter;
	private TextView shufflePagesCount;
	AlertDialog dialog;
	SharedPreferences sPref;
	/**
	 * Holds parallel arrays of id, path, name, date, size and page, read by position. It must
	 * match the adapter now on screen, because onItemClick indexes it with the clicked position.
	 */
	private PDFList pdfList;
	private ListArrayAdapter lvAdapter;
	private GridArrayAdapter gvAdapter;
	/**
	 * A new wrapper is made on every resume. showContent also creates one if the field is still
	 * null.
	 */
	private DBDocList dbWrapper 	= null;
	
	@Override
	  protected void onStart() {
	    super.onStart();
	    StartStopHelper.start(this);
	    Log.d("LOG_TAG", "onStart");
	    // The list is dropped here. onResume always follows onStart and rebuilds it through
	    // showContent before any item can be clicked.
	    pdfList			= null;
	  }

	 @Override
	  protected void onStop() {
	    super.onStop();
	    Log.d("LOG_TAG", "Main _ on stop");
	    StartStopHelper.stop(this);
	  }
	 @Override
	  protected void onPause() {
	    super.onPause();
	    Log.d("LOG_TAG", "Main _ on pause");
	    StartStopHelper.pause(this);
	  }
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		new GAHelper(EasyTracker.getInstance(getApplicationContext()));
		SimpleEventHelper.sendEvent("view", "Show_pdf_list", null, null);
		// Sends the install source on the first launch only; see sendInstallSource.
		sendInstallSource(this);
		Log.d("LOG_TAG", "onCreate");
		// First-time users go to the tutorial. The check for a document passed in through the
		// intent runs only when the tutorial is already complete, so on a first launch such a
		// document is not opened.
		if (!isTutorialComplete())
			startTutorial();
		else checkExternalEnter();
		Crashlytics.start(this);
		setContentView(R.layout.activity_main);
		btnAdd          		= (ImageView) findViewById(com.evveza.android.free.R.id.btn_add);
		btnClean        		= (ImageView) findViewById(com.evveza.android.free.R.id.btn_clean);
		btnList         		= (ImageView) findViewById(com.evveza.android.free.R.id.btn_list);
		btnGrid         		= (ImageView) findViewById(com.evveza.android.free.R.id.btn_grid);
		premiumView				= findViewById(R.id.btn_premium);
		subsView				= findViewById(com.evveza.android.free.R.id.btn_subscription);
		regularView				= findViewById(com.evveza.android.free.R.id.rl_pages);
		shufflePagesCount		= (TextView)findViewById(R.id.tv_pages);
		// One listener is shared by the three status views, and all of them open
		// BisinessViewerAct. updateAppStatus makes at most one of them visible.
		OnClickListener monetizeListner	= new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(MainActivity.this, BisinessViewerAct.class));
			}
		};
		premiumView.setOnClickListener(monetizeListner);
		subsView.setOnClickListener(monetizeListner);
		regularView.setOnClickListener(monetizeListner);
		// The list and grid buttons set viewState and store it with saveMode before calling
		// showContent. This lets the chosen mode survive the loadMode call in the next onResume.
		OnClickListener buttonListner =  new OnClickListener()
		{
		    @Override
		    public void onClick(View v)
		    {
		        switch(v.getId())
		        {
		            case com.evveza.android.free.R.id.btn_add:
		            	SimpleEventHelper.sendEvent("view", "Clic_add_doc_btn", null, null);
		            	// The dialog field keeps whichever dialog was shown last.
		            	dialog = DialogScreen.getDialog(MainActivity.this, DialogScreen.IDD_BROWSER);
		            	dialog.show();
		                break;
		            case com.evveza.android.free.R.id.btn_clean:
		            	SimpleEventHelper.sendEvent("view", "Clic_clean_pdf", null, null);
		            	dialog = DialogScreen.getDialog(MainActivity.this, DialogScreen.IDD_CLEAN);
		            	dialog.show();
		            	break;
		            case com.evveza.android.free.R.id.btn_list:
		            	SimpleEventHelper.sendEvent("view", "Show_pdf_list", null, null);
		                viewState = 0;
		        		saveMode();
		            	showContent();
		            	break;
		            case com.evveza.android.free.R.id.btn_grid:
		            	SimpleEventHelper.sendEvent("view", "Show_pdf_grid", null, null);
		                viewState = 1;
		        		saveMode();
		            	showContent();
		                break;
		        }
		    }
		};

		lvList                  = (ListView) findViewById(com.evveza.android.free.R.id.lv_list);
		// Both views send clicks to onItemClick, which uses only the position, so the list and the
		// grid share one mapping of rows.
		lvList.setOnItemClickListener(this);
		gvList                  = (GridView) findViewById(com.evveza.android.free.R.id.gv_list);
		gvList.setOnItemClickListener(this);
		btnGrid.setOnClickListener(buttonListner);
		btnList.setOnClickListener(buttonListner);
		btnAdd.setOnClickListener(buttonListner);
		btnClean.setOnClickListener(buttonListner);
		StartStopHelper.create(this);
		   // The theme and market are set before app_launched is called, so they are already in
		   // place for that call.
		   AppRater.setLightTheme();
		    AppRater.setMarket( new GoogleMarket() );
			AppRater.app_launched(this);
		   }
	
	/**
	 * The "send" flag in the "ReffererInfo" preferences is set and committed before the event is
	 * sent. This limits the send to one attempt per install, even if the send itself fails.
	 */
	private void sendInstallSource(MainActivity mainActivity) {
		SharedPreferences referrerPrefs 		= mainActivity.getSharedPreferences("ReffererInfo", MODE_PRIVATE);
		boolean needSend				= !referrerPrefs.getBoolean("send", false);
		if(needSend)
		{
			SharedPreferences.Editor ed     = referrerPrefs.edit();
			ed.putBoolean("send", true);
			ed.commit();
			SimpleEventHelper.sendInstallSource(getSourceFromData(this));
		}
		
	}

	/**
	 * All three status views are hidden first, then the one matching nowAppStatus is shown. A
	 * status outside the three cases leaves all of them hidden. Only ORIGIN shows the page count.
	 */
	private void updateAppStatus()
	{
		premiumView.setVisibility(View.GONE);
		subsView.setVisibility(View.GONE);
		regularView.setVisibility(View.GONE);
		
		switch(BisinessHelper.get(this).nowAppStatus)
		{
		case ORIGIN:
			regularView.setVisibility(View.VISIBLE);
			updateShufflePageCount();
			break;
		case PREMIUM:
			premiumView.setVisibility(View.VISIBLE);
			break;
		case SUBSCRIBE:
			subsView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * The colour is reset to green on each call, because the TextView keeps its last colour. For
	 * example, 150 shows "99+" in green, 42 shows "42" in green, 5 stays green, and 3 shows "3" in
	 * red.
	 */
	private void updateShufflePageCount()
	{
		int totalCount 		= BisinessHelper.get(this).getTotalShuffleCount();
		shufflePagesCount.setTextColor(Color.GREEN);
		if(totalCount>99){
			shufflePagesCount.setText("99+");
			
		}else{
			shufflePagesCount.setText(String.valueOf(totalCount));
			if(totalCount<5){
				shufflePagesCount.setTextColor(Color.RED);
			}
		}
		
	}

	/**
	 * Called on a first launch and again when the tutorial row is clicked.
	 */
	private void startTutorial()
	{
		SimpleEventHelper.sendEvent("tutorial", "Tutorial_start", null, null);
		Intent intent = new Intent(MainActivity.this, TutorialActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onResume()
	{
		ViewStatistics.finish("");
		super.onResume();
		// loadMode must run before showContent so that viewState holds the saved mode when the
		// adapter is chosen.
		updateAppStatus();
		loadMode();
		dbWrapper = new DBDocList(this);
		showContent();
		StartStopHelper.resume(this);
	}

	/**
	 * The database is reloaded and the three fixed rows are appended on every call. A new adapter
	 * is then built for the current mode, and the button icons and backgrounds are swapped to mark
	 * the active mode. The other view is hidden with INVISIBLE.
	 */
	private void showContent()
	{
		if(dbWrapper==null) dbWrapper = new DBDocList(this);
		pdfList = dbWrapper.getDocList();        
		addAddBtns();
		switch(viewState)
		{
			case 0:
				// The list adapter gets path, name, date and size, while the grid adapter gets
				// only name and date.
				lvAdapter       = new ListArrayAdapter(this, pdfList.getArrayPath(), pdfList.getArrayName(),
			    pdfList.getArrayLMDate(), pdfList.getArraySize());                
				lvList.setAdapter(lvAdapter);
				btnList.setImageResource(com.evveza.android.free.R.drawable.listiconspress);
				btnGrid.setImageResource(com.evveza.android.free.R.drawable.bigicons);
				btnList.setBackgroundColor(getResources().getColor(R.color.back));
				btnGrid.setBackgroundColor(getResources().getColor(R.color.actionbar));
				gvList.setVisibility(View.INVISIBLE);
				lvList.setVisibility(View.VISIBLE);
				break;
			case 1:
				gvAdapter       = new GridArrayAdapter(this, pdfList.getArrayName(), pdfList.getArrayLMDate());                
				gvList.setAdapter(gvAdapter);
				btnList.setImageResource(com.evveza.android.free.R.drawable.listicons);
				btnGrid.setImageResource(com.evveza.android.free.R.drawable.bigiconspress);
				btnList.setBackgroundColor(getResources().getColor(R.color.actionbar));
				btnGrid.setBackgroundColor(getResources().getColor(R.color.back));
				lvList.setVisibility(View.INVISIBLE);
				gvList.setVisibility(View.VISIBLE);
				break;
		}
	}
	
	// The last three entries (test file, tutorial, footer) are matched by position in onItemClick
	private void addAddBtns()
	{
        // The test and tutorial rows show today's date in dd.mm.yyyy form, taken from targetDate,
        // with fixed sizes. The footer is always added last.
        pdfList.addItem("Test file", getResources().getString(com.evveza.android.free.R.string.test_file), 
        		targetDate(), 651283L, 0);
        pdfList.addItem("Tutorial", getResources().getString(com.evveza.android.free.R.string.tutorial_file),
        		targetDate(), 517501L, 0);
        pdfList.addItem("footer", "footer", "-15", 0L, 0);
	}

        
        /**
         * Deletes the items through DelListItems and detaches both adapters. It then reloads, so
         * the view shows whatever the database holds afterwards plus the three fixed rows.
         */
        public void cleanList()
        {
                dbWrapper.DelListItems();
                cleanView();
                showContent();
        }

        private void cleanView() {
            lvList.setAdapter(null);
            gvList.setAdapter(null);
        }

        @Override
       public void onItemClick(AdapterView<?> parent, View v,
       int position, long id)
             {
               // The checks start from the end of the list. With 2 stored documents the size is 5:
               // position 4 is the footer, 3 is the tutorial, 2 is the test file, and 0 and 1 are
               // documents.
               if (position+1 == pdfList.getArrayName().size())
              			{
            	   SimpleEventHelper.sendEvent("view", "Clic_add_doc_footer", null, null);
            		dialog = DialogScreen.getDialog(this, DialogScreen.IDD_BROWSER);
            		dialog.show();
              			}
              			
              		else if (position+2 == pdfList.getArrayName().size())
              			{
              					SimpleEventHelper.sendEvent("Tutotial", "Tutorial_StartOneMore", null, null);
              					startTutorial();
              			}
              		else if (position+3 == pdfList.getArrayName().size())
  				    	 {
  				    		 SimpleEventHelper.sendEvent("select_pdf", "PDF_TEST_Selected_From_Start", null, null);
  				    		TestDocumentDiscover.openTestDocument(this);
  				    	 }
              		
              			else
              				{
              				SimpleEventHelper.sendEvent("select_pdf", "PDF_Selected_From_Start", null, null);
              					// All six values are read at the same position from the parallel
              					// arrays. The record is written back through UpdateListItem with
              					// these same values before the viewer opens.
              					int _id                 =    pdfList.getArrayId().get(position);
              				String _path            =pdfList.getArrayPath().get(position);
              				String _name            =  pdfList.getArrayName().get(position);
              					String _lastmodified    = pdfList.getArrayLMDate().get(position);
              				long _size              = pdfList.getArraySize().get(position);
              				int _page               = pdfList.getArrayPage().get(position);
              					Log.d("LOG_TAG", "_lastmodified = "+_lastmodified);
              				if (pdfList!=null)
              					dbWrapper.UpdateListItem(_id, _path, _name, _lastmodified, _size, _page);
              				goToViewPage(_path, _name, _lastmodified, _size, _page);
              				}
             }
        
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data)
        {
             // The request and result codes are ignored, and the list is simply reloaded whenever
             // any started activity returns a result.
             showContent();
        }

    	private void goToViewPage(String path, String name,
    			String lastmodified, long size, int page)
    	{
    		// The screen size in pixels goes to the viewer as the "Display.width" and
    		// "Display.height" extras. "User" names this screen as the caller.
    		Display display = getWindowManager().getDefaultDisplay(); 
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics); 
    		Intent intent = new Intent(MainActivity.this, ViewActivity.class);
    		intent.putExtra("User", "MainActivity");
    	    intent.putExtra("path", path);
    	    intent.putExtra("name", name);
    	    intent.putExtra("lastmodified", lastmodified);
    	    intent.putExtra("size", size);
    	    intent.putExtra("page", page);
    	    intent.putExtra("Display.width", metrics.widthPixels);
    	    intent.putExtra("Display.height", metrics.heightPixels);
    	        		Log.d("metrics", "Width = "+metrics.widthPixels);
    	        		Log.d("metrics", "Height = "+metrics.heightPixels);
    	    startActivity(intent);
    	}
    	
    	 void saveMode() {
    		    // getPreferences uses a preferences file private to this activity. commit writes
    		    // it before returning.
    		    sPref = getPreferences(MODE_PRIVATE);
    		    SharedPreferences.Editor ed = sPref.edit();
    		    ed.putInt("VIEW MODE", viewState);
    		    ed.commit();
    		    
    		  }

    		  // загружаем сохраненный режим просмотра
    		  void loadMode() {
    		    sPref = getPreferences(MODE_PRIVATE);
    		    // -1 means no mode has been saved yet, and it is treated as list mode.
    		    viewState = sPref.getInt("VIEW MODE", -1);
    		    if(viewState==-1) viewState=0;
    		  }        
        
   /**
    * Reads "BooleanTutorComplete" from the application-wide "TUTOR" preferences. It defaults to
    * false, so a new install counts as not having finished the tutorial.
    */
   private boolean isTutorialComplete()
   {
	    	SharedPreferences        TutoPref = 
	        getApplicationContext().getSharedPreferences("TUTOR", MODE_PRIVATE);
           return TutoPref.getBoolean("BooleanTutorComplete", false);
   }
   
   /**
    * Returns today's date as dd.mm.yyyy, converted by getNormalDate.
    */
   private String targetDate()
	 {
		Calendar c = Calendar.getInstance();
		return getNormalDate(c.getTimeInMillis());
	 }
	
private String getNormalDate(long time)
			{
				// java.sql.Date prints yyyy-mm-dd. The year is the part before the first '-', the
				// month the part between the first and last '-', and the day the part after the
				// last '-'.
				String date = new Date(time).toString();
					//2012-04-04 - date
					String year = date.substring(0, date.indexOf('-'));
					String month = date.substring(date.indexOf('-')+1, date.lastIndexOf('-'));
					String day = date.substring(date.lastIndexOf('-')+1, date.length());
						//04.04.2012 - returned
						return day+'.'+month+'.'+year;
			}
			
/**
 * Acts only when both "User" and "path" extras are present. "User" is replaced with
 * "EXTERNAL_STOP" right away, so a later call on the same intent will not open the document again.
 * Only a call from "ExternalOpenActivity" opens ViewActivity, passing just the path, and then
 * increments the unique count.
 */
private void checkExternalEnter()
{
	String user     = getIntent().getStringExtra("User");
			String path = getIntent().getStringExtra("path");
			if (user != null && path != null)
			{
				getIntent().putExtra("User", "EXTERNAL_STOP");
				if (user.equals("ExternalOpenActivity"))
				{
				    Intent intent1 = new Intent(MainActivity.this, ViewActivity.class);
				    intent1.putExtra("User", "MainActivity");
				    intent1.putExtra("path", path);
				    startActivity(intent1);
				    DocumentCounter.incrementUniqueCount(this);
				}
	    }
}
        
	    void saveText(String _path)
	    {
		// Stores the path under "SAVED_TEXT" in the same activity preferences that hold the view
		// mode.
		sPref = getPreferences(MODE_PRIVATE);         
		SharedPreferences.Editor ed = sPref.edit();
		ed.putString("SAVED_TEXT", _path);
		ed.commit();
	    }

	    // загружаем сохраненный текст
	    void loadText()
	    {
		sPref = getPreferences(MODE_PRIVATE);
		sPref.getString("SAVED_TEXT", "");
	    }

   @Override
   public void onBackPressed()
   {
           finish();
   }

   
   /**
    * Reads "source" from the same "ReffererInfo" preferences that sendInstallSource updates, and
    * returns "Don't know" if it is missing.
    */
   private String getSourceFromData(Activity act) {
	SharedPreferences referrerPrefs 		= act.getSharedPreferences("ReffererInfo", MODE_PRIVATE);
	return referrerPrefs.getString("source", "Don't know"); 
}
  
}
