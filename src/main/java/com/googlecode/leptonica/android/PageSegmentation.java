/*
 * Static Java entry points into native segmentation routines of the lept library, which the static
 * block loads when the class is initialized. Each method passes its input Pix's native handle,
 * plus any integer arguments, to a native call, and either returns that int or wraps it in a new
 * Pix.
 */
package com.googlecode.leptonica.android;

public class PageSegmentation {
	static {
        System.loadLibrary("lept");
    }
	
	public static int GetSegments(final Pix pixs, final Pix pixhm, final Pix pixtm, final Pix pixtb){
		int f = 0;
		return nativeGetSegments(pixs.mNativePix, f);
	}
	public static Pix GetSegmentsTest(final Pix pixs, Integer d){
		final Integer a = d;
		 
		return new Pix(nativeGetSegments(pixs.mNativePix, a));
	}
	public static Pix GetSegmentsTEST2(final Pix pixs){
		 
		 
		return new Pix(nativeGetSegmentsTest(pixs.mNativePix));
	}
	public static Pix GetSegmentsTESTLIVRE(final Pix pixs, final int left_lum, final int right_lum){
		 
		return new Pix(nativeGetSegmentsTestLIVRE(pixs.mNativePix, left_lum, right_lum));
	}
    private static native int nativeGetSegments(final int nativePix, final int a);
    private static native int nativeGetSegmentsTest(final int nativePix );
    private static native int nativeGetSegmentsTestLIVRE(final int nativePix, final int left_lum, final int right_lum );

}
