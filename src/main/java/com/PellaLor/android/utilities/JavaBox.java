/*
 * Integer rectangle given as an origin plus a width and height, which can be converted to an
 * Android RectF.
 */
package com.PellaLor.android.utilities;

import android.graphics.RectF;
import android.util.Log;

public class JavaBox {
	private int _x, _y, _w, _h;
	

	public JavaBox(int x, int y, int width, int heigth) {
		_x = x;
		_y = y;
		_w = width;
		_h = heigth;
	}

	/**
	 * If the array does not have exactly four entries, it only logs an error, so all four fields
	 * stay zero and isDrawable returns false.
	 */
	public JavaBox(int[] geomenry) {
		if (geomenry.length != 4)
			Log.e("error", "geomenry length != 4");
		else {
			_x = geomenry[0];
			_y = geomenry[1];
			_w = geomenry[2];
			_h = geomenry[3];
		}
	}
	
	/**
	 * Needs a non-negative origin and a strictly positive size.
	 */
	public boolean isDrawable(){
		return _x >=0 && _y>=0 && _w>0 && _h>0;
	}

	public int getX() {
		return _x;
	}

	public int getY() {
		return _y;
	}

	public int getWidth() {
		return _w;
	}

	public int getHeight() {
		return _h;
	}
	
	public void setX(int x){
		_x = x;
	}

	public void setY(int y){
		_y = y;
	}
	
	public void setWidth(int width){
		_w = width;
	}
	
	public void setHeight(int heigth){
		_h = heigth;
	}
	
	@Override
	public String toString() {
		return "x=" + _x + " y=" + _y + " w=" + _w + " h=" + _h;
	}
	
	/**
	 * Turns the size into edges: x=10 and w=30 give left 10 and right 40.
	 */
	public RectF toRectF(){
		return new RectF(_x, _y, _x+_w, _y+_h);
	}
}
