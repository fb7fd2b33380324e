/*
 * Downloads an APK from the "url" extra on the IntentService worker thread and writes it to
 * UpdatePaths.workDir. While it reads, it updates one notification (id 0) with the percent done.
 * When the stream ends, the same notification becomes a tap-to-install entry that opens the file
 * as a package archive. On any exception it is cancelled instead. onHandleIntent creates the
 * manager and the builder, so both notification helpers depend on it having run first.
 */
package com.drarotro.awgame.updateapk;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.drarotro.awgame.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载服务类
 */
public class DownloadService extends IntentService {
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    public DownloadService() {
        super("DownloadService");
    }

    /**
     * Reuses the builder, so the title and icon set in onHandleIntent carry over. The bar maximum
     * is 100, so progress is a percentage. The content intent wraps an Intent with no action or
     * component.
     */
    private void showProgressNotification(int progress) {
        notificationBuilder.setContentText(getString(R.string.android_auto_update_download_progress, progress))
                .setProgress(100, progress, false);
        PendingIntent intent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
        notificationBuilder.setContentIntent(intent);
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * setProgress(0, 0, false) removes the progress bar. The chmod process is started but not
     * awaited, and a failure to start it is ignored, so the notification is shown either way.
     */
    private void showInstallNotification(File file) {
        notificationBuilder.setContentText(getString(R.string.android_auto_update_download_success))
                .setProgress(0, 0, false);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            String[] command = {"chmod", "777", file.toString()};
            new ProcessBuilder(command).start();
        } catch (IOException ignored) {
        }
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pend = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pend);
        Notification notification = notificationBuilder.build();
        // Assignment replaces any flags that build() set, leaving only auto-cancel, so a tap
        // dismisses the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(0, notification);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);
        String appname = "刀剑天下";
        String title;
        // appname is a non-empty literal, so the title is always appname.
        if (TextUtils.isEmpty(appname)) {
            title = "Sample游戏";
        } else {
            title = appname;
        }
        int icon = getApplicationInfo().icon;
        notificationBuilder.setContentTitle(title)
                .setSmallIcon(icon);
        InputStream is = null;
        FileOutputStream fos = null;
        String downloadUrl = intent.getStringExtra("url");
        // Any exception in this block, including a missing or malformed url extra, goes to the
        // catch, which cancels the notification.
        try {
            URL url = new URL(downloadUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoOutput(false);
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            // Asks for an unencoded body so that the content length matches the bytes actually
            // read, which the percentage relies on.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.connect();
            long length = conn.getContentLength();
            long downLoadLength = 0;
            is = conn.getInputStream();
            String apkName = "awdjtx.apk";
            new File(UpdatePaths.workDir).mkdirs();
            // The file name is fixed, so each download overwrites the previous file.
            File file = new File(UpdatePaths.workDir + "/" + apkName);
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024 * 10];
            int len;
            int progress;
            int oldpro = 0;
            while ((len = is.read(buffer)) != -1) {
                downLoadLength += len;
                fos.write(buffer, 0, len);
                // Multiplying before dividing keeps whole percents, and long arithmetic keeps
                // downLoadLength * 100 from overflowing on large files. For example, 2,500,000 of
                // 10,000,000 bytes gives 25.
                progress = (int) (downLoadLength * 100 / length);
                // Notifies only when the whole percent changes, so there are about 100 updates
                // rather than one per 10 KB buffer.
                if (progress != oldpro)
                    showProgressNotification(progress);
                oldpro = progress;
            }
            showInstallNotification(file); //将文件路径传递过去
        } catch (Exception ignored) {
            Log.e("DownloadService", "download apk file error");
            notificationManager.cancel(0);
        } finally {
            // Runs whether the download finished or failed.
            try {
                if (fos != null)
                    fos.close();
                if (is != null)
                    is.close();
            } catch (IOException ignored) {
            }
        }
    }
}
