/*
 * Exercises the search screen and the pages it leads to: typing and suggestions, paged results,
 * the history, hot word and topic groups of the explore panel, topic pages from a push or a cover,
 * the category page, related videos and the search logs. The activity runs under Robolectric
 * against the shared test server from AppTest. Each test drives the views, then checks both what
 * the lists show (through texts and rows) and what the server received (through last and
 * server.received). The order of calls matters: openSearch launches only when no activity is
 * running, and search waits for searchState 2 before any assertion reads the results.
 */
package com.baidu.dutube.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.AppTest;
import com.baidu.dutube.api.HotwordsResponse;
import com.baidu.dutube.api.SearchController;
import com.baidu.dutube.data.dao.HistoryDao;
import com.baidu.dutube.data.model.SearchTopic;
import com.baidu.dutube.data.model.VideoItem;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.widget.DutubeCustomTitle;
import com.baidu.dutube.widget.PullRefreshListView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Search, explore, topic and classify jobs (JOBS.md section C). */
public class SearchTest extends AppTest {

    /** Taps the title's search icon and waits for the explore panel. */
    private SearchVideoFragment openSearch() throws Exception {
        // Launching only when no activity exists lets a test that already launched, for example
        // from a topic push, keep that activity and its open pages.
        if (activity == null) {
            launch();
        }
        ((DutubeCustomTitle) activity.findViewById(R.id.title)).getRightIcon().performClick();
        idle();
        SearchVideoFragment search = (SearchVideoFragment) fragment(MainActivity.SEARCH_FRAGMENT_TAG);
        // The explore reply arrives asynchronously, so waiting until the hot words list shows any
        // text means the panel is bound and callers can assert on it at once.
        waitFor("the explore panel", () -> !texts(search.hotwordsList).isEmpty());
        return search;
    }

    /** Types a text and taps the search icon. */
    private static void search(SearchVideoFragment search, String text) throws Exception {
        // Setting the text by itself already asks for suggestions; only the click on the search
        // image submits the query.
        search.inputEdit.setText(text);
        idle();
        search.getView().findViewById(R.id.search_video_image).performClick();
        // Every test here takes searchState reaching 2 as the sign that a search has finished; the
        // idle that follows lets updates posted after that run before the caller asserts.
        waitFor("the search for " + text, () -> search.searchState == 2);
        idle();
    }

    /** Scrolls a list to its end as a finger would (the scroll comes to rest at the last row). */
    private static void scrollToEnd(PullRefreshListView list) throws Exception {
        // setSelection moves the list without any scroll-state change, so the idle state is
        // reported by hand; the tests rely on that call to load the next page.
        list.setSelection(list.getCount() - 1);
        idle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle();
    }

    /** The shown row of a list that holds a view with this id. */
    private static View rowWith(ViewGroup list, int id) {
        // Only attached child views are searched, so a row scrolled out of view is not found, and
        // with no match the result is null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) {
                // The inner view with the id is returned, not the row that holds it, so a click
                // lands on that button.
                return list.getChildAt(i).findViewById(id);
            }
        }
        return null;
    }

    /** The shown view under root that shows this text (a tab or a row's label). */
    private static View shown(View root, String text) {
        // Returns a visible TextView whose text matches exactly, and returns null for an invisible
        // view without searching beneath it. For example, a "Funny" label on a ViewPager page that
        // is not shown is skipped.
        if (root.getVisibility() != View.VISIBLE || root instanceof TextView
                && text.equals(((TextView) root).getText().toString())) {
            return root.getVisibility() == View.VISIBLE ? root : null;
        }
        // The loop condition also checks the type: a view that is not a ViewGroup runs no
        // iterations and falls through to null. The search is depth-first and the first match
        // wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void titleIconOpensSearchAndCancelOrBackCloses() throws Exception {
        SearchVideoFragment search = openSearch();
        assertTrue(search.isVisible());
        // The first text of the panel is the Cancel button; clicking it removes the search
        // fragment.
        assertEquals("Cancel", texts(search.getView()).get(0));
        search.getView().findViewById(R.id.search_video_btn).performClick();
        idle();
        assertNull(fragment(MainActivity.SEARCH_FRAGMENT_TAG));
        // The panel is opened again to check that the back key closes it as well.
        openSearch();
        activity.onBackPressed();
        idle();
        assertNull(fragment(MainActivity.SEARCH_FRAGMENT_TAG));
    }

    @Test
    public void typingShowsTheServersSuggestions() throws Exception {
        SearchVideoFragment search = openSearch();
        search.inputEdit.setText("ca");
        // Waiting for "cats" rather than for any text makes sure the reply for "ca" has been
        // bound, not an older one.
        waitFor("suggestions for ca", () -> texts(search.resultList).contains("cats"));
        // Suggested words come first and matching video titles follow, in the order the server
        // sent them.
        assertEquals(Arrays.asList("cat", "cats", "Cat learns to open the fridge", "Dog steals the birthday cake",
                "Minecraft castle build timelapse", "Northbound - Campfire Song"), texts(search.resultList));
        search.inputEdit.setText("foo");
        waitFor("suggestions for foo", () -> texts(search.resultList).contains("football"));
        assertEquals(Arrays.asList("football", "Street food tour in Bangkok", "Football skills tutorial: the elastico"),
                texts(search.resultList));
        // The last suggestion request carries the newest text, so the "foo" lookup went out after
        // the "ca" one.
        assertEquals("foo", last("sug").get("q"));
    }

    @Test
    public void searchShowsMatchesPagesAndEmptyState() throws Exception {
        SearchVideoFragment search = openSearch();
        search(search, "in");
        // The first page holds 20 rows and is requested with pn 0; scrolling to the end asks for
        // pn 1, which adds one row, giving 21.
        assertEquals(20, rows(search.resultList));
        assertTrue(texts(search.resultList).contains("Rocket landing on the drone ship"));
        assertEquals("0", last("search").get("pn"));
        scrollToEnd(search.resultList);
        waitFor("the second page", () -> rows(search.resultList) == 21);
        assertEquals("1", last("search").get("pn"));
        search.clearButton.performClick();
        search(search, "zzzq");
        // A query with no matches shows the empty stub with its message and hides the result list.
        View empty = search.getView().findViewById(R.id.search_stub_result);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(Arrays.asList("No videos found"), texts(empty));
        assertEquals(View.GONE, search.resultList.getVisibility());
    }

    @Test
    public void historyShowsSearchedWordsSearchesAgainAndClears() throws Exception {
        SearchVideoFragment search = openSearch();
        search(search, "cat");
        search(search, "dance");
        search.clearButton.performClick();
        idle();
        // History lists the newest search first: "dance", searched after "cat", appears above it.
        assertEquals(Arrays.asList("History", "dance", "cat", "Trending"), texts(search.hotwordsList).subList(0, 4));
        // The count is taken before the click, so the wait below sees a new request and not an
        // earlier search.
        int searches = server.received("search").size();
        rowWith(search.hotwordsList, R.id.search_group_right_item).performClick();
        waitFor("the search again", () -> server.received("search").size() > searches);
        // The clicked history view searches "cat" and fills the input; the next assertion shows
        // "cat" then moves to the top of the history.
        assertEquals("cat", last("search").get("q"));
        assertEquals("cat", search.inputEdit.getText().toString());
        search.clearButton.performClick();
        idle();
        assertEquals(Arrays.asList("History", "cat", "dance", "Trending"), texts(search.hotwordsList).subList(0, 4));
        // The delete button clears the whole history, both in the panel, where Trending becomes
        // the first group, and in HistoryDao.
        rowWith(search.hotwordsList, R.id.delete_history_btn).performClick();
        idle();
        assertEquals("Trending", texts(search.hotwordsList).get(0));
        assertTrue(HistoryDao.queryAll().isEmpty());
    }

    @Test
    public void explorePanelShowsHotWordsAndTopics() throws Exception {
        // Server counts carry over from earlier tests, so the count taken before opening shows
        // that one open sends exactly one explore request.
        int explores = server.received("explore").size();
        SearchVideoFragment search = openSearch();
        // Hot words follow the Trending title, then the Topics title is followed by topic names.
        assertEquals(Arrays.asList("Trending", "cat", "football", "minecraft", "pasta", "dance", "guitar", "Topics",
                "Cute pets"), texts(search.hotwordsList).subList(0, 9));
        assertEquals(explores + 1, server.received("explore").size());
    }

    /** The shown topic page's list, once it holds this many videos. */
    private ListView topicList(int videos) throws Exception {
        // The topic page is added asynchronously after a push or a click, so the helper waits for
        // the fragment and then for its list.
        waitFor("the topic page", () -> fragment(MainActivity.VIDEO_TOPIC_FRAGMENT_TAG) != null);
        ListView list = (ListView) fragment(MainActivity.VIDEO_TOPIC_FRAGMENT_TAG).getView()
                .findViewById(R.id.video_topic_list);
        // Waiting for an exact row count tells apart the topics used here: t2 shows 3 videos and
        // t1 shows 4.
        waitFor("the topic's videos", () -> rows(list) == videos);
        return list;
    }

    @Test
    public void topicPushAndTopicCoverOpenTheTopicsVideos() throws Exception {
        // A push intent of type "topic" carries the topic id and name as JSON in "data"; the id is
        // sent as "from" on the topiclist request.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", "topic")
                .putExtra("url", "p7").putExtra("data", "{\"topic_id\":\"t2\",\"topic_name\":\"Kitchen tricks\"}");
        launch(push);
        assertTrue(texts(topicList(3)).contains("Fresh pasta with four ingredients"));
        assertTrue(texts(fragment(MainActivity.VIDEO_TOPIC_FRAGMENT_TAG).getView()).contains("Kitchen tricks"));
        assertEquals("t2", last("topiclist").get("from"));

        SearchVideoFragment search = openSearch();
        // The topic cover in the explore panel opens topic t1, "Cute pets".
        rowWith(search.hotwordsList, R.id.search_group_topic_cover).performClick();
        PullRefreshListView list = (PullRefreshListView) topicList(4);
        assertTrue(texts(fragment(MainActivity.VIDEO_TOPIC_FRAGMENT_TAG).getView()).contains("Cute pets"));
        assertTrue(texts(list).contains("Kittens meet a puppy"));
        assertEquals("t1", last("topiclist").get("from"));
        // Scrolling to the end of a topic list that already holds its videos sends no further
        // topiclist request.
        int requests = server.received("topiclist").size();
        scrollToEnd(list);
        assertEquals(requests, server.received("topiclist").size());
    }

    @Test
    public void categoryLabelOpensTheClassifyPage() throws Exception {
        launch();
        // Tabs load asynchronously; child 1 of the indicator is the Funny tab, after Trending.
        waitFor("the tabs", () -> texts(activity.findViewById(R.id.indicator)).contains("Funny"));
        ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(1).performClick();
        // shown skips hidden pages, so the clicked "Funny" label belongs to the visible page; the
        // click opens the category page titled Funny.
        waitFor("a Funny row's label", () -> shown(activity.findViewById(R.id.viewpager), "Funny") != null);
        shown(activity.findViewById(R.id.viewpager), "Funny").performClick();
        idle();
        VideoClassifyFragment classify = (VideoClassifyFragment) fragment(MainActivity.VIDEO_CLASSIFY_TAG);
        ListView list = (ListView) classify.getView().findViewById(R.id.listview);
        waitFor("the category's feed", () -> rows(list) > 0);
        assertEquals("Funny", texts(classify.getView()).get(0));
        assertTrue(texts(list).contains("Office chair race gone wrong"));
        activity.onBackPressed();
        idle();
        assertNull(fragment(MainActivity.VIDEO_CLASSIFY_TAG));
    }

    @Test
    public void videoFromSearchShowsRelatedVideosByKeyword() throws Exception {
        SearchVideoFragment search = openSearch();
        search(search, "in");
        // Position getHeaderViewsCount() is the first real row, after any header views.
        search.resultList.performItemClick(null, search.resultList.getHeaderViewsCount(), 0);
        idle();
        VideoDetailFragment detail = (VideoDetailFragment) fragment(MainActivity.VIDEO_DETAIL_TAG);
        waitFor("related videos", () -> rows(detail.views.suggestionList) > 0);
        // Related videos come from a search request that carries the same keyword with pn -1 and
        // pos 0.
        Map<String, String> request = last("search");
        assertEquals("in", request.get("q"));
        assertEquals("-1", request.get("pn"));
        assertEquals("0", request.get("pos"));
        ListView related = detail.views.suggestionList;
        VideoItem first = (VideoItem) related.getItemAtPosition(related.getHeaderViewsCount());
        assertEquals("Luna Grey - Midnight Train", first.title);
    }

    /** The extend values of the last log of a page and action the server received, or "". */
    private static String logged(String page, String action) {
        // Later matching logs overwrite earlier ones, so the last one wins. With no match "" is
        // returned, and the contains checks in waitFor keep polling.
        String extend = "";
        for (Map<String, String> log : server.received("log")) {
            if (page.equals(log.get("page")) && action.equals(log.get("action"))) {
                extend = log.get("extend");
            }
        }
        return extend;
    }

    @Test
    public void suggestionAndHotWordSearchesCarryTheirTypeCodes() throws Exception {
        SearchVideoFragment search = openSearch();
        search.inputEdit.setText("foo");
        waitFor("suggestions", () -> texts(search.resultList).contains("football"));
        // Clicking the first suggestion, "football", submits a search, and its visit log carries
        // type 5.
        search.resultList.performItemClick(null, search.resultList.getHeaderViewsCount(), 0);
        waitFor("the suggestion's search", () -> "football".equals(last("search").get("q")));
        waitFor("its log", () -> logged("search", "visit").contains("\"type\":\"5\""));
        search.clearButton.performClick();
        idle();
        // A hot word click searches that word, and both its visit log and its clickplay log carry
        // type 2; the clickplay log also names the word.
        shown(search.hotwordsList, "minecraft").performClick();
        waitFor("the hot word's results", () -> search.searchState == 2 && rows(search.resultList) > 0);
        assertEquals("minecraft", last("search").get("q"));
        search.resultList.performItemClick(null, search.resultList.getHeaderViewsCount(), 0);
        waitFor("the play log", () -> logged("search", "clickplay").contains("\"wd\":\"minecraft\""));
        assertTrue(logged("search", "clickplay").contains("\"type\":\"2\""));
        assertTrue(logged("search", "visit").contains("\"type\":\"2\""));
    }

    /**
     * The reply is built by hand and posted as an ExploreEvent instead of coming from the server,
     * so a test controls which lists are null; idle lets the panel rebind.
     */
    private static void explore(List<String> hotWords, List<SearchTopic> topics) throws Exception {
        HotwordsResponse reply = new HotwordsResponse();
        reply.hotwords = hotWords;
        reply.topics = topics;
        post(new SearchController.ExploreEvent(new SearchController.ExploreRequest(null, "HotwordsTopicTag"), true, reply));
        idle();
    }

    /**
     * An explore reply may lack hot words, topics or its body: each group shows its own list under
     * its title, and a search adds to the history group.
     */
    @Test
    public void exploreGroupsFollowWhichListsHaveItems() throws Exception {
        SearchVideoFragment search = openSearch();
        search(search, "cat");
        search.clearButton.performClick();
        // With null topics the Topics group disappears entirely, title included, while history and
        // hot words remain.
        explore(Arrays.asList("dance", "guitar"), null);
        assertEquals(Arrays.asList("History", "cat", "Trending", "dance", "guitar"), texts(search.hotwordsList));
        SearchTopic topic = new SearchTopic();
        topic.name = "Cute pets";
        explore(null, Arrays.asList(topic));
        // With null hot words the Trending group is dropped, and the history group stays.
        assertEquals(Arrays.asList("History", "cat", "Topics", "Cute pets"), texts(search.hotwordsList));
        search(search, "dance");
        search.clearButton.performClick();
        idle();
        assertEquals(Arrays.asList("History", "dance", "cat", "Topics", "Cute pets"), texts(search.hotwordsList));
        rowWith(search.hotwordsList, R.id.delete_history_btn).performClick();
        idle();
        // After the history is deleted, only the topic group remains.
        assertEquals(Arrays.asList("Topics", "Cute pets"), texts(search.hotwordsList));
        // A reply with no body leaves no hot words or topics, and since the history is already
        // empty the panel shows no text at all.
        post(new SearchController.ExploreEvent(new SearchController.ExploreRequest(null, "HotwordsTopicTag"), true, null));
        idle();
        assertTrue(texts(search.hotwordsList).isEmpty());
    }
}
