/*
 * Abstract page source for the viewer. VelneNex calls setPageNum before showing a page, and
 * implementations render rectangular pieces of that page into bitmaps through getPiece.
 */
package com.velnenex.pdfwrapper;

import android.graphics.Bitmap;

public abstract class DocumentLoader
{
	protected int _pageNum = 0;

	abstract public void recycle();

	abstract public int getPageCount();

	abstract public float getPageWidth();

	abstract public float getPageHeight();

	abstract public Bitmap getPiece(int importWidth, int importHeight, int piece_x, int piece_y, int piece_w,
			int piece_h);

	abstract public boolean firstPreviewThenBest();

	abstract public void setPageNum(int pageNum);

}
