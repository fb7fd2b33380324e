/*
 * Shows a message either as an info log line under tag AWGame or as a short Toast.
 */
package com.drarotro.awgame.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class ShowMessageUtils {

    public static void showInLogCat(String message) {
        Log.i("AWGame", message);
    }

    public static void show(Context context, String message) {
        // Toast.makeText needs a thread with a Looper, normally the main thread; called from a
        // plain worker thread it throws.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
