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

/**
 * Static helpers that each build and show a single-button AlertDialog on the given Activity.
 */
public class AlertDialogHelper {
	
	public static void alertCountShuffle(Activity act,int count,android.content.DialogInterface.OnClickListener listner){
		Resources res = act.getResources();
		// The text is joined with spaces, e.g. youNowHave + " 5 " + pageInSM for count 5.
		String message=res.getString(R.string.youNowHave)
			+" "+count+" "+res.getString(R.string.pageInSM);
		AlertDialog.Builder bld = new AlertDialog.Builder(act);
		bld.setMessage(message);
		bld.setNeutralButton(res.getString(R.string.fix), listner);
		Log.d("alert", "Showing alert dialog: " + message);
		bld.create().show();
	}
	
	public static void alertNoShuffle(Activity act,android.content.DialogInterface.OnClickListener listner){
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
		// A null listener means the button only dismisses the dialog.
		bld.setNeutralButton(res.getString(R.string.fix), null);
		Log.d("alert", "Showing alert dialog: " + message);
		bld.create().show();
	}
	
	/**
	 * When finalize is true, every way of leaving the dialog finishes act: the button, cancel, or
	 * a key press.
	 */
	public static void alertTnxToPost(final Activity act,int count,final boolean finalize){
		Resources res = act.getResources();
		String message=res.getString(R.string.postTnx)
			+" "+count+" "+res.getString(R.string.pageInSM);
		AlertDialog.Builder bld = new AlertDialog.Builder(act);
		bld.setMessage(message);
		bld.setNeutralButton("OK", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if(finalize)
				act.finish();
			}
		});
		if(finalize){
			bld.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					act.finish();
				}
			});
			
			bld.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
					// This runs for every key event, both down and up, so finish can be called
					// more than once. Returning false lets the dialog still handle the key.
					act.finish();
					return false;
				}
			});
			
			bld.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {	
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					act.finish();
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					act.finish();					
				}
			});
		}
		Log.d("alert", "Showing alert dialog: " + message);
		bld.create().show();
	}
	
}
