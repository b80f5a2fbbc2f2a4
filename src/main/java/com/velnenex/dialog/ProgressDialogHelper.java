/*
 * Manages one progress dialog for one activity through static state. setActivity must be called
 * before show, close or setDialogMessageAndProgress, because each of them posts its work through
 * _act.runOnUiThread and so can be called from any thread. The showed flag is read by the gesture
 * detectors so that page gestures are ignored while the dialog is up. show locks the activity to
 * its current orientation, and close returns it to SCREEN_ORIENTATION_USER only when unlockScreen
 * is true.
 */
package com.velnenex.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

public class ProgressDialogHelper
{
	/**
	 * The only dialog kept here. show replaces it and the other methods act on whichever one was
	 * created last.
	 */
	@SuppressWarnings("deprecation")
	static ProgressDialog _dialog;
	static Activity _act;

	/**
	 * Set by show and cleared by close only when a dialog exists.
	 */
	public static boolean showed = false;
	public static boolean unlockScreen = true;

	public static void setActivity(Activity act)
	{
		_act = act;

	}

	public static void close()
	{
		_act.runOnUiThread(new Runnable()
		{

			public void run()
			{
				if (_dialog != null)
				{

					// Cleared before dismissing, so gestures are accepted again as soon as this
					// runnable runs.
					showed = false;

					if (unlockScreen)
						_act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

					_dialog.dismiss();

					Log.d("steps", "_dialog.close();");
				} else
				{
					Log.e("error", "_dialog == null");
				}
			}
		});
	}

	/**
	 * style is a ProgressDialog style constant. Each call creates a new dialog and replaces the
	 * stored one, which it dismisses.
	 */
	public static void show(final int style)
	{

		_act.runOnUiThread(new Runnable()
		{
			public void run()
			{

				if (_act != null)
				{
					showed = true;

					if (_dialog != null)
						_dialog.dismiss();
					_dialog = new ProgressDialog(_act);

					_dialog.setMessage("");

					_dialog.setProgressStyle(style);

					_dialog.setProgress(0);

					// The progress range is 0 to 100, so values passed to
					// setDialogMessageAndProgress are read as percentages.
					_dialog.setMax(100);

					// Touching outside does not close the dialog, so showed stays true until close
					// is called.
					_dialog.setCanceledOnTouchOutside(false);

					int orientation = _act.getResources().getConfiguration().orientation;

					// Lock the screen in its current orientation while the dialog is shown
					switch (orientation)
					{
						case Configuration.ORIENTATION_PORTRAIT:
							// Below FROYO only the plain portrait lock is requested. Otherwise the
							// display rotation chooses the plain or reverse variant, with 90 or
							// 180 mapped to reverse portrait.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
								_act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							else
							{
								final int rotation = _act.getWindowManager().getDefaultDisplay().getRotation();

								if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_180)
									_act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
								else
									_act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							}

							break;

						case Configuration.ORIENTATION_LANDSCAPE:

							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
								_act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							else
							{
								final int rotation = _act.getWindowManager().getDefaultDisplay().getRotation();

								// Rotation 0 or 90 keeps plain landscape, and 180 or 270 selects
								// reverse landscape.
								if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90)
									_act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
								else
									_act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
							}

							break;
					}

					_dialog.show();

					Log.d("steps", "_dialog.show();");
				} else
				{
					Log.e("error", "_act == null");
				}

			}
		});

	}

	/**
	 * Before the first show, _dialog is null, so the call only logs an error.
	 */
	public static void setDialogMessageAndProgress(final String message, final int progress)
	{

		_act.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (_dialog != null)
				{
					_dialog.setMessage(message);
					_dialog.setProgress(progress);

				} else
				{
					Log.e("error", "_dialog == null");
				}
			}
		});
	}

}
