/*
 * Shared base for Robolectric tests that drive the real app. Before each test it makes sure one
 * LocalServer is running, points the app's scb4 setting at it, and marks language and user guide
 * as done so that the first-run flow is skipped. After each test it destroys the activity and
 * clears process-wide singletons by reflection. Helpers launch the activity, run the main looper
 * until background work lands, wait on a condition, and read list rows and visible texts for
 * assertions. The server is static and outlives single tests, so its recorded requests keep
 * growing and tests compare counts taken before and after an action.
 */
package com.baidu.dutube;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.main.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.function.UnaryOperator;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.LocalServer;

/** Runs the app under Robolectric against the local server of stubs/server, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static LocalServer server;
    /** Process-wide singletons that hold the last test's application, database or settings. */
    private static final String[] SINGLETONS = {
        "com.baidu.dutube.bus.MediaCacheManager", "com.baidu.dutube.data.dao.DatabaseHelper",
        "com.baidu.dutube.setting.SwitchSettings", "com.baidu.dutube.ad.AdManager",
        "com.daldato.common.dufamily.core.AdDataManager", "com.daldato.common.dufamily.core.DuFamilyManager",
        "com.daldato.common.dufamily.core.DufController", "com.daldato.common.dufamily.stats.DufStatsCore",
    };
    protected MainActivity activity;
    protected ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port. The server is started once and reused by every
        // later test.
        if (server == null) {
            server = LocalServer.start(0);
        }
        // This runs before every test, so a test that switched to a proxy or to its own server is
        // back on the shared one next time.
        useServer("http://localhost:" + server.getPort());
        // commit writes before returning, so the values are in place before any activity is
        // launched.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("language", "en").putBoolean("user_guide_shown", true).commit();
    }

    /** Points the app at another server. */
    protected static void useServer(String url) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("scb4", url).commit();
    }

    /** Points the app at a server that passes the local server's replies through edit; stop it at the end. */
    protected static HttpServer proxy(UnaryOperator<String> edit) throws Exception {
        HttpServer proxy = HttpServer.create(new InetSocketAddress(0), 0);
        // Each request keeps its path and query and is fetched from the shared server. The whole
        // body is read as one token, because \A matches only at the start of the input. That body
        // is passed through edit and sent back with status 200.
        proxy.createContext("/", ex -> {
            URL url = new URL("http://localhost:" + server.getPort() + ex.getRequestURI());
            byte[] body = edit.apply(new Scanner(url.openStream()).useDelimiter("\\A").next())
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        proxy.start();
        // The app talks to the proxy until the next useServer call.
        useServer("http://localhost:" + proxy.getAddress().getPort());
        return proxy;
    }

    /** The query of the last request the server got whose path ends in name. */
    protected static Map<String, String> last(String name) {
        List<Map<String, String>> all = server.received(name);
        // At least one matching request must have arrived; otherwise the index of -1 throws.
        return all.get(all.size() - 1);
    }

    /** The network as ConnectivityManager tells it (Wi-Fi on, or nothing). */
    protected static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, on,
                on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // Turning the network off clears the active network, so getActiveNetworkInfo returns null.
        // Mobile data stays disconnected either way.
        shadowOf(cm).setActiveNetworkInfo(on ? wifi : null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false,
                NetworkInfo.State.DISCONNECTED));
    }

    /** Ends the activity as Android would, then drops the singletons so the next test starts anew. */
    @After
    public void finish() throws Exception {
        if (controller != null) {
            // The activity is destroyed before the singletons are cleared, so its own teardown
            // still finds them.
            controller.pause().stop().destroy();
        }
        // Running animations and the remembered tab are process-wide too.
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        com.baidu.dutube.util.ShownCategory.INSTANCE.setCategoryId(-1);
        for (String name : SINGLETONS) {
            // Each listed class must declare a static field named instance, or the lookup throws
            // and teardown fails. Nulling the field keeps the next test from reaching the old
            // object through it.
            java.lang.reflect.Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    protected MainActivity launch() throws Exception {
        return launch(null);
    }

    /** Starts MainActivity from an intent (the launcher's or a push), as Android would; ends the last one. */
    protected MainActivity launch(Intent intent) throws Exception {
        if (controller != null) {
            // Only one activity lives at a time, so the previous one is taken through pause, stop
            // and destroy first.
            controller.pause().stop().destroy();
        }
        // setup() takes the new activity through create, start and resume, and makes it visible.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Idles the main looper while background work (Volley, the bus executor) delivers. */
    protected static void idle() throws Exception {
        // Twenty rounds of idling, each with a 10 ms sleep, give other threads about 200 ms to
        // post their results to the main looper.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected static void waitFor(String what, Callable<Boolean> done) throws Exception {
        // Polls every 20 ms for up to 20 seconds and runs the main looper before each check, so
        // done sees the effect of posted callbacks. On timeout, the assertion fails and names what
        // was awaited.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, false);
    }

    protected static void post(Object event) {
        MediaCacheManager.getInstance().getEventBus().post(event);
    }

    protected Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Rows of a list, without its header and footer views. */
    protected static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The texts of the shown TextViews under a view. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        // An invisible or gone view hides its whole subtree, so only texts a user could see are
        // returned.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty TextViews are skipped, and the texts come out depth-first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
