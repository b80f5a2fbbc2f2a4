/*
 * Upgrades item images on a minimum-priority background thread to pieces cut from the original
 * image, doing scaled items first and then the others. Each finished item is reported to a
 * listener, and a final call reports the end. A Boolean list kept index-aligned with the items
 * records which ones are upgraded, and cutItemOnTwo inserts a copy of the split item's flag to
 * keep that alignment. allowCut and stopCut switch cutting on or off and mark a change, so a piece
 * rendered across the switch is dropped and rendered again. The commit step and cutItemOnTwo lock
 * the same instance so a split never interleaves with an image swap.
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

import java.util.ArrayList;

public class GreatQuallCutter {
	private ImageManager imageManager;
	private ArrayList<Item> items;
	/**
	 * Starts false, so the thread cuts nothing until allowCut is called.
	 */
	private volatile boolean isCutAllowed = false;
	/**
	 * Set by allowCut and stopCut so that a piece rendered across a pause or resume is discarded
	 * and rendered again.
	 */
	private volatile boolean isCutAllowedChanged = false;
	/**
	 * Set by recycle; it ends both passes and the thread's outer loop.
	 */
	public volatile boolean stopThread = false;
	/**
	 * One flag per item at the same index as the item; it must grow whenever items grow.
	 */
	private ArrayList<Boolean> cuttedInGreatQuality = new ArrayList<Boolean>();
	private int itemsCount = 0;
	/**
	 * Its callbacks run on whatever thread runs cutImageGreatQuality, which is the background
	 * thread when one was started.
	 */
	private ItemsInGreatQualityListner listner;
	private Thread qualityThread;

	/**
	 * With needStartThread false no thread is created, and the instance serves only cutItemOnTwo.
	 */
	public GreatQuallCutter(ItemsInGreatQualityListner l, ArrayList<Item> itemArray, ImageManager manager, boolean needStartThread) {
		listner = l;
		setItems(itemArray);
		setImageManager(manager);
		setItemsCount(itemArray.size());

		if (needStartThread) {
			Log.d("steps", "Start GreatQuallCutter and Thread");
			qualityThread = new Thread(new CutImageGreatQualityThread());
			qualityThread.setPriority(Thread.MIN_PRIORITY);
			qualityThread.start();
		} else {
			Log.d("steps", "Start GreatQuallCutter only for cutItemOnTwo");
		}
	}

	/**
	 * recycle does not wait for the thread: the piece being rendered finishes, the loops exit, and
	 * run still calls onAllItemsInGreatQualityReady.
	 */
	public void recycle() {
		Log.d("steps", "GreatQuallCutter recycle");
		isCutAllowed = false;
		stopThread = true;
	}

	/**
	 * Splits the recognized item at index i into two pieces at the gap
	 * between words; the right piece is inserted after it. Background
	 * cutting is paused while splitting.
	 * 
	 * @param i index of the item to split
	 * @return true if the item was split
	 */

	public synchronized boolean cutItemOnTwo(ArrayList<Item> items, int i) {
		boolean isPaused = false;
		// Cutting that was on is paused for the split and switched back on at every return below.
		if (isCutAllowed) {
			isPaused = true;
			stopCut();
		}
		Bitmap itemImage;
		if (items.get(i).getImage().getConfig() == Bitmap.Config.ARGB_8888) {
			itemImage = items.get(i).getImage();
		} else {
			itemImage = items.get(i).getImage().copy(Bitmap.Config.ARGB_8888, true);
		}
		if (itemImage.getWidth() < 2) {
			Log.d("warning", "itemImage.getWidth() < 2  w=" + itemImage.getWidth());
			if (isPaused) {
				allowCut();
			}
			return false;
		}
		Pix pix = ReadFile.readBitmap(itemImage);
		pix = ImageUtilities.Grayscale(pix, true);
		pix = ImageUtilities.Binarize(pix);
		int cutX = ImageUtilities.GetCutOnTwoWordCooord(pix);
		if (cutX == 0) {
			cutX = itemImage.getWidth() / 2;
		}
		// item coordinates are in preview scale, the image may be in full quality
		int cutXInPreview = cutX;
		// cutX is in bitmap pixels; for an upgraded item it is scaled to preview units, e.g.
		// cutX=400 with scale factor 0.5 moves x by 200.
		if (cuttedInGreatQuality.get(i)) {
			// getScaleFactor is the preview-to-view ratio from ImageLoader.GetImage1000.
			cutXInPreview = (int) (cutX * imageManager.getLoader().getScaleFactor());
		}

		Item rightPiece = null;
		try {
			if (items.get(i).isScaled()) {
				rightPiece = new ScaledItem(Bitmap.createBitmap(itemImage, cutX, 0, itemImage.getWidth() - cutX, itemImage.getHeight()));
				rightPiece.x = items.get(i).x + cutXInPreview;
				rightPiece.y = items.get(i).y;
				rightPiece.w = items.get(i).w - cutXInPreview;
				rightPiece.h = items.get(i).h;
				rightPiece.setGap(0);
				rightPiece.setShift(items.get(i).getShift());
			} else {
				rightPiece = new NotScaledItem(Bitmap.createBitmap(itemImage, cutX, 0, itemImage.getWidth() - cutX, itemImage.getHeight()));
				rightPiece.x = items.get(i).x + cutXInPreview;
				rightPiece.y = items.get(i).y;
				rightPiece.w = items.get(i).w - cutXInPreview;
				rightPiece.h = items.get(i).h;
			}
			items.get(i).setImage(Bitmap.createBitmap(itemImage, 0, 0, cutX, itemImage.getHeight()));
			// The item's width stays in preview units, while its new image width is cutX bitmap
			// pixels.
			items.get(i).w = cutXInPreview;
			items.add(i + 1, rightPiece);
		} catch (Exception e) {
			// Nothing was inserted, so the flags stay as they are.
			e.printStackTrace();
			if (isPaused)
				allowCut();
			return false;
		}
		// The flag is copied only after the insert succeeded, so flags and items keep the same
		// length.
		copyFlagToRightPiece(i, items);
		if (isPaused)
			allowCut();
		return true;
	}

	public void setItems(ArrayList<Item> itemArray) {
		items = itemArray;
	}

	public void setImageManager(ImageManager manager) {
		imageManager = manager;
	}

	/**
	 * Appends count false flags to whatever the list already holds.
	 */
	public void setItemsCount(int count) {
		itemsCount = count;
		for (int i = 0; i < itemsCount; i++) {
			cuttedInGreatQuality.add(false);
		}
	}

	public void allowCut() {
		isCutAllowed = true;
		isCutAllowedChanged = true;
	}

	public void stopCut() {
		isCutAllowed = false;
		isCutAllowedChanged = true;
	}

	/**
	 * Inserts a copy of flag i at i+1, mirroring items.add(i+1, ...), so the right piece of an
	 * upgraded item is not cut again.
	 */
	public void copyFlagToRightPiece(int i, ArrayList<Item> itemArray) {
		cuttedInGreatQuality.add(i + 1, cuttedInGreatQuality.get(i));
	}

	public void cutImageGreatQuality() {
		int i;
		// n is fixed for this pass; run starts further passes while any flag is still false.
		int n = items.size();
		Bitmap newBmp;
		for (i = 0; i < n && isCutAllowed && !stopThread; i++) {
			if (!cuttedInGreatQuality.get(i) && items.get(i).isScaled()) {
				// Rendering happens outside the lock, so cutItemOnTwo is not blocked while a piece
				// is made.
				newBmp = imageManager.getColoredPieceFromOriginalImage(items.get(i), 15.0f);
				synchronized (this) {
					// A pause or resume since the last commit discards newBmp, clears the mark and
					// retries the same index, e.g. after a split at i the piece is rendered again
					// from the updated list.
					if (!isCutAllowedChanged) {
						items.get(i).setImage(newBmp);
						cuttedInGreatQuality.set(i, true);
						listner.onItemInGreatQualityReady(i);
					} else {
						isCutAllowedChanged = false;
						i--;
					}
				}
			}
		}
		for (i = 0; i < n && isCutAllowed && !stopThread; i++) {
			if (!cuttedInGreatQuality.get(i) && !items.get(i).isScaled()) {
				newBmp = imageManager.getColoredPieceFromOriginalImage(items.get(i), 1.5f);
				synchronized (this) {
					if (!isCutAllowedChanged) {
						items.get(i).setImage(newBmp);
						cuttedInGreatQuality.set(i, true);
						listner.onItemInGreatQualityReady(i);
					} else {
						isCutAllowedChanged = false;
						i--;
					}
				}
			}
		}
	}

	/**
	 * An empty flag list counts as all cut.
	 */
	private boolean isAllCutted() {
		boolean allCutted = true;
		int i = 0;
		int n = cuttedInGreatQuality.size();
		while (allCutted && i < n) {
			allCutted = cuttedInGreatQuality.get(i++);
		}
		return allCutted;
	}

	/**
	 * The running thread's Runnable refers to this instance, so finalize can only run after that
	 * thread no longer holds it.
	 */
	@Override
	protected void finalize() {
		Log.d("steps", "GreatQuallCutter finalize");
		recycle();
	}

	public class CutImageGreatQualityThread implements Runnable {
		@Override
		public void run() {
			// Ends when every flag is true or stopThread is set, and the final listener call is
			// made in both cases.
			while (!isAllCutted() && !stopThread) {
				cutImageGreatQuality();
			}
			Log.d("steps", "All in great qual. cutted");
			listner.onAllItemsInGreatQualityReady();
		}
	}

}
