/*
 * Stores strings in the app-private preferences file named "awgame"; a key never written reads as
 * an empty string.
 */
package com.drarotro.awgame.utils;

import android.content.Context;

public class SharedPreferencesUtils {

    public static String getString(Context context, String key) {
        return context.getSharedPreferences("awgame", Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setString(Context context, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // getString right after already sees the new value.
        context.getSharedPreferences("awgame", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
