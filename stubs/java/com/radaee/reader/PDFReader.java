package com.radaee.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.radaee.pdf.Matrix;
import com.radaee.pdf.Page;
import com.radaee.view.PDFVPage;
import com.radaee.view.PDFView;
import com.radaee.wrapper.TapListner;

/**
 * Stand-in for the Radaee PDF SDK's reader view. It shows the current page fitted to the view. A
 * fling turns the page: up and down in the vertical mode (Global.def_view 0), sideways in the
 * others. Taps, double taps and scrolls go to the TapListner, once a document is open.
 */
public class PDFReader extends View {
	public interface PDFReaderListener {
		void OnPageChanged(int pageno);

		void OnPageModified(int pageno);

		void OnAnnotClicked(PDFVPage vpage, Page.Annotation annot);

		void OnOpenURI(String uri);

		void OnOpenMovie(String path);

		void OnOpenSound(int[] paras, String path);

		void OnOpenAttachment(String path);

		void OnOpen3D(String path);

		void OnSelectEnd(String text);
	}

	public PDFView m_view = new PDFView();
	private Document doc;
	private PDFReaderListener listener;
	private TapListner taps;
	private int pageNo;
	private int mode;
	private Bitmap shown;
	private final GestureDetector detector;

	public PDFReader(Context context, AttributeSet attrs) {
		super(context, attrs);
		// There is no pinch zoom here, unlike Radaee's reader.
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				taps.onSingleTap();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				taps.onDoubleTap();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				taps.onScroll();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				float along = mode == 0 ? vy : vx;
				float across = mode == 0 ? vx : vy;
				if (Math.abs(along) > Math.abs(across))
					PDFGotoPage(pageNo + (along < 0 ? 1 : -1));
				return true;
			}
		});
	}

	/** The stand-in never edits a document, so editable is not read. */
	public void PDFOpen(Document doc, boolean editable, PDFReaderListener listener, TapListner taps) {
		this.doc = doc;
		this.listener = listener;
		this.taps = taps;
		mode = Global.def_view;
		pageNo = 0;
		shown = null;
		invalidate();
	}

	/** Shows the page and tells the listener, when it is another page of the document. */
	public void PDFGotoPage(int pageno) {
		if (doc == null || pageno < 0 || pageno >= doc.GetPageCount() || pageno == pageNo)
			return;
		setCurrentPageNo(pageno);
		// Only OnPageChanged is ever called here; Radaee's reader also calls the others, for
		// example OnOpenURI on a link.
		listener.OnPageChanged(pageno);
	}

	public void setCurrentPageNo(int pageno) {
		pageNo = pageno;
		shown = null;
		invalidate();
	}

	public int getCurrentPageNo() {
		return pageNo;
	}

	public Document PDFGetDoc() {
		return doc;
	}

	/**
	 * Always false here; Radaee's reader reports whether the open document can be saved.
	 */
	public boolean PDFCanSave() {
		return false;
	}

	public void PDFClose() {
		doc = null;
		shown = null;
	}

	/** The page in view, as it is drawn: null before a document is open. */
	private Bitmap getPageBitmap() {
		if (shown == null && doc != null && getWidth() > 0 && getHeight() > 0) {
			float pw = doc.GetPageWidth(pageNo);
			float ph = doc.GetPageHeight(pageNo);
			float k = Math.min(getWidth() / pw, getHeight() / ph) * m_view.scale;
			shown = Bitmap.createBitmap(Math.max(1, (int) (pw * k)), Math.max(1, (int) (ph * k)), Bitmap.Config.ARGB_8888);
			shown.eraseColor(0xffffffff);
			doc.GetPage(pageNo).RenderToBmp(shown, new Matrix(k, -k, 0, ph * k));
		}
		return shown;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap page = getPageBitmap();
		if (page != null)
			canvas.drawBitmap(page, (getWidth() - page.getWidth()) / 2f, (getHeight() - page.getHeight()) / 2f, null);
	}

	/** Before a document is open, as behind the password box, the view takes no touches. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return doc != null && detector.onTouchEvent(event);
	}
}
