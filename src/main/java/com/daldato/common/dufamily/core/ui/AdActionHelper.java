/*
 * onItemClick picks one route per click, and only the link-resolving route is asynchronous. That
 * route creates a WebLoadTask, kept in task, whose hidden WebView follows redirects until
 * shouldOverrideUrlLoading sees a market or apk url and posts the action. While task is set,
 * further clicks only show the loading message; onTaskFinished or resetState clears it. A task
 * posts its action only while neither timedOut nor started is set, so it acts at most once.
 */
package com.daldato.common.dufamily.core.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daldato.common.dufamily.DuUtils;
import com.daldato.common.dufamily.R;
import com.daldato.common.dufamily.core.AdDataManager;
import com.daldato.common.dufamily.core.activity.DuWebActivity;

/**
 * Handles an ad click: opens the installed app, a page ad in DuWebActivity, or the market. A link
 * that is neither a market nor an apk link is followed in a hidden WebView until it reaches one;
 * on timeout it opens in the browser.
 */
public class AdActionHelper extends BaseClickHandler {

    LoadingDialog loadingDialog;

    private WebLoadTask task;

    public AdActionHelper(Activity a) {
        super(a);
    }

    @Override
    public void onItemClick(AdItem item) {
        String pkg = item.getPackageName();
        String url = item.getTargetUrl();
        // An installed app opens even when offline, because this check comes before the network
        // check.
        if (!TextUtils.isEmpty(pkg) && DuUtils.isPackageInstalled(activity, pkg)) {
            openInstalledApp(item);
        } else if (!DuUtils.isNetworkAvailable(activity)) {
            onNoNetwork(item);
        } else if (TextUtils.isEmpty(pkg)) {
            DuWebActivity.openUrl(activity, url);
        } else if (task != null) {
            showMessage(activity.getString(R.string.dm_loading_text));
        } else {
            // Kept so that an install of this package is counted for the ad.
            AdDataManager.getInstance(activity).saveAppCard(item);
            // A null, market or apk url needs no resolving, so performAction picks the route
            // straight away.
            if (url == null || isMarketUrl(url) || url.endsWith(".apk")) {
                performAction(item, url);
            } else {
                handler.post(new ShowLoadingResRunnable(this, R.string.dm_loading_text));
                task = new WebLoadTask(item);
            }
        }
    }

    protected void showMessage(String msg) {
        showToast(msg);
    }

    LoadingDialog createLoadingDialog() {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setOnCancelListener(new DialogCancelListener(this));
        return dialog;
    }

    void performAction(AdItem item, String url) {
        if (isMarketUrl(url)) {
            openInPlayStore(item, url);
        } else if (url != null && url.endsWith(".apk")) {
            openApkLink(item, url);
        } else {
            openInBrowser(item, url);
        }
    }

    void onTaskFinished() {
        // Clearing task lets the next click start a new resolution. The dismiss is posted so that
        // it runs on the handler's thread.
        task = null;
        handler.post(new DismissLoadingRunnable(this));
    }

    /** Drops the running link resolution, e.g. when the user cancels the loading dialog. */
    void resetState() {
        if (task != null) {
            // Marking the dropped task as timed out makes any later redirect callback return
            // without posting an action.
            task.timedOut = true;
            task.webView.stopLoading();
            task = null;
        }
    }

    class WebLoadTask extends WebViewClient {
        final AdActionHelper owner = AdActionHelper.this;
        final AdItem item;
        final WebView webView;
        /** Set once the timeout has acted or the task was dropped. */
        boolean timedOut;
        /** Set once the market or apk link was reached and its action posted. */
        boolean started;

        WebLoadTask(AdItem item) {
            this.item = item;
            webView = new WebView(activity);
            // Redirects made by script on the linked page are followed only because JavaScript is
            // enabled here.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setUserAgentString(USER_AGENT);
            webView.setWebViewClient(this);
            // The timeout is posted before loading starts, so it fires even if the page never
            // calls back.
            handler.postDelayed(new WebTimeoutRunnable(this), LONG_TIMEOUT_MS);
            webView.loadUrl(item.getTargetUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!isMarketUrl(url) && !url.endsWith(".apk")) {
                // Returning false lets the WebView follow ordinary redirects on its own.
                return false;
            }
            view.stopLoading();
            // A page may reach a market url more than once, and the task may already have been
            // dropped. Only the first hit on a live task posts the action and frees the helper for
            // the next click.
            if (!timedOut && !started) {
                started = true;
                handler.post(new ToolActionRunnable(owner, item, url));
                onTaskFinished();
            }
            return true;
        }
    }
}
