/*
 * Decides, for each navigation in DuWebActivity's WebView, whether the WebView follows the link
 * itself or hands it to another app through an ACTION_VIEW intent.
 */
package com.daldato.common.dufamily.core.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daldato.common.dufamily.DuLog;

/**
 * http(s) pages load in the WebView; other links (market: and the like) go to the app for them.
 */
class DuWebViewClient extends WebViewClient {
    final DuWebActivity activity;

    DuWebViewClient(DuWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http:") || url.startsWith("https:")) {
            // Returning false lets the WebView load the page itself.
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            DuLog.logInfo("WebViewActivity", " no app for url=" + url);
        }
        return true;
    }
}
