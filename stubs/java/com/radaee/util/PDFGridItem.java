package com.radaee.util;

import android.content.Context;
import android.view.View;

import com.radaee.pdf.Document;

import java.io.File;

/** Stand-in for the Radaee PDF SDK's file grid cell: one file or folder. */
public class PDFGridItem extends View {
	private final File file;

	public PDFGridItem(Context context, File file) {
		super(context);
		this.file = file;
	}

	public boolean is_dir() {
		return file.isDirectory();
	}

	public String get_name() {
		return file.getName();
	}

	/** Document.Open's result for this file. */
	public int open_doc(Document doc, String password) {
		return doc.Open(file.getPath(), password);
	}
}
