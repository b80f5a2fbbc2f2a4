package sr.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.ixdalix.GAHelper;
import com.ixdalix.SimpleEventHelper;
import com.ixdalix.StartStopHelper;
import com.crashlytics.android.Crashlytics;
import com.google.analytics.tracking.android.EasyTracker;
import com.sr.DialogWrapper.ProgressDialogHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import sr.wrapper.BL.DocSaveController;

/**
 * Entry point for documents opened from other apps. It turns the intent data into a local path,
 * records it, starts MainActivity and always finishes itself.
 */
public class ExternalOpenActivity extends Activity {

    protected void onStart() {
        super.onStart();
        StartStopHelper.start(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        StartStopHelper.stop(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        StartStopHelper.pause(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	Crashlytics.start(this);
        new GAHelper(EasyTracker.getInstance(this.getApplicationContext()));
        StartStopHelper.create(this);
    }

    protected void onResume() {
        super.onResume();
        SimpleEventHelper.sendEvent("select_pdf", "PDF_Selected_From_External", null, null);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics  metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        String path;
        String uri = getIntent().getData().toString();
        if (uri.lastIndexOf("file:///") != -1){
            // Keep the leading '/' of the absolute path
            path = uri.substring(
                    uri.lastIndexOf("file:///") + "file://".length(),
                    uri.length()
            );
            path = Uri.decode(path);
        } else {
            path = TryLoad();
        }
		// The path is null for a non-content scheme or a failed copy. In that case nothing is
		// launched and the activity just closes.
		if (path != null) {
            Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("User", "ExternalOpenActivity");
			intent.putExtra("path", path);
            // The path is also kept under "PathFromExt" in the "TUTOR" preferences. commit writes
            // it before continuing.
            SharedPreferences sPref = getApplicationContext().getSharedPreferences("TUTOR", MODE_PRIVATE);
            SharedPreferences.Editor ed = sPref.edit();
            ed.putString("PathFromExt", path);
            ed.commit();
			intent.putExtra("Display.width", metrics.widthPixels);
			intent.putExtra("Display.height", metrics.heightPixels);
			DocSaveController.saveExternalDoc(
                    this,
                    path);
			startActivity(intent);
			StartStopHelper.resume(this);
		}
		// Runs whether or not a document was opened.
		finish();
    }

    // Copies a "content" scheme document to local storage and returns its path
    private String TryLoad(){
        String fileName = null;
        String path = null;
        ProgressDialogHelper.setActivity(this);
        ProgressDialogHelper.show(ProgressDialog.STYLE_HORIZONTAL);
        ProgressDialogHelper.setDialogMessageAndProgress("Preporation", 1);
        if(getIntent().getScheme().compareTo("content")==0)
        {
            fileName = getContentName(getContentResolver(),getIntent().getData());
            InputStream attachment;
            try {
                attachment = getContentResolver().openInputStream(getIntent().getData());
                if(attachment!=null) {
                    // Store the attachment on SDCard
                    String root = Environment.getExternalStorageDirectory().getAbsolutePath();
                    String folder= root+"/Download/Shuffle Reader";
                    File myDir = new File(folder);
                    myDir.mkdirs();
                    // Only the last name component is used, so the file stays inside the folder
                    path= folder + '/' + new File(String.valueOf(fileName)).getName();

                    // Create and open an output stream to write the file
                    FileOutputStream out = new FileOutputStream(path);
                    // Create a buffer to store the file content during the write
                    byte[] buffer = new byte[1024];
                    // Write the file content into output stream
                    long i = 0;
                    long progress = 0;
                    // available() is only an estimate and may be 0, so progress is updated only
                    // when it is positive. i counts the bytes read, so with size 1500 the second
                    // read reports 1500 * 100 / 1500 = 100.
                    long size = attachment.available();
                    int count;
                    // read returns -1 at the end of the stream. The loop also stops on a 0-byte
                    // read.
                    while ((count = attachment.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                        i = i + count;
                        if (size > 0) {
                            progress = i * 100 / size;
                            ProgressDialogHelper.setDialogMessageAndProgress("Preporation", (int)progress);
                        }
                    }
                    ProgressDialogHelper.close();
                    // Close the output stream and the attachment
                    out.close();

                    attachment.close();
                    return path;

                } else {
                    Log.e("onCreate", "cannot access mail attachment");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                path = null;
            } catch (IOException e) {
                e.printStackTrace();
                path = null;
            }
        }
        ProgressDialogHelper.close();
        return path;
    }

    private String getContentName(ContentResolver resolver, Uri uri) {
        // Only DISPLAY_NAME is requested, so column 0 is that name. The value comes from the first
        // row; no cursor or no row gives no name.
        Cursor cursor = resolver.query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor == null)
            return null;
        try {
            if (!cursor.moveToFirst())
                return null;
            int nameIndex = cursor.getColumnIndex(cursor.getColumnNames()[0]);
            if (nameIndex >= 0) {
                return cursor.getString(nameIndex);
            } else {
                return null;
            }
        } finally {
            cursor.close();
        }
    }
}
