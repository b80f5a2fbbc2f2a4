/*
 * Debug drawing and image dumps for page-analysis results. Lists of Item or JavaBox are outlined
 * onto a Bitmap through one shared pixel routine. Images, either a Leptonica Pix or a Bitmap, are
 * written as JPEG files under /mnt/sdcard/test_images. The Bitmap passed to the drawing methods
 * must be mutable, because each setPixel failure is only logged.
 */
package com.PellaLor.android;

import android.graphics.Bitmap;
import android.util.Log;

import com.PellaLor.android.utilities.Item;
import com.PellaLor.android.utilities.JavaBox;
import com.googlecode.leptonica.android.Pix;
import com.googlecode.leptonica.android.WriteFile;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class Debug
{
	public static Boolean debugingMod = false;
	
	public static void  writeCoordItem (Bitmap bitmap, ArrayList<Item> coord, int writeColor)
	{
		int n = coord.size();
		
		for ( int i =0; i<n;i++)
		{
			Item b = coord.get(i);
			// Item exposes its geometry as public fields x, y, w and h, while JavaBox uses
			// getters; both feed the same outline routine.
			write(bitmap, b.x, b.y, b.w, b.h, writeColor);
		}
	}
	
	
	public static void  writeCoord (Bitmap bitmap, ArrayList<JavaBox> coord, int writeColor)
	{
		int n = coord.size();
		
		for ( int i =0; i<n;i++)
		{
			JavaBox b = coord.get(i);
			write(bitmap, b.getX(), b.getY(), b.getWidth(), b.getHeight(), writeColor);
		}
	}
	
	public static void writeBorder(Bitmap bitmap, ArrayList<JavaBox> coord, int writeColor)
	{
		int n = coord.size();
		
		for ( int i =0; i<n;i++)
		{
			JavaBox b = coord.get(i);
			write(bitmap, b.getX(), b.getY(), b.getWidth(), b.getHeight(), writeColor);
		}
	}
	
	private static void write(Bitmap bitmap, int X, int Y, int W, int H, int color)
	{
		// The first loop paints the top row Y and the bottom row Y+H over columns X to X+W-1, and
		// the second paints columns X and X+W over rows Y to Y+H-1. For example, X=2, W=4 gives
		// top and bottom pixels in columns 2 to 5.
		for (int j=X; j<(X+W); j++)
		{
			try
			{
				bitmap.setPixel(j, Y,color);
				bitmap.setPixel(j, Y+H,color);
			}
			catch (Exception e)
			{
				// setPixel throws for coordinates outside the bitmap, and the loop carries on, so
				// a box partly off the image still draws its visible part. A throw from the first
				// call skips the second call for that step.
				Log.v("error", e.toString());
			}
		}
		for (int j=Y; j<(Y+H); j++)
		{
			try
			{
				bitmap.setPixel(X, j,color);
				bitmap.setPixel(X+W,j, color);
			}
			catch (Exception e)
			{
				Log.v("error", e.toString());
			}
		}
	}
	public static void photoSave (Pix pix_photo, String name)
	{
		// The copy is converted and then freed, so the caller's Pix is not recycled here; the
		// Bitmap made from it is recycled at the end.
		Pix c = pix_photo.copy();
		Bitmap photo = WriteFile.writeBitmap(c);
		c.recycle();
		String root = "/mnt/sdcard";
        File myDir = new File(root + "/test_images");    
        myDir.mkdirs();
        // The name joins the prefix with Unix seconds, so prefix result at 1234567 s gives
        // result1234567.jpg. Two saves with the same prefix in one second replace each other,
        // because an existing file is deleted first.
        String fname = name + (int)(System.currentTimeMillis()/1000) +".jpg";
     File file = new File (myDir, fname);
     if (file.exists ()) file.delete (); 
     try 
     {
            FileOutputStream out = new FileOutputStream(file);          
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);

            out.flush();           
            out.close();

     } 
     catch (Exception e) 
     {
          e.printStackTrace();
     }
     photo.recycle();
	}
	
	public static void photoSave (Bitmap photo, String name)
	{

		String root = "/mnt/sdcard";
        File myDir = new File(root + "/test_images");    
        myDir.mkdirs();
        String fname = name + (int)(System.currentTimeMillis()/1000) +".jpg";
     File file = new File (myDir, fname);
     if (file.exists ()) file.delete (); 
     try 
     {
            FileOutputStream out = new FileOutputStream(file);          
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);

            out.flush();           
            out.close();

     } 
     catch (Exception e) 
     {
          e.printStackTrace();
     }
	}
}
