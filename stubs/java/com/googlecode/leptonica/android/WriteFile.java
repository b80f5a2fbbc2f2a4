package com.googlecode.leptonica.android;

import android.graphics.Bitmap;

/** Stand-in for the Leptonica writer: a Pix of any depth into an ARGB_8888 Bitmap. */
public class WriteFile {
	static {
		System.loadLibrary("lept");
	}

	/**
	 * Null pix throws NullPointerException here, IllegalArgumentException in tess-two.
	 */
	public static Bitmap writeBitmap(Pix pix) {
		int[] data = nativeWritePixels(pix.getNativePix());
		int w = data[0];
		int h = data[1];
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bmp.setPixels(data, 2, w, 0, 0, w, h);
		return bmp;
	}

	/** { width, height, ARGB pixels... } */
	private static native int[] nativeWritePixels(int nativePix);
}
