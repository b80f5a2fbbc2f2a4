/*
 * Turns GestureDetector callbacks into VelneNex calls. Taps are passed straight on, horizontal
 * flings become page swipes, and upward scrolls become scroll events. Swipes are dropped while the
 * page is zoomed (VelneNex.isScaled) or while the progress dialog is showing. Returning true marks
 * an event as consumed, and the VelneNex touch listener then does not pass that event to the scale
 * detector.
 */
package com.velnenex.viewer;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.velnenex.dialog.ProgressDialogHelper;

public class ShuffleGestureDetector extends GestureDetector.SimpleOnGestureListener
{
	/**
	 * Minimum horizontal travel in pixels for a fling to count as a swipe.
	 */
	private static final int SWIPE_MIN_DISTANCE = 150;
	/**
	 * Minimum horizontal fling speed, in pixels per second as GestureDetector reports it.
	 */
	private static final int SWIPE_THRESHOLD_VELOCITY = 100;
	/**
	 * Compared with the per-callback distanceY, which is positive when the finger moves up.
	 */
	private static final int SCROLL_MIN_DISTANCEH = 30;
	private VelneNex _velneNex;

	public ShuffleGestureDetector(VelneNex velneNex)
	{
		_velneNex = velneNex;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e)
	{
		Log.d("gestures", "gestures Double Tap");
		_velneNex.doubleTap();
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		Log.d("gestures", "gestures Single Tap");
		_velneNex.singleTap();
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		boolean result = false;
		try
		{

			float diffX = e2.getX() - e1.getX();
			float diffY = e1.getY() - e2.getY();
			// The fling must move some distance vertically, be fast enough, travel at least 150 px
			// sideways and move more than twice as far sideways as vertically. For example, dx 200
			// with dy 80 passes, but dy 120 fails.
			if (Math.abs(diffY) > 0 && Math.abs(velocityX) >= SWIPE_THRESHOLD_VELOCITY
					&& Math.abs(diffX) >= SWIPE_MIN_DISTANCE && Math.abs(diffX) > 2 * Math.abs(diffY))
			{

				// A finger moving right asks for the previous page through rigthSwipe, and moving
				// left asks for the next page.
				if (diffX > 0)
				{
					if (!_velneNex.isScaled)
					{
						Log.d("gestures", "Right Swipe");

						if (!ProgressDialogHelper.showed)
						{
							_velneNex.rigthSwipe();
						} else
						{
							Log.w("gestures", "Ignore Right Swipe");
						}
					}

				} else
				{
					if (!_velneNex.isScaled)
					{
						Log.d("gestures", "Left Swipe");

						if (!ProgressDialogHelper.showed)
						{
							_velneNex.leftSwipe();
						} else
						{
							Log.w("gestures", "Ignore Left Swipe");
						}

					}
				}

				// While zoomed, the fling is left unconsumed so the scale detector and scroll view
				// still get the event.
				if (!_velneNex.isScaled)
					result = true;
			}
		} catch (Exception e)
		{
			// Any exception is printed and the fling is reported as unconsumed.
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		boolean result = false;

		// Only an upward drag of more than 30 px in one callback is reported. It is reported even
		// while zoomed, but it is claimed as consumed only when not zoomed.
		if (distanceY > SCROLL_MIN_DISTANCEH)
		{
			Log.d("gestures", "onScroll");
			_velneNex.scrollGesture();

			if (!_velneNex.isScaled)
				result = true;
		}

		return result;
	}
}
