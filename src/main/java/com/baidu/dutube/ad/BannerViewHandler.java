/*
 * Shows a banner page in a WebView with JavaScript on and exposes a JsBridge named banner_play.
 * The bridge's play method posts a PlayClickTask to mainHandler, and that task checks the page's
 * host before posting a PlayEvent. visible is a static flag: show sets it true and hide sets it
 * false, for whichever WebView was passed in.
 */
package com.baidu.dutube.ad;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BannerViewHandler {
    
    /**
     * Static, so it is shared by every banner view rather than tracking one.
     */
    public static boolean visible = false;
    
    /**
     * Built during class initialisation, so it binds to the looper of the thread that first loads
     * this class. JavascriptInterface methods run off that thread, which is why play hands its
     * work here.
     */
    private static Handler mainHandler = new Handler();
  
    public static void show(final WebView bannerView, final String bannerUrl) {
        
        // A null view returns early and leaves visible untouched.
        if (bannerView == null) {
            return;
        }
        
        // show webview at first
        bannerView.setVisibility(WebView.VISIBLE);
        
        // webview settings
        WebSettings settings = bannerView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        bannerView.setWebChromeClient(new JsAlertChromeClient());
        // Page script calls JsBridge.play as banner_play.play(url); only a page of the banner's
        // own host gets a play through.
        bannerView.addJavascriptInterface(new JsBridge(bannerView, Uri.parse(bannerUrl).getHost()), "banner_play");
        // Keeps this WebView's state out of the view hierarchy's saved instance state.
        bannerView.setSaveEnabled(false);
        
        bannerView.loadUrl(bannerUrl);
        visible = true;
    }
    
    /**
     * Unlike show, this expects a non-null view.
     */
    public static void hide(WebView bannerView){
        visible = false;
        bannerView.setVisibility(WebView.GONE);
    }
    
    static class JsAlertChromeClient extends WebChromeClient {
        
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }
    
    static class PageEventClient extends WebViewClient {
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
    
    static class JsBridge {
        
        final WebView view;
        
        /**
         * Taken from the banner url when show runs. PlayClickTask compares it with the host of the
         * page loaded at click time.
         */
        final String host;
        
        public JsBridge(WebView view, String host) {
            this.view = view;
            this.host = host;
        }
        
        /**
         * Invoked from page script. Only this annotated method is reachable from JavaScript.
         */
        @JavascriptInterface
        public void play(String url) {
            mainHandler.post(new PlayClickTask(this, url));
        }
    }
}
