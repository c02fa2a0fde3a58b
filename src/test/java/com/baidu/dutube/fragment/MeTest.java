/*
 * Drives the Me tab end to end under Robolectric against the local server that AppTest provides.
 * Each test calls launch() and takes real videos from the home feed with feed(). It seeds history
 * or likes by posting PlayEvent or FavoriteEventSubscriber events, then opens the Me page through
 * openMe() and checks the lists, deletion, settings and the update prompt. Every click or posted
 * event is followed by idle() so queued main-thread work and fragment transactions finish before
 * assertions read views. Expected orders are built with titles(), picking feed entries by index,
 * so lists are checked newest-first.
 */
package com.baidu.dutube.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.AppTest;
import com.baidu.dutube.api.local.FavoriteEventSubscriber;
import com.baidu.dutube.data.dao.FavoriteDao;
import com.baidu.dutube.data.model.Favorite;
import com.baidu.dutube.data.model.RecordEntity;
import com.baidu.dutube.data.model.VideoItem;
import com.baidu.dutube.dialog.ConfirmDialog;
import com.baidu.dutube.event.PlayEvent;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.main.SettingActivity;
import com.baidu.update.UpdateChoice;
import com.baidu.update.UpdateChoiceReporter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 35-38 and 40: the Me page, the likes and watch history lists, settings, the update prompt. */
public class MeTest extends AppTest {

    /** The first n videos of the home feed the local server sent (not its ad rows). */
    private List<VideoItem> feed(int n) throws Exception {
        // Waits until the list holds more than n rows, then walks from the first position after
        // the headers and keeps only rows whose title is non-null, until n videos are collected;
        // e.g. with one header and a null-title row at position 2, feed(2) reads positions 1, 2
        // and 3 and returns the items at 1 and 3.
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        waitFor("the feed", () -> rows(list) > n);
        List<VideoItem> videos = new ArrayList<VideoItem>();
        for (int i = list.getHeaderViewsCount(); videos.size() < n; i++) {
            VideoItem video = (VideoItem) list.getAdapter().getItem(i);
            if (video.title != null) {
                videos.add(video);
            }
        }
        return videos;
    }

    /**
     * Switches tabs by clicking the Me tab, then returns the Me fragment's root view once idle()
     * has applied the fragment change.
     */
    private View openMe() throws Exception {
        activity.findViewById(R.id.tab_me).performClick();
        idle();
        return fragment(MainActivity.ME_FRAGMENT_TAG).getView();
    }

    /**
     * Collects titles in the order the indices are given, so titles(videos, 1, 0) expresses a list
     * that shows video 1 before video 0.
     */
    private static List<String> titles(List<VideoItem> videos, int... at) {
        List<String> out = new ArrayList<String>();
        for (int i : at) {
            out.add(videos.get(i).title);
        }
        return out;
    }

    @Test
    public void mePageShowsWatchedAndLikedAndPlaysRatesAndOpensSettings() throws Exception {
        launch();
        List<VideoItem> videos = feed(2);
        post(new PlayEvent(videos.get(0)));
        idle();
        post(new PlayEvent(videos.get(1)));
        idle();
        // The heart is tapped while the second video's detail page is showing, so only
        // videos.get(1) becomes liked, which the likes list check below relies on.
        fragment(MainActivity.VIDEO_DETAIL_TAG).getView().findViewById(R.id.heart_btn_container).performClick();
        idle();
        // Back leaves the detail page before the Me tab is opened.
        activity.onBackPressed();
        idle();
        View me = openMe();
        GridView watched = (GridView) me.findViewById(R.id.history_list);
        // History lists the last played first: video 1, then video 0.
        assertEquals(titles(videos, 1, 0), texts(watched));
        assertEquals(titles(videos, 1), texts(me.findViewById(R.id.likes_list)));

        // Position 1 of the history grid is the older video 0, so the detail page that opens must
        // show that video's title.
        watched.performItemClick(watched.getChildAt(1), 1, 1);
        idle();
        View detail = fragment(MainActivity.VIDEO_DETAIL_TAG).getView();
        assertTrue(detail.isShown());
        assertEquals(videos.get(0).title, ((TextView) detail.findViewById(R.id.title)).getText().toString());

        // Without the store the web page opens, in a task of its own as the application starts it.
        me.findViewById(R.id.txt_score).performClick();
        // The start is recorded on the application rather than on the activity, which is why the
        // application's shadow is queried for it.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), web.getDataString());
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Installing a package with the store's package name into the shadow package manager makes
        // the second click use the market scheme instead of the web address.
        PackageInfo market = new PackageInfo();
        market.packageName = "com.android.vending";
        shadowOf(activity.getPackageManager()).installPackage(market);
        me.findViewById(R.id.txt_score).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // The version entry opens SettingActivity; this start is recorded on the activity's own
        // shadow.
        me.findViewById(R.id.txt_version).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void likesListSelectsAndDeletesWithConfirmForAll() throws Exception {
        launch();
        List<VideoItem> videos = feed(3);
        for (VideoItem video : videos) {
            // Likes are seeded straight through the event bus rather than the detail page, in feed
            // order, so the likes list must show them newest-first as 2, 1, 0.
            post(new FavoriteEventSubscriber.AddFavorite(null, false, new Favorite(video)));
        }
        idle();
        View me = openMe();
        me.findViewById(R.id.txt_favorites).performClick();
        idle();
        View page = fragment(MainActivity.LIKE_FRAGMENT_TAG).getView();
        ListView list = (ListView) page.findViewById(R.id.me_list);
        Button delete = (Button) page.findViewById(R.id.delete_btn);
        Button selectAll = (Button) page.findViewById(R.id.select_all_btn);
        assertEquals(titles(videos, 2, 1, 0), texts(list));

        // Edit mode reveals the select-all button; rows 0 and 2 hold videos 2 and 0, so deleting
        // them must leave only video 1, both on screen and in FavoriteDao.
        page.findViewById(R.id.edit).performClick();
        idle();
        assertTrue(selectAll.isShown());
        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();
        // The delete button's label counts the rows selected so far.
        assertEquals("Delete (2)", delete.getText().toString());
        delete.performClick();
        idle();
        assertEquals(titles(videos, 1), texts(list));
        assertEquals(1, FavoriteDao.getFavorites().size());

        // With everything selected the select-all button reads Cancel, and delete now asks through
        // a ConfirmDialog; nothing is removed until its positive button is clicked.
        selectAll.performClick();
        assertEquals("Cancel", selectAll.getText().toString());
        delete.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ConfirmDialog);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, FavoriteDao.getFavorites().size());
        // An emptied list shows the no-data view and hides the select-all button.
        assertTrue(page.findViewById(R.id.no_data).isShown());
        assertTrue(!selectAll.isShown());

        // Tapping the page title closes the likes fragment, and the likes section of the Me page
        // must then be hidden.
        page.findViewById(R.id.me_title).performClick();
        idle();
        assertNull(fragment(MainActivity.LIKE_FRAGMENT_TAG));
        assertTrue(!me.findViewById(R.id.likes_layout).isShown());
    }

    @Test
    public void historyListSelectsAllAndDeletes() throws Exception {
        launch();
        List<VideoItem> videos = feed(3);
        for (VideoItem video : videos) {
            // History is seeded with HistoryRecorded events in feed order, so it too is expected
            // newest-first.
            post(new FavoriteEventSubscriber.HistoryRecorded(null, false, new RecordEntity(video)));
        }
        idle();
        View me = openMe();
        me.findViewById(R.id.txt_history).performClick();
        idle();
        View page = fragment(MainActivity.HISTORY_FRAGMENT_TAG).getView();
        ListView list = (ListView) page.findViewById(R.id.me_list);
        Button delete = (Button) page.findViewById(R.id.delete_btn);
        assertEquals(titles(videos, 2, 1, 0), texts(list));

        // Select-all is pressed right after entering edit mode, and deleting all three rows goes
        // through without any dialog being clicked; rows, stored history and the no-data view are
        // then checked.
        page.findViewById(R.id.edit).performClick();
        page.findViewById(R.id.select_all_btn).performClick();
        idle();
        assertEquals("Delete (3)", delete.getText().toString());
        delete.performClick();
        idle();
        assertEquals(0, rows(list));
        assertEquals(0, FavoriteDao.getHistory().size());
        assertTrue(page.findViewById(R.id.no_data).isShown());

        page.findViewById(R.id.me_title).performClick();
        idle();
        assertNull(fragment(MainActivity.HISTORY_FRAGMENT_TAG));
        assertTrue(!me.findViewById(R.id.history_layout).isShown());
    }

    @Test
    public void settingsFromTitleMenuSendFeedbackCheckVersionAndSetLanguage() throws Exception {
        launch();
        // The settings entry lives in a popup menu opened from the title bar's dot icon, and that
        // popup is reached through the application's shadow.
        activity.findViewById(R.id.title_dot_icon).performClick();
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_settings).performClick();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        // The recorded intent does not start SettingActivity by itself, so it is built from that
        // intent and set up here, then paused, stopped and destroyed at the end.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.setting_list);

        // Setting rows are addressed by position: 1 is feedback, 2 is the version check and 0 is
        // the language choice, as exercised below.
        list.performItemClick(null, 1, 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Nice app");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the feedback reply", () -> "Thanks for your feedback".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Nice app", server.received("feedback").get(0).get("content"));

        list.performItemClick(null, 2, 2);
        // The version check must call the appversion endpoint exactly once and show an update
        // dialog whose title is the version name prefixed with update:.
        waitFor("the update dialog", () -> "update:1.3.0".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertEquals("Music charts and a faster feed.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, server.received("appversion").size());

        list.performItemClick(null, 0, 0);
        // Choosing item 1 of the language list switches the interface to Spanish, detected by a
        // Spanish tab label anywhere in the main window.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor("the Spanish tabs", () -> texts(activity.getWindow().getDecorView()).contains("Tendencias"));
        controller.pause().stop().destroy();
    }

    @Test
    public void updatePromptOnlyForNewerVersion() throws Exception {
        // The stubs.update system property names a temp file whose JSON the launch reads as the
        // available update; it is cleared in finally so later tests see no stubbed update.
        File update = File.createTempFile("update", ".json");
        update.deleteOnExit();
        System.setProperty("stubs.update", update.getPath());
        try {
            // A versionCode of 1 must not prompt, so no alert dialog may exist after the first
            // launch.
            Files.write(update.toPath(), "{\"versionCode\": 1, \"versionName\": \"1.0\"}".getBytes("UTF-8"));
            launch();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            // Raising versionCode to 3 makes the second launch prompt, with the version name in
            // the title and the release note as the message.
            Files.write(update.toPath(),
                    "{\"versionCode\": 3, \"versionName\": \"1.2\", \"releaseNote\": \"Offline list\"}".getBytes("UTF-8"));
            launch();
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("update:1.2", shadowOf(prompt).getTitle().toString());
            assertEquals("Offline list", shadowOf(prompt).getMessage().toString());
            // The negative button is the later choice, and UpdateChoiceReporter's static fields
            // must hold that choice and the update info it was made for.
            prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            assertEquals(UpdateChoice.LATER_UPDATE, UpdateChoiceReporter.lastChoice);
            assertEquals("1.2", UpdateChoiceReporter.lastInfo.versionName);
        } finally {
            System.clearProperty("stubs.update");
        }
    }
}
