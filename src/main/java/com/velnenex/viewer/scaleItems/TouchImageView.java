/*
 * Keeps all of the picture's placement in one Matrix. fit resets it to a centred fit, a pinch
 * multiplies it about the fingers' focus, and a one-finger drag translates it. After each change,
 * keepInView corrects the translation and applies the matrix. zoom records the scale as a multiple
 * of the fitted one, and lastX and lastY carry the previous finger position from one touch event
 * to the next.
 */
package com.velnenex.viewer.scaleItems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its picture and lets a pinch zoom it, from its fitted size up to five
 * times that. One finger drags a zoomed picture, as far as its edges; at zoom 1 it is fitted
 * again.
 */
public class TouchImageView extends ImageView
{
	/**
	 * A limit relative to the fitted scale, not to the picture's own pixels.
	 */
	private static final float MAX_ZOOM = 5f;
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	/**
	 * Multiple of the fitted scale; at 1 the picture is fitted and drags are ignored.
	 */
	private float zoom = 1f;
	private float lastX, lastY;

	public TouchImageView(Context context)
	{
		super(context);
		// MATRIX makes the view draw through setImageMatrix, so the framework never rescales the
		// picture itself.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
		{
			@Override
			public boolean onScale(ScaleGestureDetector detector)
			{
				// Clamps the target to [1, 5], e.g. zoom 4 and a factor of 1.5 give 6, which
				// becomes 5.
				float next = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
				// Reaching the fitted size refits from scratch, so any drag offset is dropped too.
				if (next == 1f)
				{
					fit();
					return true;
				}
				// next/zoom turns the absolute target into a step, e.g. zoom 2 and next 3 scale
				// the matrix by 1.5 about the focus.
				matrix.postScale(next / zoom, next / zoom, detector.getFocusX(), detector.getFocusY());
				zoom = next;
				keepInView();
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm)
	{
		super.setImageBitmap(bm);
		// Refits on every new picture; before layout fit does nothing, and onSizeChanged fits it
		// later.
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The detector sees every event first, so isInProgress below already reflects this one.
		scaleDetector.onTouchEvent(event);
		// The finger that stays down: the other one, when one of two is lifted.
		int finger = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && zoom > 1f
				&& !scaleDetector.isInProgress())
		{
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			keepInView();
		}
		// Updated on every event, the down included, so the first move measures from the touch
		// point.
		lastX = event.getX(finger);
		lastY = event.getY(finger);
		// Consumes every touch so the rest of the gesture keeps arriving.
		return true;
	}

	/**
	 * Moves the picture so that it leaves no gap along a side where it is larger than the view,
	 * and centres it along a side where it is smaller.
	 */
	private void keepInView()
	{
		// The drawable's bounds mapped through the matrix give the picture's current rectangle in
		// the view.
		RectF shown = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		matrix.mapRect(shown);
		matrix.postTranslate(shift(shown.left, shown.right, getWidth()), shift(shown.top, shown.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	private static float shift(float start, float end, int size)
	{
		// Smaller than the view: centre it, e.g. size 100 with the picture at 10..70 gives
		// (100-60)/2-10 = 10, moving it to 20..80.
		if (end - start <= size)
			return (size - (end - start)) / 2 - start;
		// Larger than the view: close a gap at the start (start 5 gives -5) or at the end (end 90
		// in size 100 gives +10); otherwise leave it.
		return start > 0 ? -start : end < size ? size - end : 0;
	}

	private void fit()
	{
		// With no drawable, or before layout, nothing is fitted and zoom keeps its old value.
		if (getDrawable() == null || getWidth() == 0 || getHeight() == 0)
			return;
		float bw = getDrawable().getIntrinsicWidth();
		float bh = getDrawable().getIntrinsicHeight();
		// The smaller ratio fits the whole picture, e.g. 1000x500 in a 500x500 view gives k 0.5, a
		// 500x250 picture placed at y 125.
		float k = Math.min(getWidth() / bw, getHeight() / bh);
		matrix.setScale(k, k);
		matrix.postTranslate((getWidth() - bw * k) / 2, (getHeight() - bh * k) / 2);
		zoom = 1f;
		setImageMatrix(matrix);
	}
}
