/*
 * Wraps a radaee PDF Document so callers can read the page count, the size and rotation of the
 * page chosen by the public pageNumber field, and render a rectangle of that page into a white
 * ARGB bitmap. getPage keeps one open Page in _curentPage, and recycle and finalize close it.
 * getPiece closes the page after drawing, so each piece opens it again. recycle also closes the
 * document.
 */
package com.pelveno.wrapper;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.radaee.pdf.Document;
import com.radaee.pdf.Matrix;
import com.radaee.pdf.Page;

public class MobiPDF
{
	public Document m_doc = null;
	public int pageNumber = 0;
	/**
	 * Static, so every instance shares it and it keeps the scale of the most recent getPiece call.
	 */
	private static float ratio = 1f;
	private Page _curentPage = null;
	private int _curentPageNum = -1;

	public MobiPDF(String fname)
	{
		m_doc = new Document();

		// Opens with an empty password. The result code is only logged, so a document that fails
		// to open makes getPiece log a warning and return a plain white bitmap.
		int ret = m_doc.Open(fname, "");
		Log.d("test", "ret = " + ret);
	}

	public MobiPDF(Document pdfDocument)
	{
		m_doc = pdfDocument;

	}

	public void recycle()
	{
		if (_curentPage != null)
			_curentPage.Close();
		_curentPage = null;
		m_doc.Close();
	}

	public int getPageCount()
	{
		return m_doc.GetPageCount();
	}

	public float getPageWidth()
	{
		return m_doc.GetPageWidth(pageNumber);

	}

	public float getPageHieght()
	{
		return m_doc.GetPageHeight(pageNumber);
	}

	/**
	 * Goes through getPage, so the page stays open in _curentPage until recycle or the next
	 * getPiece.
	 */
	public int getPageRotate()
	{
		Page page = getPage(pageNumber);

		return page.GetRotate();
	}

	public Bitmap getPiece(int importWidth, int importHeight, int piece_x, int piece_y, int piece_w, int piece_h)
	{
		// The bitmap is piece_w by piece_h and filled with white first, so every path returns a
		// bitmap, blank when nothing could be drawn.
		Bitmap result = Bitmap.createBitmap(piece_w, piece_h, Bitmap.Config.ARGB_8888);
		result.eraseColor(Color.WHITE);

		if (m_doc != null && m_doc.is_opened())
		{
			Page page = getPage(pageNumber);

			if (page != null)
			{

				float pageWidth = m_doc.GetPageWidth(pageNumber);

				// Scales the page so its width fills importWidth pixels. A 600-wide, 800-high page
				// drawn at importWidth 1200 gives ratio 2 and ratio_h 1600.
				ratio = importWidth / pageWidth;

				float ratio_h = m_doc.GetPageHeight(pageNumber) * ratio;

				// The matrix scales by ratio, negates y and shifts by -piece_x and ratio_h -
				// piece_y. In the 1200-wide example, piece_y 400 gives a y offset of 1200.
				Matrix mat = new Matrix(ratio, -ratio, -piece_x, ratio_h - piece_y);

				if (page == null || m_doc == null || !m_doc.is_opened())
					Log.w("error", "page == null || m_doc == null || !m_doc.is_opened() can not draw page");
				else if (page != null && m_doc != null && m_doc.is_opened())
					page.RenderToBmp(result, mat);

				page.Close();
				_curentPage = null;
			} else
			{
				Log.w("error", "page == null can not draw page");
			}
		} else
		{
			Log.w("error", "m_doc == null || !m_doc.is_opened() can not draw page");
		}

		return result;
	}

	private Page getPage(int num)
	{
		if (_curentPage == null || _curentPageNum != num)
		{
			if (_curentPage != null)
				_curentPage.Close();
			_curentPage = m_doc.GetPage(pageNumber);
		}
		return _curentPage;
	}

	@Override
	protected void finalize()
	{
		Log.d("steps", "MobiPDF finalize");
		if (_curentPage != null)
			_curentPage.Close();
	}
}
