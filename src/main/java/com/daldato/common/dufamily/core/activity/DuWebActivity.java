/*
 * Shows one URL in an in-app WebView under a header bar with a close icon. openUrl starts the
 * activity with the URL in the EXTRA_URL extra. initWebView sets up the WebView, attaches
 * DuWebViewClient and WebProgressClient, and loads that URL. The back key and the close icon both
 * step back through page history before leaving.
 */
package com.daldato.common.dufamily.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.daldato.common.dufamily.DuLog;
import com.daldato.common.dufamily.R;
import com.daldato.common.dufamily.core.util.HeaderBar;
import com.daldato.common.dufamily.core.view.DXCommonProgressbar;

/**
 * Internal WebView.
 */
public class DuWebActivity extends Activity {

    /**
     * Written by openUrl and read in onCreate; callers that start this activity themselves must
     * use this key.
     */
    public static final String EXTRA_URL = "url";

    private String url = null;

    WebView webView = null;

    DXCommonProgressbar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dm_activity_web);

        // This must be read before initWebView, which loads url as its last step.
        url = getIntent().getStringExtra(EXTRA_URL);
        initWebView();

    }

    private void initWebView() {
        HeaderBar.create(this, R.id.dm_root).setRightIcon(R.drawable.bm_ic_close,
                new WebBackCallback(this));

        progressBar = (DXCommonProgressbar)findViewById(R.id.dm_web_progressbar);
        progressBar.setVisibility(View.VISIBLE);
        // The maximum of 100 matches the 0 to 100 range that WebProgressClient passes to
        // setProgress.
        progressBar.setMax(100);

        webView = (WebView)findViewById(R.id.dm_web_container);
        webView.setVerticalScrollbarOverlay(true);
        webView.setWebViewClient(new DuWebViewClient(this));
        webView.setWebChromeClient(new WebProgressClient(this));

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(false);
        // Pages are fetched from the network every time, never from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.loadUrl(url);
    }

    public static void openUrl(Context context, String url) {
        DuLog.logInfo("WebViewActivity", " openUrlInWebView url=" + url);
        Intent intent = new Intent(context, DuWebActivity.class);
        // NEW_TASK lets a context that is not an activity start it; a failed start is only logged.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(DuWebActivity.EXTRA_URL, url);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            DuLog.logInfo("WebViewActivity", " open url=" + url + ", fail");
            if (DuLog.isEnabled()) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back returns to the previous page while history exists; otherwise the default handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
