/*
 * Keeps a running shuffle count in app-private preferences and reports each new total to the
 * calling activity.
 */
package com.velnenex.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.velnenex.viewer.VelneNexListner;

public class ShuffleCounter {

    /**
     * The activity must implement VelneNexListner, or the final cast throws.
     */
    public static void incrementShuffleCount(Activity act) {
        SharedPreferences sPref = act.getApplicationContext().getSharedPreferences("ShuffleCount", Context.MODE_PRIVATE);
        // With nothing stored yet the count starts at 0, so the first call stores and reports 1.
        int value = sPref.getInt("ShufflePageCount", 0);
        value++;
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt("ShufflePageCount", value);
        // commit writes synchronously, so the value is saved before the listener receives it.
        ed.commit();
        ((VelneNexListner) act).OnIncrementShufflePageCount(value);
    }
}
