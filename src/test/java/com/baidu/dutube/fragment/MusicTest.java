/*
 * Exercises the music category of the main pager end to end against the local server. openMusic()
 * launches, finds the music page through musicPage() and waits for its five sections. The tests
 * then click section headers to open charts, artists, playlists and the shared music video list,
 * checking the rows shown and, through assertRequest(), the parameters of the last musiclist
 * request. Rows are read with row() and rowView(), which force a tall layout so every row has a
 * child view. Some tests reroute the app with useServer() or a rewriting proxy to produce failed
 * or altered responses.
 */
package com.baidu.dutube.fragment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.AppTest;
import com.baidu.dutube.adapter.CategoryPagerAdapter;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.widget.PullRefreshListView;
import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.LocalServer;

public class MusicTest extends AppTest {

    /** Shows the category with tag 1 (music). */
    private View musicPage() throws Exception {
        // Pager indices are mapped through getReversedPosition before the category tag is
        // compared, and that same mapped category is the view tag looked up to return the page; an
        // AssertionError is thrown when no category has tag 1.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        CategoryPagerAdapter pages = (CategoryPagerAdapter) pager.getAdapter();
        for (int i = 0; i < pages.getCount(); i++) {
            if (pages.getCategory(pages.getReversedPosition(i)).tag == 1) {
                pager.setCurrentItem(i);
                idle();
                return pager.findViewWithTag(pages.getCategory(pages.getReversedPosition(i)));
            }
        }
        throw new AssertionError("no music category");
    }

    /** The music tab's list, once it shows its five sections. */
    private ListView openMusic() throws Exception {
        launch();
        ListView list = (ListView) musicPage().findViewById(R.id.listview);
        // Exactly five rows are awaited, one per section.
        waitFor("the music sections", () -> rows(list) == 5);
        return list;
    }

    /** The texts of a list row, the list laid out tall enough to hold every row. */
    private static List<String> row(ListView list, int row) {
        // Measuring and laying out at 1080 by 9000 pixels makes every row a child view, not just
        // the ones a phone screen would fit; child indices are then offset by the header count.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 9000);
        return texts(list.getChildAt(list.getHeaderViewsCount() + row));
    }

    /**
     * Returns the row's view after row() has forced the layout, so getChildAt finds it.
     */
    private static View rowView(ListView list, int row) {
        row(list, row);
        return list.getChildAt(list.getHeaderViewsCount() + row);
    }

    /** The music video list opened last, once it shows rows. */
    private MusicVideoListFragment songs(int count) throws Exception {
        idle();
        MusicVideoListFragment songs = (MusicVideoListFragment) fragment(MainActivity.MUSIC_VIDEO_LIST_FRAGMENT_TAG);
        // The exact count is awaited so a list still loading its page is never read.
        waitFor(count + " songs", () -> rows(songs.listView) == count);
        return songs;
    }

    /**
     * Arguments alternate key then value; each value is compared with the request's entry for that
     * key, and the whole request is the failure message.
     */
    private static void assertRequest(Map<String, String> request, String... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            assertEquals(request.toString(), keysAndValues[i + 1], request.get(keysAndValues[i]));
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The titles of the first rows of a music video list. */
    private static List<String> titles(MusicVideoListFragment songs, int count) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            titles.add(text(rowView(songs.listView, i), R.id.mTitle));
        }
        return titles;
    }

    @Test
    public void musicTabShowsTheFiveSectionsOfTheServer() throws Exception {
        // The number of music requests made before launch is noted so that opening the tab must
        // add exactly one.
        int asked = server.received("music").size();
        ListView music = openMusic();
        assertEquals(asked + 1, server.received("music").size());
        // Row 0 holds the section labels followed by pairs of duration and title.
        assertEquals(asList("Charts", "Artists", "New", "Playlists", "Hot", "3:41", "Luna Grey - Paper Moon", "6:10",
                "DJ Marlo - Sunrise Drive", "4:30", "Northbound - Open Road", "3:33", "DJ Marlo - Neon Steps"),
                row(music, 0));
        assertEquals(asList("Artists", "Luna Grey", "Northbound", "DJ Marlo", "Aria Stone"), row(music, 1));
        assertEquals(asList("New", "4:30", "Northbound - Open Road", "3:41", "Luna Grey - Paper Moon", "6:10",
                "DJ Marlo - Sunrise Drive", "3:50", "Aria Stone - Silver Rain"), row(music, 2));
        // The charts row yields seven texts, and positions 1 and 4 must each start with the rank
        // 1., one for each chart.
        List<String> charts = row(music, 3);
        assertEquals(7, charts.size());
        assertTrue(charts.toString(), charts.get(1).startsWith("1. ") && charts.get(1).endsWith("Paper Moon")
                && charts.get(4).startsWith("1. ") && charts.get(4).endsWith("Neon Steps"));
        assertEquals(asList("Playlists", "Morning Chill", "Workout Mix", "Guitar Nights"), row(music, 4));
    }

    @Test
    public void hotAndNewListsPage() throws Exception {
        ListView music = openMusic();
        // The Hot header opens the video list with type 0 and page 0; the footer then asks for
        // page 1 and the list grows from 10 to 12 rows.
        rowView(music, 0).findViewById(R.id.title_name).performClick();
        MusicVideoListFragment hot = songs(10);
        assertRequest(last("musiclist"), "type", "0", "pn", "0");
        assertEquals(asList("Luna Grey - Paper Moon"), titles(hot, 1));
        hot.listView.footer.performClick();
        waitFor("the second page", () -> rows(hot.listView) == 12);
        assertRequest(last("musiclist"), "type", "0", "pn", "1");
        assertEquals("Aria Stone - Home Again", titles(hot, 12).get(11));

        // Back from the list returns to the music tab, whose New container then opens the list
        // with type 1.
        hot.getView().findViewById(R.id.mBack).performClick();
        idle();
        rowView(music, 0).findViewById(R.id.goNewMusicContainer).performClick();
        MusicVideoListFragment fresh = songs(10);
        assertRequest(last("musiclist"), "type", "1", "pn", "0");
        assertEquals(asList("Northbound - Open Road", "Luna Grey - Paper Moon"), titles(fresh, 2));
    }

    @Test
    public void artistsPageAndAnArtistOpensItsSongs() throws Exception {
        ListView music = openMusic();
        rowView(music, 0).findViewById(R.id.goArtistsContainer).performClick();
        idle();
        // The artists page uses type 2 and must show four rows.
        PullRefreshListView artists =
                ((MusicArtistsListFragment) fragment(MainActivity.MUSIC_ARTISTS_LIST_FRAGMENT_TAG)).listView;
        waitFor("the artists", () -> rows(artists) == 4);
        assertRequest(last("musiclist"), "type", "2", "pn", "0");
        assertEquals(asList("Northbound", "3 songs"), row(artists, 1));
        artists.footer.performClick();
        // Both the pn 1 request and the end of loading are awaited, so the footer is read only
        // after the second response was handled.
        waitFor("the second page", () -> "1".equals(last("musiclist").get("pn")) && !artists.isLoadingMore());
        assertRequest(last("musiclist"), "type", "2");
        assertFalse("an empty page ends loading more", artists.footer.hasOnClickListeners());

        // Row 1 is Northbound, whose id a2 must appear in the type 4 request, and the song list's
        // header shows that artist's name and song count.
        rowView(artists, 1).performClick();
        MusicVideoListFragment songs = songs(3);
        assertRequest(last("musiclist"), "type", "4", "artist_id", "a2", "pn", "0");
        assertEquals(asList("Northbound", "3 songs"),
                asList(text(songs.getView(), R.id.mTitle), text(songs.getView(), R.id.mHeadTitle)));
        assertEquals(asList("Northbound - Open Road", "Northbound - Thunder Line", "Northbound - Campfire Song"),
                titles(songs, 3));
    }

    @Test
    public void aChartOpensItsRankedVideos() throws Exception {
        // The last chart comes with no top videos.
        HttpServer proxy = proxy(body -> body.replaceFirst("(\"Fresh Hits\",\"musiclist\":\\[).*(\\]\\}\\],\"code\")", "$1$2"));
        ListView music = openMusic();
        rowView(music, 0).findViewById(R.id.goChartsContainer).performClick();
        idle();
        // The charts page uses type 6 and must show three rows.
        ListView charts = (ListView) fragment("music_chartlist").getView().findViewById(R.id.clist_list);
        waitFor("the charts", () -> rows(charts) == 3);
        assertRequest(last("musiclist"), "type", "6");
        // Scrolled in, the last chart's row takes the view of the first.
        assertEquals(asList(), texts(charts.getAdapter().getView(2, rowView(charts, 0), charts)));
        // Position 1 opens chart c2 with type 7, and its rows carry a 1-based rank in mNumTag.
        charts.performItemClick(rowView(charts, 1), 1, 1);
        MusicVideoListFragment ranked = songs(10);
        assertRequest(last("musiclist"), "type", "7", "charts_id", "c2");
        assertEquals("Most Liked", text(ranked.getView(), R.id.mTitle));
        for (int i = 0; i < 3; i++) {
            assertEquals(String.valueOf(i + 1), text(rowView(ranked.listView, i), R.id.mNumTag));
        }
        assertEquals(asList("DJ Marlo - Neon Steps", "Luna Grey - Paper Moon", "Aria Stone - Silver Rain"),
                titles(ranked, 3));
        proxy.stop(0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anArtistPhotoShowsInACircle() throws Exception {
        // Native graphics mode is needed so draw() really rasterises pixels that can be read back.
        View photo = rowView(openMusic(), 1).findViewById(R.id.artists_one).findViewById(R.id.mHead);
        Bitmap shot = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        // The expected colour is the low three bytes of the image path's hash, read as red, green
        // and blue; the wait redraws until the centre pixel differs from it by less than 24 summed
        // over the channels, meaning the image has loaded.
        int seed = "/img/a1.png".hashCode(), middle = photo.getWidth() / 2;
        waitFor("the photo", () -> {
            // The bitmap is cleared to transparent before every draw, so pixels the circle does
            // not cover stay 0.
            shot.eraseColor(0);
            photo.draw(new Canvas(shot));
            int c = shot.getPixel(middle, middle);
            return Math.abs(Color.red(c) - (seed >> 16 & 255)) + Math.abs(Color.green(c) - (seed >> 8 & 255))
                    + Math.abs(Color.blue(c) - (seed & 255)) < 24;
        });
        // Pixels 2 and 3 in from the lower corners must remain fully transparent, showing the
        // photo is clipped to a circle.
        assertEquals("the lower corners lie outside the circle", asList(0, 0),
                asList(shot.getPixel(2, shot.getHeight() - 3), shot.getPixel(shot.getWidth() - 3, shot.getHeight() - 3)));
    }

    @Test
    public void playlistsPageAndAPlaylistOpensItsVideos() throws Exception {
        ListView music = openMusic();
        rowView(music, 0).findViewById(R.id.goPlayListContainer).performClick();
        idle();
        PullRefreshListView playlists =
                (PullRefreshListView) fragment("music_playlist").getView().findViewById(R.id.plist_list);
        // Playlists use type 8; three playlists fill two rows of up to two each, and a short page
        // must leave the footer without a click listener.
        waitFor("the playlists", () -> rows(playlists) == 2);
        assertRequest(last("musiclist"), "type", "8");
        assertEquals(asList("Morning Chill", "Workout Mix"), row(playlists, 0));
        assertEquals(asList("Guitar Nights"), row(playlists, 1));
        assertFalse("a short page ends loading more", playlists.footer.hasOnClickListeners());

        // The right cover of row 0 is the second playlist, p2, opened with type 9.
        rowView(playlists, 0).findViewById(R.id.pl_cover_right).performClick();
        MusicVideoListFragment videos = songs(4);
        assertRequest(last("musiclist"), "type", "9", "playlist_id", "p2");
        assertEquals(asList("DJ Marlo - Sunrise Drive", "DJ Marlo - Neon Steps", "Northbound - Open Road",
                "Northbound - Thunder Line"), titles(videos, 4));
    }

    @Test
    public void aTrackPlaysWithTheSongsAfterItUpNext() throws Exception {
        ListView music = openMusic();
        // The first artist's tag opens that artist's songs; playing the first one must request
        // type 4 with pos 1 and fill up-next with the two songs after it.
        rowView(music, 1).findViewById(R.id.artists_one).findViewById(R.id.mTag).performClick();
        MusicVideoListFragment songs = songs(3);
        rowView(songs.listView, 0).findViewById(R.id.mItem).performClick();
        idle();
        VideoDetailFragment detail = (VideoDetailFragment) fragment(MainActivity.VIDEO_DETAIL_TAG);
        waitFor("the up-next list", () -> rows(detail.views.suggestionList) > 0);
        assertRequest(last("musiclist"), "type", "4", "artist_id", "a1", "pos", "1");
        assertTrue(texts(detail.getView()).contains("Luna Grey - Paper Moon"));
        assertEquals(2, rows(detail.views.suggestionList));
        assertTrue(row(detail.views.suggestionList, 0).contains("Luna Grey - Midnight Train"));
        assertTrue(row(detail.views.suggestionList, 1).contains("Luna Grey - Glass Hearts"));
    }

    @Test
    public void musicTabOffersReloadAfterAFailedLoad() throws Exception {
        // Binding port 0 and closing the socket gives a port nothing listens on, so the music
        // page's request fails.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        launch();
        // The server is switched after launch, so only the music page's load hits the closed port.
        useServer("http://localhost:" + closed);
        View page = musicPage();
        waitFor("the error view", () -> page.findViewById(R.id.video_stub_net_error) != null
                && page.findViewById(R.id.video_stub_net_error).isShown());
        assertFalse(page.findViewById(R.id.listview).isShown());

        // Pointing back at the working server, reload must swap the error view for the five
        // sections.
        useServer("http://localhost:" + server.getPort());
        page.findViewById(R.id.dutube_category_reload).performClick();
        waitFor("the music sections", () -> rows((ListView) page.findViewById(R.id.listview)) == 5);
        assertFalse(page.findViewById(R.id.video_stub_net_error).isShown());
        assertTrue(page.findViewById(R.id.listview).isShown());
    }

    @Test
    public void aPlaylistPageThatFailedLoadsOnReloadWithoutTheErrorView() throws Exception {
        // Its own server with eleven playlists: the first page is full, so there is a second.
        StringBuilder more = new StringBuilder("\"playlists\": [");
        // Playlists p4 to p11 are inserted before the existing ones in a copy of the server data,
        // making eleven with the originals.
        for (int i = 4; i <= 11; i++) {
            more.append("{\"id\": \"p" + i + "\", \"name\": \"List " + i + "\", \"v\": []},");
        }
        Path data = Files.createTempFile("data", ".json");
        Files.write(data, new String(Files.readAllBytes(Paths.get(LocalServer.DATA)), StandardCharsets.UTF_8)
                .replace("\"playlists\": [", more).getBytes(StandardCharsets.UTF_8));
        LocalServer own = LocalServer.start(0, data.toString());
        try {
            useServer("http://localhost:" + own.getPort());
            rowView(openMusic(), 0).findViewById(R.id.goPlayListContainer).performClick();
            idle();
            View page = fragment("music_playlist").getView();
            PullRefreshListView playlists = (PullRefreshListView) page.findViewById(R.id.plist_list);
            // Five rows are the first page.
            waitFor("the first page", () -> rows(playlists) == 5);
            // Port 1 makes the next-page request fail.
            useServer("http://localhost:1");
            // row() is called only for its layout, which attaches the footer before it is clicked.
            row(playlists, 0);
            playlists.footer.performClick();
            waitFor("the error view", () -> page.findViewById(R.id.pl_net_error).isShown());
            useServer("http://localhost:" + own.getPort());
            // Reloading against the working server must add a sixth row and hide the error view.
            page.findViewById(R.id.pl_reload).performClick();
            waitFor("the second page", () -> rows(playlists) == 6);
            assertFalse(page.findViewById(R.id.pl_net_error).isShown());
        } finally {
            // The extra server and its temp data file are removed even when an assertion fails.
            own.stop();
            Files.delete(data);
        }
    }

    /** Back closes the video list, then the chart or playlist page it was opened from. */
    private void backTwice(String listTag) throws Exception {
        // The first back must remove only the video list and leave the listTag page visible; the
        // second must remove that page as well.
        activity.onBackPressed();
        idle();
        assertNull(fragment(MainActivity.MUSIC_VIDEO_LIST_FRAGMENT_TAG));
        assertTrue(fragment(listTag).isVisible());
        activity.onBackPressed();
        idle();
        assertNull(fragment(listTag));
    }

    @Test
    public void backClosesTheMusicPagesThenLeavesTheApp() throws Exception {
        ListView music = openMusic();
        rowView(music, 0).findViewById(R.id.goChartsContainer).performClick();
        idle();
        ListView charts = (ListView) fragment("music_chartlist").getView().findViewById(R.id.clist_list);
        waitFor("the charts", () -> rows(charts) == 3);
        charts.performItemClick(rowView(charts, 0), 0, 0);
        songs(10);
        backTwice("music_chartlist");
        rowView(music, 0).findViewById(R.id.goPlayListContainer).performClick();
        idle();
        ListView playlists = (ListView) fragment("music_playlist").getView().findViewById(R.id.plist_list);
        waitFor("the playlists", () -> rows(playlists) == 2);
        rowView(playlists, 0).findViewById(R.id.pl_cover_left).performClick();
        songs(4);
        backTwice("music_playlist");

        // On the main page the first back only shows the quit toast, and the second finishes the
        // activity.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.main_press_back_quit), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue("the second back leaves the app", activity.isFinishing());
    }
}
