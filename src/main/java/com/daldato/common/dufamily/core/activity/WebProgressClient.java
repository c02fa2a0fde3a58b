/*
 * Drives DuWebActivity's progress bar from WebView load progress, showing the bar again whenever
 * progress is reported and hiding it at 100.
 */
package com.daldato.common.dufamily.core.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebProgressClient extends WebChromeClient {

    final DuWebActivity activity;

    WebProgressClient(DuWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (activity.progressBar.getVisibility() != View.VISIBLE) {
            activity.progressBar.setVisibility(View.VISIBLE);
        }
        // Values below 10 are shown as 10 so that part of the bar fills at once; for example 3
        // shows 10, 55 shows 55, and 100 hides the bar.
        if (newProgress < 10) {
            activity.progressBar.setProgress(10);
        } else if (newProgress < 100) {
            activity.progressBar.setProgress(newProgress);
        } else {
            activity.progressBar.setVisibility(View.GONE);
        }
        super.onProgressChanged(view, newProgress);
    }


}
