/*
 * Base for ad click handling in an Activity: subclasses implement onItemClick and send each AdItem
 * to one of the open helpers, which launch an installed app, the Play Store or a browser and
 * report the outcome through StatsReporter. Opening the Play Store falls back to the browser path
 * on any exception, and the browser path reports a failed click when the URL is null or no
 * activity resolves. Toasts are posted through a Handler built in the constructor and drawn by
 * ShowToastRunnable, which reuses one Toast per handler. One lazily built HTTP client, with shared
 * timeouts and user agent, is kept in a static field for all instances.
 */
package com.daldato.common.dufamily.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.daldato.common.dufamily.DuFamilyResources;
import com.daldato.common.dufamily.DuLog;
import com.daldato.common.dufamily.DuUtils;
import com.daldato.common.dufamily.stats.StatsReporter;

import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.util.List;

public abstract class BaseClickHandler implements Handler.Callback {

    /**
     * Package set on Play Store intents so the URL opens in that app rather than in a chooser or a
     * browser.
     */
    final static String PLAY_STORE_PACKAGE = "com.android.vending";
    final static String TAG = "BaseClickHandler";
    final static int SHORT_DELAY_MS = 1000;

    /**
     * Connection and socket timeouts in milliseconds, applied to the shared client in
     * getHttpClient: 10 s to connect and 20 s of waiting for data.
     */
    public static final int CONNECT_TIMEOUT_MS = 10000;
    public static final int SOCKET_TIMEOUT_MS = 20000;
    public static final int LONG_TIMEOUT_MS = 30000;

    /**
     * Reused by ShowToastRunnable so a new message replaces the text of one toast instead of
     * queuing another.
     */
    Toast toast;

    protected Handler handler;

    Activity activity;
    private Context context;

    /**
     * Built once by getHttpClient and shared by every handler; it is reached only through that
     * synchronized method.
     */
    private static DefaultHttpClient httpClient;

    public static String USER_AGENT;

    static {
        // The platform's http.agent property is used when set; the fixed string is only the
        // fallback for an empty or missing property, and the result is sent by the shared HTTP
        // client.
        String userAgent = System.getProperty("http.agent");
        if (TextUtils.isEmpty(userAgent)) {
            USER_AGENT = "exampleagent/3.2 (Linux; Android; Tapas OTA) Mozilla/5.0 (X11; U; Linux x86_64; en-US; rv:1.9.2.18) Gecko/20110628 Ubuntu/10.04 (lucid) Firefox/3.6.18";
        } else {
            USER_AGENT = userAgent;
        }
    }

    public BaseClickHandler(Activity a) {
        activity = a;
        context = a;
        // Handler(Callback) binds to the looper of the thread running this constructor, so toasts
        // posted later run on that thread; handleMessage below is its callback.
        handler = new Handler(this);
    }

    public abstract void onItemClick(AdItem item);

    public boolean handleMessage(Message msg) {
        // Returning false leaves each message to the Handler's own handleMessage; posted runnables
        // such as the toast never pass through here.
        return false;
    }

    protected void showToast(int resId) {
        showToast(activity.getString(resId));
    }

    protected void showToast(String message) {
        // Posting instead of showing directly lets callers on other threads raise a toast; the
        // runnable skips it if the activity is finishing.
        handler.post(new ShowToastRunnable(this, message));
    }

    protected void openInstalledApp(AdItem item) {
        if (DuLog.isEnabled()) {
            DuLog.logDebug(TAG, "Goto installed App: " + item.getPackageName());
        }

        // The open is reported before the launch is tried, so the stat is recorded whatever
        // DuUtils.launchApp does.
        StatsReporter.reportAppOpened(context, item);
        DuUtils.launchApp(context, item.getPackageName());
    }

    protected void onNoNetwork(AdItem item) {
        if (DuLog.isEnabled()) {
            DuLog.logDebug(TAG, "No network.");
        }

        // A click without network counts as a failed click and shows the generic network error
        // toast.
        StatsReporter.reportClickFailed(context, item);
        showDefaultToast();
    }

    public void showDefaultToast() {
        showToast(DuFamilyResources.Strings.network_error);
    }

    protected void openApkLink(AdItem item, String downLoadUrl) {
        if (DuLog.isEnabled()) {
            DuLog.logDebug(TAG, "An apk link.");
        }

        // APK links take the browser path, so the browser handles the download.
        openInBrowser(item, downLoadUrl);
    }

    protected void openInBrowser(AdItem item, String url) {
        // A null URL counts as a failed click and shows the network error toast instead of
        // building an intent.
        if (url == null) {
            if (DuLog.isEnabled()) {
                DuLog.logDebug(TAG, "startBrowser: url is null");
            }
            StatsReporter.reportClickFailed(context, item);
            showToast(DuFamilyResources.Strings.network_error);
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PackageManager pm = context.getPackageManager();
            // MATCH_DEFAULT_ONLY limits resolution to activities accepting CATEGORY_DEFAULT; null
            // means nothing can view this URL, which is reported as a failed click with the
            // no-browser toast.
            ResolveInfo ri = pm.resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY);
            if (ri == null) {
                if (DuLog.isEnabled()) {
                    DuLog.logDebug(TAG, "Goto browser failed.");
                }
                showToast(DuFamilyResources.Strings.no_browser);
                StatsReporter.reportClickFailed(context, item);
            } else {
                //如果用户未指定默认浏览器,选择第一个
                if ("android".equals(ri.activityInfo.packageName)) {
                    // The list is queried with the same flags, and its first entry is pinned with
                    // setPackage so startActivity opens that app directly instead of the chooser.
                    List<ResolveInfo> acts = pm.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
                    i.setPackage(acts.get(0).activityInfo.packageName);
                }

                if (DuLog.isEnabled()) {
                    DuLog.logDebug(TAG, "Goto browser");
                }
                context.startActivity(i);
                // Reported only after startActivity returns without throwing.
                StatsReporter.reportBrowserOpened(context, item);
            }
        }
    }

    protected void openInPlayStore(AdItem item, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(PLAY_STORE_PACKAGE);

        try {
            if (DuLog.isEnabled()) {
                DuLog.logDebug(TAG, "Goto Play");
            }
            // If the Play Store is absent or rejects the URL, startActivity throws and the catch
            // retries the same URL through openInBrowser, which reports its own success or
            // failure; reportPlayOpened is then skipped.
            context.startActivity(intent);
            StatsReporter.reportPlayOpened(context, item);
        } catch (Exception e) {
            if (DuLog.isEnabled()) {
                DuLog.logDebugWithThrowable(TAG, "Goto Play failed:", e);
            }
            openInBrowser(item, url);
        }
    }

    public static boolean isMarketUrl(String url) {
        // True for a non-blank URL that starts with a market or play host prefix or the market:
        // scheme, e.g. "market:details" matches while null and "   " do not; prefixes are tested
        // on the untrimmed string, so " market:x" fails.
        return null != url
                && 0 != url.trim().length()
                && (url.startsWith("http://market.")
                || url.startsWith("https://market.")
                || url.startsWith("https://play.")
                || url.startsWith("http://play.")
                || url.startsWith("market:"));
    }

    static synchronized DefaultHttpClient getHttpClient() {
        if (httpClient == null) {
            // Plain sockets serve port 80 and SSL sockets port 443; ThreadSafeClientConnManager
            // lets the one client serve requests from several threads.
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

            HttpParams params = new BasicHttpParams();
            ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

            DefaultHttpClient client = new DefaultHttpClient(cm, params);
            HttpConnectionParams.setConnectionTimeout(client.getParams(), CONNECT_TIMEOUT_MS);
            HttpConnectionParams.setSoTimeout(client.getParams(), SOCKET_TIMEOUT_MS);
            // Follows at most 10 redirects, keeps cookies under browser-compatible rules, and
            // retries a failed request up to 3 times, including requests already sent.
            client.getParams().setIntParameter(ClientPNames.MAX_REDIRECTS, 10);
            HttpClientParams.setCookiePolicy(client.getParams(), CookiePolicy.BROWSER_COMPATIBILITY);
            HttpProtocolParams.setUserAgent(client.getParams(), USER_AGENT);
            client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(3, true));

            httpClient = client;
        }

        return httpClient;
    }
}
