/*
 * Renders pages of a DocumentLoader to bitmaps. GetImage1000 first fits the page's longer side
 * into a view range of 2500 to 3000 pixels. It then caches a preview whose longer side is at most
 * 1500 pixels and records the view size, preview size and scale factor between them.
 * GetImageFullSize and the size getters depend on that recorded state, so GetImage1000 has to run
 * first. The cached preview is kept until setPagaNumber or forgetcached1000Image recycles it.
 * rotateImage1000 rotates it at most once per cached preview.
 */
package com.velnenex.wrapper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import com.PellaLor.android.utilities.JavaBox;
import com.velnenex.pdfwrapper.DocumentLoader;

public class ImageLoader {

	private int _importH;
	private int _importHAfterRotate;
	private int _importW;
	private int _importWAfterRotate;
	private int _page;
	private int _realH;
	private int _realW;
	private float _scaleFactor;
	/**
	 * Limits on the longer side: 1500 for the cached preview, and 2500 to 3000 for the view size
	 * used for full-size pieces.
	 */
	private final int MaxPreviewSize = 1500;
	private final int MinPreviewSize = 1000;
	private final int MaxViewSize = 3000;
	private final int MinViewSize = 2500;
	private DocumentLoader _doc = null;
	private Bitmap _cached1000Image = null;
	private Boolean _rotated = false;
	public int docSize;

	/**
	 * Sets no document; setDocument or updateDocumentLoader must be called before any page is
	 * read.
	 */
	public ImageLoader(int resolution) {
	}

	public ImageLoader(DocumentLoader doc) {
		_doc = doc;
		docSize = _doc.getPageCount();
		_cached1000Image = null;
		_rotated = false;

	}

	public void setDocument(DocumentLoader doc) {
		_doc = doc;
		docSize = _doc.getPageCount();

	}

	public void setDocument(DocumentLoader doc, int pageNum) {
		_doc = doc;
		docSize = _doc.getPageCount();
		// An out-of-range pageNum leaves the document's current page unchanged.
		if (pageNum >= 0 && pageNum < docSize)
			_doc.setPageNum(pageNum);

	}

	public Bitmap GetImage1000() {
		// A cached preview is returned without reading the page or sizes again.
		if (_cached1000Image != null) {
			return _cached1000Image;
		}
		_rotated = false;
		if (_doc != null) {
			_doc.setPageNum(_page);
		}
		_realH = (int) _doc.getPageHeight();
		_realW = (int) _doc.getPageWidth();

		// Example: a 1000x1414 page gives k=1414/2500=0.5656, so the view size becomes 1768x2500;
		// pages already within 2500 to 3000 keep their size, and square pages take the width
		// branches.
		if (_realH > _realW && _realH < MinViewSize) {
			float k = (float) _realH / MinViewSize;
			_realH = MinViewSize;
			_realW = (int) (_realW / k);
		} else if (_realW >= _realH && _realW < MinViewSize) {
			float k = (float) _realW / MinViewSize;
			_realW = MinViewSize;
			_realH = (int) (_realH / k);
		} else if (_realH > _realW && _realH > MaxViewSize) {
			float k = (float) _realH / MaxViewSize;
			_realH = MaxViewSize;
			_realW = (int) (_realW / k);
		} else if (_realW > MaxViewSize) {
			float k = (float) _realW / MaxViewSize;
			_realW = MaxViewSize;
			_realH = (int) (_realH / k);
		}

		// Example continued: 2500 > 1500 gives a factor of 0.6 and a preview size of 1060x1500.
		_scaleFactor = 1;
		if (_realH > _realW && _realH > MaxPreviewSize) {
			_scaleFactor = (float) MaxPreviewSize / _realH;
		} else if (_realW > MaxPreviewSize) {
			_scaleFactor = (float) MaxPreviewSize / _realW;
		}

		_importH = (int) (_scaleFactor * _realH);
		_importW = (int) (_scaleFactor * _realW);
		Log.d("size", "import size is " + _importW + " " + _importH);
		Log.d("size", "real size is " + _realW + " " + _realH);
		// The whole page is requested at preview size.
		_cached1000Image = _doc.getPiece(_importW, _importH, 0, 0, _importW, _importH);
		Log.d("config", "Check bitmap config");
		// Other configs are redrawn onto a new ARGB_8888 bitmap of the same size.
		if (_cached1000Image.getConfig() != Bitmap.Config.ARGB_8888) {
			Log.d("config", "bitmap config is not ARGB_8888");
			_cached1000Image = convert(_cached1000Image, Bitmap.Config.ARGB_8888);
			Log.d("config", "bitmap config converted to ARGB_8888");
		}
		
		return _cached1000Image;
	}

	private Bitmap convert(Bitmap bitmap, Bitmap.Config config) {
		Bitmap convertedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);
		Canvas canvas = new Canvas(convertedBitmap);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return convertedBitmap;

	}

	/**
	 * Rotates the cached preview once with filtering; _importW and _importH keep the unrotated
	 * size, and the after-rotate sizes change only through their setters.
	 */
	public void rotateImage1000(float angle) {
		if (!_rotated) {
			_rotated = true;
			Matrix _m = new Matrix();
			_m.postRotate(angle);
			_cached1000Image = Bitmap.createBitmap(_cached1000Image, 0, 0, _cached1000Image.getWidth(), _cached1000Image.getHeight(), _m, true);

		}
	}

	/**
	 * Recycling frees the pixel memory; clearing the field makes the next GetImage1000 render the
	 * page again.
	 */
	public void forgetcached1000Image() {
		Log.d("steps", "Try forget 1000 image");
		if (_cached1000Image != null) {
			_cached1000Image.recycle();
			_cached1000Image = null;
		}
		System.gc();
		System.gc();
		Log.d("steps", "forget complete");
	}

	public int getImportH() {
		return _importH;
	}

	public int getImportW() {
		return _importW;
	}

	public int getImportHAfterRotate() {
		return _importHAfterRotate;
	}

	public int getImportWAfterRotate() {
		return _importWAfterRotate;
	}

	public void setImportHAfterRotate(int h) {
		_importHAfterRotate = h;
	}

	public void setImportWAfterRotate(int w) {
		_importWAfterRotate = w;
	}

	public int getRealH() {
		return _realH;
	}

	public int getRealW() {
		return _realW;
	}
	
	public float getScaleFactor() {
		return _scaleFactor;
	}

	/**
	 * The page is read only at the next GetImage1000, so the cache is dropped to force that.
	 */
	public void setPagaNumber(int num) {
		_page = num;
		forgetcached1000Image();
	}

	/**
	 * The page is rendered at the view size set by GetImage1000, so the box is taken in that
	 * coordinate space.
	 */
	public Bitmap GetImageFullSize(JavaBox _box) {
		return _doc.getPiece(_realW, _realH, _box.getX(), _box.getY(), _box.getWidth(), _box.getHeight());
	}

	/**
	 * RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel.
	 */
	public void convertCached1000Image() {
		_cached1000Image = _cached1000Image.copy(Bitmap.Config.RGB_565, true);
	}

	/**
	 * Only the document is replaced; docSize, the page and the cached preview stay as they are.
	 */
	public void updateDocumentLoader(DocumentLoader doc) {
		_doc = doc;

	}
}
