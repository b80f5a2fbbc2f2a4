/*
 * Scale-gesture listener that Tutorial.init builds for tutorial step 2. onScaleBegin hides curtain
 * 2 two seconds later unless the progress dialog is showing. onScaleEnd hides the tutorial,
 * completes step 2 and shows step 3 four seconds later. onScale returns false on both paths.
 */
package com.sr.tutorial;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.widget.RelativeLayout;

import com.radaee.reader.PDFReaderAct;
import com.sr.DialogWrapper.ProgressDialogHelper;

public class TutorialScaleListner extends
		ScaleGestureDetector.SimpleOnScaleGestureListener {

	PDFReaderAct _pdfReaderAct;

	public TutorialScaleListner(PDFReaderAct pdrReaderAct) {
		super();
		_pdfReaderAct = pdrReaderAct;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		Log.d("gestures", "tutor onScale");
		// ignore scale while load dialog show - wait while invalidate
		if (ProgressDialogHelper.showed) {
			Log.w("gestures", "Ignore tutor onScale");
			return false;
		}

		return false;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		Log.d("gestures", "tutor onScaleBegin");
		// ignore scale while load dialog show - wait while invalidate
		if (!ProgressDialogHelper.showed) {						
			// The 4000 ms interval is longer than the 2000 ms total, so the timer's onFinish runs
			// after two seconds. INVISIBLE hides curtain 2 but keeps its layout space.
			new CountDownTimer(2000, 4000) {
				@Override
				public void onTick(long millisUntilFinished) {
					Log.w("Timer", "tick");
				}
				@Override
				public void onFinish() {	
					_pdfReaderAct.tutorial.tutorialCurtain[2].setVisibility(RelativeLayout.INVISIBLE);
				}
			}.start();			
		} else {
			Log.w("gestures", "Ignore tutor onScaleBegin");
		}
		return false;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		Log.d("gestures", "tutor onScaleEnd");
		_pdfReaderAct.hideTutorial();
		_pdfReaderAct.tutorial.CompleteStep(2);
		// Posted to the UI thread so the timer's handler runs there; after 4000 ms beginStep(3)
		// shows the last step, as the multi-touch path in Tutorial does.
		_pdfReaderAct.runOnUiThread(new Runnable() { public void
		run() {			
			  // show the last step after a delay
			new CountDownTimer(4000, 4000 ) {																	
				@Override 
				public void onTick(long millisUntilFinished) {
					  Log.w("Timer", "tick");
				}
				@Override 
				public void onFinish() { 					
					_pdfReaderAct.tutorial.beginStep(3); 
				}
			}.start(); 
		} });

		if (ProgressDialogHelper.showed) {
			Log.w("gestures", "Ignore tutor onScaleEnd");
			return;
		}

	}

}
