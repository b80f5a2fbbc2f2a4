/*
 * Replaces each item's image with a colored piece cut through ImageManager and can split one item
 * in two at a horizontal cut found on a binarized copy of its image. Scaled items are cut in a
 * first pass and the other items in a second, and progress is reported through
 * ProgressDialogHelper as each item starts. A static volatile flag is shared by every caller and
 * ends both passes early once stopCut is called. Cutting then stays off until allowCut is called.
 * cutItemOnTwo changes the list in place.
 */
package com.velnenex.wrapper;

import android.graphics.Bitmap;
import android.util.Log;

import com.PellaLor.android.ImageUtilities;
import com.PellaLor.android.utilities.Item;
import com.PellaLor.android.utilities.NotScaledItem;
import com.PellaLor.android.utilities.ScaledItem;
import com.googlecode.leptonica.android.Pix;
import com.googlecode.leptonica.android.ReadFile;
import com.velnenex.dialog.ProgressDialogHelper;

import java.util.ArrayList;

public class Cutter {
	/**
	 * Checked before each item, so stopCut takes effect only after the piece being cut is
	 * finished.
	 */
	private static volatile boolean isCutAllowed = true;

	public static void cutImageFast(ArrayList<Item> items, ImageManager imageManager, int min, int max, String mes) {
		int n = items.size();
		int i;
		for (i = 0; i < n && isCutAllowed; i++) {
			// The first pass spans min up to 0.8 of max, e.g. min=10, max=100, n=5, i=2 gives 10 +
			// 2*70/5 = 38.
			ProgressDialogHelper.setDialogMessageAndProgress(mes, (int) (min + i * ((max * 0.8f) - min) / n));
			if (items.get(i).isScaled()) {
				items.get(i).setImage(imageManager.getColoredPieceFromCached1000Image(items.get(i)));
			}
		}
		for (i = 0; i < n && isCutAllowed; i++) {
			// The second pass spans the last fifth, e.g. max=100, n=5, i=2 gives 80 + 2*20/5 = 88.
			ProgressDialogHelper.setDialogMessageAndProgress(mes, (int) (max * 0.8f + i * (max * 0.2f) / n));
			if (!items.get(i).isScaled()) {
				items.get(i).setImage(imageManager.getColoredPieceFromCached1000Image(items.get(i)));
			}
		}
	}

	public static void allowCut() {
		isCutAllowed = true;
	}

	public static void stopCut() {
		isCutAllowed = false;
	}

	public static void cutImage(ArrayList<Item> items, ImageManager imageManager) {
		int n = items.size();
		int i;
		for (i = 0; i < n && isCutAllowed; i++) {
			// Progress runs from 60 to 80 over the first pass and from 80 to 90 over the second.
			ProgressDialogHelper.setDialogMessageAndProgress("Generat item`s complete", (int) (60.0f + i * 20f / n));
			if (items.get(i).isScaled()) {
				items.get(i).setImage(imageManager.getColoredPieceFromOriginalImage(items.get(i), 15.0f));
			}
		}
		for (i = 0; i < n && isCutAllowed; i++) {
			ProgressDialogHelper.setDialogMessageAndProgress("Generat item`s complete", (int) (80.0f + i * 10f / n));
			if (!items.get(i).isScaled()) {
				items.get(i).setImage(imageManager.getColoredPieceFromOriginalImage(items.get(i), 1.5f));
			}
		}
	}

	/**
	 * Splits the recognized item at index i into two pieces at the gap
	 * between words; the right piece is inserted after it.
	 * 
	 * @param i index of the item to split
	 * @return true if the item was split
	 */

	public static boolean cutItemOnTwo(ArrayList<Item> items, int i) {
		Bitmap itemImage;
		// An ARGB_8888 image is used as it is; any other config is first copied to a mutable
		// ARGB_8888 bitmap, and both pieces are cut from that copy.
		if (items.get(i).getImage().getConfig() == Bitmap.Config.ARGB_8888) {
			itemImage = items.get(i).getImage();
		} else {
			itemImage = items.get(i).getImage().copy(Bitmap.Config.ARGB_8888, true);
		}
		// A width of 1 would give cutX 0 from the fallback below, and no piece can be made with
		// zero width.
		if (itemImage.getWidth() < 2) {
			Log.d("warning", "itemImage.getWidth() < 2  w=" + itemImage.getWidth());
			return false;
		}
		Pix pix = ReadFile.readBitmap(itemImage);

		pix = ImageUtilities.Grayscale(pix, true);

		pix = ImageUtilities.Binarize(pix);
		int cutX = ImageUtilities.GetCutOnTwoWordCooord(pix);

		// A result of 0 falls back to the middle, e.g. width 300 gives cutX 150.
		if (cutX == 0) {
			cutX = itemImage.getWidth() / 2;
		}
		System.gc();
		try {
			Item rightPiece = null;
			if (items.get(i).isScaled()) {
				// createBitmap throws when cutX is not inside the width; the catch then returns
				// false before the item or the list is changed.
				rightPiece = new ScaledItem(Bitmap.createBitmap(itemImage, cutX, 0, itemImage.getWidth() - cutX, itemImage.getHeight()));
				// cutX is applied directly to item coordinates, e.g. x=50, w=300 and cutX=120 give
				// the right piece x=170 and w=180.
				rightPiece.x = items.get(i).x + cutX;
				rightPiece.y = items.get(i).y;
				rightPiece.w = items.get(i).w - cutX;
				rightPiece.h = items.get(i).h;
				rightPiece.setGap(0);
				rightPiece.setShift(items.get(i).getShift());
			} else {
				rightPiece = new NotScaledItem(Bitmap.createBitmap(itemImage, cutX, 0, itemImage.getWidth() - cutX, itemImage.getHeight()));
				rightPiece.x = items.get(i).x + cutX;
				rightPiece.y = items.get(i).y;
				rightPiece.w = items.get(i).w - cutX;
				rightPiece.h = items.get(i).h;
			}
			// The original item is changed only after the right piece is built, so it becomes the
			// left piece and keeps index i.
			items.get(i).setImage(Bitmap.createBitmap(itemImage, 0, 0, cutX, itemImage.getHeight()));
			items.get(i).w = cutX;

			// The list grows by one, and every item after i moves up one index.
			items.add(i + 1, rightPiece);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

}
