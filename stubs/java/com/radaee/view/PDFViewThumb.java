package com.radaee.view;

/** Stand-in for the Radaee PDF SDK's thumbnail view; its listener hears taps on a thumbnail. */
public class PDFViewThumb {
	public interface PDFThumbListener {
		void OnPageClicked(int pageno);
	}
}
