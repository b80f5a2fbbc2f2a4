package com.googlecode.leptonica.android;

/** Stand-in for the Leptonica image array wrapper: a handle to a PIXA held by the native library. */
public class Pixa {
	private int mNativePixa;

	/**
	 * Always 0 here, as mNativePixa is never set.
	 */
	public int getNativePixa() {
		return mNativePixa;
	}
}
