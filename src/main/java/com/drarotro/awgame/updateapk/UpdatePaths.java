/*
 * Fixed external-storage folder where DownloadService saves the downloaded APK.
 */
package com.drarotro.awgame.updateapk;

import android.os.Environment;

public class UpdatePaths {

    final static String workDir = Environment.getExternalStorageDirectory() + "/SampleGame/awdjtx";
}
