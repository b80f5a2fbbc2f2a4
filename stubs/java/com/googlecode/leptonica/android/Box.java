package com.googlecode.leptonica.android;

/** Stand-in for the Leptonica box wrapper: a handle to a BOX held by the native library. */
public class Box {
	static {
		System.loadLibrary("lept");
	}

	private final int mNativeBox;

	public Box(int nativeBox) {
		mNativeBox = nativeBox;
	}

	/** x, y, width, height. */
	public int[] getGeometry() {
		int[] geometry = new int[4];
		nativeGetGeometry(mNativeBox, geometry);
		return geometry;
	}

	/** Frees the native box; the handle is dead afterwards. */
	public void recycle() {
		// No recycled flag here, unlike tess-two, which frees the native box only once.
		nativeDestroy(mNativeBox);
	}

	private static native void nativeGetGeometry(int nativeBox, int[] geometry);

	private static native void nativeDestroy(int nativeBox);
}
