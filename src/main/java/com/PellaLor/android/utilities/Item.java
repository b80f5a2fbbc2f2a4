/*
 * Holds a bitmap and public x, y, w and h coordinates. Subclasses either store gap, shift, line
 * number and position-in-line values or discard them, and isScaled tells the two kinds apart.
 */
package com.PellaLor.android.utilities;

import android.graphics.Bitmap;

public abstract class Item {

	private Bitmap _image;
	public int x;
	public int y;
	public int w;
	public int h;
	
	public Item(Bitmap image){
		_image = image;
	}
	
	/**
	 * Leaves the image null until setImage is called.
	 */
	public Item() {

	}
	
	public abstract int getGap();
	public abstract int getShift();
	public abstract int getLineNumber();	
	public abstract boolean isScaled();
	public abstract void setGap(int gap);
	public abstract void setShift(int shift);
	public abstract void setLineNumber(int lineNumber);
	public abstract int getNumberInLine();
	public abstract void setNumberInLine(int numberInLine);	
	public Bitmap getImage(){
		return _image;
	}
	
	public void setImage(Bitmap image){
		_image = image;
	}
	
}
