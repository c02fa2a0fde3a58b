/*
 * Opens the app wall activity through Robolectric's lifecycle with all plain HTTP sent through the
 * local test server as a proxy. It then checks the rows, banner carousel, dialogs, started
 * intents, queued and uploaded stats, and cached ad lists. Setup drains the stats core's looper
 * and notes how many stats rows the server already holds, so uploaded only looks at rows sent
 * during the test. Teardown destroys the wall and clears the proxy. Each test calls openWall with
 * the row count it expects: 3 for the asset list, 4 for the server's. row, tapRow, started and
 * broadcast then act on that wall.
 */
package com.daldato.common.dufamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.baidu.dutube.AppTest;
import com.baidu.dutube.dugroup.DuGroupActivity;
import com.baidu.dutube.util.ClientIds;
import com.daldato.common.dufamily.core.activity.DuWebActivity;
import com.daldato.common.dufamily.stats.DufStatsCore;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The app wall (DuGroupActivity, as Android starts it), its ad clicks, stats and install attribution. */
public class WallTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is set by openWall and torn down in closeWall. A second openWall replaces it, so only
     * the latest wall is torn down there.
     */
    private ActivityController<DuGroupActivity> wall;
    private ListView list;
    /**
     * The index in the server's stats rows at which this test's uploads begin.
     */
    private int statsBefore;

    /** The ad server and stats hosts are fixed names: reach them through the local server. */
    @Before
    public void proxy() throws Exception {
        // The stats core's startup upload (of nothing) is done before the wall.
        Field handler = DufStatsCore.class.getDeclaredField("handler");
        handler.setAccessible(true);
        // Idling the looper of the core's private handler runs its queued startup work now, so
        // that work cannot add rows after statsBefore is read.
        shadowOf(((Handler) handler.get(DufStatsCore.getInstance(app))).getLooper()).idle();
        // These standard properties send Java's HTTP connections through the proxy, so whatever
        // host the code names reaches the local server.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "" + server.getPort());
        statsBefore = server.statsRows().size();
    }

    @After
    public void closeWall() {
        if (wall != null) {
            // The stopped wall stops acting on the shared server while the next test runs.
            wall.pause().stop().destroy();
        }
        // Clearing the properties keeps the proxy, including a closed port one test sets, from
        // reaching later tests.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Both ad replies are in (the wall shown) before the first frame lays out the rows. */
    private DuGroupActivity openWall(int rows) throws Exception {
        // The lifecycle runs through resume but the window is not made visible yet, so no frame
        // lays out rows while the replies arrive.
        wall = Robolectric.buildActivity(DuGroupActivity.class).create().start().postCreate(null).resume();
        list = (ListView) wall.get().findViewById(R.id.dm_multi_list);
        View container = wall.get().findViewById(R.id.dm_container);
        waitFor(rows + " ad rows", () -> rows(list) == rows && container.getVisibility() == View.VISIBLE);
        // The window becomes visible and the activity becomes the top resumed one only after both
        // replies are shown.
        wall.visible().topActivityResumed(true);
        return wall.get();
    }

    /** The texts of one ad row, as the list shows it. */
    private String row(int i) {
        // Passing a null convertView builds a fresh view for the position, whatever is scrolled on
        // screen. A server row reads like Download/Bright Light/One tap torch/Free.
        return String.join("/", texts(list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list)));
    }

    private void tapRow(int i) throws Exception {
        // The click goes through the list's item click listener with no view and id 0; the
        // position includes header views.
        list.performItemClick(null, i + list.getHeaderViewsCount(), 0);
        idle();
    }

    private Intent started() {
        // Each call takes the next started intent from Robolectric's queue, or null when none is
        // left.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Delivers a broadcast as Android would: to the registered receivers and the manifest's. */
    private void broadcast(Intent intent) throws Exception {
        // This reaches receivers registered in code; the manifest receiver is called by hand
        // below.
        app.sendBroadcast(intent);
        List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one manifest receiver must match, or the test fails before any is called.
        assertEquals(1, found.size());
        ((BroadcastReceiver) Class.forName(found.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
        idle();
    }

    /** The stats rows still queued in SQLite. */
    private int queuedStats() {
        // The file name and flags 0 open the same database file that the stats code writes to.
        SQLiteDatabase db = app.openOrCreateDatabase("duf_ts.db", 0, null);
        try {
            return (int) DatabaseUtils.queryNumEntries(db, "duf_srecord");
        } finally {
            db.close();
        }
    }

    /** The stats records with this key uploaded during this test. */
    private List<Map<?, ?>> uploaded(String key) {
        List<Map<?, ?>> out = new ArrayList<Map<?, ?>>();
        List<Object> rows = server.statsRows();
        // Rows before statsBefore came from earlier uploads and are skipped.
        for (Object o : rows.subList(statsBefore, rows.size())) {
            if (key.equals(((Map<?, ?>) o).get("key"))) {
                out.add((Map<?, ?>) o);
            }
        }
        return out;
    }

    @Test
    public void wallShowsTheBannerCarouselAndAppsFromTheAdServer() throws Exception {
        DuGroupActivity activity = openWall(4);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dm_container).getVisibility());
        assertEquals("Download/Bright Light/One tap torch/Free", row(0));
        assertEquals("Get/Phone Cleaner/Free up space", row(1));
        ViewGroup dots = (ViewGroup) activity.findViewById(R.id.dm_banner_indicators);
        // Two dots means two banner ads.
        assertEquals(2, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Four seconds of looper time turn the carousel one page.
        assertTrue(dots.getChildAt(1).isSelected());
        // A drag begun on the banner that the list takes over ends in a cancel: the carousel goes on.
        View banner = (View) activity.findViewById(R.id.dm_banner_pager).getParent();
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // After the cancel, four more seconds wrap the carousel back to the first ad.
        assertTrue(dots.getChildAt(0).isSelected());
        List<Map<String, String>> asked = server.received("getDlAd");
        // The two latest ad requests are compared as a set, so their order does not matter.
        assertEquals(new HashSet<String>(Arrays.asList("1001", "1002")), new HashSet<String>(Arrays.asList(
                asked.get(asked.size() - 2).get("sid"), asked.get(asked.size() - 1).get("sid"))));
    }

    @Test
    public void offlineWallShowsTheAssetAppsAndRetryAsksForANetwork() throws Exception {
        network(false);
        DuGroupActivity activity = openWall(3);
        assertEquals("Download/Notes/Quick notes/Write and keep short notes", row(0));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off, so the dialog's button has something to turn on.
        wifi.setWifiEnabled(false);
        activity.findViewById(R.id.dm_footer_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("No network connection"));
        dialog.findViewById(R.id.dm_wifi_settings).performClick();
        waitFor("Wi-Fi turned on", () -> "Wi-Fi is being turned on".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(wifi.isWifiEnabled());
        assertFalse(dialog.isShowing());
        network(true);
        // With the network back, the footer retry loads the server's list.
        activity.findViewById(R.id.dm_footer_text).performClick();
        waitFor("the server's apps", () -> rows(list) == 4);
        assertEquals("Download/Bright Light/One tap torch/Free", row(0));
    }

    @Test
    public void tappingAnAdOpensTheAppTheMarketOrThePage() throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName torch = new ComponentName("com.example.flashlight", "com.example.flashlight.Main");
        // The flashlight package gets a launcher activity, so the wall treats that ad's app as
        // installed.
        pm.addActivityIfNotPresent(torch);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(torch, launcher);
        // A browser that handles http views is there to receive the fallback link.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        pm.addActivityIfNotPresent(browser);
        IntentFilter http = new IntentFilter(Intent.ACTION_VIEW);
        http.addCategory(Intent.CATEGORY_DEFAULT);
        http.addDataScheme("http");
        pm.addIntentFilterForActivity(browser, http);
        DuGroupActivity activity = openWall(4);
        // The banner turns to its second ad, which has no app: its page opens in DuWebActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ((ViewGroup) activity.findViewById(R.id.dm_banner_pager)).getChildAt(0).performClick();
        Intent web = started();
        assertEquals(DuWebActivity.class.getName(), web.getComponent().getClassName());
        DuWebActivity page = Robolectric.buildActivity(DuWebActivity.class, web).setup().get();
        WebView view = (WebView) page.findViewById(R.id.dm_web_container);
        assertEquals(web.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
        assertTrue(web.getStringExtra("url").endsWith("/app/sky-weather"));

        tapRow(0);
        // An installed app is opened through its launcher component.
        assertEquals(torch, started().getComponent());
        tapRow(1);
        Intent market = started();
        assertEquals("market://details?id=com.example.cleaner", market.getDataString());
        // An app not installed goes to the Play Store page, with the intent bound to that package.
        assertEquals("com.android.vending", market.getPackage());
        // A tracking link that leads to no market page opens in the browser when its time is up.
        tapRow(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Intent browse = started();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertTrue(browse.getDataString().endsWith("/app/tune-box"));
    }

    @Test
    public void statsAreQueuedThenUploaded() throws Exception {
        openWall(4);
        // The visit and each ad row shown, queued until the upload 5 s after the visit.
        assertEquals(3, queuedStats());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor("the upload", () -> queuedStats() == 0);
        // The last rp request carries the license and the stats type.
        assertEquals("local-placeholder-license", last("rp").get("ls"));
        assertEquals("native", last("rp").get("stype"));
        assertFalse(uploaded("enter").isEmpty());
        List<Object> shown = new ArrayList<Object>();
        for (Map<?, ?> show : uploaded("show")) {
            shown.add(show.get("id"));
        }
        // The ids come back as Long values and containsAll uses equals, so they are written as
        // longs.
        assertTrue(shown.containsAll(Arrays.asList(9101L, 9102L)));
    }

    @Test
    public void installOfAClickedAdIsCountedAndTheReferrerKept() throws Exception {
        openWall(4);
        // Row 1 is the cleaner ad, which is not installed, so the tap counts as a click.
        tapRow(1);
        // Registering an activity makes the cleaner package look installed when the broadcast
        // arrives.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.example.cleaner", "com.example.cleaner.Main"));
        broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.cleaner")));
        // The row's button now reads Open.
        assertTrue(texts(list).contains("Open"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor("the click upload", () -> !uploaded("click").isEmpty());
        assertEquals("com.example.cleaner", uploaded("click").get(0).get("pkg"));

        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER");
        referrer.putExtra("referrer", "utm_source=wall&utm_medium=ad");
        // The referrer's utm_source is kept as the client's source.
        broadcast(referrer);
        assertEquals("wall", ClientIds.getUtmSource());
    }

    /** A second visit sends If-Modified-Since; the server's 304 shows the cached list. */
    @Test
    public void unchangedAdsAreShownFromTheCache() throws Exception {
        openWall(4);
        // The first wall is closed before the cache is edited, since wall is about to be replaced.
        wall.pause().stop().destroy();
        SQLiteDatabase db = app.openOrCreateDatabase("duf_cache.db", 0, null);
        // Both ads in the cache are changed, so a row can only show Cached Light if the cached
        // copy was used. The cleaner's description is emptied for the reuse check below.
        db.execSQL("UPDATE cache SET data = replace(replace(data, 'Bright Light', 'Cached Light'), 'Free up space', '')");
        db.close();
        int asked = server.received("getDlAd").size();
        openWall(4);
        // Both ad requests are still sent on the second visit.
        assertEquals(asked + 2, server.received("getDlAd").size());
        assertEquals("Download/Cached Light/One tap torch/Free", row(0));
        // The first row's view reused for an ad without a description keeps none of its text.
        View reused = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(Arrays.asList("Get", "Phone Cleaner"),
                texts(list.getAdapter().getView(1 + list.getHeaderViewsCount(), reused, list)));
    }

    /** The ad server down and nothing cached: the list slot falls back to the asset list. */
    @Test
    public void unreachableAdServerFallsBackToTheAssetList() throws Exception {
        // Port 0 picks a free port. Closing the socket leaves nothing listening, so every proxied
        // connection fails.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", "" + closed.getLocalPort());
        DuGroupActivity activity = openWall(3);
        assertEquals("Download/Notes/Quick notes/Write and keep short notes", row(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dm_container).getVisibility());
    }
}
