/*
 * Lays out a document page as a set of items in an SRScrollView and handles resizing, shuffling
 * and page-loading callbacks. showCurrentPage is the central path. When the page number changes,
 * it recycles the old items' bitmaps and resets the ImageLoader. pageReady creates a Page the
 * first time, and a page that is not ready yet shows a progress dialog. When onPageReady fires, it
 * calls showCurrentPage again on the UI thread, which builds a GreatQuallCutter and a new
 * SRScrollView. Only the item size goes through a Parcel, so a restored instance has no activity,
 * loader or scroll view.
 */
package com.velnenex.wrapper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.RelativeLayout;

import com.velnenex.dialog.ProgressDialogHelper;
import com.velnenex.pdfwrapper.DocumentLoader;

public class ShuffleMod implements PageReadyListner, ItemsInGreatQualityListner, Parcelable
{
    /**
     * Must be an Activity: the constructor and setContainer cast it.
     */
    private Object _pdfReader;
    private RelativeLayout _container;

    /**
     * Kept between 1 and 5 by changeSizeItems; it is the only value written to a Parcel.
     */
    private double _itemSize;

    private SRScrollView _scroll;
    private Page _page;
    private DocumentLoader _doc;
    private int _pageNum;
    private ImageLoader _loader;
    private Activity _act;
    private boolean _openNotScaledItem = false;
    private GreatQuallCutter _greatCutter;


    /**
     * Reads the one double that writeToParcel writes. All other fields stay null, and the flag
     * lets callers recognise such an instance.
     */
    private ShuffleMod(Parcel in)
    {
        _itemSize = in.readDouble();
        isRestoredFromParcel = true;
    }

    public static final Parcelable.Creator<ShuffleMod> CREATOR = new Parcelable.Creator<ShuffleMod>()
    {
        public ShuffleMod createFromParcel(Parcel in)
        {
            return new ShuffleMod(in);
        }

        public ShuffleMod[] newArray(int size)
        {
            return new ShuffleMod[size];
        }
    };

    public ShuffleMod(Object pdfReader, RelativeLayout container, DocumentLoader doc, double itemSize, boolean openNotScaledItem)
    {
        _act = (Activity) pdfReader;
        _openNotScaledItem = openNotScaledItem;
        _pdfReader = pdfReader;
        _container = container;
        _itemSize = itemSize;
        _page = null;
        _scroll = null;
        _doc = doc;
        _loader = new ImageLoader(doc);
        ProgressDialogHelper.setActivity(_act);
    }

    /**
     * Dereferences _scroll, so it only works after showCurrentPage has built a scroll view.
     */
    public void setContainer(Object pdfReader, RelativeLayout container, int screenWidth)
    {
        _pdfReader = pdfReader;
        _act = (Activity) _pdfReader;
        _container = container;
        _scroll.setContainer(_act, container, screenWidth);
    }


    public void updateDocumentLoader(DocumentLoader doc)
    {
        if (_loader != null)
            _loader.updateDocumentLoader(doc);
    }

    public double getItemSize()
    {
        return _itemSize;
    }

    public GreatQuallCutter getGreatCutter()
    {
        return this._greatCutter;
    }

    public void setNewDocument(DocumentLoader doc, int pageNum)
    {
        if (_loader != null)
            _loader.setDocument(doc, pageNum);
    }

    public void showCurrentPage(int pageNum)
    {
        // The container is emptied and the cutter recycled on every call, even for the same page,
        // because a new scroll view and cutter are built below.
        _container.removeAllViews();
        if (_greatCutter != null)
        {
            _greatCutter.recycle();
            _greatCutter = null;
        }
        // _pageNum starts at 0, so a first call with page 0 skips this reset; _page is null then
        // anyway.
        if (_pageNum != pageNum)
        {
            stopAnimation();

            Log.d("steps", "remove all old items");

            _pageNum = pageNum;
            if (_page != null && _page.getItems() != null)
            {
                // The old items' bitmaps are recycled before the Page is dropped; with _page null,
                // pageReady then builds a new Page for the new number.
                for (int i = 0; i < _page.getItems().size(); i++)
                    _page.getItems().get(i).getImage().recycle();
            }
            _page = null;
            _loader.forgetcached1000Image();
            System.gc();
            Log.d("steps", "remove all old items complete");

            _loader.setPagaNumber(_pageNum);
        }
        // On the first pass pageReady creates the Page and returns false, so the progress dialog
        // shows; a later onPageReady re-enters here with the same number and takes the ready
        // branch.
        boolean workedPage = pageReady();
        if (workedPage)
        {
            Display display = _act.getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            Log.d("metrics", "Width = " + metrics.widthPixels);
            Log.d("metrics", "Height = " + metrics.heightPixels);
            int width = metrics.widthPixels;
            int heigth = metrics.heightPixels;


            // The cutter gets false when the page is already in high quality, the screen is very
            // small, _tutor is set or the document does not preview first; only otherwise does it
            // get true.
            if (_page.isReadyInGreatQuality() || isVerySmall() || _tutor || !_doc.firstPreviewThenBest())
                _greatCutter = new GreatQuallCutter(this, _page.getItems(), _page.getImageManager(), false);
            else
                _greatCutter = new GreatQuallCutter(this, _page.getItems(), _page.getImageManager(), true);

            _scroll = new SRScrollView(_act, _page.getItems(), _itemSize, _container, _greatCutter, width, heigth, _openNotScaledItem);
            _scroll.showView();
            // Cutting is allowed only after showView has placed the items.
            _greatCutter.allowCut();
            ProgressDialogHelper.close();
        } else
        {
            ProgressDialogHelper.show(ProgressDialog.STYLE_HORIZONTAL);
            Log.d("READY", "not ready ");

        }

    }

    private boolean isVerySmall()
    {
        Display display = _act.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // For example, a 480 by 320 screen has a larger side of 480, which is under 500, so it
        // counts as very small.
        return (Math.max(metrics.widthPixels, metrics.heightPixels) < 500);
    }

    public void showBigPage(double t)
    {

        // Only steps smaller than 1.1 in size are applied: 0.5 or -0.8 rescale, while 1.5 is
        // ignored.
        if (Math.abs(t) < 1.1)
        {
            changeSizeItems(t);
            _scroll.showNewScale();
        }
    }

    public void doubleTapEvent()
    {
        changeSizeDoubleTap();
        shufflePage();
    }

    public void shufflePage()
    {
        _scroll.shuffleView();
    }

    public void showPage()
    {
        _scroll.showView();

    }

    public void emptyT()
    {

    }

    private void setWidthHeigth()
    {
        int width = _act.getIntent().getExtras().getInt("Display.width");
        int hidth = _act.getIntent().getExtras().getInt("Display.hidth");
        _scroll.setWidthHeigth(width, hidth);
    }

    public void resizingPage(double t)
    {
        changeSizeItems(t);
        _scroll.resizingPage();
    }

    /**
     * Adds t and clamps the result: 4.6 + 0.7 becomes 5, and 1.2 - 0.5 becomes 1.
     */
    public void changeSizeItems(double t)
    {
        _itemSize += t;
        if (_itemSize < 1)
            _itemSize = 1;
        if (_itemSize > 5)
            _itemSize = 5;
        _scroll.setItemSize(_itemSize);
    }

    public void changeSizeDoubleTap()
    {
        // Grows by 0.7 and wraps instead of clamping: 4.5 becomes 5.2, which is over 5, so the
        // size resets to 1.
        _itemSize += 0.7;
        if (_itemSize > 5)
            _itemSize = 1;

        _scroll.setItemSize(_itemSize);
    }

    private boolean pageReady()
    {
        // The Page is created lazily with this object as its listener, so the call that creates it
        // always reports not ready.
        if (_page == null)
        {
            _page = new Page(this, _loader, _pdfReader);
            return false;
        }
        if (_page.ready)
            return true;
        else
        {
            return false;
        }

    }

    public boolean isGeneratedNewPage(int pageNumber)
    {
        // True when no page exists yet or when the requested number differs from the one shown.
        if (_page == null || _pageNum != pageNumber)
            return true;
        return false;
    }

    public boolean pageWorked()
    {
        if (_page == null)
        {
            Log.d("steps", "_page == null");
            return false;
        }

        // While the progress dialog is showing this returns true; otherwise it returns false when
        // the page's ready flag is set and true when it is not.
        if (ProgressDialogHelper.showed)
        {
            return true;
        } else if (_page.ready)
        {
            Log.d("steps", "_page not ready");
            return false;
        }
        Log.d("steps", "_page ready");
        return true;
    }

    @Override
    public void onPageReady(long loadTime)
    {
        // The callback may arrive off the UI thread, and showCurrentPage touches views, so it is
        // posted to the UI thread.
        _act.runOnUiThread(new Runnable()
        {
            public void run()
            {
                showCurrentPage(_pageNum);
            }
        });

    }

    @Override
    public void onPreviewReady()
    {
        showImage(_loader.GetImage1000());
    }

    private void showImage(Bitmap image)
    {
    }

    @Override
    public void onItemInGreatQualityReady(int itemNumber)
    {
        // Dereferences _scroll, so it relies on the scroll view already being built.
        _scroll.updateView(itemNumber);

    }

    @Override
    public void onAllItemsInGreatQualityReady()
    {
        // Marking the page lets the next showCurrentPage build its cutter with false.
        if (_page != null)
            _page.setReadyInGreatQuality();
    }

    public void updateContainer(RelativeLayout container)
    {
        // Also works before a scroll view exists: the container is kept and passed to the scroll
        // view when showCurrentPage builds it.
        _container = container;
        if (_scroll != null)
            _scroll.updateContainer(_container);
    }

    public boolean processedBackPressed()
    {
        // Without a scroll view, back is not consumed here.
        if (_scroll != null)
            return _scroll.processedBackPressed();
        else
            return false;
    }

    @Override
    public int describeContents()
    {

        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Must stay in step with the Parcel constructor, which reads exactly one double.
        dest.writeDouble(_itemSize);

    }

    private boolean isRestoredFromParcel = false;
    private boolean _tutor = false;

    public boolean isAfterParcelRestore()
    {
        return isRestoredFromParcel;
    }

    public void stopAnimation()
    {
        if (_scroll != null)
            _scroll.stopAnimation();
    }
}
