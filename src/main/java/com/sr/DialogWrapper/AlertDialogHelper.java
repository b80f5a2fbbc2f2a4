/*
 * Builds and shows one-button alert dialogs on the given activity, composing most messages as a
 * string resource, a space, a count, a space and a second resource. Each method makes a fresh
 * AlertDialog.Builder and shows the dialog at once; none of them keeps a reference to it. Closing
 * behaviour comes from the listener the caller passes, or from the finalize flag in
 * alertTnxToPost.
 */
package com.sr.DialogWrapper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.sr.dialoghelper.R;

public class AlertDialogHelper {
	
	public static void alertCountShuffle(Activity act,int count,DialogInterface.OnClickListener listner){
		Resources res = act.getResources();
		// With count 5 the message reads youNowHave + " 5 " + pageInSM.
		String message=res.getString(R.string.youNowHave)
			+" "+count+" "+res.getString(R.string.pageInSM);
		AlertDialog.Builder bld = new AlertDialog.Builder(act);
		bld.setMessage(message);
		bld.setNeutralButton(res.getString(R.string.fix), listner);
		Log.d("alert", "Showing alert dialog: " + message);
		bld.create().show();
	}
	
	public static void alertNoShuffle(Activity act,DialogInterface.OnClickListener listner){
		Resources res = act.getResources();
		String message=res.getString(R.string.youHaveNoMoreSM);
		AlertDialog.Builder bld = new AlertDialog.Builder(act);
		bld.setMessage(message);
		bld.setNeutralButton(res.getString(R.string.fix), listner);
		Log.d("alert", "Showing alert dialog: " + message);
		bld.create().show();
	}
	
	public static void alertMessage(Activity act,String message){
		AlertDialog.Builder bld = new AlertDialog.Builder(act);
		bld.setMessage(message);
		// A null listener still lets the button dismiss the dialog, with no other action.
		bld.setNeutralButton("OK", null);
		Log.d("alert", "Showing alert dialog: " + message);
		bld.create().show();
	}
	
	public static void alertDoubleInstall(Activity act,int count){
		Resources res = act.getResources();
		String message=res.getString(R.string.doubleInstall)
			+" "+count+" "+res.getString(R.string.ShuffleModNotGive);
		AlertDialog.Builder bld = new AlertDialog.Builder(act);
		bld.setMessage(message);
		bld.setNeutralButton(res.getString(R.string.fix), null);
		Log.d("alert", "Showing alert dialog: " + message);
		bld.create().show();
	}
	
	/**
	 * With finalize true, every way the dialog can end finishes the activity as well. With false,
	 * the dialog only closes itself.
	 */
	public static void alertTnxToPost(final Activity act,int count,final boolean finalize){
		Resources res = act.getResources();
		String message=res.getString(R.string.postTnx)
			+" "+count+" "+res.getString(R.string.pageInSM);
		AlertDialog.Builder bld = new AlertDialog.Builder(act);
		bld.setMessage(message);
		bld.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The OK listener is always attached, so the flag is checked at click time rather
				// than when the dialog is built.
				if(finalize)
				act.finish();
			}
		});
		if(finalize){
			bld.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					act.finish();
				}
			});
			
			// Any key event reaching the dialog finishes the activity. Returning false still lets
			// the dialog handle the key as usual.
			bld.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					act.finish();
					return false;
				}
			});
			
			bld.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {	
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					act.finish();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					act.finish();					
				}
			});
		}
		Log.d("alert", "Showing alert dialog: " + message);
		bld.create().show();
	}
	
}
