/*
 * Shows a one-item menu for a clicked feed row that toggles the video between favourite and not.
 * The state is read from FavoriteDao once, in the constructor, and fixes both the item's label and
 * what a tap does. A tap logs a video_menu analytics event and posts CancelFavorite or AddFavorite
 * on the MediaCacheManager bus, keyed by the item's url.
 */
package com.baidu.dutube.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.adapter.PlainVideoListAdapter;
import com.baidu.dutube.api.local.FavoriteEventSubscriber;
import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.data.dao.FavoriteDao;
import com.baidu.dutube.data.model.Favorite;
import com.baidu.dutube.stats.AnalyticsUtils;

/**
 * The menu of a feed row: add the video to (or remove it from) the favorites.
 */
public class VideoMenuPopup extends PopupWindow implements View.OnClickListener {
    private final View parent;
    private final PlainVideoListAdapter.VideoClickEvent event;
    /**
     * A snapshot taken at construction; if the favourite changes while the menu is open, a tap
     * still acts on this value.
     */
    private final boolean favorite;

    public VideoMenuPopup(Activity activity, View parent, PlainVideoListAdapter.VideoClickEvent event) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_video_menu, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Without an explicit parent, the clicked row's root view serves as the anchor, so
        // event.view must be set in that case.
        this.parent = parent != null ? parent : event.view.getRootView();
        this.event = event;
        favorite = FavoriteDao.isFavorite(event.item.url);
        setOutsideTouchable(true);
        setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.core_popup_bg));
        TextView favoriteItem = (TextView) getContentView().findViewById(R.id.menu_favorite);
        favoriteItem.setText(favorite ? R.string.core_favorite_remove : R.string.core_favorite_add);
        favoriteItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the menu closes before the favourite change is posted.
        dismiss();
        if (favorite) {
            AnalyticsUtils.logEvent("video_menu", "unfavor");
            MediaCacheManager.getInstance().getEventBus().post(
                    new FavoriteEventSubscriber.CancelFavorite(null, true, event.item.url));
        } else {
            // Adding builds a new Favorite from the row's item, while removal needs only the url.
            AnalyticsUtils.logEvent("video_menu", "favor");
            MediaCacheManager.getInstance().getEventBus().post(
                    new FavoriteEventSubscriber.AddFavorite(null, true, new Favorite(event.item)));
        }
    }

    /** x and y from the window's top left (the right-to-left placement). */
    public void showAt(int x, int y) {
        showAtLocation(parent, Gravity.TOP | Gravity.LEFT, x, y);
    }

    public void showAtLocation(int gravity, int x, int y) {
        showAtLocation(parent, gravity, x, y);
    }
}
