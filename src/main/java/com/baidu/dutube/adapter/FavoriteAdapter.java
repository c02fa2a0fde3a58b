/*
 * Specialises the shared Me-page video adapter for Favorite items. The context-only constructor
 * gives grid cells with no selection, while the LikesFragment one makes rows selectable and
 * refreshes that fragment's delete button after each toggle.
 */
package com.baidu.dutube.adapter;

import android.content.Context;

import com.baidu.dutube.data.model.Favorite;
import com.baidu.dutube.fragment.LikesFragment;

import java.util.List;

/** The liked videos: the Me page's grid, or LikesFragment's selectable list. */
public class FavoriteAdapter extends MeVideoAdapter<Favorite> {

    public FavoriteAdapter(List<Favorite> items, Context context) {
        super(items, context, null);
    }

    public FavoriteAdapter(List<Favorite> items, final LikesFragment fragment) {
        super(items, fragment.getActivity(), new Runnable() {
            @Override
            public void run() {
                fragment.updateDeleteButton();
            }
        });
    }
}
