/*
 * Item variant that stores gap, shift, line number and position in line in its own fields and
 * returns them unchanged; isScaled is always true for it.
 */
package com.PellaLor.android.utilities;

import android.graphics.Bitmap;

public class ScaledItem extends Item {

	/**
	 * All four fields start at zero until their setters run, which matches what NotScaledItem
	 * always reports.
	 */
	private int _gap;
	private int _shift;
	private int _lineNumber;
	private int _numberInLine;
	
	public  ScaledItem(Bitmap image) {
		super(image);
	}

	public ScaledItem() {
		super();
	}

	@Override
	public void setGap(int gap) {
		_gap = gap;
	}

	@Override
	public void setShift(int shift) {
		_shift = shift;
	}

	@Override
	public void setLineNumber(int lineNumber) {
		_lineNumber = lineNumber;
	}
	
	@Override
	public int getGap() {
		return _gap;
	}

	@Override
	public int getShift() {
		return _shift;
	}

	@Override
	public int getLineNumber() {
		return _lineNumber;
	}

	@Override
	public boolean isScaled() {
		return true;
	}

	@Override
	public int getNumberInLine() {
		return _numberInLine;
	}

	@Override
	public void setNumberInLine(int numberInLine) {	
		_numberInLine = numberInLine;
	}
}
