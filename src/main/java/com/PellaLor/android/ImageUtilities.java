/*
 * Bridges Android bitmaps, Leptonica Java wrappers and native image routines. Each method takes a
 * Pix, passes its native handle to native code or a Leptonica helper, and wraps the returned
 * native handle in a new Pix or Boxa. Calls chain naturally: ConvertToPIX, then Grayscale,
 * Binarize or Deskew on the result.
 */
package com.PellaLor.android;

import android.graphics.Bitmap;
import android.util.Log;

import com.googlecode.leptonica.android.Boxa;
import com.googlecode.leptonica.android.Convert;
import com.googlecode.leptonica.android.Pix;
import com.googlecode.leptonica.android.ReadFile;
import com.googlecode.leptonica.android.Rotate;
import com.googlecode.leptonica.android.Skew;

public class ImageUtilities
{
	static
	{
		Log.w("LOAD","loadLibrary");
		System.loadLibrary("lept");
	}
	public static Pix ConvertToPIX (Bitmap source)
	{
		return ReadFile.readBitmap(source);	
	}
	
	public static Pix Grayscale (Pix source, boolean use_tesseract_function)
	{
		// The flag chooses between Leptonica's 8-bit conversion and the native grayscale routine.
		if (use_tesseract_function)
			return Convert.convertTo8(source);
		else
			return  new Pix(nativeGrayscale(source.getNativePix()));
	}
	
	public static int GetBackgroundColor (Pix source)
	{
		return nativeGetBackgroundColor(source.getNativePix());
	}
	

	
	public static Pix Binarize (Pix source)
	{
		return new Pix (nativeBinarize(source.getNativePix()));
	}
	
	@Deprecated
	public static Pix[] CutWordInTwo (Pix source)
	{
		int [] halves =nativeCutWordInTwo(source.getNativePix());
		// The native call must return at least two handles, taken as the two halves in that order.
		Pix[] result = {new Pix(halves[0]), new Pix(halves[1])};
		return result;
		
	}
	public static int GetCutOnTwoWordCooord(Pix source)
	{
		
		return nativeGetCutOnTwoWordCooord(source.getNativePix());
	}
	
	
	
	public static Pix Deskew(Pix source)
	{
		// The skew angle Leptonica measures is passed straight to rotate, which returns a new Pix.
		float alfa = Skew.findSkew(source);
		return Rotate.rotate(source, alfa);
	}
	
	
	public static Pix Morph (Pix source, int mode)
	{
		return new Pix (nativeMorph(source.getNativePix(), mode));
	}
	
	
	public static Boxa WhiteBlock (Pix source, int mode)
	{
		return new Boxa (nativeWhiteBlock(source.getNativePix(), mode));
	}
	
	private static native int[] nativeCutWordInTwo(int nativePix);
	private static native int nativeGrayscale (int nativePix);
	private static native int nativeGetBackgroundColor (int nativePix);
	private static native int nativeBinarize (int nativePix);
	private native static int nativeMorph (int nativePix, int mode);
	private static native int nativeWhiteBlock (int nativePix, int mode);
	private static native int nativeGetCutOnTwoWordCooord (int nativePix);
}
