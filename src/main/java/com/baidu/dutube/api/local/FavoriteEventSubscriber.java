/*
 * Handles favorite and history requests from the bus. Adding or cancelling a favorite writes
 * through FavoriteDao and posts back a FavoriteAdded or FavoriteRemoved that holds the request. A
 * recorded history entry is saved and gets no reply. Each request's param holds its payload in the
 * type its handler casts to. Its view travels with it, so a listener can tell which button asked.
 */
package com.baidu.dutube.api.local;

import android.view.View;

import com.baidu.dutube.data.dao.FavoriteDao;
import com.baidu.dutube.data.model.Favorite;
import com.baidu.dutube.data.model.RecordEntity;
import com.baidu.dutube.event.BaseEventBusClient;

import de.greenrobot.event.EventBus;

/** Keeps favorites and the watch history in the database. */
public class FavoriteEventSubscriber extends BaseEventBusClient {

    public FavoriteEventSubscriber(EventBus bus) {
        super(bus);
    }

    public void onEvent(AddFavorite event) {
        FavoriteDao.insertFavorite((Favorite) event.param);
        // success is always true, even when the write failed, because FavoriteDao catches its SQL
        // errors and only prints them.
        post(new FavoriteAdded(event, true));
    }

    public void onEvent(CancelFavorite event) {
        FavoriteDao.deleteFavorite((String) event.param);
        // As with adding, success is true whatever the delete did.
        post(new FavoriteRemoved(event, true));
    }

    public void onEvent(HistoryRecorded event) {
        // Nothing is posted for a history record, so no listener hears when it is saved.
        FavoriteDao.saveRecord((RecordEntity) event.param);
    }

    /** view is the button that asked, or null. */
    public static class FavoriteRequest extends BaseRequestEvent {
        public final View view;

        FavoriteRequest(View view, boolean cacheable, Object param) {
            // The view is passed to the base and also kept in a field of its own.
            super(view, cacheable, param);
            this.view = view;
        }
    }

    public static class AddFavorite extends FavoriteRequest {
        public AddFavorite(View view, boolean cacheable, Favorite favorite) {
            super(view, cacheable, favorite);
        }
    }

    /** param is the url of the video. */
    public static class CancelFavorite extends FavoriteRequest {
        public CancelFavorite(View view, boolean cacheable, String url) {
            super(view, cacheable, url);
        }
    }

    public static class HistoryRecorded extends FavoriteRequest {
        public HistoryRecorded(View view, boolean cacheable, RecordEntity record) {
            super(view, cacheable, record);
        }
    }

    /** The favorite state of holder's video is now selected. */
    public static class FavoriteChanged {
        public final FavoriteRequest holder;
        public final boolean success;
        public final boolean selected;

        /**
         * The constructors are package-private, so these events come only from this package, and
         * selected is true after an add and false after a removal.
         */
        FavoriteChanged(FavoriteRequest holder, boolean success, boolean selected) {
            this.holder = holder;
            this.success = success;
            this.selected = selected;
        }
    }

    public static class FavoriteAdded extends FavoriteChanged {
        FavoriteAdded(FavoriteRequest holder, boolean success) {
            super(holder, success, true);
        }
    }

    public static class FavoriteRemoved extends FavoriteChanged {
        FavoriteRemoved(FavoriteRequest holder, boolean success) {
            super(holder, success, false);
        }
    }
}
