/*
 * Wraps one ImageLoader and answers an item's box either from the cached preview bitmap or from a
 * fresh full-size render of that box.
 */
package com.velnenex.wrapper;

import android.graphics.Bitmap;

import com.PellaLor.android.utilities.Item;
import com.PellaLor.android.utilities.JavaBox;

/**
 * Cuts an item's picture out of the page. Item boxes are in the preview's pixels; the loader's
 * scale factor turns them into the page's full size.
 */
public class ImageManager
{
	private final ImageLoader loader;

	public ImageManager(ImageLoader loader)
	{
		this.loader = loader;
	}

	public ImageLoader getLoader()
	{
		return loader;
	}

	/**
	 * The item's box cut out of the preview picture.
	 */
	public Bitmap getColoredPieceFromCached1000Image(Item item)
	{
		// The box is used as it stands; Bitmap.createBitmap throws IllegalArgumentException when
		// it reaches past the preview's edge.
		return Bitmap.createBitmap(loader.GetImage1000(), item.x, item.y, item.w, item.h);
	}

	/**
	 * The item's box drawn again from the document at full size, but at most maxScale times its
	 * size in the preview.
	 */
	public Bitmap getColoredPieceFromOriginalImage(Item item, float maxScale)
	{
		// Dividing by k converts preview pixels to full size, e.g. k 0.5 turns a box at x 100, 40
		// wide, into x 200, 80 wide.
		float k = loader.getScaleFactor();
		Bitmap piece = loader.GetImageFullSize(new JavaBox(Math.round(item.x / k), Math.round(item.y / k),
				Math.max(1, Math.round(item.w / k)), Math.max(1, Math.round(item.h / k))));
		// 1/k is how much larger the full-size piece is; past maxScale it is shrunk, e.g. k 0.25
		// and maxScale 2 turn a 40-wide box's 160-pixel piece into 80.
		if (1 / k > maxScale)
			piece = Bitmap.createScaledBitmap(piece, Math.max(1, (int) (item.w * maxScale)),
					Math.max(1, (int) (item.h * maxScale)), true);
		return piece;
	}
}
