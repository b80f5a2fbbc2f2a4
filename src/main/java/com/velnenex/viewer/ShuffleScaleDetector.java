package com.velnenex.viewer;

import android.util.Log;
import android.view.ScaleGestureDetector;

import com.velnenex.dialog.ProgressDialogHelper;

public class ShuffleScaleDetector extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
	private VelneNex _velneNex;
	/**
	 * Container height at the previous onScale; it is -1 until the first call in a gesture.
	 */
	int prevH = -1;

	public ShuffleScaleDetector(VelneNex velneNex)
	{
		_velneNex = velneNex;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector)
	{
		Log.d("gestures", "onScaleBegin");

		boolean result = true;

		// While the progress dialog is showing, or before a page was shown, the gesture is refused,
		// so the detector does not start it.
		if (!ProgressDialogHelper.showed && _velneNex.shuffleMod != null)
		{
			_velneNex.shuffleMod.getGreatCutter().stopCut();
			// Makes the touch listener consume events, which keeps the ScrollView from scrolling
			// during the pinch.
			_velneNex.isBlockedScrollView = true;
		} else
		{
			Log.w("gestures", "Ignore onScaleBegin");
			result = false;
		}

		return result;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector)
	{

		try
		{
			final float scaleFactor = detector.getScaleFactor();

			Log.d("gestures", "onScale");

			if (!ProgressDialogHelper.showed)
			{
				_velneNex.isScaled = true;
			} else
			{
				Log.w("gestures", "Ignore onScale");
				return false;
			}

			_velneNex.shuffleMod.showBigPage(scaleFactor - 1);

			float realScaleFactor = scaleFactor;

			if (prevH != -1)
			{
				// After the first call, the actual change in container height is used. For
				// example, a change from 2000 to 2200 px gives 1.1.
				realScaleFactor = (float) _velneNex.container.getHeight() / prevH;
			}

			prevH = _velneNex.container.getHeight();

			int focusY = (int)detector.getFocusY();

			int scrollY = _velneNex.getScrollY();

			int realPos = scrollY + focusY;

			// With scrollY 1000, focus 300 and factor 1.1, the focus point moves from 1300 to
			// 1430, so delta is 130.
			int scaledPos = (int)(realPos * realScaleFactor);

			int delta = scaledPos - realPos;

			// Keep the focus point in place while the content grows or shrinks
			if (Math.abs(delta) > 0)
			{
				_velneNex.smoothScrollBy(0, delta);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// Returning true makes the detector measure the next factor from this event's span.
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector)
	{
		Log.d("gestures", "onScaleEnd");

		_velneNex.isBlockedScrollView = false;
		prevH = -1;

		if (!ProgressDialogHelper.showed)
		{
			_velneNex.shuffleMod.shufflePage();
			_velneNex.scaleEndGesture();
		} else
		{
			Log.w("gestures", "Ignore onScaleEnd");
		}
	}

}
