package com.velnenex.viewer;

/**
 * Events sent by VelneNex and its gesture helpers; the activity passed to VelneNex.init
 * must implement this.
 */
public interface VelneNexListner
{
	public void OnPrevPage();

	public void OnNextPage();
	
	public void OnSingleTap();

	public void OnDoubleTap();

	public void OnItemsReady();

	public void OnBeginGanaratePage();

	public void OnPagePreviewReady();

	public void OnSctollBegin();
	
	public void OnScroll();
	
	public void onScaleEnd();
	
	public void OnCutCumplete();
	
	public void OnIncrementShufflePageCount(long pageCount);

}
