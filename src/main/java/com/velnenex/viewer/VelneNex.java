/*
 * Holds a single RelativeLayout container, ten screen widths wide, inside a ScrollView and lets a
 * ShuffleMod fill it with page pieces. init must run first: it registers the activity as the
 * listener, creates the tap, fling and pinch detectors, measures the screen and builds the
 * container. showCurrentPage creates the ShuffleMod on demand, and rebuilds it when it came back
 * from a parcel. onSave and onResumeShuffle stop and restart the ShuffleMod's cutter, and
 * getParcable and restoreParcable carry the ShuffleMod across state saves.
 */
package com.velnenex.viewer;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.velnenex.pdfwrapper.DocumentLoader;
import com.velnenex.wrapper.GreatQuallCutter;
import com.velnenex.wrapper.ShuffleMod;

import java.util.ArrayList;

/**
 * Scroll view that hosts one wide container laid out by ShuffleMod. It turns touch gestures into
 * VelneNexListner callbacks.
 */
public class VelneNex extends ScrollView
{
	private GestureDetector gestureDetector = null;
	private ScaleGestureDetector scaleDetector = null;
	/**
	 * Set by the pinch handler during a zoom and cleared on finger-up events that the gesture
	 * detector does not consume. While it is true, swipes are ignored.
	 */
	public boolean isScaled;
	/**
	 * Returned by the touch listener. While a pinch runs, it is true, so the event counts as
	 * consumed and the ScrollView's own scrolling does not run.
	 */
	public boolean isBlockedScrollView;
	public ShuffleMod shuffleMod;
	public RelativeLayout container;
	private DocumentLoader _doc;
	private Activity currentActivity;
	private ArrayList<VelneNexListner> listners;
	private int screenWidth;
	/**
	 * Passed unchanged to each new ShuffleMod.
	 */
	private boolean _openNotScaledItem = true;

	public VelneNex(Context context)
	{
		super(context);
	}

	public VelneNex(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public VelneNex(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * When no ShuffleMod exists yet, the loader is only stored here, and initShuffleMod hands it
	 * to the ShuffleMod it creates.
	 */
	private void setDocumentLoader(DocumentLoader doc)
	{

		_doc = doc;

		if (shuffleMod != null)
			shuffleMod.updateDocumentLoader(doc);

	}

	/**
	 * act must implement VelneNexListner and is the only listener registered. Calling init
	 * again starts a fresh listener list.
	 */
	public void init(Activity act, DocumentLoader loader, boolean openNotScaledItem)
	{
		_openNotScaledItem = openNotScaledItem;

		currentActivity = act;

		listners = new ArrayList<VelneNexListner>();

		// The cast throws ClassCastException if the activity does not implement VelneNexListner.
		addListner((VelneNexListner)act);

		gestureDetector = new GestureDetector(currentActivity, new ShuffleGestureDetector(this));
		scaleDetector = new ScaleGestureDetector(currentActivity, new ShuffleScaleDetector(this));


		updateViewer();

		setOnTouchListener(new View.OnTouchListener()
		{

			private int moveCount;

			public boolean onTouch(View v, MotionEvent event)
			{

				// The scale detector and the tap counter see only events that the gesture detector
				// did not consume. A fling claimed as a swipe never reaches the pinch handling.
				if (!gestureDetector.onTouchEvent(event))
				{
					scaleDetector.onTouchEvent(event);

					int action = event.getAction();
					if (action == MotionEvent.ACTION_DOWN)
						moveCount = 0;
					if (action == MotionEvent.ACTION_MOVE)
						moveCount++;
					if ((action == MotionEvent.ACTION_UP))
					{
						// Fewer than four move events between down and up is treated as a tap, but
						// only for logging.
						if (moveCount < 4)
							Log.d("gestures", "Single Tap");

						isScaled = false;
					}
				}

				return isBlockedScrollView;
			}

		});

	}

	private void addListner(VelneNexListner l)
	{
		// A listener that is already registered is not added again, so it receives each event
		// once.
		if (!listners.contains(l))
			listners.add(l);

	}

	public void singleTap()
	{
		for (VelneNexListner listner : listners)
			listner.OnSingleTap();
	}

	public void doubleTap()
	{
		for (VelneNexListner listner : listners)
			listner.OnDoubleTap();
	}

	public void rigthSwipe()
	{
		for (VelneNexListner listner : listners)
			listner.OnPrevPage();
	}

	public void leftSwipe()
	{
		for (VelneNexListner listner : listners)
			listner.OnNextPage();
	}

	public void scrollGesture()
	{
		for (VelneNexListner listner : listners)
			listner.OnScroll();
	}

	public void scaleEndGesture()
	{
		for (VelneNexListner listner : listners)
			listner.onScaleEnd();
	}

	private void updateViewer()
	{

		Display display = currentActivity.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();


		// Repeats getMetrics while both width and height read as zero, and exits once either one
		// is nonzero.
		do
		{
			display.getMetrics(metrics);
			screenWidth = metrics.widthPixels;

			
			Log.d("steps", "width = " + screenWidth + " height = " +  metrics.heightPixels );
		} while (screenWidth == 0 && metrics.heightPixels == 0);

		// A ScrollView may hold only one direct child, so any earlier container is removed before
		// the new one is added.
		removeAllViews();

		container = new RelativeLayout(currentActivity);
		// The width is ten times the screen width and the height wraps the content. On a
		// 1080-pixel-wide screen the container is 10800 pixels wide.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth * 10,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		container.setLayoutParams(params);

		addView(container);

		// Hands the new container to an existing ShuffleMod, for example one restored before init
		// ran.
		updateContainer();
	}

	public void onResumeShuffle(DocumentLoader doc)
	{

		// onSave calls stopCut on the same cutter; resuming calls allowCut on it.
		setDocumentLoader(doc);

		// The container is handed to the ShuffleMod again after its loader has been replaced.
		updateContainer();
		
		if(shuffleMod != null)
		{
			GreatQuallCutter cutter = shuffleMod.getGreatCutter();
			
			if(cutter != null)
				cutter.allowCut();
		}

	}

	public boolean processedBackPressed()
	{
		boolean res = false;

		// Returns false when no page has been shown, so the caller handles back itself.
		if (shuffleMod != null)
			res = shuffleMod.processedBackPressed();

		return res;
	}

	public void onSave()
	{

		if (shuffleMod != null)
		{
			GreatQuallCutter cutter = shuffleMod.getGreatCutter();
			
			if(cutter != null)
				cutter.stopCut();
		}

	}

	public boolean isGenerateNewPage(int pageNum)
	{
		// True when no ShuffleMod exists, when it came from a parcel, or when the ShuffleMod
		// reports the page as newly generated.
		return shuffleMod == null || shuffleMod.isAfterParcelRestore() || shuffleMod.isGeneratedNewPage(pageNum);
	}

	private void initShuffleMod()
	{
		double itemSize = 1;

		// An existing live ShuffleMod is kept. One restored from a parcel is replaced by a new one
		// that keeps its item size, and a first one starts with item size 1.
		if (shuffleMod == null || shuffleMod.isAfterParcelRestore())
		{
			if (shuffleMod != null && shuffleMod.isAfterParcelRestore())
				itemSize = shuffleMod.getItemSize();

			shuffleMod = new ShuffleMod(currentActivity, container, _doc, itemSize, _openNotScaledItem);
		}
	}

	public void showCurrentPage(int pageNum)
	{
		// _doc is set only through onResumeShuffle, so that call must come before this one. The
		// loader's page is set before the ShuffleMod is created or asked to show the page.
		_doc.setPageNum(pageNum);

		initShuffleMod();

		shuffleMod.showCurrentPage(pageNum);
	}

	private void updateContainer()
	{
		if (shuffleMod != null)
			shuffleMod.updateContainer(container);
	}

	public Parcelable getParcable()
	{
		// Returns the live ShuffleMod itself, which is null before any page was shown.
		return shuffleMod;
	}

	public void restoreParcable(Parcelable input)
	{
		// The input must be a ShuffleMod. initShuffleMod rebuilds it on the next showCurrentPage
		// when its isAfterParcelRestore reports true.
		shuffleMod = (ShuffleMod)input;
	}

	public void increaseSizeDoubleTap()
	{
		// Needs a ShuffleMod, so a page must have been shown or restored first.
		shuffleMod.doubleTapEvent();
	}

}
