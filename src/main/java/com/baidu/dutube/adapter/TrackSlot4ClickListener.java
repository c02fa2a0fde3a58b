/*
 * Click handler bound to one track and its row index. On click it calls the music tab adapter's
 * playTrack with the track, a value taken from the row, an empty string and the fixed value 3.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.data.model.VideoItem;

class TrackSlot4ClickListener implements View.OnClickListener {
	final MusicTabAdapter adapter;
	final int row;
	final VideoItem track;

	TrackSlot4ClickListener(final MusicTabAdapter adapter, final int row, final VideoItem track) {
		this.adapter = adapter;
		this.row = row;
		this.track = track;
	}

	@Override
	public void onClick(final View v) {
		// Row 0 passes 0 as the second argument, and any other row passes 1. The last
		// argument is always 3.
		if (row == 0) {
			adapter.playTrack(track, 0, "", 3);
		} else {
			adapter.playTrack(track, 1, "", 3);
		}
	}
}
