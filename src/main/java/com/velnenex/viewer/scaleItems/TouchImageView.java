package com.velnenex.viewer.scaleItems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its picture and lets a pinch zoom it, from its fitted size up to five
 * times that.
 */
public class TouchImageView extends ImageView
{
	private static final float MAX_ZOOM = 5f;
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float zoom = 1f;

	public TouchImageView(Context context)
	{
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
		{
			@Override
			public boolean onScale(ScaleGestureDetector detector)
			{
				float next = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
				matrix.postScale(next / zoom, next / zoom, detector.getFocusX(), detector.getFocusY());
				zoom = next;
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm)
	{
		super.setImageBitmap(bm);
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
		scaleDetector.onTouchEvent(event);
		return true;
	}

	private void fit()
	{
		if (getDrawable() == null || getWidth() == 0 || getHeight() == 0)
			return;
		float bw = getDrawable().getIntrinsicWidth();
		float bh = getDrawable().getIntrinsicHeight();
		float k = Math.min(getWidth() / bw, getHeight() / bh);
		matrix.setScale(k, k);
		matrix.postTranslate((getWidth() - bw * k) / 2, (getHeight() - bh * k) / 2);
		zoom = 1f;
		setImageMatrix(matrix);
	}
}
