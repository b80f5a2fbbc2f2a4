package com.googlecode.leptonica.android;

/**
 * Stand-in for the Leptonica image wrapper: a handle to a PIX held by the native library
 * (stubs/lept).
 */
public class Pix {
	static {
		System.loadLibrary("lept");
	}

	final int mNativePix;

	public Pix(int nativePix) {
		mNativePix = nativePix;
	}

	public int getNativePix() {
		return mNativePix;
	}

	public Pix copy() {
		return new Pix(nativeCopy(mNativePix));
	}

	/** Frees the native image; the handle is dead afterwards. */
	public void recycle() {
		// No recycled flag here, unlike tess-two, which frees the native image only once.
		nativeDestroy(mNativePix);
	}

	private static native int nativeCopy(int nativePix);

	private static native void nativeDestroy(int nativePix);
}
