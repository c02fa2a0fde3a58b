/*
 * Click handler bound to one artist item at bind time; on click it hands that artist to the music
 * tab adapter, which opens its video list.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.data.model.ArtistItem;

class ArtistClickListener implements View.OnClickListener {
	final MusicTabAdapter adapter;
	final ArtistItem artist;

	ArtistClickListener(final MusicTabAdapter adapter, final ArtistItem artist) {
		this.adapter = adapter;
		this.artist = artist;
	}

	@Override
	public void onClick(final View v) {
		// Every artist click opens list type 4 with the item's own id and title.
		adapter.openMusicVideoList(4, artist.id, artist.title);
	}
}
