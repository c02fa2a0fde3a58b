/*
 * Handles a tap on a music chart row by logging the chart. It then posts a
 * MusicVideoListFragment.RefreshRequest describing that chart on the shared event bus.
 */
package com.baidu.dutube.fragment;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.data.model.ChartItem;
import com.baidu.dutube.util.Analytics;

class MusicChartItemClickListener implements AdapterView.OnItemClickListener {
    final MusicChartListFragment fragment;

    MusicChartItemClickListener(MusicChartListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows whose item is null or is not a ChartItem are ignored.
        Object item = parent.getItemAtPosition(position);
        if (item != null && item instanceof ChartItem) {
            ChartItem chartItem = (ChartItem) item;
            if (chartItem != null) {
                // The label is list_ followed by the chart name, so a chart named Pop gives
                // list_Pop.
                Analytics.sendEvent("music_tab", "charts_click", "list_"
                        + chartItem.name);
                // title carries the chart id and message carries its name. refresh is set, and
                // sortOrder is copied from the fragment's position field.
                MusicVideoListFragment.RefreshRequest refreshRequest = new MusicVideoListFragment.RefreshRequest();
                refreshRequest.title = chartItem.id;
                refreshRequest.message = chartItem.name;
                refreshRequest.refresh = true;
                refreshRequest.count = 7;
                refreshRequest.sortOrder = fragment.position;
                MediaCacheManager.getInstance().getEventBus().post(refreshRequest);
                FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
                if (transaction != null) {
                    transaction.addToBackStack("music_chartlist");
                }
            }
        }
    }
}
