/*
 * Shows the H5 game full-screen in a JavaScript-enabled WebView at the address AppUrls.buildH5Url
 * gives, sending a start-up report through StatisticReporter just before the page load starts.
 */
package com.drarotro.awgame;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        StatisticReporter.getInstance().reportStartup(this);
        webView.loadUrl(AppUrls.buildH5Url(this));
    }
}
