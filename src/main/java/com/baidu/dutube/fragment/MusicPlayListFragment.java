/*
 * Shows a paged list of music playlists. requestPlayList posts a MusicPlaylistRequest on
 * MediaCacheManager's bus with a VideoEventHub.LoadResult attached, and the handler for
 * MusicPlaylistEvent fills the list from the ItemGroup that comes back. page, loading and noMore
 * decide whether a request goes out and whether it is the first page. When a reply carries the
 * refresh flag, the adapter is replaced; otherwise the new items are appended. A short or empty
 * page ends paging. Back posts a PlayListBackEvent with the host-set position, and detaching posts
 * a cancel request tagged "music_playlist".
 */
package com.baidu.dutube.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.adapter.MusicPlaylistAdapter;
import com.baidu.dutube.base.BaseFragment;
import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.data.model.AlbumItem;
import com.baidu.dutube.data.model.ItemGroup;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.api.BaseMusicRequester;
import com.baidu.dutube.api.MusicPlaylistRequester;
import com.baidu.dutube.util.LanguageSettings;
import com.baidu.dutube.util.Logger;
import com.baidu.dutube.util.NetworkUtils;
import com.baidu.dutube.util.VideoEventHub;
import com.baidu.dutube.widget.PullRefreshListView;

import java.util.List;

public class MusicPlayListFragment extends BaseFragment implements
        View.OnClickListener {
    public static final String SCREEN_NAME = "music_playlist";

    /**
     * The type string sent with every playlist request.
     */
    public static final String PLAYLIST_TYPE = "8";
    public static final int PLAYLIST_ID = 9;

    private ImageView backButton;
    private TextView titleView;
    private PullRefreshListView playList;
    private ProgressBar loadingBar;
    private LinearLayout errorLayout;
    private Button reloadButton;
    private List<AlbumItem> items = null;
    private MusicPlaylistAdapter adapter = null;
    private Activity activity;
    private boolean loading = false;
    /**
     * Index of the next page to request; it advances once for each non-empty successful page.
     */
    private int page = 0;
    /**
     * Once set, requestPlayList sends nothing more; nothing in this class sets it back to false.
     */
    private volatile boolean noMore = false;
    private int position;

    public MusicPlayListFragment() {
    }

    /**
     * A null argument leaves items at its null default.
     */
    public MusicPlayListFragment(List<AlbumItem> list) {
        if (list != null)
            items = list;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    /**
     * Clears the activity and list references and asks for any pending playlist request to be
     * cancelled before the base detach runs.
     */
    @Override
    public void onDetach() {
        this.activity = null;
        items = null;
        BaseMusicRequester.CancelRequestEvent event = new BaseMusicRequester.CancelRequestEvent("music_playlist");
        MediaCacheManager.getInstance().getEventBus().post(event);
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.music_playlist_layout,
                null);
        backButton = (ImageView) contentView.findViewById(R.id.plist_title_back);
        titleView = (TextView) contentView.findViewById(R.id.plist_title);
        playList = (PullRefreshListView) contentView.findViewById(R.id.plist_list);
        loadingBar = (ProgressBar) contentView.findViewById(R.id.pl_loading);
        errorLayout = (LinearLayout) contentView
                .findViewById(R.id.pl_net_error);
        reloadButton = (Button) contentView.findViewById(R.id.pl_reload);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        reloadButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Paging runs only through the footer; the listener is built with this fragment.
        playList.setHeaderEnabled(false);
        playList.setLoadMoreEnabled(true);
        playList.setRefreshListener(new MusicPlayListLoadMoreListener(this));
        // The first check uses the application context; with no network the error layout shows
        // directly and no request is made.
        if (!NetworkUtils
                .isNetworkAvailable(MainApplication.getInstance()
                        .getApplicationContext()))
            {
            errorLayout.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            } else {
            requestPlayList();
        }

    }

    /**
     * Sends only when online (a null context counts as online), more pages may exist and no
     * request is pending. The full-screen loading state is shown only while no adapter exists, so
     * later pages keep the current rows visible.
     */
    final void requestPlayList() {
        if((context == null || NetworkUtils.isNetworkAvailable(context)) && !noMore
                && !loading) {
            if (adapter == null) {
                playList.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
            }
            VideoEventHub.LoadResult loadResult = new VideoEventHub.LoadResult();
            // The response handler reads refresh back from event.request.param to decide whether
            // to replace or append.
            loadResult.language = LanguageSettings.getLanguage();
            MusicPlaylistRequester.MusicPlaylistRequest request;
            // Page 0 is flagged as a refresh and uses the constructor without a page number; every
            // later page passes its index and is flagged as an append.
            if (page == 0) {
                loadResult.refresh = true;
                request = new MusicPlaylistRequester.MusicPlaylistRequest(loadResult, PLAYLIST_TYPE);
            } else {
                loadResult.refresh = false;
                request = new MusicPlaylistRequester.MusicPlaylistRequest(loadResult,
                        PLAYLIST_TYPE, page);
            }
            MediaCacheManager.getInstance().getEventBus().post(request);
            loading = true;
        }

    }

    /**
     * Back reports this fragment's position with enabled false; reload retries the current page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.plist_title_back:
            PlayListBackEvent event = new PlayListBackEvent();
            event.enabled = false;
            event.position = position;
            MediaCacheManager.getInstance().getEventBus().post(event);
            break;
        case R.id.pl_reload:
            requestPlayList();
            break;
        }
    }

    public static class PlayListBackEvent {
        public boolean enabled;
        public String title;
        public int position;
    }

    public void onEvent(MusicPlayListFragment dummy) {

    }

    /**
     * Events before the view exists are ignored. Otherwise the list is shown and the footer
     * spinner stopped before the isAdded check, so even a reply that arrives after detach ends the
     * spinner.
     */
    public void onEventMainThread(MusicPlaylistRequester.MusicPlaylistEvent event) {
        if(playList != null) {
            playList.setVisibility(View.VISIBLE);
            playList.stopLoadMore();
            if (isAdded()) {
                loading = false;
                loadingBar.setVisibility(View.GONE);
                if (event != null && event.success && event.data != null) {
                    if (event.data instanceof ItemGroup) {
                        ItemGroup result = (ItemGroup) event.data;
                        if (result.code == 0
                                && TextUtils.isEmpty(result.errorMessage)) {
                            // A page after a failed one takes the error view away.
                            errorLayout.setVisibility(View.GONE);
                            if (result.items != null
                                    && result.items.size() != 0) {
                                // A page shorter than 10 is taken as the last one; for example, 7
                                // items are shown, then load-more is switched off and noMore stops
                                // further requests.
                                if (result.items.size() < 10) {
                                    playList.setLoadMoreEnabled(false);
                                    noMore = true;
                                }
                                VideoEventHub.LoadResult p = null;
                                if (event.request.param != null
                                        && event.request.param instanceof VideoEventHub.LoadResult) {
                                    p = (VideoEventHub.LoadResult) event.request.param;
                                }
                                // A refresh reply replaces the list and adapter and sets the
                                // source type. With an existing adapter and list, the new items
                                // are appended. A non-refresh reply with no adapter yet builds one
                                // without setting the source type.
                                if (p != null && p.refresh) {
                                    items = result.items;
                                    adapter = new MusicPlaylistAdapter(this,
                                            items);
                                    adapter.setSourceType(position);
                                    playList.setAdapter(adapter);
                                } else if (adapter != null
                                        && items != null) {
                                    Logger.log("FRONT",
                                            "add item + "
                                                    + result.items.size());
                                    // Appends into the same list the adapter was given, then
                                    // passes that list to setPlaylists.
                                    items.addAll(result.items);
                                    adapter.setPlaylists(this.items);
                                } else {
                                    items = result.items;
                                    adapter = new MusicPlaylistAdapter(this,
                                            items);
                                    playList.setAdapter(adapter);
                                }
                                // Advances only after a non-empty page, so a failed or empty reply
                                // leaves the next request on the same page.
                                ++page;
                            } else {
                                // An empty page also ends paging.
                                playList.setLoadMoreEnabled(false);
                                noMore = true;
                            }
                        } else {
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
