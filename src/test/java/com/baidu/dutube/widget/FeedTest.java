/*
 * Drives the app's category feed end to end against the shared local test server. Each test
 * launches the app and waits through feed(id) for a category page with rows. It then scrolls,
 * drags, taps or switches tabs, and checks the rows' texts and the videolist queries the server
 * recorded. The helpers work on live views: row scrolls the list so the wanted item has a child
 * view, and drag and pull build touch streams. find and page walk the window's view tree for the
 * attached page of one category. Tests swap the server with useServer or proxy to make loads fail
 * or to alter the feed bodies.
 */
package com.baidu.dutube.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.AppTest;
import com.baidu.dutube.data.dao.CategoryDao;
import com.baidu.dutube.data.dao.DatabaseHelper;
import com.baidu.dutube.data.dao.FavoriteDao;
import com.baidu.dutube.data.model.Category;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The feed of a category page: loading, paging, refresh, errors, cache; its rows and row menu. */
public class FeedTest extends AppTest {

    @Test
    public void feedShowsFirstPageThenLoadsMoreAtTheEnd() throws Exception {
        DutubeCategoryPage page = feed(1);
        // pn starts at 0 and becomes 1 for the next page; from carries the category id that feed
        // was given.
        assertEquals("0", last("videolist").get("pn"));
        assertEquals("1", last("videolist").get("from"));
        assertTrue(texts(row(page, 0)).contains("Northern lights timelapse over Iceland"));
        assertTrue(texts(row(page, 1)).contains("How bridges hold up trucks"));
        int shown = rows(page.listView);
        // Scrolling to the second-to-last item brings the list's end on screen, so the drag below
        // can reach the bottom. With 10 rows shown, that is item 8.
        row(page, shown - 2);
        // A finger moving up from y 300 to 100 scrolls the list further down, which asks for the
        // next page.
        drag(page.listView, 300, 100);
        waitFor("the next page", () -> rows(page.listView) > shown);
        assertEquals("1", last("videolist").get("pn"));
        assertTrue(texts(row(page, rows(page.listView) - 1)).contains("Slow motion water balloon"));
    }

    @Test
    public void pullToRefreshAfterARestartAddsTheNewOnesWithTheirCount() throws Exception {
        // The first run fetches category 1's feed and stores it.
        feed(1);
        // Started again within 3 hours: the stored feed, and the next page on a pull.
        launch();
        DutubeCategoryPage page = feed(1);
        int shown = rows(page.listView);
        pull(page.listView);
        waitFor("the refreshed feed", () -> rows(page.listView) > shown);
        assertEquals("1", last("videolist").get("pn"));
        // The item from page 1 goes to the top rather than the end, and the page reports how many
        // items were new.
        assertTrue(texts(row(page, 0)).contains("Slow motion water balloon"));
        assertTrue(texts(page).contains("New videos: 1"));
    }

    @Test
    public void errorViewReloadsOnceTheServerAnswers() throws Exception {
        // Category 1 loads from the working server first, so only category 2's load meets the dead
        // address.
        feed(1);
        useServer("http://localhost:1");
        // Tab index 1 holds category 2's page, as page(2) below shows.
        tab(1);
        waitFor("the error view", () -> page(2).findViewById(R.id.video_stub_net_error) != null);
        assertEquals(View.VISIBLE, page(2).findViewById(R.id.video_stub_net_error).getVisibility());
        useServer("http://localhost:" + server.getPort());
        page(2).findViewById(R.id.dutube_category_reload).performClick();
        DutubeCategoryPage page = feed(2);
        assertEquals(View.GONE, page.findViewById(R.id.video_stub_net_error).getVisibility());
        assertTrue(texts(row(page, 0)).contains("Office chair race gone wrong"));
    }

    @Test
    public void newPageShowsTheStoredFeedAndRefetchesOnlyAfterThreeHours() throws Exception {
        // A baseline, so that only the loads made in this test are compared.
        int asked = requests(1);
        DutubeCategoryPage first = feed(1);
        DutubePlayerView picture = row(first, 0).findViewById(R.id.player);
        // Three tabs away, the pager drops category 1's page, so page(1) finds nothing attached.
        tab(3);
        assertNull(page(1));
        // The discarded page's pictures take no more frames.
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
        assertNull(picture.bounds);
        // With the server unreachable, the rebuilt page can only show rows from the stored feed.
        useServer("http://localhost:1");
        tab(0);
        DutubeCategoryPage page = feed(1);
        assertNotSame(first, page);
        assertTrue(texts(row(page, 0)).contains("Northern lights timelapse over Iceland"));
        useServer("http://localhost:" + server.getPort());
        tab(1);
        tab(0);
        // Neither the rebuild against the dead address nor the tab switches after it added a
        // request that the test server saw, while the stored feed is within its interval.
        assertEquals(asked + 1, requests(1));
        Category category = CategoryDao.findById(1);
        // Backdating lastUpdate to REFRESH_INTERVAL_MS plus one second before now makes the stored
        // feed stale. With the three-hour interval, that is 3 h 0 min 1 s ago.
        category.lastUpdate = System.currentTimeMillis() - DutubeCategoryPage.REFRESH_INTERVAL_MS - 1000;
        DatabaseHelper.getInstance().getCategoryDao().update(category);
        tab(1);
        tab(0);
        waitFor("the feed again", () -> requests(1) == asked + 2);
        // The refetch is handled before the second backdating is written.
        waitFor("its answer", () -> page.pageState == DutubeCategoryPage.STATE_IDLE);
        // Three hours on again, the same page asks once more.
        category.lastUpdate = System.currentTimeMillis() - DutubeCategoryPage.REFRESH_INTERVAL_MS - 1000;
        DatabaseHelper.getInstance().getCategoryDao().update(category);
        tab(1);
        tab(0);
        waitFor("the feed once more", () -> requests(1) == asked + 3);
    }

    @Test
    public void adRowShowsTheAdOfTheSdk() throws Exception {
        DutubeCategoryPage page = feed(1);
        // Feed item 6 is the ad row, and its texts come in this order.
        assertEquals(Arrays.asList("Install", "Photo Editor", "Crop, filter and share your photos in one tap."),
                texts(row(page, 6)));
    }

    @Test
    public void bannerRowOpensItsPageWhosePlayCallOpensTheVideo() throws Exception {
        DutubeCategoryPage page = feed(1);
        row(page, 2).findViewById(R.id.banner_poster).performClick();
        idle();
        WebView banner = (WebView) activity.findViewById(R.id.banner_view);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's loaded URL points at the test server. The \A delimiter makes Scanner return
        // the whole body as one token.
        String html = new Scanner(new URL(shadowOf(banner).getLastLoadedUrl()).openStream()).useDelimiter("\\A").next();
        // The page's script call banner_play.play('…') holds the argument that the page would
        // pass.
        Matcher play = Pattern.compile("banner_play\\.play\\('([^']+)'\\)").matcher(html);
        assertTrue(html, play.find());
        // Robolectric runs no JavaScript, so play on the registered interface object is invoked by
        // reflection with that argument, as the script would do.
        Object bridge = shadowOf(banner).getJavascriptInterface("banner_play");
        Method method = bridge.getClass().getMethod("play", String.class);
        method.setAccessible(true);
        method.invoke(bridge, play.group(1));
        waitFor("the video's detail page", () -> fragment("video_detail") != null && fragment("video_detail").getView() != null);
        // Two seconds of looper time let the detail page load its player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        WebView player = find(fragment("video_detail").getView(), WebView.class);
        assertEquals("file:///android_asset/web_player.html?v=v05", shadowOf(player).getLastLoadedUrl());
        activity.onBackPressed();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void rowMenuAddsAndRemovesTheFavorite() throws Exception {
        DutubeCategoryPage page = feed(1);
        // menu returns the entries it showed before tapping the first one, so each call both
        // checks the label and toggles the favorite.
        assertEquals(Arrays.asList("Add to favorites"), menu(row(page, 1)));
        // The favorite is stored after the click returns, hence the wait.
        waitFor("the favorite", () -> FavoriteDao.getFavorites().size() == 1);
        assertEquals("How bridges hold up trucks", FavoriteDao.getFavorites().get(0).title);
        assertEquals(Arrays.asList("Remove from favorites"), menu(row(page, 1)));
        waitFor("no favorite", () -> FavoriteDao.getFavorites().isEmpty());
    }

    @Test
    public void rowsTheParserDropsLeaveTheOthersShown() throws Exception {
        // Category 1 loads unaltered; only category 2's feed passes through the proxy.
        feed(1);
        // A server whose feed loses the urlid of its first row and the big image of its last.
        HttpServer proxy = proxy(body -> body.replaceFirst("\"urlid\":\"[^\"]*\",", "")
                .replaceFirst("[^\"]*v16b.png", ""));
        tab(1);
        DutubeCategoryPage page = feed(2);
        proxy.stop(0);
        assertTrue(texts(row(page, 0)).contains("Fake spider prank on my brother"));
        // Scrolled down row by row, the last row takes a view another row had; with no picture
        // of its own to tap, nothing plays.
        View last = null;
        for (int i = 0; i < rows(page.listView); i++) {
            last = row(page, i);
        }
        assertTrue(texts(last).contains("Talking parrot orders pizza"));
        last.findViewById(R.id.player).performClick();
        idle();
        assertNull(fragment("video_detail"));
    }

    @Test
    public void iconAdRowShowsTheAdImage() throws Exception {
        // Every "style":"1" in the proxied bodies becomes style 3.
        HttpServer proxy = proxy(body -> body.replace("\"style\":\"1\"", "\"style\":\"3\""));
        feed(1);
        // No ad of that kind was loaded yet: the row is left out while one loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The restart shows the feed again, now with an ad of that kind already loaded.
        launch();
        View icon = row(feed(1), 5).findViewById(R.id.icon);
        proxy.stop(0);
        // The image is read through DutubePlayerView's private bitmap field, so icon must be a
        // DutubePlayerView for get to work.
        Field image = DutubePlayerView.class.getDeclaredField("bitmap");
        image.setAccessible(true);
        waitFor("the ad's image", () -> image.get(icon) != null);
    }

    @Test
    public void tabPageStillGetsItsFeedAfterItsCategoryPageWasOpenedAndClosed() throws Exception {
        DutubeCategoryPage tab = feed(1);
        // Tapping the label opens that category's own page in the video_classify fragment.
        row(tab, 0).findViewById(R.id.video_lable).performClick();
        waitFor("the category page", () -> fragment("video_classify") != null
                && rows(find(fragment("video_classify").getView(), DutubeCategoryPage.class).listView) > 0);
        // The container is kept before back, because the fragment's view is gone afterwards.
        ViewGroup box = (ViewGroup) fragment("video_classify").getView().getParent();
        activity.onBackPressed();
        idle();
        // The slide-out ends: Robolectric leaves the page attached.
        box.clearDisappearingChildren();
        assertNull(fragment("video_classify"));
        // A pull that grows the tab's list shows that the tab page still gets its answers.
        int shown = rows(tab.listView);
        pull(tab.listView);
        waitFor("the refreshed feed", () -> rows(tab.listView) > shown);
    }

    /** Opens the row's menu, taps its first entry; the entries it showed. */
    private static List<String> menu(View row) throws Exception {
        // The dot button opens a PopupWindow, which Robolectric records as the latest one.
        row.findViewById(R.id.dot).performClick();
        idle();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        List<String> entries = texts(menu.getContentView());
        ((ViewGroup) menu.getContentView()).getChildAt(0).performClick();
        idle();
        assertFalse(menu.isShowing());
        return entries;
    }

    private void tab(int index) throws Exception {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(index, false);
        idle();
    }

    /** The feed requests the server got for a category. */
    private static int requests(int id) {
        int n = 0;
        for (Map<String, String> q : server.received("videolist")) {
            // from holds the category id as text, so the id is compared as a String. Queries
            // without from never count.
            n += String.valueOf(id).equals(q.get("from")) ? 1 : 0;
        }
        return n;
    }

    /** The page of a category, once its feed shows. */
    private DutubeCategoryPage feed(int id) throws Exception {
        // The app launches only on first use; tests that restart it call launch themselves.
        if (activity == null) {
            launch();
        }
        // A page counts only when it is attached and has at least one row.
        waitFor("the feed of " + id, () -> page(id) != null && rows(page(id).listView) > 0);
        return page(id);
    }

    /** The list row of the page's feed item i, scrolled into view. */
    private static View row(DutubeCategoryPage p, int i) throws Exception {
        // Positions include header views. With one header, item 0 is position 1.
        int pos = i + p.listView.getHeaderViewsCount();
        p.listView.setSelection(pos);
        idle();
        // getChildAt takes an index among the visible children: position 1 with first visible
        // position 1 is child 0.
        return p.listView.getChildAt(pos - p.listView.getFirstVisiblePosition());
    }

    /** Pulls the list down from its top past the header, then lets go. */
    private static void pull(ListView list) throws Exception {
        // Selecting position 0 shows the header at the top, where the drag must start.
        list.setSelection(0);
        // The drag moves 400 px downward; the half-second idle lets the release play out.
        drag(list, 100, 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A finger drag on the view from y to y. */
    private static void drag(View v, float from, float to) throws Exception {
        // All events share one down time, t, so the view sees a single gesture.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
        for (int i = 1; i <= 10; i++) {
            // Move i lies i tenths of the way: from 300 to 100, the moves reach 280, 260, …, 100.
            // They are 50 ms apart in event time, with 20 ms of looper time run between them.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, 50, from + (to - from) * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The up event comes at t + 600, after the last move at t + 500.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 50, to, 0));
        idle();
    }

    /** The first view of the type under v (a shown category page: of that category). */
    private static <T extends View> T find(View v, Class<T> type, int... category) {
        // Without a category, any view of the type matches. With one, the view is cast to
        // DutubeCategoryPage and must have that categoryId and be attached, so detached pages are
        // skipped.
        if (type.isInstance(v) && (category.length == 0
                || ((DutubeCategoryPage) v).categoryId == category[0] && v.isAttachedToWindow())) {
            return type.cast(v);
        }
        // The search goes depth first through the children. It also reaches here for a view that
        // is of the type but not the category.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type, category);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private DutubeCategoryPage page(int id) {
        // This returns null while the category's page is not attached, such as after the pager
        // dropped it.
        return find(activity.getWindow().getDecorView(), DutubeCategoryPage.class, id);
    }
}
