/*
 * Turns page layout found by native code into Java lists. A native call analyses a Pix and returns
 * handles to Leptonica Boxa sets, which fromBoxaToJavaBox copies into JavaBox lists and frees.
 * GenerateItems builds ScaledItem objects from the scaled boxes and their config boxes.
 * addNotScaledItem then slots in the not-scaled boxes by vertical position.
 */
package com.PellaLor.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import com.PellaLor.android.utilities.Item;
import com.PellaLor.android.utilities.JavaBox;
import com.PellaLor.android.utilities.NotScaledItem;
import com.PellaLor.android.utilities.ScaledItem;
import com.googlecode.leptonica.android.Box;
import com.googlecode.leptonica.android.Boxa;
import com.googlecode.leptonica.android.Pix;
import com.googlecode.leptonica.android.Pixa;

import java.util.ArrayList;

public class PellaLor
{
	static
	{
		Log.w("LOAD","loadLibrary");
		System.loadLibrary("lept");
	}
	
	private static final String TAG = "ImageReflow";

	// **************************************************************************************
	public static ArrayList<Item> GenerateItems(Pix Source, int eps) {
		
		PageContent pageContent = new PageContent();

		// Three Boxa handles come back in a fixed order: scaled items, not-scaled items, then
		// config boxes. eps is passed through unchanged.
		int[] boxas = nativeGetItemsInformation(Source.getNativePix(), eps);
		
		pageContent.ScaledItems = fromBoxaToJavaBox(new Boxa(boxas[0]));
		
		pageContent.NotScaledItems = fromBoxaToJavaBox(new Boxa(boxas[1]));
		
		pageContent.Config = fromBoxaToJavaBox(new Boxa(boxas[2]));
		
		
		ArrayList<Item> result = new ArrayList<Item>(pageContent.ScaledItems.size());
		
		for (int i=0; i<pageContent.ScaledItems.size(); i++)
		{
			Item item = new ScaledItem();
			item.x = pageContent.ScaledItems.get(i).getX();
			item.y = pageContent.ScaledItems.get(i).getY();
			item.w = pageContent.ScaledItems.get(i).getWidth();
			item.h = pageContent.ScaledItems.get(i).getHeight();
			// Config box i holds numbers for scaled item i: x is the line number, y the position
			// in the line, height the gap and width the shift. Config needs at least as many boxes
			// as ScaledItems, or get(i) throws.
			item.setLineNumber(pageContent.Config.get(i).getX());
			item.setNumberInLine(pageContent.Config.get(i).getY());
			item.setGap(pageContent.Config.get(i).getHeight());
			item.setShift(pageContent.Config.get(i).getWidth());
			
			result.add(item);
		}
		
		addNotScaledItem(result, pageContent.NotScaledItems, pageContent.ScaledItems);
		
		return result;
	}
	
	private static void addNotScaledItem(ArrayList<Item> result, ArrayList<JavaBox> notScaledItems, ArrayList<JavaBox> scaledItems)
	{
		for (int i=0; i<notScaledItems.size(); i++)
		{
			Item item = new NotScaledItem();
			
			item.x = notScaledItems.get(i).getX();
			item.y = notScaledItems.get(i).getY();
			item.w = notScaledItems.get(i).getWidth();
			item.h = notScaledItems.get(i).getHeight();
			
			boolean findPlace = false;
			
			// Item i goes before the first scaled box whose y is strictly greater, at index j+i,
			// because the i earlier not-scaled items sit ahead of it when they come in rising y.
			// Example: scaled y 10, 50, 90 and not-scaled y 30, 70 give 10, 30, 50, 70, 90. An
			// equal y does not match, so the item lands after that box.
			for (int j=0; !findPlace && j<scaledItems.size(); j++)
			{
				if ((i==0) && (j==0))
				{
					if (scaledItems.get(j).getY()>notScaledItems.get(i).getY())
					{
						result.add((j+i), item); 
						findPlace = true;
					}
				}
				
				if (!findPlace)
					if (scaledItems.get(j).getY()>notScaledItems.get(i).getY())
					{
						result.add((j+i), item);
						findPlace = true;
					}
			}
			
			// When no scaled box lies lower, the item is appended to the end.
			if (!findPlace)
				result.add(item);
		}
	}
	
	// **************************************************************************************
	@Deprecated
	public static PageContent GetPageContentWithoutTess(Pix Source, int eps)
	{
		PageContent result = new PageContent();

		long timeout = System.currentTimeMillis();
		
		// Five Boxa handles come back: scaled, not-scaled, string, border and config.
		int[] boxas = nativeGetPageContent(Source.getNativePix(), eps);

		timeout = System.currentTimeMillis() - timeout;
		Log.v(TAG, "timeout nativeGetImagesAndItems tess  = " + timeout / 1000.0);

		result.ScaledItems = fromBoxaToJavaBox(new Boxa(boxas[0]));
		Log.v(TAG, "create ScaledItems");
		result.NotScaledItems = fromBoxaToJavaBox(new Boxa(boxas[1]));
		Log.v(TAG, "create NotScaledItems");
		result.String = fromBoxaToJavaBox(new Boxa(boxas[2]));
		Log.v(TAG, "create String");
		result.Border = fromBoxaToJavaBox(new Boxa(boxas[3]));
		Log.v(TAG, "create Border");
		// Config is only logged here; result.Config stays null.
		ArrayList<JavaBox> config = fromBoxaToJavaBox(new Boxa(boxas[4]));
		Log.v(TAG, "create config");
		
		for (int i=0; i<config.size(); i++)
			Log.d("config", i +" shift"+config.get(i).getWidth());
		
		
		// Reads a fixed image from external storage. decodeFile returns null if the file is
		// absent, and then nothing is drawn or saved.
		Bitmap bm  = BitmapFactory.decodeFile("/storage/sdcard1/test_images/workedImage1000.jpg");
		if (bm != null)
		{
			// decodeFile gives an immutable bitmap by default, and setPixel needs a mutable copy.
			bm = bm.copy(Bitmap.Config.ARGB_8888, true);
			Debug.writeCoord(bm, result.ScaledItems, Color.BLUE);
			Debug.writeCoord(bm, result.String, Color.BLACK);
			
			Debug.photoSave(bm, "result");
		}
		
		return result;
	}

	/**
	 * Keeps the Boxa order. An empty Boxa gives an empty list. The Boxa is freed.
	 */
	private static ArrayList<JavaBox> fromBoxaToJavaBox(Boxa boxa) 
	{
		ArrayList<JavaBox> result = new ArrayList<JavaBox>();
		
		int n = boxa.size();
		
		for (int i=0; i<n; i++)
		{
			Box temp = boxa.getBox(i);
			
			result.add(new JavaBox(temp.getGeometry()));
			// Each Box taken from the Boxa is recycled once its geometry has been handed to a
			// JavaBox.
			temp.recycle();
		}
		boxa.recycle();
		
		return result;
	}

	// **************************************************************************************
	@Deprecated
	public static PageContent GetPageContentJavaWithowutTess(Pix Source) {
		long timeout = System.currentTimeMillis();

		// The native result is dropped, and the method returns null every time; it only times the
		// native run.
		nativeGetWaveBoxes(Source.getNativePix());

		timeout = System.currentTimeMillis() - timeout;

		Log.v(TAG, "timeout nativeGetWaveBoxes tess  = " + timeout / 1000.0);

		return null;
	}

	@Deprecated
	private static Pix PixSubtractPixa(Pix pixS, Pixa pixaS) {
		return new Pix(nativePixSubtractPixa(pixS.getNativePix(),
				pixaS.getNativePixa()));
	}

	// **************************************************************************************
	private static native int nativeGetWaveBoxes(int nativePix);
	private static native int[] nativeGetPageContent(int nativePix, int eps);
	private static native int[] nativeGetItemsInformation(int nativePix, int eps);
	private static native int nativePixSubtractPixa(int nativepixs, int nativepixas);

}
