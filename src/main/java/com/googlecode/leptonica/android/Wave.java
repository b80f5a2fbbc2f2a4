/*
 * Wraps the lept native routine's result for a Pix in a new Pix.
 */
package com.googlecode.leptonica.android;

public class Wave {
	static {
		System.loadLibrary("lept");
	}

    private static native int nativeMake(int nativePix);

    public static Pix Make(final Pix pixs) {
    	return new Pix(nativeMake(pixs.mNativePix));
    }

}
