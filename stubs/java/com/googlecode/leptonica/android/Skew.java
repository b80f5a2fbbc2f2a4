package com.googlecode.leptonica.android;

/** Stand-in for the Leptonica skew finder. */
public class Skew {
	static {
		System.loadLibrary("lept");
	}

	/** The skew of the text lines, in degrees. */
	public static float findSkew(Pix pixs) {
		// Null pixs throws NullPointerException here, IllegalArgumentException in tess-two.
		return nativeFindSkew(pixs.getNativePix());
	}

	private static native float nativeFindSkew(int nativePix);
}
