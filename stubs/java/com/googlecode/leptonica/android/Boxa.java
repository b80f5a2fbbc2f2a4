package com.googlecode.leptonica.android;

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

	/** Frees the native box array; the handle is dead afterwards. */
	public void recycle() {
		// No recycled flag here, unlike tess-two, which frees the array only once.
		nativeDestroy(mNativeBoxa);
	}

	private static native int nativeGetCount(int nativeBoxa);

	private static native int nativeGetBox(int nativeBoxa, int index);

	private static native void nativeDestroy(int nativeBoxa);
}
