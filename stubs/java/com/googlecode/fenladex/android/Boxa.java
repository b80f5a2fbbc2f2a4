package com.googlecode.fenladex.android;

/** Stand-in for the Leptonica box array wrapper: a handle to a BOXA held by the native library. */
public class Boxa {
	static {
		System.loadLibrary("lept");
	}

	private final int mNativeBoxa;

	public Boxa(int nativeBoxa) {
		mNativeBoxa = nativeBoxa;
	}

	public int size() {
		return nativeGetCount(mNativeBoxa);
	}

	public Box getBox(int index) {
		return new Box(nativeGetBox(mNativeBoxa, index));
	}

	private static native int nativeGetCount(int nativeBoxa);

	private static native int nativeGetBox(int nativeBoxa, int index);
}
