package com.googlecode.leptonica.android;

/** Stand-in for the Leptonica rotation. */
public class Rotate {
	static {
		System.loadLibrary("lept");
	}

	/** A copy turned by the given degrees, clockwise, with white brought in at the corners. */
	public static Pix rotate(Pix pixs, float degrees) {
		// Null pixs throws NullPointerException here, IllegalArgumentException in tess-two.
		return new Pix(nativeRotate(pixs.getNativePix(), degrees));
	}

	private static native int nativeRotate(int nativePix, float degrees);
}
