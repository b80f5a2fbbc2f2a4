/*
 * The constructor only starts a thread; build then runs the whole pipeline on it in a fixed order.
 * It takes the preview, then finds items on a black-and-white copy, cuts them, charges one shuffle
 * page and finally notifies. items is written only by that thread, and the volatile ready flag is
 * what tells other threads it is complete. The great-quality flag is separate and set from
 * outside.
 */
package com.velnenex.wrapper;

import android.app.Activity;
import android.graphics.Bitmap;

import com.PellaLor.android.ImageUtilities;
import com.PellaLor.android.PellaLor;
import com.PellaLor.android.utilities.Item;
import com.googlecode.leptonica.android.Pix;
import com.googlecode.leptonica.android.ReadFile;
import com.velnenex.dialog.ProgressDialogHelper;
import com.velnenex.viewer.VelneNexListner;

import java.util.ArrayList;

/**
 * One page for shuffle mode, built off the UI thread: the preview picture, its word and picture
 * items, and each item's piece of the picture. ready turns true just before onPageReady goes to
 * the listener and to the activity, which must implement VelneNexListner and PageReadyListner.
 */
public class Page
{
	/**
	 * The least space, in preview pixels, that parts two words.
	 */
	private static final int WORD_GAP = 3;

	/**
	 * Volatile, so a thread that reads true also sees the items written before it was set.
	 */
	public volatile boolean ready = false;
	/**
	 * Null until build has made them; read it only once ready is true.
	 */
	private ArrayList<Item> items;
	private final ImageManager imageManager;
	private boolean readyInGreatQuality = false;

	public Page(final PageReadyListner listner, final ImageLoader loader, final Object activity)
	{
		imageManager = new ImageManager(loader);
		// The constructor returns at once; all work and every listener call happen on this new
		// thread.
		new Thread(new Runnable()
		{
			public void run()
			{
				build(listner, loader, activity);
			}
		}).start();
	}

	private void build(PageReadyListner listner, ImageLoader loader, Object activity)
	{
		long start = System.currentTimeMillis();
		// A ClassCastException is thrown here on the worker thread if activity is not a
		// VelneNexListner.
		VelneNexListner events = (VelneNexListner) activity;
		events.OnBeginGanaratePage();

		// Must come first: the word search runs on this picture, and the item boxes are in its
		// pixels.
		Bitmap preview = loader.GetImage1000();
		listner.onPreviewReady();
		events.OnPagePreviewReady();
		ProgressDialogHelper.setDialogMessageAndProgress("Finding words", 10);

		// Colour to grey to black and white, since GenerateItems works on the binary image.
		Pix colour = ReadFile.readBitmap(preview);
		Pix grey = ImageUtilities.Grayscale(colour, true);
		Pix blackAndWhite = ImageUtilities.Binarize(grey);
		items = PellaLor.GenerateItems(blackAndWhite, WORD_GAP);
		// The Pix memory is freed as soon as the items are found.
		colour.recycle();
		grey.recycle();
		blackAndWhite.recycle();
		events.OnItemsReady();

		Cutter.cutImageFast(items, imageManager, 20, 100, "Cutting words");
		events.OnCutCumplete();
		// A page is charged only after its cutting finishes, so an exception earlier in build
		// charges nothing.
		ShuffleCounter.incrementShuffleCount((Activity) activity);

		// Set before either listener call, so both can already read getItems.
		ready = true;
		long time = System.currentTimeMillis() - start;
		// Milliseconds since build began; the passed listener hears first, then the activity.
		listner.onPageReady(time);
		((PageReadyListner) activity).onPageReady(time);
	}

	public ArrayList<Item> getItems()
	{
		return items;
	}

	public ImageManager getImageManager()
	{
		return imageManager;
	}

	public boolean isReadyInGreatQuality()
	{
		return readyInGreatQuality;
	}

	public void setReadyInGreatQuality()
	{
		readyInGreatQuality = true;
	}
}
