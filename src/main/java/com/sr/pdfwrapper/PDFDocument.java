/*
 * Adapts a MobiPDF object to the DocumentLoader base class, so that page count, page size,
 * rotation and bitmap rendering all go to the one wrapped instance. The constructors and setNewDoc
 * each replace that instance. The static init hands the activity to the library's Global.Init.
 */
package com.sr.pdfwrapper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.pelveno.wrapper.MobiPDF;
import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.velnenex.pdfwrapper.DocumentLoader;

public class PDFDocument extends DocumentLoader{

	/**
	 * Page queries, page selection, rendering and recycling all go through this object; setNewDoc
	 * replaces it without recycling the previous one.
	 */
	private MobiPDF _mobiPDF;
	
	public static void init(Activity act){
		Global.Init(act);
	}
	
	public PDFDocument(String path){		
		_mobiPDF = new MobiPDF(path);
	}
	
	public PDFDocument(Document doc){		
		_mobiPDF = new MobiPDF(doc);
	}
	
	public void setNewDoc(Document doc){		
		_mobiPDF = new MobiPDF(doc);
	}
	
	public void recycle(){
		_mobiPDF.recycle();
	} 
	
	public int getPageCount(){
		// A null wrapper gives the sentinel -1 here and in the width, height and rotation getters,
		// so callers must treat a negative result as "no document".
		if(_mobiPDF == null){
			Log.e("error", "mobiPDF in not init");
			return -1;
		}
		return _mobiPDF.getPageCount();					
	}
	
	public float getPageWidth(){
		if(_mobiPDF == null){
			Log.e("error", "mobiPDF in not init");
			return -1;
		}
		return _mobiPDF.getPageWidth();	
	}
	
	public float getPageHeight(){
		if(_mobiPDF == null){
			Log.e("error", "mobiPDF in not init");
			return  -1;
		}
		return _mobiPDF.getPageHieght();
	}
	
	public int getPageRotate(){
		if(_mobiPDF == null){
			Log.e("error", "mobiPDF in not init");
			return -1;
		}
		return _mobiPDF.getPageRotate();
	}
	
	public boolean firstPreviewThenBest(){
		return true;
	}
	
	/**
	 * _pageNum is inherited from DocumentLoader; it is copied into the wrapper so that later
	 * getPiece calls render the selected page.
	 */
	public void setPageNum(int num){
		_pageNum = num;
		_mobiPDF.pageNumber = _pageNum;
	}
	
	public Bitmap getPiece(int importWidth, int importHeight, int piece_x, int piece_y, int piece_w, int piece_h){
		return _mobiPDF.getPiece(importWidth, importHeight, piece_x, piece_y, piece_w, piece_h);
	}

}
