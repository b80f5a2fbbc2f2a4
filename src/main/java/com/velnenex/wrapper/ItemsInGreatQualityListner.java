/*
 * Calls come one per finished item index, then one more after all; UI work done in them must be
 * posted to the main thread.
 */
package com.velnenex.wrapper;

/**
 * Told by GreatQuallCutter, on its own thread, as each item gets its full-quality picture.
 */
public interface ItemsInGreatQualityListner
{
	public void onItemInGreatQualityReady(int itemNumber);

	public void onAllItemsInGreatQualityReady();
}
