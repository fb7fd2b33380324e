/*
 * Checks DownloadService under Robolectric: a reachable URL must leave the served bytes in
 * awdjtx.apk under UpdatePaths.workDir and post notification 0 whose tap opens the installer view
 * for that file, while an unreachable URL must post nothing and log an error.
 */
package com.drarotro.awgame.updateapk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private Notification download(String url) throws InterruptedException {
        // Passes the address as the "url" extra, then runs onCreate and onStartCommand with flags
        // 0 and start id 1.
        DownloadService service = Robolectric.buildService(DownloadService.class, new Intent().putExtra("url", url)).create().startCommand(0, 1).get();
        // Polls up to 200 × 50 ms = 10 seconds for the service to call stopSelf, the sign that its
        // work has ended.
        for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) Thread.sleep(50);
        // Gives notification id 0, or null when none was posted.
        return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    @Test
    public void downloadWritesApkAndOffersInstall() throws Exception {
        // "apk bytes " is 10 characters, so 5000 copies give 50,000 bytes.
        byte[] apk = "apk bytes ".repeat(5000).getBytes();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update.apk", exchange -> {
            // With gzip accepted the body is compressed and length 0 makes HttpServer use chunked
            // encoding; otherwise the exact length is sent, and either way the saved file must
            // equal the raw bytes.
            boolean gzip = exchange.getRequestHeaders().getFirst("Accept-Encoding").contains("gzip");
            exchange.sendResponseHeaders(200, gzip ? 0 : apk.length);
            OutputStream body = gzip ? new GZIPOutputStream(exchange.getResponseBody()) : exchange.getResponseBody();
            body.write(apk);
            body.close();
        });
        server.start();
        Notification notification = download("http://127.0.0.1:" + server.getAddress().getPort() + "/update.apk");
        server.stop(0);
        File file = new File(UpdatePaths.workDir, "awdjtx.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // The expected text reads "download complete, tap to install".
        assertEquals("下载完成，点击安装", notification.extras.getString(Notification.EXTRA_TEXT));
        // The tap must open an ACTION_VIEW intent for the file's Uri with the APK MIME type, which
        // asks Android to install the package.
        Intent install = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(file), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void unreachableUrlLogsErrorAndShowsNoSuccess() throws Exception {
        // A failed download posts no notification 0 and writes this message as the first log under
        // tag DownloadService.
        assertNull(download("http://127.0.0.1:1/update.apk"));
        assertEquals("download apk file error", ShadowLog.getLogsForTag("DownloadService").get(0).msg);
    }
}
