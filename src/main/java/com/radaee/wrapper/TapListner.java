/*
 * Callback interface for single-tap, double-tap and scroll events.
 */
package com.radaee.wrapper;

public interface TapListner
{
	public void onSingleTap();

	public void onDoubleTap();

	public void onScroll();
}
