/*
 * Keeps per-category page listeners, adapter callbacks and a single music listener, and tracks
 * which feed request is current for each category. requestCategory, refreshCategory and
 * loadMoreCategory all go through send. send cancels the category's previous request, remembers
 * the new one in pending, and posts it on the bus. The answer reaches onEventMainThread, which
 * drops it unless it is still the pending request, then hands the cleaned list to the category's
 * listener. Like changes, favorite changes and music answers are fanned out without any pending
 * check. release undoes everything.
 */
package com.baidu.dutube.util;

import android.util.SparseArray;

import com.baidu.dutube.api.ArtistListApi;
import com.baidu.dutube.api.BaseMusicRequester;
import com.baidu.dutube.api.MusicListRequester;
import com.baidu.dutube.api.MusicTabRequester;
import com.baidu.dutube.api.VideoListRequestBase;
import com.baidu.dutube.api.local.FavoriteEventSubscriber;
import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.data.dao.VideoListDao;
import com.baidu.dutube.data.model.ClipInfo;
import com.baidu.dutube.data.model.Favorite;
import com.baidu.dutube.data.model.HomeResponse;
import com.baidu.dutube.data.model.SearchTopic;
import com.baidu.dutube.data.model.VideoItem;
import com.baidu.dutube.widget.DutubeCategoryPage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Between the feed pages and the request bus: sends the category feed and music requests,
 * hands the answers to the page of that category (or the music tab), and passes like and
 * favorite changes on to the pages and adapters. MainActivity registers it on the bus.
 */
public class VideoEventHub {
    public static final VideoEventHub instance = new VideoEventHub();

    /**
     * Holds one listener per category id. Adding a different listener moves the current one into
     * covered.
     */
    private final SparseArray<CategoryListener> categoryListeners = new SparseArray<CategoryListener>();
    /** A page covered by a later page of its category (the classify page over its tab). */
    private final SparseArray<CategoryListener> covered = new SparseArray<CategoryListener>();
    /**
     * Adapter callbacks are keyed by the caller's id, not by category. Adding with an id already
     * in use replaces the old callback.
     */
    private final SparseArray<DataCallback> callbacks = new SparseArray<DataCallback>();
    /**
     * Holds the one request per category whose answer will be accepted; a newer send replaces it.
     */
    private final SparseArray<VideoListRequestBase.VideoListRequest> pending =
            new SparseArray<VideoListRequestBase.VideoListRequest>();
    /**
     * Only one music listener at a time; setting another replaces the current one.
     */
    private MusicListener musicListener;

    /** What a delivered list is: a first page (initial) or one of the other kinds. */
    public static class LoadResult {
        public boolean initial;
        public boolean loadMore;
        public boolean pullRefresh;
        public boolean replace;
        /** the stored list, handed over on the main thread */
        public boolean onMainThread;
        /** the list starts again from the top */
        public boolean refresh;
        public String language;
        /**
         * Filled in only by send; it is package-private, so pages cannot set it.
         */
        int categoryId;
        /** the request kind, as the page's STATE_ codes: 1 first page, 2 load more, 3 pull refresh */
        int type;
    }

    /**
     * A category feed page. A failed request gives an initial result with no videos; every
     * answer is followed by onRefreshDone with the request kind.
     */
    public interface CategoryListener {
        void onLoadResult(LoadResult loadResult, List<VideoItem> videos);

        void onFormatsChanged(SearchTopic[][] topics);

        void onVideoLikesChanged(VideoItem item);

        void onRefreshDone(int requestType);
    }

    /** A list adapter of a category; key is the video url. */
    public interface DataCallback {
        void onFavoriteChanged(String key, boolean fav, Favorite favorite);
    }

    public interface MusicListener {
        void onMusicListLoaded(HomeResponse response);

        void showLoadError();
    }

    /** Posted when a video's likes changed. */
    public static class VideoUpdated {
        public final VideoItem video;

        public VideoUpdated(VideoItem video) {
            this.video = video;
        }
    }

    private static EventBus bus() {
        return MediaCacheManager.getInstance().getEventBus();
    }

    /** Registers the page and hands it the stored feed of its category at once. */
    public void addCategoryListener(int categoryId, CategoryListener listener) {
        // Replacing a different listener keeps the old one in covered, so removeCategoryListener
        // can restore it. Re-adding the same listener never covers itself. Only one level is kept:
        // a third listener moves the second into covered, and the first is no longer held.
        if (categoryListeners.get(categoryId) != null && categoryListeners.get(categoryId) != listener) {
            covered.put(categoryId, categoryListeners.get(categoryId));
        }
        categoryListeners.put(categoryId, listener);
        // The stored feed is delivered synchronously inside this call, flagged onMainThread with
        // every kind flag false. The page must therefore be ready to show a list before
        // addCategoryListener returns.
        List<VideoItem> stored = VideoListDao.getVideos(categoryId);
        if (!stored.isEmpty()) {
            LoadResult result = new LoadResult();
            result.onMainThread = true;
            listener.onLoadResult(result, stored);
        }
    }

    /** The page it covered, if any, gets the answers again. */
    public void removeCategoryListener(int categoryId) {
        // If nothing is covered, this just drops the listener.
        categoryListeners.remove(categoryId);
        if (covered.get(categoryId) != null) {
            categoryListeners.put(categoryId, covered.get(categoryId));
            covered.remove(categoryId);
        }
    }

    /** The first page of the feed; from the disk cache only when cached is true. */
    public void requestCategory(int categoryId, boolean cached) {
        LoadResult result = new LoadResult();
        result.initial = true;
        result.refresh = true;
        // type is kept apart from the kind flags, so onRefreshDone still gets the request kind
        // after a failure replaces the result.
        result.type = DutubeCategoryPage.STATE_REFRESH_AUTO;
        // Uses page 0 and the default size. force is the opposite of cached, so cached true sends
        // force false.
        send(categoryId, result, 0, BaseMusicRequester.DEFAULT_PAGE_SIZE, !cached);
    }

    public void refreshCategory(int categoryId, int page, int pageSize, boolean force) {
        LoadResult result = new LoadResult();
        result.pullRefresh = true;
        result.refresh = true;
        result.type = DutubeCategoryPage.STATE_REFRESH_HAND;
        send(categoryId, result, page, pageSize, force);
    }

    public void loadMoreCategory(int categoryId, int page, int pageSize) {
        LoadResult result = new LoadResult();
        result.loadMore = true;
        result.type = DutubeCategoryPage.STATE_LOAD_MORE;
        // Load more always forces, so it never comes from the disk cache.
        send(categoryId, result, page, pageSize, true);
    }

    private void send(int categoryId, LoadResult result, int page, int pageSize, boolean force) {
        // Cancelling first keeps at most one request per category, so a pull refresh started
        // during a load more replaces it.
        cancelCategoryRequest(categoryId);
        result.categoryId = categoryId;
        VideoListRequestBase.VideoListRequest request = new VideoListRequestBase.VideoListRequest(
                result, result, page, pageSize, String.valueOf(categoryId), force);
        // Recorded before posting, because an answer is accepted only if it matches pending.
        pending.put(categoryId, request);
        bus().post(request);
    }

    public void cancelCategoryRequest(int categoryId) {
        VideoListRequestBase.VideoListRequest request = pending.get(categoryId);
        if (request != null) {
            pending.remove(categoryId);
            // The request is removed from pending first, so if the cancel arrives too late, the
            // answer still fails the pending check.
            bus().post(new BaseMusicRequester.CancelRequestEvent(request.tag));
        }
    }

    /** Drops every feed request in flight; their answers are ignored. */
    public void clear() {
        // Always cancels index 0, because each cancel removes that entry and the array shrinks
        // until it is empty.
        while (pending.size() > 0) {
            cancelCategoryRequest(pending.keyAt(0));
        }
    }

    public void onEventMainThread(VideoListRequestBase.VideoListEvent event) {
        LoadResult result = (LoadResult) event.request.param;
        // Identity check: answers to cancelled or superseded requests stop here.
        if (pending.get(result.categoryId) != event.request) {
            return;
        }
        pending.remove(result.categoryId);
        CategoryListener listener = categoryListeners.get(result.categoryId);
        int type = result.type;
        // A fresh list without null slots, so listeners never see the parser's own array.
        List<VideoItem> videos = new ArrayList<VideoItem>();
        if (event.success && ((ClipInfo) event.data).items != null) {
            for (VideoItem item : ((ClipInfo) event.data).items) {
                // the parser leaves the slots of rows it dropped null
                if (item != null) {
                    videos.add(item);
                }
            }
        } else {
            // A failure, or a success with no items, gives the page a new initial result with no
            // videos. The original kind flags and language are lost, and only type carries the
            // kind on to onRefreshDone.
            result = new LoadResult();
            result.initial = true;
        }
        // If the page was removed meanwhile, it misses the answer; pending has already been
        // cleared either way.
        if (listener != null) {
            listener.onLoadResult(result, videos);
            listener.onRefreshDone(type);
        }
    }

    public void onEventMainThread(VideoUpdated event) {
        for (int i = 0; i < categoryListeners.size(); i++) {
            // Every active page hears every like change, whatever its category. Covered pages are
            // not told.
            categoryListeners.valueAt(i).onVideoLikesChanged(event.video);
        }
    }

    public void onEventMainThread(FavoriteEventSubscriber.FavoriteChanged event) {
        Object param = event.holder.param;
        // The holder's param is either a Favorite, keyed by its url, or the url itself as a
        // String. Any other type fails the cast.
        Favorite favorite = param instanceof Favorite ? (Favorite) param : null;
        String key = favorite != null ? favorite.url : (String) param;
        for (int i = 0; i < callbacks.size(); i++) {
            // favorite is null when only a url was given.
            callbacks.valueAt(i).onFavoriteChanged(key, event.selected, favorite);
        }
    }

    public void addListener(int id, DataCallback callback) {
        callbacks.put(id, callback);
    }

    public void setMusicListener(MusicListener listener) {
        musicListener = listener;
    }

    public void removeMusicListener() {
        musicListener = null;
    }

    public void requestMusic(boolean force) {
        // The answer comes back as the MusicTabEvent handled below.
        bus().post(new MusicTabRequester.MusicTabRequest(force));
    }

    public void onEventMainThread(MusicTabRequester.MusicTabEvent event) {
        // With no music listener set, the answer is dropped.
        if (musicListener != null) {
            if (event.success) {
                musicListener.onMusicListLoaded((HomeResponse) event.data);
            } else {
                musicListener.showLoadError();
            }
        }
    }

    /** A page of a music list; the answer goes to MusicListRequester.MusicListEvent subscribers. */
    public void loadMusicList(int page, int pageSize, int musicType, String id) {
        bus().post(new MusicListRequester.MusicListRequest(true, page, pageSize, musicType, id));
    }

    /** A page of artists; the answer goes to ArtistListApi.ArtistListEvent subscribers. */
    public void loadArtists(int page, int pageSize, int type) {
        bus().post(new ArtistListApi.ArtistListRequest(true, page, pageSize, type));
    }

    /** Forgets every page, adapter and listener (the main screen is closing). */
    public void release() {
        // Requests are cancelled before the maps are cleared, so pending is empty and any answer
        // still in flight is ignored.
        clear();
        categoryListeners.clear();
        covered.clear();
        callbacks.clear();
        musicListener = null;
    }
}
