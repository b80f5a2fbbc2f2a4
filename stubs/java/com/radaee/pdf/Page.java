package com.radaee.pdf;

import android.graphics.Bitmap;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/** Stand-in for the Radaee PDF SDK's page: PDFBox draws it into an Android bitmap. */
public class Page {
	/** An annotation on the page; the stand-in reports none. */
	public static class Annotation {
	}

	private final Document doc;
	private final int index;

	Page(Document doc, int index) {
		this.doc = doc;
		this.index = index;
	}

	public int GetRotate() {
		return doc.doc.getPage(index).getRotation();
	}

	/** Draws the page over the bitmap's pixels through the matrix. */
	public void RenderToBmp(Bitmap bmp, Matrix mat) {
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int[] argb = new int[w * h];
		bmp.getPixels(argb, 0, w, 0, 0, w, h);
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, w, h, argb, 0, w);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setBackground(Color.WHITE);
		// PDFBox draws with y growing downwards from the page's top: y_down = height - y_up.
		float height = doc.GetPageHeight(index);
		g.transform(new AffineTransform(mat.sx, 0, 0, -mat.sy, mat.x0, mat.sy * height + mat.y0));
		// One document is not drawn from two threads at once.
		synchronized (doc) {
			try {
				doc.renderer.renderPageToGraphics(index, g);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		g.dispose();
		image.getRGB(0, 0, w, h, argb, 0, w);
		bmp.setPixels(argb, 0, w, 0, 0, w, h);
	}

	/** The stand-in holds nothing to release. */
	public void Close() {
	}
}
