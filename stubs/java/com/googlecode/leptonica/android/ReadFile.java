package com.googlecode.leptonica.android;

import android.graphics.Bitmap;

/** Stand-in for the Leptonica reader: a Bitmap's pixels into a 32-bit Pix. */
public class ReadFile {
	static {
		System.loadLibrary("lept");
	}

	/**
	 * Any Bitmap config is read here; tess-two rejects configs other than ARGB_8888.
	 */
	public static Pix readBitmap(Bitmap bmp) {
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int[] argb = new int[w * h];
		bmp.getPixels(argb, 0, w, 0, 0, w, h);
		return new Pix(nativeReadPixels(argb, w, h));
	}

	private static native int nativeReadPixels(int[] argb, int w, int h);
}
