/*
 * play stores the page url and loads it if the WebView already exists; otherwise onCreateView
 * loads it later. clear forgets the url and blanks the page. noticeJS passes the full-screen state
 * into the page, and the page reports its own changes through the dutube JavaScript interface,
 * which posts a FullScreenChangeRunnable to a main-thread Handler.
 */
package com.baidu.dutube.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.baidu.Funnypopularvideos.R;

/**
 * The in-app player used when the YouTube player is not there: a WebView showing
 * assets/web_player.html, whose full-screen button calls back through the JavaScript interface.
 */
public class WebPlayerFragment extends Fragment {
    /** Full-screen state last reported by the page. */
    public static boolean isFullScreen = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebView webView;
    private String pageUrl;

    public static WebPlayerFragment newInstance() {
        return new WebPlayerFragment();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        // Full width, with the fixed height taken from R.dimen.web_play_h.
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.web_play_h)));
        webView.getSettings().setJavaScriptEnabled(true);
        // The page reaches this object in JavaScript as window.dutube.
        webView.addJavascriptInterface(new WebPlayerJavaScriptInterface(), "dutube");
        // A url stored by an earlier play is loaded now that the view exists.
        if (pageUrl != null) {
            webView.loadUrl(pageUrl);
        }
        return webView;
    }

    /** Plays the video whose YouTube id is url (a play before the view exists waits for it). */
    public void play(String urlId, String url) {
        pageUrl = "file:///android_asset/web_player.html?v=" + Uri.encode(url);
        if (webView != null) {
            webView.loadUrl(pageUrl);
        }
    }

    /** Stops playback. */
    public void clear() {
        pageUrl = null;
        if (webView != null) {
            // Loading about:blank unloads the player page, which stops its playback.
            webView.loadUrl("about:blank");
        }
    }

    /** Tells the page whether the player is now full screen. */
    public void noticeJS(boolean fullScreen) {
        if (webView != null) {
            // The boolean is written straight into the script as true or false.
            webView.loadUrl("javascript:noticeFullScreen(" + fullScreen + ")");
        }
    }

    public static class ScreenChangeEvent {
        public boolean fullScreen;
    }

    /** Called by the page on its own thread; the change goes on to the main thread. */
    public class WebPlayerJavaScriptInterface {
        @JavascriptInterface
        public void onFullScreenChange(boolean fullScreen) {
            handler.post(new FullScreenChangeRunnable(this, fullScreen));
        }
    }
}
