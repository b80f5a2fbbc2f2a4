package com.radaee.pdf;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the Radaee PDF SDK's document, handing on to Apache PDFBox. Sizes are in points,
 * as the page is shown (its rotation applied).
 */
public class Document {
	/** Asked for fonts that the document does not embed; the stand-in lets PDFBox choose. */
	public interface PDFFontDelegate {
		String GetExtFont(String collection, String fname, int flag, int[] ret_flags);
	}

	PDDocument doc;
	PDFRenderer renderer;

	/**
	 * 0 when open; -1 when a password is needed or the given one is wrong; -10 when the file
	 * cannot be read; -3 when it is not a PDF.
	 */
	public int Open(String path, String password) {
		Close();
		File file = new File(path);
		if (!file.canRead())
			return -10;
		try {
			doc = Loader.loadPDF(file, password == null ? "" : password);
		} catch (InvalidPasswordException e) {
			return -1;
		} catch (IOException e) {
			return -3;
		}
		renderer = new PDFRenderer(doc);
		return 0;
	}

	public boolean is_opened() {
		return doc != null;
	}

	public void Close() {
		if (doc != null) {
			try {
				doc.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		doc = null;
		renderer = null;
	}

	/** The stand-in renders straight from the file and keeps no cache. */
	public void SetCache(String path) {
	}

	public int GetPageCount() {
		return doc == null ? 0 : doc.getNumberOfPages();
	}

	public float GetPageWidth(int index) {
		return turned(index) ? box(index).getHeight() : box(index).getWidth();
	}

	public float GetPageHeight(int index) {
		return turned(index) ? box(index).getWidth() : box(index).getHeight();
	}

	public Page GetPage(int index) {
		return doc == null || index < 0 || index >= GetPageCount() ? null : new Page(this, index);
	}

	private PDRectangle box(int index) {
		return doc.getPage(index).getCropBox();
	}

	private boolean turned(int index) {
		return doc.getPage(index).getRotation() % 180 != 0;
	}
}
