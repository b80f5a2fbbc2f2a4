package com.radaee.pdf;

import android.app.Activity;

import java.io.File;

/** Stand-in for the Radaee PDF SDK's global settings: the temporary folder and the view mode. */
public class Global {
	public static String tmp_path;
	/** The view mode that PDFReader.PDFOpen takes: 0 vertical, 3 horizontal, 6 curl. */
	public static int def_view = 0;

	/**
	 * Only the temporary folder is made here; Radaee's Init also loads its resources and licence.
	 */
	public static void Init(Activity act) {
		File tmp = new File(act.getCacheDir(), "pdf_tmp");
		tmp.mkdirs();
		tmp_path = tmp.getAbsolutePath();
	}

	public static void change_mode(int mode) {
		def_view = mode;
	}

	public static void RemoveTmp() {
		File[] files = tmp_path == null ? null : new File(tmp_path).listFiles();
		if (files != null)
			for (File f : files)
				f.delete();
	}
}
