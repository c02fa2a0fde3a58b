package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.data.model.VideoItem;

class VideoPoster1ClickListener implements View.OnClickListener {
	final MusicTabAdapter adapter;
	final int variant;
	final VideoItem track;

	VideoPoster1ClickListener(final MusicTabAdapter adapter, final int variant, final VideoItem track) {
		this.adapter = adapter;
		this.variant = variant;
		this.track = track;
	}

	@Override
	public void onClick(final View v) {
		// Variant 0 passes 0 as the second argument, and any other variant passes 1. The last
		// argument is always 0.
		if (variant == 0) {
			adapter.playTrack(track, 0, "", 0);
		} else {
			adapter.playTrack(track, 1, "", 0);
		}
	}
}
