/*
 * Handles the double tap that ends tutorial step 1: Tutorial feeds step-1 curtain touches to a
 * GestureDetector using this listener. A double tap logs an event, hides the tutorial and switches
 * to shuffle mode.
 */
package com.sr.tutorial;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ixdalix.SimpleEventHelper;
import com.radaee.reader.PDFReaderAct;
import com.sr.bisiness.ShuffleNotAvialebleException;

public class TutorialDoubleTapListner extends
		GestureDetector.SimpleOnGestureListener {

	PDFReaderAct _pdfReaderAct;

	public TutorialDoubleTapListner(PDFReaderAct pdrReaderAct) {
		super();
		_pdfReaderAct = pdrReaderAct;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		Log.d("gestures", "Tutorial Double Tap");
		SimpleEventHelper.sendEvent("view", "Double_Tap_Shuffle_Mode_Tutorial", null, null);
		_pdfReaderAct.hideTutorial();
		try{
		_pdfReaderAct.setShuffleMode();
		} catch (ShuffleNotAvialebleException e1){
			e1.printStackTrace();
		}
		return true;
	}

}
