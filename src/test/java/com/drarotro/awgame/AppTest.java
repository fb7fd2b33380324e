/*
 * Runs the app under Robolectric against a local StatisticServer: starting MainActivity must load
 * the game page with the manifest's channel ids and send a signed start-up report, the wx login
 * URL must accept optional extra parameters, and is_first must stay "1" until a report gets
 * through.
 */
package com.drarotro.awgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.drarotro.awgame.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import statistics.StatisticServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final StatisticServer server = new StatisticServer();

    public AppTest() throws Exception {
        // JUnit builds a new instance per test, so each test starts with the static promoteHost
        // pointing at its own fresh server.
        AppUrls.promoteHost = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Map<String, String> nextReport() throws InterruptedException {
        // Waits up to 10 seconds; a timeout yields null, so the caller's get then fails the test
        // with a NullPointerException.
        return server.reports.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void startShowsGamePageAndReportsStartup() throws Exception {
        // setContentView placed the WebView as the only child of the content frame, so child 0 is
        // that WebView.
        WebView webView = (WebView) ((ViewGroup) Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://h5.game.example/wd/JCxhOnVe?uid=1000&suid=1", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        Map<String, String> report = nextReport();
        // The server sets signed to true only when the signature equals the MD5 of the other field
        // values joined in key order.
        assertEquals("true", report.get("signed"));
        // A fresh install has no stored is_first preference, so the first report carries 1.
        assertEquals("1", report.get("is_first"));
        assertEquals("1", report.get("version"));
    }

    @Test
    public void wxLoginUrlCarriesPackageCodeAndExtraParams() {
        String url = "https://h5.game.example/app/wxlogin?package=com.drarotro.awgame&code=c0de";
        assertEquals(url, AppUrls.buildWxLoginUrl(RuntimeEnvironment.getApplication(), "c0de"));
        AppUrls.extraParams = "from=ad";
        assertEquals(url + "&from=ad", AppUrls.buildWxLoginUrl(RuntimeEnvironment.getApplication(), "c0de"));
        // Reset because extraParams is static and would otherwise leak into the other tests.
        AppUrls.extraParams = "";
    }

    @Test
    public void isFirstStaysUntilServerAnswersCodeZero() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The test expects nothing to answer on port 1, so this report fails.
        AppUrls.promoteHost = "http://127.0.0.1:1";
        StatisticReporter.getInstance().reportStartup(app);
        // Gives the failing request time to end before the host is switched back.
        Thread.sleep(1000);
        AppUrls.promoteHost = server.url();
        StatisticReporter.getInstance().reportStartup(app);
        // The failed attempt left is_first unchanged, so this report still says 1.
        assertEquals("1", nextReport().get("is_first"));
        // Polls up to 100 × 50 ms = 5 seconds for the is_first preference to be written, which the
        // test expects once the server has answered code 0.
        for (int i = 0; i < 100 && SharedPreferencesUtils.getString(app, "is_first").isEmpty(); i++) Thread.sleep(50);
        StatisticReporter.getInstance().reportStartup(app);
        assertEquals("0", nextReport().get("is_first"));
    }
}
