package com.radaee.pdf;

/**
 * Stand-in for the Radaee PDF SDK's matrix: maps page points to bitmap pixels as
 * x' = sx * x + x0, y' = sy * y + y0, with page y growing upwards.
 */
public class Matrix {
	final float sx, sy, x0, y0;

	public Matrix(float sx, float sy, float x0, float y0) {
		this.sx = sx;
		this.sy = sy;
		this.x0 = x0;
		this.y0 = y0;
	}
}
