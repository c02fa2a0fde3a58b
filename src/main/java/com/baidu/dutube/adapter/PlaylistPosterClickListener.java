/*
 * Click handler bound to one album poster on the music tab; it keeps the album from bind time and
 * hands its id and title to the adapter.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.data.model.AlbumItem;

class PlaylistPosterClickListener implements View.OnClickListener {
	final MusicTabAdapter adapter;
	final AlbumItem item;

	PlaylistPosterClickListener(final MusicTabAdapter adapter, final AlbumItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(final View v) {
		// Album clicks open list type 9 with the album's own id and title.
		adapter.openMusicVideoList(9, item.id, item.title);
	}
}
