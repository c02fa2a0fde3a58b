/*
 * Click handler bound to one chart item at bind time; on click it forwards the chart's id and name
 * to the music tab adapter.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.data.model.ChartItem;

class ChartClickListener implements View.OnClickListener {
	final MusicTabAdapter adapter;
	final ChartItem item;

	ChartClickListener(final MusicTabAdapter adapter, final ChartItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(final View v) {
		// Chart items open list type 7 with the chart's own id and title.
		adapter.openMusicVideoList(7, item.id, item.name);
	}
}
