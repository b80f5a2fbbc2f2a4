/*
 * Builds the single-choice dialog that switches the reader's view mode. The chosen row index is
 * looked up in PDFReaderAct.ViewState.values(), so the label array must list the modes in the
 * enum's declaration order. When shuffle mode is refused, the no-shuffle alert is shown instead.
 * The dialog closes in either case.
 */
package com.radaee.wrapper;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.radaee.reader.PDFReaderAct;
import com.radaee.reader.R;
import com.sr.DialogWrapper.AlertDialogHelper;
import com.sr.bisiness.ShuffleNotAvialebleException;

public class MenuDialog
{
	/**
	 * Static and shared, it holds the last mode picked in any dialog built here.
	 */
	public static PDFReaderAct.ViewState state;

	public static AlertDialog getDialog(final PDFReaderAct activity, int ID)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		final String[] mChooseMode = { activity.getResources().getString(R.string.s_mode_shuffle), activity
				.getResources().getString(R.string.s_mode_vertical), activity.getResources().getString(
				R.string.s_mode_horizontal), activity.getResources().getString(R.string.s_mode_curl) };
		builder.setCancelable(true).setTitle(activity.getResources().getString(R.string.s_sel_view_mode))
				.setNegativeButton(activity.getResources().getString(R.string.s_back), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				}).setSingleChoiceItems(mChooseMode, ID, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int item)
					{
						state = PDFReaderAct.ViewState.values()[item];
						try
						{
							activity.changeViewMode(state);
						} catch (ShuffleNotAvialebleException e)
						{
							AlertDialogHelper.alertNoShuffle(activity, activity.keycountShuffleListner);
						}
						dialog.cancel();
					}
				});

		return builder.create();
	}

}
