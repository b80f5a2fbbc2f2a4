package com.radaee.view;

/** Stand-in for the Radaee PDF SDK's page view: the zoom of the reader's page. */
public class PDFView {
	public float scale = 1;

	/** A scale of 0 or less goes back to the whole page. */
	public void vSetScale(float scale, float x, float y) {
		this.scale = scale > 0 ? scale : 1;
	}
}
