/*
 * Shares one progress dialog, held in static fields, for the activity registered through
 * setActivity; setActivity must run before the other calls. show, close and
 * setDialogMessageAndProgress all post their work with runOnUiThread, so they may be called from
 * any thread. show locks the screen to its current orientation. close unlocks it when unlockScreen
 * is true.
 */
package com.sr.DialogWrapper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

public class ProgressDialogHelper {

	/**
	 * close dismisses this dialog but leaves the reference in place.
	 */
	static ProgressDialog _dialog;
	static Activity _act;

	/**
	 * Set true by show and false by close.
	 */
	public static boolean showed = false;
	/**
	 * When false, close leaves the orientation chosen by show locked.
	 */
	public static boolean unlockScreen = true;
	public static void setActivity(Activity act) {
		_act = act;
	}
	public static void close() {
		// If no activity was set, runOnUiThread throws, the exception is swallowed, and close does
		// nothing.
		try {
			_act.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (_dialog != null) {
						showed = false;
						if(unlockScreen)
							_act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
						_dialog.dismiss();
						Log.d("steps", "_dialog.close();");
					} else {
						Log.e("error", "_dialog == null");
					}
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Each call dismisses the dialog shown before and makes a new one, so one close ends them all.
	 * Progress runs from 0 to 100.
	 */
	public static void show(final int style) {
		try {
			_act.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (_act != null) {
						showed = true;
						if (_dialog != null)
							_dialog.dismiss();
						_dialog = new ProgressDialog(_act);
						_dialog.setMessage("");
						_dialog.setProgressStyle(style);
						_dialog.setProgress(0);
						_dialog.setMax(100);
						_dialog.setCanceledOnTouchOutside(false);
						// Lock the current orientation while the dialog is shown
						int orientation=_act.getResources().getConfiguration().orientation;
						// Landscape at rotation 0 or 90 locks landscape, and at 180 or 270 locks
						// reverse landscape. Portrait at rotation 0 or 270 locks portrait, and at
						// 90 or 180 locks reverse portrait. Any other orientation value is left
						// unlocked. Before FROYO, Display.getRotation is unavailable, so only the
						// plain orientations are used.
						switch (orientation) {
						  case Configuration.ORIENTATION_LANDSCAPE:{
							 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
								 _act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
								 break;
							 }
							 int rotation = _act.getWindowManager().getDefaultDisplay().getRotation();
							 if (rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_90) {
								 _act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
							 } else {
								 _act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							 }
							 break;
						  }
						  case Configuration.ORIENTATION_PORTRAIT:{
							 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
								 _act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								 break;
							 }
							 int rotation = _act.getWindowManager().getDefaultDisplay().getRotation();
							 if (rotation != Surface.ROTATION_90 && rotation != Surface.ROTATION_180) {
								 _act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							 } else {
								 _act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
							 }
							 break;
						  }
						}
						_dialog.show();
						Log.d("steps", "_dialog.show();");
					} else {
						Log.e("error", "_act == null");
					}
				}
			});
		} catch (Exception e) {
		}

	}

	public static void setDialogMessageAndProgress(final String message,
			final int progress) {
		// Unlike show and close, this call has no try block, so an unset activity throws to the
		// caller. progress is measured against the maximum of 100 set by show.
		_act.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (_dialog != null) {
							_dialog.setMessage(message);
							_dialog.setProgress(progress);
						} else {
							Log.e("error", "_dialog == null");
						}
					}
				});

	}

}
