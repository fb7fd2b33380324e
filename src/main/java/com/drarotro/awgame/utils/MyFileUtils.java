/*
 * Returns the external storage root path with a trailing slash, so a file name can be appended
 * directly.
 */
package com.drarotro.awgame.utils;

import android.os.Environment;

public class MyFileUtils {

    public static String getSDPATH() {
        return Environment.getExternalStorageDirectory() + "/";
    }
}
