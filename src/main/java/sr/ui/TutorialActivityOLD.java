/*
 * Runs an eight-page picture tutorial that cross-fades between two stacked image views, then shows
 * a finish panel offering to restart, leave, or open the tutorial PDF. Single taps, double taps
 * and pinches advance a page only once it has been on screen for more than a second, while
 * horizontal flings move either way and back steps backwards. Page images come from an asset
 * folder chosen from the device language, and the same language picks which bundled PDF is copied
 * to external storage at creation and later handed to ViewActivity. A shared-preferences flag
 * records completion and decides whether back may leave the first page.
 */
package sr.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.ixdalix.GAHelper;
import com.ixdalix.SimpleEventHelper;
import com.ixdalix.StartStopHelper;
import com.google.analytics.tracking.android.EasyTracker;
import com.evveza.android.free.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class TutorialActivityOLD extends Activity implements View.OnClickListener{

	private ImageView buttonReturn, buttonNext, buttonMenu;
	private ImageView tutorialImageA, tutorialImageB; // 2 imageview используются в режиме доигрывания
	private View  gestureView;
	private ScrollView finishView;
	/**
	 * Seconds, compared against the time elapsed since startTutorialPageTime; taps and pinches
	 * that arrive within it are ignored.
	 */
	private final float delay = 1; // задержка перед показом след страницы
	/**
	 * Milliseconds from System.currentTimeMillis, reset by every page change in either direction.
	 */
	private long startTutorialPageTime; // время старта показа страници туториала
	private final int ImageCount = 8; // число картинок
	/**
	 * Starts at 0 so the first showNextPage call lands on page 1; it reaches ImageCount + 1 while
	 * the finish panel is up.
	 */
	private int nowShowedImageNumber = 0; //номер сейчас показанной картинки
	/**
	 * Asset folder and file-name suffix; only "en" or "ru" are ever assigned.
	 */
	private String local = "en";
	private	boolean visibleA = true; // флаг какой imageview сейчас виден
    private Animation hideAnimation, showAnimation, revertShowAnimation, revertHideAnimation;
    private GestureDetector gestureDetector = null;
    private ScaleGestureDetector scaleDetector = null;
    View.OnTouchListener gestureListener;
    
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
		setContentView(R.layout.activity_tutor);
		
		buttonReturn 	= (ImageView)	findViewById(R.id.btn_back);
		buttonNext 	 	= (ImageView) 	findViewById(R.id.btn_view);
		buttonMenu		= (ImageView) 	findViewById(R.id.btn_complete);
		
		buttonReturn.setOnClickListener(this);
		buttonNext.setOnClickListener(this);
		buttonMenu.setOnClickListener(this);
		
		tutorialImageA = (ImageView) findViewById(R.id.tutorImageButtonA);
		tutorialImageB = (ImageView) findViewById(R.id.tutorImageButtonB);
		
		gestureView = findViewById(R.id.tutorGestView);
		tutorialImageB.setVisibility(View.GONE);
				
		finishView = (ScrollView) findViewById(com.radaee.reader.R.id.sv_congr);
		finishView.setVisibility(View.GONE);
		
		gestureDetector = new GestureDetector(this,new MyGestureListener());
		scaleDetector = new ScaleGestureDetector(this,new ScaleListener());
		
        // The gesture detector gets the event first; the scale detector sees it only when the
        // gesture detector did not consume it.
        gestureListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureDetector.onTouchEvent(event))
                        return true;
                else  return scaleDetector.onTouchEvent(event);
            }
        }; 
		
		gestureView.setOnClickListener(this);
		gestureView.setOnTouchListener(gestureListener);
            
		showAnimation = AnimationUtils.loadAnimation(this, R.anim.showimage);
		hideAnimation = AnimationUtils.loadAnimation(this, R.anim.hideimage);
		revertShowAnimation = AnimationUtils.loadAnimation(this, R.anim.revertshowimage);
		revertHideAnimation = AnimationUtils.loadAnimation(this, R.anim.reverthideimage);
		
		//Определяем язык устройства
		if(Locale.getDefault().getLanguage().equals("ru")) {
			local = "ru";
		}
		
		// Runs after the language check because the name of the copied PDF depends on local.
		getSaveAssets();
		
		new GAHelper(EasyTracker.getInstance(getApplicationContext()));
		
		StartStopHelper.create(this);
	}
	
	protected void onResume(){  
		  super.onResume();
		  StartStopHelper.resume(this);
		  // This only switches to Russian; a later change to another language leaves local as it
		  // was.
		  if(Locale.getDefault().getLanguage().equals("ru")) {
			  local = "ru";
		  }
		  
		  // Every resume, including the first one after onCreate, restarts the tutorial at page
		  // one.
		  startTutorial();
	}
	
	/**
	 * Показывает 1-вую картинку туториала
	 */
	private void startTutorial() {
		
		SimpleEventHelper.sendEvent("tutorial", "Start_Tutorial", null, null);
		
		// Zero rather than one because showNextPage increments before loading, so the first image
		// shown is page 1.
		nowShowedImageNumber = 0;
		tutorialImageA.setVisibility(View.VISIBLE);
		tutorialImageB.setVisibility(View.GONE);
		gestureView.setVisibility(View.VISIBLE);
		finishView.setVisibility(View.GONE);
		
		showNextPage();
	}
	
	/**
	 * Показывает следующую страничку
	 * Если было показано все показывает финальную страничку
	 */
	private void showNextPage() { 
	    
		nowShowedImageNumber ++;
		
		SimpleEventHelper.sendEvent("tutorial", "Next_Page", null, null);
		
		// With ImageCount 8, the ninth advance makes the counter 9 and shows the finish panel
		// instead of an image.
		if (nowShowedImageNumber  > ImageCount)
			showFinalPage();
		else {
			SimpleEventHelper.sendEvent("tutorial", "Step_"+nowShowedImageNumber, null, null);
			ImageView hidingImageView;
			ImageView showingImageView;
			startTutorialPageTime = System.currentTimeMillis();
			// When visibleA is set, B gets the new page and fades in while A fades out.
			if (visibleA) {
				hidingImageView = tutorialImageA;
				showingImageView = tutorialImageB;
			}
			else {
				hidingImageView = tutorialImageB;
				showingImageView = tutorialImageA;
			}
			// Flipping here keeps visibleA naming the view that ends up on screen, ready for the
			// next transition.
			visibleA = !visibleA;
			
			showingImageView.setImageBitmap(getLocalizedImage(nowShowedImageNumber));
			showingImageView.setVisibility(View.VISIBLE);
			showingImageView.startAnimation(showAnimation);
			
			hidingImageView.startAnimation(hideAnimation);
			hidingImageView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Показывает предыдущую страничку
	 */
	private boolean showPrevPage() {
		boolean result = false;
		SimpleEventHelper.sendEvent("tutorial", "Prev_Page", null, null);

		// Page 1 is the lower bound: there nothing changes, and false tells onBackPressed there
		// was no earlier page. From the finish panel, where the counter is 9, this returns to page
		// 8.
		if ( nowShowedImageNumber > 1) {
			result = true;
			
			nowShowedImageNumber --;
			ImageView hidingImageView;
			ImageView showingImageView;
			startTutorialPageTime = System.currentTimeMillis();
			if (visibleA) {
				hidingImageView = tutorialImageA;
				showingImageView = tutorialImageB;
			}
			else {
				hidingImageView = tutorialImageB;
				showingImageView = tutorialImageA;
			}
			visibleA = !visibleA;
			showingImageView.setImageBitmap(getLocalizedImage(nowShowedImageNumber));
			showingImageView.setVisibility(View.VISIBLE);
			// The revert animations mirror the forward fade, so backward moves look different from
			// forward ones.
			showingImageView.startAnimation(revertShowAnimation);
			
			hidingImageView.startAnimation(revertHideAnimation);
			hidingImageView.setVisibility(View.INVISIBLE);
		}
		
		return result;
		
	}
	
	private Bitmap getLocalizedImage(int imageNumber) {
		Bitmap img = null;
		AssetManager assetManager = getAssets();
		InputStream istr = null;
		try {
			// The name is folder, number, suffix and ".jpg", so page 3 in Russian opens
			// ru/3ru.jpg.
			istr = assetManager.open(local+"/"+nowShowedImageNumber+local+".jpg");
			
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		BitmapFactory.Options op = new BitmapFactory.Options();
		// ARGB_4444 uses two bytes per pixel instead of the four of ARGB_8888.
		op.inPreferredConfig=Bitmap.Config.ARGB_4444;
		img =  BitmapFactory.decodeStream(istr,null,op);
		try {
			if (istr != null)
				istr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return img;
	}

	/**
	 * Hiding the gesture surface as well stops taps from reaching the tutorial, leaving only the
	 * finish panel's buttons.
	 */
	private void showFinalPage() {
		tutorialImageA.setVisibility(View.GONE);
		tutorialImageB.setVisibility(View.GONE);
		gestureView.setVisibility(View.GONE);
		finishView.setVisibility(View.VISIBLE);  
	}
	
	@Override
	public void onBackPressed() {
		// The gesture surface is restored first so that stepping back from the finish panel shows
		// pages again.
		gestureView.setVisibility(View.VISIBLE);
		finishView.setVisibility(View.GONE);
		
		SimpleEventHelper.sendEvent("tutorial", "Back_pressend", null, null);
		
		if(!showPrevPage()) {
			// On page 1, back only leaves once the completion flag is set; before that the press
			// is swallowed and the user must leave through the panel buttons.
			if(isTutorialComplete()) {
				finish();
				super.onBackPressed();
			}
		}
		
	}
	
	private boolean isTutorialComplete() {
		SharedPreferences sPref;
	    sPref = getApplicationContext().getSharedPreferences("TUTOR", MODE_PRIVATE);
	    // The flag is 1 once tutorComplete has run; a missing key reads as 0.
	    return sPref.getInt("TutorComplete",0) == 1;
	}
	
	private void tutorComplete(){
		SharedPreferences sPref = getApplicationContext().getSharedPreferences("TUTOR", MODE_PRIVATE);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putInt("TutorComplete", 1);
		// commit writes synchronously, so the flag is stored before the finish call that follows
		// in onClick.
		ed.commit();
	}

	@Override
	public void onClick(View v) {
		
		// btn_back restarts, btn_complete marks the tutorial done and closes, and btn_view marks
		// it done, opens the PDF and closes; any other id, such as the gesture surface, does
		// nothing.
		switch (v.getId()) {
		case R.id.btn_back:
			
			SimpleEventHelper.sendEvent("tutorial", "Restart_tutorial", null, null);
			startTutorial();
			
			break;
			
		case R.id.btn_complete:
			SimpleEventHelper.sendEvent("tutorial", "Show_menu", null, null);
			tutorComplete();
			finish();
			break;
			
		case R.id.btn_view:
			
			SimpleEventHelper.sendEvent("tutorial", "Show_tutor_PDF", null, null);
			tutorComplete();
			openTutorPDF();
			finish();
			break;
		}
	}
	
	private void openTutorPDF() {
		
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		// This is the same location that getSaveAssets copies the PDF to, so the two paths must be
		// changed together.
		String targetPdf = root + "/Download/Shuffle Reader/Tutorial_"+local+".pdf";
		
		goToViewPage(targetPdf);
}
	
	private void goToViewPage(String path){
		// Screen width and height in pixels travel with the path as extras to ViewActivity.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);	
		
		Intent intent = new Intent(this, ViewActivity.class);
		intent.putExtra("path", path);
		intent.putExtra("Display.width", dm.widthPixels);
		intent.putExtra("Display.height", dm.heightPixels);
		Log.d("metrics", "Width = " + dm.widthPixels);
		Log.d("metrics", "Height = " + dm.heightPixels);
		startActivity(intent);
	}
	
	private void getSaveAssets() {
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		String saveAssetPath = root + "/Download/Shuffle Reader/";
		
		// If any of these levels is missing and cannot be created, the method returns early and no
		// PDF is copied.
		String[] paths = {root, 
				root+"/Download/", 
				root+"/Download/Shuffle Reader/"};
		
		for (String path : paths) {
            File dir = new File(path);
            if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                            Log.v("LOG_TAG","ERROR: Creation of directory " + path + " on sdcard failed");
                            return;
                    } else {
                            Log.v("LOG_TAG","Created directory " + path + " on sdcard");
                    }
            }
		}
		
		String baseName = "Tutorial_"+local;
		String itemName = saveAssetPath+baseName+".pdf";
		//Скопировать если не существует
		File file = new File(itemName);
		// An existing file is never overwritten, so an older copy stays in place.
		if(!file.exists()) {
		try {
			AssetManager assetManager = getAssets();
            InputStream in = assetManager.open(baseName+".pdf");
            OutputStream out = new FileOutputStream(itemName);

            // Copies in 1 KB chunks; the loop stops when read returns no positive count, which is
            // -1 at the end of the stream.
            byte[] buffer = new byte[1024];
            int read;
            while((read = in.read(buffer)) > 0){
                    out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            Log.v("LOG_TAG", "Copied "+itemName);
		} catch (IOException e) {
			// A failed copy is deleted, to be copied again next time, and logged; the tutorial
			// still runs.
			file.delete();
			Log.e("LOG_TAG", "Was unable to copy " + itemName + e.toString());
		}
	  }
	}
	
	public class MyGestureListener extends GestureDetector.SimpleOnGestureListener 
	{
		/**
		 * Distances are in pixels and velocity in pixels per second, as GestureDetector reports
		 * them.
		 */
		private static final int SWIPE_MIN_DISTANCE = 150;        
	    private static final int SWIPE_THRESHOLD_VELOCITY = 100;        

		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			Log.d("gestures", "gestures Double Tap");
			SimpleEventHelper.sendEvent("tutorial", "Tutor_Double_tap", null, null);
			
			// Dividing by 1000 gives seconds. A tap 800 ms after the page appeared gives 0.8,
			// which is not above 1, so it is ignored.
			if((System.currentTimeMillis() - startTutorialPageTime)/1000.0F > delay) {
				showNextPage();
			}
			
			return true;
		}
		
		 @Override
		 public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		 { 
			 final float xDistance = e2.getX() - e1.getX();
	         final float yDistance = e1.getY() - e2.getY();
	         
	         // A fling with exactly zero vertical travel is rejected before the thresholds are
	         // checked.
	         if (Math.abs(yDistance) == 0)
	         {
	        	return false;
	         }
	         
	         // Example: a fling of 200 px to the left with 80 px of vertical travel passes (200 ≥
	         // 150 and 200 > 160) and goes to the next page. With 120 px of vertical travel it
	         // fails the 2:1 ratio.
	         if (Math.abs(velocityX) >= SWIPE_THRESHOLD_VELOCITY 
	        		 && 
	        	 Math.abs(xDistance) >= SWIPE_MIN_DISTANCE
	        	 &&
	        	 Math.abs(xDistance) > 2*Math.abs(yDistance))
	         {
	        	 
	        	 // Unlike taps and pinches, flings are not held back by delay. A rightward fling
	        	 // goes back and a leftward one goes forward.
	        	 if(xDistance > 0) {
	        		 SimpleEventHelper.sendEvent("tutorial", "Tutor_Rigth_Swipe", null, null);
	        		 Log.d("gestures", "Rigth swipe");
	        		 showPrevPage();
	        	 }
	        	 else {
	        		SimpleEventHelper.sendEvent("tutorial", "Tutor_Left_Swipe", null, null);
	        		Log.d("gestures", "Left swipe");
	        		showNextPage();
	        	 }
	        	 	return true;
	         }
	         
			 return false;
		 }
		 
		 @Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			 Log.d("gestures", "gestures Single Tap");
			 SimpleEventHelper.sendEvent("tutorial", "Tutor_Single_tap", null, null);
			
			if((System.currentTimeMillis() - startTutorialPageTime)/1000.0F > delay) {
				showNextPage();
			}
			
			return true;
			
		}
	}
	
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
	{
	    public boolean onScale(ScaleGestureDetector detector)
	    {
	    	Log.d("gestures", "gestures Scale");
		    SimpleEventHelper.sendEvent("tutorial", "Tutor_Scale", null, null);
			// onScale can fire many times during one pinch. Because each advance resets
			// startTutorialPageTime, a continuous pinch moves on at most about one page per
			// second.
			if((System.currentTimeMillis() - startTutorialPageTime)/1000.0F > delay) {
				showNextPage();
			}
		            
	        return true;
	    } 
	} 
}
