/*
 * Item variant that keeps no layout data: every getter returns 0 or false and every setter
 * discards its argument, so values set on it never read back.
 */
package com.PellaLor.android.utilities;

import android.graphics.Bitmap;

public class NotScaledItem extends Item{

	public  NotScaledItem(Bitmap image) {
		super(image);
	}

	public NotScaledItem() {
		super();
	}

	@Override
	public int getGap() {
		return 0;
	}

	@Override
	public int getShift() {
		return 0;
	}

	@Override
	public int getLineNumber() {
		return 0;
	}

	/**
	 * Returning false lets callers tell this item apart from ScaledItem.
	 */
	@Override
	public boolean isScaled() {
		return false;
	}

	@Override
	public void setGap(int gap) {		
	}

	@Override
	public void setShift(int shift) {		
	}

	@Override
	public void setLineNumber(int lineNumber) {		
	}

	@Override
	public int getNumberInLine() {		
		return 0;
	}

	@Override
	public void setNumberInLine(int numberInLine) {		
	}

}
