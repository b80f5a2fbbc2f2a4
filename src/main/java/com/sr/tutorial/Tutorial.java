/*
 * Runs a four-step overlay tutorial inside PDFReaderAct. Each step has a curtain layout, indexed 0
 * to 3; beginStep shows it and the shared touch listener dismisses it, with isStepComplete and
 * isTutorialShowed as the shared state. The constructor decides whether the full tutorial is on.
 * init must follow it: it loads the step counters from the "TUTOR" preferences, restores saved
 * state, wires up the gesture detectors and listeners, and starts the first unfinished step. Steps
 * 0 and 3 close on a finger lift after one second, step 1 on a double tap, and step 2 on a
 * multi-touch or scale gesture, which schedules step 3 four seconds later.
 */
package com.sr.tutorial;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdalix.SimpleEventHelper;
import com.radaee.reader.PDFReaderAct;
import com.radaee.reader.PDFReaderAct.ViewState;
import com.radaee.reader.R;
import com.sr.bisiness.ShuffleNotAvialebleException;

public class Tutorial {

	public boolean isTutorial = false;

	/**
	 * Index i is step i. Steps 0 and 3 start as complete, and init overwrites steps 1 and 2 from
	 * their stored counters.
	 */
	public boolean[] isStepComplete = { true, false, false, true };
	/**
	 * A true entry means that step's curtain is on screen; the touch listener treats the lowest
	 * true index as the current step.
	 */
	public boolean[] isTutorialShowed = { false, false, false, false };

	private PDFReaderAct _pdfReaderAct;

	public ImageView tutorChangeMode;

	public RelativeLayout[] tutorialCurtain;
	/**
	 * Set by beginStep. A step can only be dismissed more than 1000 ms after it started.
	 */
	public long firstFrameStartTime;
	public long thridFrameStartTime;
	public long lastFrameStartTime;

	// Gestures detectors
	public GestureDetector tutorDoubleTapDetector = null;
	public ScaleGestureDetector tutorScaleDatector = null;

	public boolean scaleBegin = false;

	public Tutorial(PDFReaderAct pdfReaderAct) {
		_pdfReaderAct = pdfReaderAct;
		tutorialCurtain = new RelativeLayout[4];
		tutorialCurtain[0] = (RelativeLayout) _pdfReaderAct.m_layout
				.findViewById(R.id.rl_tutor_0);
		tutorialCurtain[1] = (RelativeLayout) _pdfReaderAct.m_layout
				.findViewById(R.id.rl_tutor_1);
		tutorialCurtain[2] = (RelativeLayout) _pdfReaderAct.m_layout
				.findViewById(R.id.rl_tutor_2);
		tutorialCurtain[3] = (RelativeLayout) _pdfReaderAct.m_layout
				.findViewById(R.id.rl_tutor_3);
		tutorChangeMode = (ImageView) _pdfReaderAct.m_layout
				.findViewById(R.id.iv_tutor_mode);

		SharedPreferences sPref = _pdfReaderAct.getApplicationContext()
				.getSharedPreferences("TUTOR", Context.MODE_PRIVATE);
		boolean isTutorialComplete = sPref.getBoolean("BooleanTutorComplete",
				false);
		// tutorial is requested explicitly or has never been completed
		isTutorial = _pdfReaderAct.getIntent().getExtras()
				.getBoolean("isTutorial", false) || !isTutorialComplete;
	}

	public void init(PDFReaderAct pdfReaderAct, Bundle savedInstanceState,
			boolean NoTuror) {
		SharedPreferences sPref = _pdfReaderAct.getApplicationContext()
				.getSharedPreferences("TUTOR", Context.MODE_PRIVATE);

		// turtorial enabled
		if (isTutorial) {
			pdfReaderAct.freebie = true;
		}

		// steps 1 and 2 count as complete once done at least once
		for (int i = 1; i < 3; i++) {
			String key = "isTutorialStepComplete_" + i;
			int value = sPref.getInt(key, 0);
			if (value > 5 && value < 10) { // done 6 to 9 times - sometimes show again
				// The local value, not the stored one, is reset. With a value of 7 and a random
				// draw of 0.2, the value becomes 0 and the step is shown again; counters of 10 or
				// more never reshow.
				if (Math.random() < 0.3f) {
					value = 0; // show tutorial
				}
			}
			// A counter of 0 means the step has never been done, so it stays incomplete and will
			// be shown.
			isStepComplete[i] = (value == 0) ? false : true;
		}

		// isTutorial
		if (isTutorial) {
			// Full tutorial mode marks all four steps incomplete, overriding the counters.
			for (int i = 0; i < 4; i++) {
				isStepComplete[i] = false;
			}
			SimpleEventHelper.sendEvent("Tutotial", "Tutorial_Begin", null,
					null);
		}

		// NoTuror overrides both branches above, so no step starts automatically below.
		if (NoTuror) {
			for (int i = 0; i < 4; i++) {
				isStepComplete[i] = true;
			}
		}

		// Saved state replaces both arrays and takes precedence over preferences, isTutorial and
		// NoTuror. Each array must hold four entries, because the loops index 0 to 3.
		if (savedInstanceState != null) {
			isStepComplete = savedInstanceState
					.getBooleanArray("isStepComplete");
			isTutorialShowed = savedInstanceState
					.getBooleanArray("isTutorialShowed");
		}

		tutorDoubleTapDetector = new GestureDetector(_pdfReaderAct,
				new TutorialDoubleTapListner(_pdfReaderAct));
		tutorScaleDatector = new ScaleGestureDetector(_pdfReaderAct,
				new TutorialScaleListner(_pdfReaderAct));

		// Tapping the mode image closes the tutorial and switches to shuffle mode; if shuffle mode
		// is unavailable, the exception is only printed.
		tutorChangeMode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				_pdfReaderAct.hideTutorial();
				try {
					_pdfReaderAct.setShuffleMode();
				} catch (ShuffleNotAvialebleException e) {
					e.printStackTrace();
				}
			}
		});

		OnTouchListener tutorialTouchListner = new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				boolean result = false;

				// get current tutorial
				int currentTutorial = -1; // not have
				boolean isCurrentFound = false;
				for (int i = 0; !isCurrentFound && i < 4; i++) {
					if (isTutorialShowed[i]) {
						currentTutorial = i;
						isCurrentFound = true;
					}
				}

				// determite state
				switch (currentTutorial) {
				case 0: {
					// Every touch is consumed while curtain 0 is up. Only an ACTION_UP more than
					// 1000 ms after the step began completes step 0 and starts step 1.
					result = true;
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if ((System.currentTimeMillis() - firstFrameStartTime) > 1000) {
							_pdfReaderAct.hideTutorial();							
							CompleteStep(0);							
							beginStep(1);							
						}
					}
					break;

				}
				case 1: {
					result = true;
					tutorDoubleTapDetector.onTouchEvent(event);
					break;

				}
				case 2: {
					result = true;
					// Any event with two or more pointers, more than a second into step 2,
					// finishes the step. result becomes false, so the curtain does not consume
					// that event.
					if (event.getPointerCount() >= 2) {
						if ((System.currentTimeMillis() - thridFrameStartTime) > 1000) {
							result = false;
							_pdfReaderAct.velneNex.increaseSizeDoubleTap();
							_pdfReaderAct.hideTutorial();							
							CompleteStep(2);
							
							 // The timer is created on the UI thread, where its handler runs. With
							 // a 4000 ms total, onFinish starts step 3 after four seconds.
							 _pdfReaderAct.runOnUiThread(new Runnable() { public void
							  run() { 
								  // show the last step after a delay
								  new CountDownTimer(4000 ,  4000 ) {																	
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
							 
						}
					}
					break;

				}
				case 3: {
					result = true;
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if ((System.currentTimeMillis() - lastFrameStartTime) > 1000) {
							_pdfReaderAct.hideTutorial();
							CompleteStep(3);							
							
							SharedPreferences sPref = _pdfReaderAct
									.getApplicationContext()
									.getSharedPreferences("TUTOR",
											Context.MODE_PRIVATE);
							// close current frame and reopen the file passed from outside, if any
							String openPath = sPref.getString("PathFromExt","error");
							_pdfReaderAct.finish();
							// The stored path is reset to "error" before relaunching the reader
							// with it, so an externally passed file is reopened only once.
							if (!openPath.equals("error")) {
								Editor ed = sPref.edit();
								ed.putString("PathFromExt","error");
								ed.commit();
				                Intent intent = new Intent(_pdfReaderAct.getCurrentPDFReaderAct(), PDFReaderAct.class);
				                intent.putExtra("path", openPath);		                
				                _pdfReaderAct.startActivity(intent);
							}

						}
					}
					break;
				}
				default:
					result = false;
					break;
				}
				return result;
			}
		};

		// All four curtains share one listener; the switch above picks the behaviour from the
		// current step.
		for (int i = 0; i < 4; i++) {
			tutorialCurtain[i].setOnTouchListener(tutorialTouchListner);
		}

		// Restores curtain visibility from the flags. If none is shown, the first incomplete step
		// starts: with isStepComplete {true, false, true, true}, beginStep(1) runs.
		boolean allIsNotVisible = true;
		for (int i = 0; i < 4; i++) {
			if (isTutorialShowed[i]) {
				allIsNotVisible = false;
				tutorialCurtain[i].setVisibility(View.VISIBLE);
			} else {
				tutorialCurtain[i].setVisibility(RelativeLayout.GONE);
			}
		}

		if (allIsNotVisible) {
			boolean isStarted = false;
			for (int i = 0; !isStarted && i < 4; i++) {
				if (!isStepComplete[i]) {
					isStarted = true;
					beginStep(i);
				}
			}
		}
	}

	/**
	 * Only steps 1 and 2 increment stored counters. Step 2 also marks the whole tutorial complete,
	 * so finishing step 3 never touches BooleanTutorComplete. The in-memory flag is set last.
	 */
	public void CompleteStep(int i) {	

		// add step complete
		if (i == 1 || i == 2) {
			SharedPreferences sPref = _pdfReaderAct.getApplicationContext()
					.getSharedPreferences("TUTOR", Context.MODE_PRIVATE);
			String key = "isTutorialStepComplete_" + i;
			int value = sPref.getInt(key, 0) + 1;

			Editor ed = sPref.edit();
			ed.putInt(key, value);
			ed.commit();
		}

		// complete Tutoriol if finish
		if (i == 2) {
			completeTutorial();
		}
		isStepComplete[i] = true;
	}

	/**
	 * Increments only the stored step-2 counter; it does not set isStepComplete[2] or mark the
	 * tutorial complete.
	 */
	public void ScaleGestureComplete() {
		// add step complete for scale
		SharedPreferences sPref = _pdfReaderAct.getApplicationContext()
				.getSharedPreferences("TUTOR", Context.MODE_PRIVATE);
		String key = "isTutorialStepComplete_2";
		int value = sPref.getInt(key, 0) + 1;

		Editor ed = sPref.edit();
		ed.putInt(key, value);
		ed.commit();
	}

	public void beginStep(int i) {	
		// The analytics event is sent even when the step is already complete; everything else is
		// skipped in that case.
		SimpleEventHelper.sendEvent("Tutotial", "Tutorial_BeginStep_" + i, null, null);
		if (!isStepComplete[i]) {
			if (i == 0) {
				firstFrameStartTime = System.currentTimeMillis();
			}
			if (i == 2) {
				thridFrameStartTime = System.currentTimeMillis();
			}
			if (i == 3) {
				lastFrameStartTime = System.currentTimeMillis();				
			}
			if (i == 1) { 
				_pdfReaderAct.showMenu();
			}
			if (i == 2) {
				// The step-2 curtain appears only in shuffle mode. Otherwise isTutorialShowed[2]
				// stays false and no step counts as current.
				if (_pdfReaderAct.viewState == ViewState.SHUFFLE_MODE) {		
					tutorialCurtain[i].setVisibility(View.VISIBLE);
					isTutorialShowed[i] = true;
				}
			} else {
				tutorialCurtain[i].setVisibility(View.VISIBLE);
				isTutorialShowed[i] = true;
			}

		}
	}

	/**
	 * The completion event is sent only the first time, but the flag is written on every call.
	 */
	public void completeTutorial() {
		SharedPreferences sPref = _pdfReaderAct.getApplicationContext()
				.getSharedPreferences("TUTOR", Context.MODE_PRIVATE);
		Editor ed = sPref.edit();
		boolean isCompleteBefore = sPref.getBoolean("BooleanTutorComplete",
				false);
		if (!isCompleteBefore) {
			SimpleEventHelper.sendEvent("Tutotial", "Tutorial_Complete", null,
					null);
		}
		ed.putBoolean("BooleanTutorComplete", true);
		ed.commit();
	}
}
