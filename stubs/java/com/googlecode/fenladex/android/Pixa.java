package com.googlecode.fenladex.android;

/** Stand-in for the Leptonica image array wrapper: a handle to a PIXA held by the native library. */
public class Pixa {
	private final int mNativePixa;

	public Pixa(int nativePixa) {
		mNativePixa = nativePixa;
	}

	public int getNativePixa() {
		return mNativePixa;
	}
}
