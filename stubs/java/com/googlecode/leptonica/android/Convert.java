package com.googlecode.leptonica.android;

/** Stand-in for the Leptonica depth conversion. */
public class Convert {
	static {
		System.loadLibrary("lept");
	}

	/** An 8-bit grey copy of the image. */
	public static Pix convertTo8(Pix pixs) {
		// Null pixs throws NullPointerException here, IllegalArgumentException in tess-two.
		return new Pix(nativeConvertTo8(pixs.getNativePix()));
	}

	private static native int nativeConvertTo8(int nativePix);
}
