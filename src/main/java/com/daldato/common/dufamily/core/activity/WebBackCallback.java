/*
 * Close action for the web header: it steps back through the WebView history while any remains,
 * then finishes the activity.
 */
package com.daldato.common.dufamily.core.activity;

import com.daldato.common.dufamily.core.util.ActionCallback;

class WebBackCallback implements ActionCallback {

    final DuWebActivity activity;

    WebBackCallback(DuWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        if (activity.webView != null && activity.webView.canGoBack()) {
            activity.webView.goBack();
        } else {
            activity.finish();
        }
    }

}
