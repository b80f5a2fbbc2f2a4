package com.radaee.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.io.File;

/** Stand-in for the Radaee PDF SDK's file grid: the files and folders of one folder. */
public class PDFGridView extends GridView {
	private File dir;

	public PDFGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void PDFGotoSubdir(String name) {
		dir = new File(dir, name);
		// Every entry of the folder is listed here; Radaee's grid shows only folders and PDF
		// files.
		final File[] files = dir.listFiles();
		setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return files == null ? 0 : files.length;
			}

			@Override
			public Object getItem(int position) {
				return files[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return new PDFGridItem(getContext(), files[position]);
			}
		});
	}

	public void close() {
		setAdapter(null);
	}
}
