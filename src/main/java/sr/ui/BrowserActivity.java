/*
 * Lets the user walk the file system from the parent of external storage and open a PDF. getDir
 * lists one folder at a time into the parallel path and item lists, folders first and then PDF
 * files, and sets the list adapter. Clicking a folder calls getDir again; clicking a PDF records
 * it through DBDocList and starts ViewActivity; Back climbs to backPath or closes at root.
 * targetPath holds the folder shown and is saved in the instance state, so a recreated activity
 * reopens that folder instead of root.
 */
package sr.ui;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdalix.SimpleEventHelper;
import com.ixdalix.StartStopHelper;
import com.evveza.android.free.R;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;

import sr.ui.adapter.NewArrayAdapter;
import sr.wrapper.DB.DBDocList;
import sr.wrapper.DocumentCounter;

public class BrowserActivity extends ListActivity{
    public final String TAG = "BrowserBlank";
    final String LOG_TAG = "BrowserBlank";

    private TextView LocationView;

    /**
     * Folder currently on screen; every getDir call sets it, and Back and the saved state read it.
     */
    private String targetPath;

    /**
     * Full paths and display names at matching indexes; onListItemClick turns a row position into
     * a file through this list.
     */
    private ArrayList<String> path = null;
    private ArrayList<String> item = null;
    private String root;
    /**
     * Parent of the folder shown, left unchanged when root is shown, so Back from a direct child
     * of root returns to root.
     */
    private String backPath;

    private ArrayList<String> buffer_path = null;
    private ArrayList<String> buffer_item = null;

    // DataBase
    private DBDocList dbWrapper;
    SharedPreferences sPref;

    /**
     * True until the first listing is built, so later resumes keep the folder the user reached
     * instead of jumping back to root.
     */
    private boolean first = true;

    @Override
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_browser);
        Log.d(LOG_TAG, "onResume_sdjkfhgjksdfh");
        LocationView = (TextView) findViewById(R.id.path);
        // Browsing starts one level above the external storage directory, so that directory
        // appears as an entry of the first listing.
        root = Environment.getExternalStorageDirectory().getParent();
        Log.d(LOG_TAG, "root = " + root);
        StartStopHelper.create(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (first) {
            first = false;
            getDir(root);
            Log.d(LOG_TAG, "onResume_sdjkfhgjksdfh");
        }
        Log.d(LOG_TAG, "onResume");
        StartStopHelper.resume(this);
    }

    public void onBackPressed() {
        // At root Back closes the activity; anywhere else it lists the parent folder, which getDir
        // then records as the new target.
        if (targetPath.equals(root)) {
            finish();
        } else {
            getDir(backPath);
        }
    }

    // Simple alghoritm of filling List View with .pdf files
    private void getDir(String dirPath){
        targetPath = dirPath;
        LocationView.setText("Location: " + dirPath);
        path = new ArrayList<String>();
        item = new ArrayList<String>();
        // These locals collect the PDF entries during the scan; they shadow the fields of the same
        // name, which getDir leaves untouched.
        ArrayList<String> buffer_path = new ArrayList<String>();
        ArrayList<String> buffer_item = new ArrayList<String>();

        File f = new File(dirPath);
        File[] files = f.listFiles();

        if (!dirPath.equals(root)){
            backPath = f.getParent();
        }

        // A folder that can't be listed, or is gone, shows empty.
        int file_number = files == null ? 0 : files.length;
        for (int i = 0; i < file_number; i++) {
            File file = files[i];
            // Hidden and unreadable entries are left out, whether folder or file.
            if (file.isHidden() || !file.canRead()){
                continue;
            }
            if (file.isDirectory()){
                path.add(file.getPath());
                item.add(file.getName());
            } else {
                String filename = file.getName();
                // The extension is everything after the last dot, and a name without a dot is
                // compared whole; the lowercase comparison also accepts mixed case such as Pdf.
                String extension = filename.substring(filename.lastIndexOf('.') + 1, filename.length());
                if (!extension.equals("PDF") && !extension.equals("pdf") && !extension.toLowerCase().equals("pdf")){
                    continue;
                }
                buffer_path.add(file.getPath());
                buffer_item.add(file.getName());
            }
        }
        // Every entry shares dirPath as its prefix, so sorting full paths orders them by name as
        // well, and sorting path and item separately keeps index i of both on the same entry; for
        // example b.pdf and a.pdf both end up as a first, b second. The comparison is
        // case-sensitive, so upper-case names come before lower-case ones.
        Collections.sort(path);
        Collections.sort(item);
        Collections.sort(buffer_path);
        Collections.sort(buffer_item);

        // Folders first, then the pdf files
        for (int i = 0; i < buffer_path.size(); i++) {
            path.add(buffer_path.get(i));
            item.add(buffer_item.get(i));
        }

        // Names and paths go to the adapter in the same merged order, so a row position indexes
        // both lists.
        NewArrayAdapter fileList = new NewArrayAdapter(
                BrowserActivity.this, item, path);

        setListAdapter(fileList);
    }

    private void exploreFile(File file) {
        if (file.isDirectory()){
            if (checkInFolder(file)){
                path.add(file.getPath());
                item.add(file.getName());
            }
        } else{
            if (checkSingleFile(file)){
                buffer_path.add(file.getPath());
                buffer_item.add(file.getName());
            }
        }
    }

    private boolean checkInFolder(File f){
        boolean result = false;
        File[] files = f.listFiles();
        int file_number = files == null ? 0 : files.length;
        for (int i = 0; i < file_number; i++) {
            File file = files[i];
            if (file.isHidden() || !file.canRead()){
                continue;
            }
            if (file.isDirectory() ? checkInFolder(file) :  checkSingleFile(file)){
                    result = true;
                    break;
            }
        }
        return result;
    }

    private boolean checkSingleFile(File file){
        String filename = file.getName();
        String extension = filename.substring(filename.lastIndexOf('.') + 1, filename.length());
        return extension.equals("JPG") || extension.equals("jpg") || extension.equals("PNG") || extension.equals("png");
    }

    protected void onListItemClick(ListView l, View v, int position, long id) {
        // position indexes path directly, because the adapter rows were built from that same
        // merged list.
        File file = new File(path.get(position));
        if(file.isDirectory()){
            if(file.canRead()){
                // The chosen folder is also stored in this activity's own intent under Path before
                // the listing changes.
                this.getIntent().putExtra("Path",path.get(position));
                getDir(path.get(position));
                Log.d(LOG_TAG, "savePath    root     " + root);
            } else {
                // A folder that can't be read is not entered; a dialog names it and the current
                // listing stays as it was.
                new AlertDialog.Builder(this)
                    .setIcon(R.drawable.ic_launcher)
                    .setTitle("[" + file.getName() + "] folder can't be read!")
                    .setPositiveButton("OK", null)
                    .show();
            }
        }else{
            String filename = file.getName();
            String extension = filename.substring(filename.lastIndexOf('.') + 1, filename.length());
            // Only files passing the same extension test as getDir are opened; any exception from
            // saving or starting the viewer is printed and the user stays in the browser.
            if (extension.equals("PDF") || extension.toLowerCase().equals("pdf") || extension.equals("pdf")){
                try
                {
                    saveInfo(file);
                    goToViewPage(path.get(position));
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }

    private String getTagString(String tag, ExifInterface exif)
    {
        return(tag + " : " + exif.getAttribute(tag) + " ");
    }

    void saveInfo(File file){
        String _path = file.getAbsolutePath();
        String _name = file.getName();
        String _lmdate = getNormalDate(file.lastModified());
        long _size = file.length();
        // Each save makes a new DBDocList; the last argument is 0, as in the list screen.
        dbWrapper = new DBDocList(this);
        dbWrapper.AddDocListItem(_path, _name, _lmdate, _size, 0);
    }

    // Converts "yyyy-mm-dd" into "dd.mm.yyyy"
    private String getNormalDate(long time){
        // Splitting java.sql.Date's year-month-day text at its first and last '-' gives the parts,
        // which are joined back as day.month.year.
        String date = new Date(time).toString();
        String year = date.substring(0, date.indexOf('-'));
        String month = date.substring(date.indexOf('-')+1, date.lastIndexOf('-'));
        String day = date.substring(date.lastIndexOf('-')+1, date.length());
        return day+'.'+month+'.'+year;
    }

    private void goToViewPage(String path){
        // The selection is logged and counted here, then this activity finishes after starting the
        // viewer, so Back from the viewer doesn't reopen the browser.
        SimpleEventHelper.sendEvent("select_pdf", "PDF_Selected_Browser", null, null);
        DocumentCounter.incrementUniqueCount(this);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        Intent intent = new Intent(this, ViewActivity.class);
        // Send user from
        intent.putExtra("User", "BrowserBlank");
        intent.putExtra("path", path);
        intent.putExtra("Display.width", metrics.widthPixels);
        intent.putExtra("Display.height", metrics.heightPixels);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring runs before onResume, so clearing first keeps onResume from replacing the
        // restored folder with root.
        targetPath = savedInstanceState.getString("targetPath");
        first = false;
        getDir(targetPath);
        Log.d(LOG_TAG, "onRestore");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only the current folder is saved; the lists are rebuilt from it when the state is
        // restored.
        savedInstanceState.putString("targetPath", targetPath);
        Log.d(LOG_TAG, "onSave");
    }

    protected void onDestroy() {
        super.onDestroy();
        Log.d(LOG_TAG, "onDestroy");
    }

    protected void onRestart() {
        super.onRestart();
        Log.d(LOG_TAG, "onRestart");
    }
}
