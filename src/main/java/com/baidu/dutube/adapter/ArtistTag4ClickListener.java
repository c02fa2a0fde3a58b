package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.data.model.ArtistItem;

class ArtistTag4ClickListener implements View.OnClickListener {
	final MusicTabAdapter adapter;
	final ArtistItem category;

	ArtistTag4ClickListener(final MusicTabAdapter adapter, final ArtistItem category) {
		this.adapter = adapter;
		this.category = category;
	}

	@Override
	public void onClick(final View v) {
		// Every category click opens list type 4 with the item's own id and title.
		adapter.openMusicVideoList(4, category.id, category.title);
	}
}
