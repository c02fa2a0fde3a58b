/*
 * Forwards a tap on a music row to its adapter, which builds and posts the play event.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.data.model.VideoItem;

class ItemClickListener implements View.OnClickListener {
  final MusicListAdapter adapter;
  final VideoItem item;
  final int position;
  ItemClickListener(MusicListAdapter adapter, VideoItem item, int position) {
    this.adapter = adapter;
    this.item = item;
    this.position = position;
  }

  @Override public void onClick(View view) {
    // Category and label are read from the adapter when the tap happens, not when the row was
    // bound.
    adapter.postPlayEvent(item, adapter.category, adapter.label, position);
  }
}
