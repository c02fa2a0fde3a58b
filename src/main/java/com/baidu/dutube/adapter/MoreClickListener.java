/*
 * Handles the more button on a music row. It posts a compact VideoClickEvent on the app event bus,
 * tagged with the same source id string that MusicListAdapter builds for play events.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.data.model.VideoItem;

class MoreClickListener implements View.OnClickListener {
  final MusicListAdapter adapter;
  final VideoItem item;
  final int position;
  MoreClickListener(MusicListAdapter adapter, VideoItem item, int position) {
    this.adapter = adapter;
    this.item = item;
    this.position = position;
  }

  @Override public void onClick(View view) {
    String categoryName = "";
    // Categories not listed here leave the name empty. For example, category 3 with source 5 named
    // "Top" gives "5_music__Top".
    if (adapter.category == 0) {
      categoryName = "hot";
    } else if (adapter.category == 1) {
      categoryName = "new";
    } else if (adapter.category == 4) {
      categoryName = "artist";
    } else if (adapter.category == 7) {
      categoryName = "charts";
    } else if (adapter.category == 9) {
      categoryName = "playlist";
    }

    String fromId = adapter.sourceId + "_music_" + categoryName + "_"+ adapter.sourceName;

    PlainVideoListAdapter.VideoClickEvent event = new PlainVideoListAdapter.VideoClickEvent();
    event.view = view;
    event.item = item;
    // Position stays zero-based here, whereas postPlayEvent adds one.
    event.position = position;
    event.compact = true;
    event.extra = fromId;
    event.pageName = "common_category";

    MediaCacheManager.getInstance().getEventBus().post(event);
  }
}
