/*
 * Builds one of two dialogs for the main screen, chosen by an ID constant. IDD_BROWSER lists two
 * sources for adding a document; picking one logs a UI event and starts the matching activity.
 * IDD_CLEAN asks for confirmation and, on the positive button, calls the activity's cleanList().
 */
package sr.ui.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ixdalix.SimpleEventHelper;
import com.evveza.android.free.R;

import sr.ui.AllPdfActivity;
import sr.ui.BrowserActivity;
import sr.ui.MainActivity;

public class DialogScreen {
	public static int str;
	public static final int IDD_BROWSER = 1;
	public static final int IDD_CLEAN = 2;
	/**
	 * Returns a new dialog that has not been shown yet. Any ID other than IDD_BROWSER or IDD_CLEAN
	 * yields null, so callers must check before showing it.
	 */
	public static AlertDialog getDialog(final MainActivity activity, int ID){
		final AlertDialog dialog;
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		str = 0;
		switch(ID){
		case IDD_BROWSER:
			final String[] items = new String[] {
					activity.getResources().getString(R.string.all_pdfs), 
					activity.getResources().getString(R.string.file_manager)};
			builder.setCancelable(true).setTitle(activity.getResources().getString(R.string.select_as));
			
			// Item order follows the items array: index 0 opens the all-PDF list and index 1 opens
			// the file browser.
			builder.setItems(items, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					switch(which){
					case 0:{
						SimpleEventHelper.sendEvent(
								"ui_action", "Add_doc_allPDF", null, null);
						Intent intent=new Intent(activity, AllPdfActivity.class);
					    activity.startActivity(intent);
						break;
					}
					case 1:{
						SimpleEventHelper.sendEvent(
								"ui_action", "Add_doc_browser", null, null);
						Intent intent=new Intent(activity, BrowserActivity.class);
					    activity.startActivity(intent);
					    break;
					}
					}
					// Runs after either choice, so the list closes once the new activity has been
					// requested.
					dialog.dismiss();
				}
			});
			dialog = builder.create();
			break;
		case IDD_CLEAN:
			builder.setCancelable(true).setTitle(activity.getResources().getString(R.string.clean_dialog_title));
			// Both buttons cancel the dialog; only the positive one clears the list first.
			builder.setMessage(activity.getResources().getString(R.string.clean_dialog_text)).setPositiveButton(activity.getResources().getString(R.string.clean_dialog_positive), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   activity.cleanList();
		                dialog.cancel();
		           }
		       }).setNegativeButton(activity.getResources().getString(R.string.clean_dialog_negative), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   
		                dialog.cancel();
		           }
		       });			
			dialog = builder.create();
			break;
			default:
				dialog = null;
		}
		return dialog;
	}
}
