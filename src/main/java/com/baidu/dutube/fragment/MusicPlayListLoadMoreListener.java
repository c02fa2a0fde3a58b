/*
 * Handles load-more on the playlist by logging it and calling requestPlayList; pull-to-refresh
 * does nothing.
 */
package com.baidu.dutube.fragment;

import com.baidu.dutube.util.Analytics;
import com.baidu.dutube.widget.PullRefreshListView;

class MusicPlayListLoadMoreListener implements PullRefreshListView.RefreshListener {
    final MusicPlayListFragment fragment;

    MusicPlayListLoadMoreListener(MusicPlayListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Pulling to refresh is ignored, and only loading more reaches the fragment.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        Analytics.sendEvent("music_tab", "loadmore_playlist", "");
        fragment.requestPlayList();
    }
}
