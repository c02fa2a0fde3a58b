/*
 * Drives the video detail page through the running app. Each test launches MainActivity, opens a
 * video from the feed by its urlId, and checks what the page shows and which requests reach the
 * server. The suggestion list holds the header at position 0 with related videos after it, so
 * helpers count from 1 and a count above 1 means suggestions have arrived. Most waits chain
 * later() into their condition so that the clock advances between checks.
 */
package com.baidu.dutube.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.AppTest;
import com.baidu.dutube.data.dao.FavoriteDao;
import com.baidu.dutube.data.dao.PraiseDao;
import com.baidu.dutube.data.model.VideoItem;
import com.baidu.dutube.main.MainActivity;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.LocalServer;

/** The detail page, opened from the running app's feed. */
public class DetailTest extends AppTest {

    private VideoDetailFragment detail;

    /** Launches the app and taps the feed row of the given video. */
    private VideoDetailFragment open(String urlId) throws Exception {
        // A test that has already launched keeps its activity, so open can be called again after
        // going back.
        if (activity == null) {
            launch();
        }
        ListView feed = (ListView) activity.findViewById(R.id.listview);
        waitFor("the feed", () -> rows(feed) > 0);
        // Scans the adapter rather than the visible children, so a video further down the feed is
        // found as well.
        for (int i = 0; i < feed.getCount(); i++) {
            Object item = feed.getItemAtPosition(i);
            if (item instanceof VideoItem && urlId.equals(((VideoItem) item).urlId)) {
                // setSelection scrolls the row onto the screen, and later() lets the layout pass
                // run before the row's view is fetched.
                feed.setSelection(i);
                later();
                // Child views are counted from the first visible row. For example, position 7 with
                // row 5 at the top is child 2.
                feed.getChildAt(i - feed.getFirstVisiblePosition()).findViewById(R.id.player).performClick();
                idle();
                // The fragment is found by tag only after the click. Waiting for more than one
                // entry gets past the state where the list holds only the header.
                detail = (VideoDetailFragment) fragment(MainActivity.VIDEO_DETAIL_TAG);
                waitFor("suggestions", () -> later() && detail.views.suggestionList.getCount() > 1);
                return detail;
            }
        }
        // Fails the test when the feed has no row for urlId.
        throw new AssertionError(urlId + " is not shown in the feed");
    }

    /** Lets the clock run on (delayed plays, animations). */
    private static boolean later() {
        // Moves the main looper clock forward 500 ms and runs whatever falls due. It returns true
        // so it can lead a && chain inside waitFor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return true;
    }

    private static void installYouTube() {
        // Tests that wait on player() install this package first. feedRowOpensDetailAndPlaysIt
        // does not, and it checks the web player instead.
        PackageInfo youTube = new PackageInfo();
        youTube.packageName = "com.google.android.youtube";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youTube);
    }

    private YouTubePlayerSupportFragment.Player player() {
        // The cast fails if the page holds some other player type. Tests read videoId from this
        // player and call end() on it.
        return (YouTubePlayerSupportFragment.Player) detail.views.youtubePlayer;
    }

    private VideoItem suggestion(int position) {
        return (VideoItem) detail.views.suggestionList.getItemAtPosition(position);
    }

    /** The web player's WebView (the fragment's view wraps it). */
    private WebView web() {
        // Assumes the web player fragment's view has the WebView as its first child.
        return (WebView) ((ViewGroup) detail.views.webPlayerFragment.getView()).getChildAt(0);
    }

    private String header() {
        // List.toString joins the texts as [A, B], so callers use contains to find a title
        // anywhere in the header.
        return texts(detail.views.suggestionHeader).toString();
    }

    @Test
    public void feedRowOpensDetailAndPlaysIt() throws Exception {
        open("v01");
        // Compared through subList(0, 3), so any further header texts do not matter.
        assertEquals(Arrays.asList("Northern lights timelapse over Iceland", "982K views", "15400"),
                texts(detail.views.suggestionHeader).subList(0, 3));
        assertEquals(View.VISIBLE, detail.views.heartButton.getVisibility());
        assertFalse(detail.views.heartButton.isSelected());
        // With no YouTube package installed, the page loads web_player.html with the video id as
        // v.
        assertTrue(shadowOf(web()).getLastLoadedUrl().endsWith("web_player.html?v=v01"));
    }

    @Test
    public void relatedVideosPlayOnTapAndAtTheEnd() throws Exception {
        installYouTube();
        open("v01");
        // Waits until the player has actually taken v01, not just until the player exists.
        waitFor("the player", () -> player() != null && "v01".equals(player().videoId));
        // Ten related videos (rn 10): the others of its category, none of them itself.
        assertEquals(11, detail.views.suggestionList.getCount());
        for (int i = 1; i < 11; i++) {
            // Every suggestion shares v01's category, which is 1.
            assertEquals(1, suggestion(i).categoryId);
        }
        assertEquals(-1, indexOf("v01"));
        // The tapped item is kept before the click, because the list is reloaded for it.
        VideoItem tapped = suggestion(2);
        detail.views.suggestionList.performItemClick(null, 2, 0);
        waitFor("its suggestions", () -> later() && tapped.urlId.equals(player().videoId)
                && detail.views.suggestionList.getCount() > 1);
        assertTrue(header().contains(tapped.title));
        // suggestion(1) is read before end(), so the check is that playback ends into the first
        // suggestion of the list shown at that moment.
        VideoItem next = suggestion(1);
        player().end();
        waitFor("the next video", () -> later() && next.urlId.equals(player().videoId));
        assertTrue(header().contains(next.title));
    }

    @Test
    public void fullScreenByButtonRotationAndBackKey() throws Exception {
        open("v01");
        // The page's JavaScript interface is registered as dutube. Calling it here does what the
        // player page's script would do.
        Object page = shadowOf(web()).getJavascriptInterface("dutube");
        ((WebPlayerFragment.WebPlayerJavaScriptInterface) page).onFullScreenChange(true);
        idle();
        assertEquals(View.GONE, detail.views.bottomInfo.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        ((WebPlayerFragment.WebPlayerJavaScriptInterface) page).onFullScreenChange(false);
        idle();
        assertEquals(View.VISIBLE, detail.views.bottomInfo.getVisibility());

        // Rotating through qualifiers and calling onConfigurationChanged by hand reaches full
        // screen without the JavaScript call.
        RuntimeEnvironment.setQualifiers("+land");
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        assertEquals(View.GONE, detail.views.bottomInfo.getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // onKeyUp returns true when the activity consumes the back key.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.VISIBLE, detail.views.bottomInfo.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        later();
        // In landscape the back key only leaves full screen: the page stays.
        assertTrue(detail.isPlayerVisible());
    }

    @Test
    public void likeAndUnlikeCountLocallyAndOnTheServer() throws Exception {
        open("v01");
        int likes = Integer.parseInt(detail.views.praiseButton.getText().toString());
        // The shared server keeps the likes of earlier tests, so counts are read before acting and
        // compared as sent + n.
        int sent = server.received("videolike").size();
        detail.views.praiseContainer.performClick();
        // likes + 1 + "" adds first and converts afterwards. For example, 41 gives "42", not
        // "411".
        assertEquals(likes + 1 + "", detail.views.praiseButton.getText().toString());
        // The local record exists at once, while the server request is awaited separately below.
        assertNotNull(PraiseDao.findRecord(PraiseDao.toKey("v01")));
        waitFor("the like", () -> server.received("videolike").size() == sent + 1);
        assertEquals("v01", server.received("videolike").get(sent).get("urlid"));
        // type 0 marks a like; the unlike below sends 1.
        assertEquals("0", server.received("videolike").get(sent).get("type"));
        // A like adds no favorite: the heart and the row menu do that.
        assertFalse(FavoriteDao.isFavorite(detail.currentVideo.url));
        // Moving to another video reloads the list, and v01's entry there shows the new count.
        play(1);
        assertEquals(likes + 1, suggestion(indexOf("v01")).likes.intValue());

        // Going back to v01 makes the heart and the second tap act on it.
        play(indexOf("v01"));
        detail.views.suggestionHeader.findViewById(R.id.heart_btn_container).performClick();
        waitFor("the heart on", () -> FavoriteDao.isFavorite(detail.currentVideo.url));
        // The earlier like still shows as selected after returning to the video.
        assertTrue(detail.views.praiseButton.isSelected());
        detail.views.praiseContainer.performClick();
        assertEquals(likes + "", detail.views.praiseButton.getText().toString());
        assertNull(PraiseDao.findRecord(PraiseDao.toKey("v01")));
        waitFor("the unlike", () -> server.received("videolike").size() == sent + 2);
        assertEquals("1", server.received("videolike").get(sent + 1).get("type"));
        // The unlike keeps the stored favorite, with its count current.
        assertTrue(detail.views.heartButton.isSelected());
        // v01 is the only favorite at this point, so it is entry 0.
        assertEquals(likes, FavoriteDao.getFavorites().get(0).likes.intValue());
    }

    @Test
    public void heartOnAndOffIsKeptAfterReopening() throws Exception {
        open("v01");
        View heart = detail.views.suggestionHeader.findViewById(R.id.heart_btn_container);
        // The heart toggles asynchronously, so each state is awaited before reopening.
        heart.performClick();
        waitFor("the heart on", () -> detail.views.heartButton.isSelected());
        assertTrue(FavoriteDao.isFavorite(detail.currentVideo.url));
        // Reopening checks that the state survives leaving and re-entering the page.
        reopen("v01");
        assertTrue(detail.views.heartButton.isSelected());
        heart.performClick();
        waitFor("the heart off", () -> !detail.views.heartButton.isSelected());
        reopen("v01");
        assertFalse(detail.views.heartButton.isSelected());
        assertFalse(FavoriteDao.isFavorite(detail.currentVideo.url));
    }

    private void reopen(String urlId) throws Exception {
        // In portrait the back key closes the page. Closing runs on the clock, so the wait
        // advances it until the player is hidden.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitFor("the page to close", () -> later() && !detail.isPlayerVisible());
        open(urlId);
    }

    @Test
    public void shareOpensThePopupOfShareApps() throws Exception {
        // Registers a resolvable ACTION_SEND target for text/plain, so the share popup has exactly
        // this entry, labelled Chat.
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.Share";
        chat.nonLocalizedLabel = "Chat";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);
        open("v01");
        detail.views.suggestionHeader.findViewById(R.id.share_btn_container).performClick();
        // The popup is taken from Robolectric's record of the latest popup shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView apps = (ListView) popup.getContentView().findViewById(R.id.share_list);
        assertEquals("Chat", apps.getAdapter().getItem(0));
        // Tapping the first entry must start an intent aimed at that package, with the title and
        // the shared url as its text.
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.chat", sent.getComponent().getPackageName());
        assertEquals("Northern lights timelapse over Iceland " + detail.currentVideo.sharedUrl,
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void commentsPanelListsExpandsAndCloses() throws Exception {
        // v05 is used because the server returns three comments for it.
        open("v05");
        detail.views.commentButton.performClick();
        idle();
        Fragment panel = detail.getChildFragmentManager().findFragmentByTag(VideoDetailFragment.COMMENT_TAG_FRAGMENT);
        ListView list = (ListView) panel.getView().findViewById(R.id.comment_list);
        // Counting rows leaves out the list's header and footer views.
        waitFor("the comments", () -> later() && rows(list) == 3);
        assertEquals(Arrays.asList("Maya", "120", "He opened it faster than I do.", "May 1, 2024"),
                texts(list.getChildAt(0)));
        // Tom's comment runs over three lines: it shows shortened, with a button to expand it.
        View tom = list.getChildAt(1), more = tom.findViewById(R.id.more);
        // text_full stays hidden and more stays shown until more is pressed, which swaps the two.
        assertEquals(View.GONE, tom.findViewById(R.id.text_full).getVisibility());
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        assertEquals(View.VISIBLE, tom.findViewById(R.id.text_full).getVisibility());
        assertEquals(View.GONE, more.getVisibility());
        // Closing removes the panel fragment rather than just hiding it, so the tag lookup then
        // returns null.
        panel.getView().findViewById(R.id.comment_close).performClick();
        idle();
        assertNull(detail.getChildFragmentManager().findFragmentByTag(VideoDetailFragment.COMMENT_TAG_FRAGMENT));
    }

    @Test
    public void notPlayableVideoIsReportedAndLeavesLaterLists() throws Exception {
        // Its own server: a reported video stays dead for the server's life.
        LocalServer own = LocalServer.start(0);
        // This override lasts until the next @Before resets the url to the shared server.
        useServer("http://localhost:" + own.getPort());
        try {
            installYouTube();
            open("v01");
            waitFor("the player", () -> player() != null && "v01".equals(player().videoId));
            // Calling onError directly gives the page a NOT_PLAYABLE error without any real
            // playback.
            detail.onError(YouTubePlayer.ErrorReason.NOT_PLAYABLE);
            waitFor("the report", () -> own.received("deadlink").size() == 1);
            assertEquals("v01", own.received("deadlink").get(0).get("urlid"));
            // Playing another video fetches a fresh list, which the server now builds without v01.
            play(1);
            assertEquals(-1, indexOf("v01"));
        } finally {
            // The test's own server is stopped even if an assertion fails.
            own.stop();
        }
    }

    @Test
    public void playedVideoIsInTheWatchHistory() throws Exception {
        open("v01");
        // Opening the video is enough to put v01 first in the history.
        assertEquals("v01", FavoriteDao.getHistory().get(0).urlId);
        activity.findViewById(R.id.tab_me).performClick();
        idle();
        View me = fragment(MainActivity.ME_FRAGMENT_TAG).getView();
        // The Me tab lists only the one watched title.
        assertEquals(Arrays.asList("Northern lights timelapse over Iceland"), texts(me.findViewById(R.id.history_list)));
        // Watching does not make a video liked.
        assertEquals(View.GONE, me.findViewById(R.id.likes_layout).getVisibility());
    }

    @Test
    public void suggestionsFailingOfflineShowTheErrorUntilReloaded() throws Exception {
        open("v01");
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network and the server url on port 1, where nothing is expected to
        // listen, the next suggestions load fails.
        shadowOf(network).setActiveNetworkInfo(null);
        useServer("http://localhost:1");
        detail.views.suggestionList.performItemClick(null, 1, 0);
        waitFor("the error", () -> later() && detail.getView().findViewById(R.id.dutube_category_reload) != null);
        View error = (View) detail.getView().findViewById(R.id.dutube_category_reload).getParent();
        assertEquals(View.VISIBLE, error.getVisibility());
        // Only the header entry is left in the list.
        assertEquals(1, detail.views.suggestionList.getCount());
        // The saved network and the shared server are restored before reload, so the retry can
        // succeed.
        shadowOf(network).setActiveNetworkInfo(online);
        useServer("http://localhost:" + server.getPort());
        error.findViewById(R.id.dutube_category_reload).performClick();
        waitFor("the suggestions", () -> later() && detail.views.suggestionList.getCount() > 1);
        assertEquals(View.GONE, error.getVisibility());
    }

    /** Taps the suggestion at the given list position and waits for its own suggestions. */
    private void play(int position) throws Exception {
        VideoItem item = suggestion(position);
        detail.views.suggestionList.performItemClick(null, position, 0);
        // Compares by identity: the tapped VideoItem object itself must become currentVideo, and
        // its suggestions must have loaded.
        waitFor("its suggestions", () -> later() && item == detail.currentVideo
                && detail.views.suggestionList.getCount() > 1);
    }

    private int indexOf(String urlId) {
        // Starts at 1 to skip the header, and returns -1 when the video is not listed.
        for (int i = 1; i < detail.views.suggestionList.getCount(); i++) {
            if (urlId.equals(suggestion(i).urlId)) {
                return i;
            }
        }
        return -1;
    }
}
