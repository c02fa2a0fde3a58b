/*
 * Tests app start and the main shell: the user guide, the choice of language, category tabs loaded
 * from the server or from the local store, editing in the category menu, connectivity changes, the
 * back key, push intents and the title menu. All tests share one server from AppTest whose request
 * log keeps growing, so markRequests records each list's size before every test and received and
 * asked read only the newer entries. Helpers read the tabs from the indicator, find the language
 * dialog among the shown dialogs, read the added categories from CategoryDao and step the main
 * Looper in small increments so animations reach their end. Most tests check both the view tree
 * and what was saved or requested.
 */
package com.baidu.dutube.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.AppTest;
import com.baidu.dutube.ad.AdManager;
import com.baidu.dutube.api.local.CategoryEventSubscriber;
import com.baidu.dutube.data.dao.CategoryDao;
import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.fragment.CategoryMenuFragment;
import com.daldato.common.dufamily.DuPreferences;
import com.nineoldandroids.view.ViewHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start and shell jobs (JOBS.md section A and job 39). */
public class ShellTest extends AppTest {
    /** The server is shared by all tests: requests count from this test's start. */
    private final Map<String, Integer> before = new java.util.HashMap<String, Integer>();

    /**
     * Runs before each test. Only the names put here can be passed to received: for any other
     * name, before.get returns null and unboxing it throws.
     */
    @Before
    public void markRequests() {
        for (String name : new String[] {"catglist", "videolist", "topiclist"}) {
            before.put(name, server.received(name).size());
        }
    }

    private List<Map<String, String>> received(String name) {
        List<Map<String, String>> all = server.received(name);
        // The returned list is a subList view over the server's list, starting at the size
        // recorded before the test.
        return all.subList(before.get(name), all.size());
    }

    private boolean asked(String name, String key, String value) {
        for (Map<String, String> q : received(name)) {
            // value is the receiver of equals, so it must not be null; a request that lacks the
            // key never matches.
            if (value.equals(q.get(key))) {
                return true;
            }
        }
        return false;
    }

    private List<String> tabs() {
        // Tab labels in the indicator's child order; the list is empty until categories are bound.
        return texts(activity.findViewById(R.id.indicator));
    }

    private void waitForTabs() throws Exception {
        waitFor("the category tabs", () -> !tabs().isEmpty());
    }

    /** Lets 500 ms pass in frames, so animations run to their end. */
    private static void settle() {
        // 25 steps of 20 ms make 500 ms; stepping frame by frame, instead of one 500 ms jump, lets
        // each animation frame run in turn.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The shown dialog that offers the languages of R.array.language_array. */
    private static AlertDialog languageDialog() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            // The language dialog is recognised by its "Spanish" item; isShowing filters out
            // dialogs that were dismissed but are still listed by ShadowDialog.
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains("Spanish")) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static List<String> addedLabels() {
        List<String> out = new ArrayList<String>();
        // Labels come in the order queryByAdded returns them, which the tests compare with the
        // order of the tabs.
        for (Category c : CategoryDao.queryByAdded(true)) {
            out.add(c.label);
        }
        return out;
    }

    @Test
    public void launchShowsGuideThenHome() throws Exception {
        // Removing the flag makes the guide appear, as on a first install.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .remove("user_guide_shown").commit();
        ActivityController<UserGuideActivity> launcher = Robolectric.buildActivity(UserGuideActivity.class).setup();
        Activity guide = launcher.get();
        assertTrue(texts(guide.getWindow().getDecorView()).contains("Skip"));
        // The application started the DuFamily SDK with the manifest's licence, and the ads.
        assertEquals("local-placeholder-license", DuPreferences.getLicense(guide));
        assertNotNull(AdManager.getInstance(guide).takeCachedAd(AdManager.TYPE_BANNER));
        guide.findViewById(R.id.skip).performClick();
        idle();
        // Robolectric records the started intent instead of starting the activity, so the test
        // launches MainActivity from it.
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        launcher.destroy();
        launch(next);
        assertTrue(activity.findViewById(R.id.title_dot_icon).isShown());
        waitForTabs();
        // Five categories with Trending first; the first tab's feed is requested with from 1.
        assertEquals(5, tabs().size());
        assertEquals("Trending", tabs().get(0));
        waitFor("the first feed", () -> rows((ListView) activity.findViewById(R.id.listview)) > 0);
        assertTrue(asked("videolist", "from", "1"));
    }

    @Test
    public void firstRunAsksLanguageAndLoadsItsCategories() throws Exception {
        // Removing the saved language makes the launch ask for one.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .remove("language").commit();
        launch();
        AlertDialog dialog = languageDialog();
        assertEquals(5, dialog.getListView().getCount());
        // No category request is sent before a language is chosen.
        assertTrue(received("catglist").isEmpty());
        // Item 1 is Spanish: the tabs become Spanish and catglist is asked with la=es.
        shadowOf(dialog).clickOnItem(1);
        waitForTabs();
        assertEquals("Tendencias", tabs().get(0));
        assertTrue(asked("catglist", "la", "es"));
        assertEquals("Humor", addedLabels().get(1));
        // Asked again from the title menu: Arabic reads right to left, the first category at the right.
        post(new com.baidu.dutube.popup.MenuEvents.LanguageRequestEvent());
        idle();
        shadowOf(languageDialog()).clickOnItem(3);
        waitFor("the Arabic tabs", () -> tabs().contains("رائج"));
        // Item 3 is Arabic: the first category sits at child index 4, the right end, and child 0
        // is Gaming, whose feed is asked with from 5 and no detail page opens.
        assertEquals("رائج", tabs().get(4));
        ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0).performClick();
        waitFor("the feed of the leftmost tab (Gaming)", () -> asked("videolist", "from", "5"));
        assertNull(fragment(MainActivity.VIDEO_DETAIL_TAG));
    }

    @Test
    public void categoriesFromServerSavedAndShownOffline() throws Exception {
        // The server does not answer: nothing saved, so the error stub with its reload button.
        useServer("http://localhost:1");
        launch();
        waitFor("the error stub", () -> activity.findViewById(R.id.reload) != null);
        View stub = activity.findViewById(R.id.fragment_video_stub_net_error);
        assertEquals(View.VISIBLE, stub.getVisibility());
        // Failing to load both shows the error stub and shows a toast.
        assertEquals("The network is unavailable", lastToast());
        useServer("http://localhost:" + server.getPort());
        activity.findViewById(R.id.reload).performClick();
        waitForTabs();
        assertEquals(View.GONE, stub.getVisibility());
        List<String> saved = java.util.Arrays.asList("Trending", "Funny", "Music", "Sports", "Gaming");
        assertEquals(saved, addedLabels());
        // A saved category that the server no longer lists is dropped at the next load.
        Category gone = new Category();
        gone.idNumber = 99;
        gone.label = "Gone";
        gone.added = true;
        CategoryDao.replaceAll(java.util.Arrays.asList(gone), "en", false);
        launch();
        waitForTabs();
        assertEquals(saved, addedLabels());
        // The next start offline shows the saved tabs and asks nothing.
        network(false);
        int asked = received("catglist").size();
        launch();
        assertEquals(addedLabels(), tabs());
        assertEquals(asked, received("catglist").size());
        // A received category list rebinds the tabs as well as the pages.
        post(new CategoryEventSubscriber.CategoryListEvent(null, true, CategoryDao.queryByAdded(true).subList(0, 3)));
        idle();
        assertEquals(java.util.Arrays.asList("Trending", "Funny", "Music"), tabs());
    }

    @Test
    public void switchingTabsLoadsThatPageAndScrollMovesBottomBar() throws Exception {
        launch();
        waitForTabs();
        waitFor("the first feed", () -> !received("videolist").isEmpty());
        ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(1).performClick();
        waitFor("the Funny feed", () -> asked("videolist", "from", "2"));
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(3);
        waitFor("the Sports feed", () -> asked("videolist", "from", "4"));
        // Scrolling the shown page down hides the bottom bar, back up shows it.
        ListView list = (ListView) activity.findViewById(R.id.viewpager)
                .findViewWithTag(CategoryDao.queryByAdded(true).get(3)).findViewById(R.id.listview);
        // More than three rows are needed so that setSelection(3) actually scrolls the list down.
        waitFor("the Sports rows", () -> rows(list) > 3);
        settle();
        View bar = activity.findViewById(R.id.bottom_bar);
        list.setSelection(3);
        settle();
        // The bar is hidden when moved down by its full height; 0.5f allows for float rounding.
        assertEquals(bar.getHeight(), ViewHelper.getTranslationY(bar), 0.5f);
        list.setSelection(0);
        settle();
        assertEquals(0f, ViewHelper.getTranslationY(bar), 0.5f);
    }

    /** Shows the given tab, opens the category menu from its button and enters edit mode. */
    private View openMenuAndEdit(int tab) throws Exception {
        launch();
        waitForTabs();
        ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(tab).performClick();
        idle();
        activity.findViewById(R.id.show_category_menu).performClick();
        settle();
        View menu = fragment(CategoryMenuFragment.class.getName()).getView();
        // Edit mode shows the buttons in each cell that the tests click through getChildAt.
        menu.findViewById(R.id.edit).performClick();
        return menu;
    }

    private static View cell(View menu, int container, String label) {
        // Returns the first direct child of the container whose text contains the label, or null
        // when none does.
        ViewGroup group = (ViewGroup) menu.findViewById(container);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (texts(group.getChildAt(i)).contains(label)) {
                return group.getChildAt(i);
            }
        }
        return null;
    }

    private static void touch(View view, int action, View at) {
        // The event lands at the centre of at; getLeft and getTop are relative to the parent, so
        // view must be at's parent. Down time and event time are both 0.
        MotionEvent event = MotionEvent.obtain(0, 0, action, at.getLeft() + at.getWidth() / 2f,
                at.getTop() + at.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
    }

    @Test
    public void categoryMenuEditsAreSavedAndRebindTheTabs() throws Exception {
        View menu = openMenuAndEdit(0);
        // There are five added cells. Next, child 1 of an added cell moves it to the not-added
        // group, and child 0 of a not-added cell appends it to the added group.
        assertEquals(5, ((ViewGroup) menu.findViewById(R.id.added_container)).getChildCount());
        ((ViewGroup) cell(menu, R.id.added_container, "Funny")).getChildAt(1).performClick();
        ((ViewGroup) cell(menu, R.id.not_added_container, "Animals")).getChildAt(0).performClick();
        // Drag Sports onto Music's place.
        View added = menu.findViewById(R.id.added_container);
        View sports = cell(menu, R.id.added_container, "Sports");
        View music = cell(menu, R.id.added_container, "Music");
        // Down on Sports, move to Music's place and release: Sports takes that slot and Music
        // shifts after it.
        touch(added, MotionEvent.ACTION_DOWN, sports);
        touch(added, MotionEvent.ACTION_MOVE, music);
        touch(added, MotionEvent.ACTION_UP, music);
        // Confirming saves the new order and rebinds the tabs; the removed Funny becomes the
        // second not-added cell.
        menu.findViewById(R.id.ok).performClick();
        List<String> order = java.util.Arrays.asList("Trending", "Sports", "Music", "Gaming", "Animals");
        waitFor("the saved order", () -> order.equals(addedLabels()));
        waitFor("the tabs in the new order", () -> order.equals(tabs()));
        assertEquals("Funny", texts(menu.findViewById(R.id.not_added_container)).get(1));
        // A new MainActivity (the old one left with the menu open) opens the menu at the first tap.
        launch();
        activity.findViewById(R.id.show_category_menu).performClick();
        idle();
        assertNotNull(fragment(CategoryMenuFragment.class.getName()));
    }

    @Test
    public void categoryMenuClosedInEditModeStillSaves() throws Exception {
        View menu = openMenuAndEdit(0);
        ((ViewGroup) cell(menu, R.id.added_container, "Gaming")).getChildAt(1).performClick();
        // Tapping the menu button again closes the menu while still in edit mode, and the removal
        // is still saved and applied to the tabs.
        activity.findViewById(R.id.show_category_menu).performClick();
        settle();
        assertNull(fragment(CategoryMenuFragment.class.getName()));
        waitFor("the saved categories", () -> !addedLabels().contains("Gaming"));
        waitFor("the tabs without Gaming", () -> tabs().size() == 4);
    }

    @Test
    public void connectivityChangeReloadsOrTellsNetworkGone() throws Exception {
        network(false);
        launch();
        // An offline launch with nothing saved shows the error stub and no tabs.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_video_stub_net_error).getVisibility());
        assertTrue(tabs().isEmpty());
        network(true);
        // A Wi-Fi-only device: no mobile network at all.
        shadowOf((ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Even with no mobile network info at all, the connectivity broadcast reloads the
        // categories once the network is back.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitForTabs();
        ShadowToast.reset();
        // Losing the network after the tabs have loaded only shows a toast; the five tabs remain.
        network(false);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("The network is unavailable", lastToast());
        assertEquals(5, tabs().size());
    }

    private void back() {
        // A down and up pair acts like a real key press; settle lets the closing animations
        // finish.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    @Test
    public void backClosesTopLayerThenTwiceWithinTwoSecondsLeaves() throws Exception {
        launch();
        waitForTabs();
        // Posting a SearchToggleEvent with show true opens the search fragment without a tap.
        MainActivity.SearchToggleEvent search = new MainActivity.SearchToggleEvent();
        search.show = true;
        post(search);
        settle();
        back();
        assertNull(fragment(MainActivity.SEARCH_FRAGMENT_TAG));
        activity.findViewById(R.id.show_category_menu).performClick();
        settle();
        back();
        assertNull(fragment(CategoryMenuFragment.class.getName()));
        ShadowToast.reset();
        // At home the first back press only shows a toast; the second, 500 ms later because of
        // settle and so within two seconds, finishes the activity.
        back();
        assertEquals("Press back again to exit", lastToast());
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushOpensVideoPageOrTopicPage() throws Exception {
        // The push points at the test server; "data" holds the title and counts that the detail
        // page shows.
        String url = "http://localhost:" + server.getPort() + "/watch?v=v01";
        launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("type", "videopage").putExtra("url", url).putExtra("urlid", "v01")
                .putExtra("desc", "Six hours of aurora").putExtra("img", url)
                .putExtra("data", "{\"title\":\"Northern lights\",\"likes\":15400,\"vcount\":\"982000\"}"));
        settle();
        android.support.v4.app.Fragment detail = fragment(MainActivity.VIDEO_DETAIL_TAG);
        assertTrue(texts(detail.getView()).contains("Northern lights"));
        assertTrue(texts(detail.getView()).contains("15400"));
        // A topic push while the app runs (singleTask: a new intent).
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("type", "topic")
                .putExtra("url", url).putExtra("data", "{\"topic_id\":\"t1\",\"topic_name\":\"Cute pets\"}"));
        // A new intent reaches the running activity, which opens the topic page and asks topiclist
        // for t1.
        settle();
        android.support.v4.app.Fragment topic = fragment(MainActivity.VIDEO_TOPIC_FRAGMENT_TAG);
        assertTrue(texts(topic.getView()).contains("Cute pets"));
        waitFor("the topic's videos", () -> rows((ListView) topic.getView().findViewById(R.id.video_topic_list)) > 0);
        assertTrue(asked("topiclist", "from", "t1"));
        // A second topic push replaces the open topic page.
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("type", "topic")
                .putExtra("url", url).putExtra("data", "{\"topic_id\":\"t2\",\"topic_name\":\"Kitchen tricks\"}"));
        settle();
        // A second topic push replaces the open topic page with the new topic.
        assertTrue(texts(fragment(MainActivity.VIDEO_TOPIC_FRAGMENT_TAG).getView()).contains("Kitchen tricks"));
        waitFor("the second topic's videos", () -> asked("topiclist", "from", "t2"));
    }

    @Test
    public void titleMenuOpensSettingsOrAsksLanguage() throws Exception {
        launch();
        waitForTabs();
        activity.findViewById(R.id.title_dot_icon).performClick();
        // The popup opens from the dot icon; choosing settings dismisses it, sets the field to
        // null and starts SettingActivity.
        assertTrue(activity.mineMenuPopup.isShowing());
        activity.mineMenuPopup.getContentView().findViewById(R.id.menu_settings).performClick();
        idle();
        assertNull(activity.mineMenuPopup);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        // A second tap creates a new popup, whose language entry shows the language dialog.
        activity.findViewById(R.id.title_dot_icon).performClick();
        activity.mineMenuPopup.getContentView().findViewById(R.id.menu_language).performClick();
        idle();
        assertNotNull(languageDialog());
    }

    @Test
    public void userGuideStartOnLastPageThenNotShownAgain() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .remove("user_guide_shown").commit();
        ActivityController<UserGuideActivity> launcher = Robolectric.buildActivity(UserGuideActivity.class).setup();
        Activity guide = launcher.get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        // The pager keeps neighbouring pages as children, each with its own start button, so the
        // loop keeps the one that is visible; if none were visible, start would stay null.
        pager.setCurrentItem(2);
        idle();
        View start = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.start);
            if (button.getVisibility() == View.VISIBLE) {
                start = button;
            }
        }
        start.performClick();
        idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        launcher.destroy();
        // The next launch goes straight on.
        Activity again = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
        // Once the guide has been started, the next launch inflates no pager and goes straight on
        // to MainActivity.
        assertNull(again.findViewById(R.id.guide_pager));
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void removingTheShownLastCategoryInTheMenu() throws Exception {
        // Tab 4, Gaming, is shown when the menu opens, so this removes the category whose page is
        // on screen.
        View menu = openMenuAndEdit(4);
        ((ViewGroup) cell(menu, R.id.added_container, "Gaming")).getChildAt(1).performClick();
        assertTrue(texts(menu.findViewById(R.id.not_added_container)).contains("Gaming"));
        menu.findViewById(R.id.ok).performClick();
        waitFor("the tabs without Gaming", () -> tabs().size() == 4 && !addedLabels().contains("Gaming"));
    }
}
