package com.radaee.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.radaee.pdf.Document;
import com.radaee.pdf.Matrix;
import com.radaee.view.PDFViewThumb;

/**
 * Stand-in for the Radaee PDF SDK's thumbnail strip: one small picture per page, the current one
 * marked; a tap on a picture goes to the listener.
 */
public class PDFThumbView extends HorizontalScrollView {
	private static final int THUMB_HEIGHT = 80;
	private static final int MARK = 0xffef6c00;
	private final LinearLayout strip;
	private Document doc;
	private int current = -1;

	public PDFThumbView(Context context, AttributeSet attrs) {
		super(context, attrs);
		strip = new LinearLayout(context);
		addView(strip);
	}

	public void thumbOpen(Document doc, final PDFViewThumb.PDFThumbListener listener) {
		thumbClose();
		this.doc = doc;
		// All thumbnails are drawn here at once, on the calling thread; Radaee's strip draws its
		// pages in the background.
		for (int i = 0; i < doc.GetPageCount(); i++) {
			final int page = i;
			ImageView thumb = new ImageView(getContext());
			thumb.setPadding(4, 4, 4, 4);
			thumb.setImageBitmap(render(i));
			thumb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.OnPageClicked(page);
				}
			});
			strip.addView(thumb, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
	}

	public void thumbGotoPage(int page) {
		if (page < 0 || page >= strip.getChildCount())
			return;
		if (current >= 0 && current < strip.getChildCount())
			strip.getChildAt(current).setBackgroundColor(0);
		current = page;
		strip.getChildAt(page).setBackgroundColor(MARK);
		smoothScrollTo(strip.getChildAt(page).getLeft(), 0);
	}

	public void thumbUpdatePage(int page) {
		if (doc != null && page >= 0 && page < strip.getChildCount())
			((ImageView) strip.getChildAt(page)).setImageBitmap(render(page));
	}

	public void thumbClose() {
		strip.removeAllViews();
		doc = null;
		current = -1;
	}

	private Bitmap render(int page) {
		float pw = doc.GetPageWidth(page);
		float ph = doc.GetPageHeight(page);
		float k = THUMB_HEIGHT / ph;
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, (int) (pw * k)), THUMB_HEIGHT, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xffffffff);
		doc.GetPage(page).RenderToBmp(bmp, new Matrix(k, -k, 0, THUMB_HEIGHT));
		return bmp;
	}
}
