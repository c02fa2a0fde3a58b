/*
 * Loads an artist category page by page through the list view's load-more footer, with no
 * pull-to-refresh header. It relies on BaseMusicFragment for listView, loadingBar, emptyStub,
 * container and context. The first page is requested in onActivityCreated and later ones come from
 * onLoadMore or the reload button, all through requestArtists. The loading flag allows one request
 * in flight and is cleared by both branches of the response handler. Each response with data
 * advances page: the first builds the adapter, later ones append, and an empty page turns
 * load-more off.
 */
package com.baidu.dutube.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.Toast;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.adapter.ArtistAdapter;
import com.baidu.dutube.data.model.ArtistItem;
import com.baidu.dutube.data.model.SectionInfo;
import com.baidu.dutube.api.ArtistListApi;
import com.baidu.dutube.util.Analytics;
import com.baidu.dutube.util.NetworkUtils;
import com.baidu.dutube.util.VideoEventHub;
import com.baidu.dutube.widget.PullRefreshListView;

import java.util.List;

/**
 * A paged artist list for one category. Requests go through VideoEventHub.instance, and pages
 * come back as ArtistListApi.ArtistListEvent on the main thread.
 */
public class MusicArtistsListFragment extends BaseMusicFragment implements
        AbsListView.OnScrollListener, PullRefreshListView.RefreshListener {
    /**
     * Number of artists asked for in each request.
     */
    public static final int DEFAULT_PAGE_SIZE = 10;

    /**
     * Zero-based index of the next page to request; after the first page arrives it becomes 1, so
     * the next load-more asks for page 1.
     */
    private int page = 0;
    private int pageSize = DEFAULT_PAGE_SIZE;

    private List<ArtistItem> artists;

    /**
     * Sent with each request to choose which artists come back; the separate category field only
     * labels the adapter and analytics events.
     */
    private int categoryId;
    private ArtistAdapter artistAdapter;
    /**
     * Set when a request is sent and cleared when any response or a connectivity failure arrives,
     * so repeated load-more triggers don't stack requests.
     */
    private boolean loading;
    private int category;
    private String title;

    public MusicArtistsListFragment() {
    }

    public MusicArtistsListFragment(int categoryId, String title) {
        this.categoryId = categoryId;
        this.title = title;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The spinner is shown only when a network exists, but the request is made either way;
        // requestArtists handles the offline case itself.
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (loadingBar != null) {
                loadingBar.setVisibility(View.VISIBLE);
            }
        }
        listView.setOnScrollListener(this);
        listView.setCacheColorHint(0);
        listView.setRefreshListener(this);
        // Paging happens only through the footer, which is why onRefresh is left empty.
        listView.setHeaderEnabled(false);
        listView.setLoadMoreEnabled(true);
        listView.setDividerHeight(0);
        container.setBackgroundColor(Color.parseColor("#D8D8D8"));
        requestArtists();
        setTitle(title);
    }

    /**
     * On success with data, the error view is hidden and the page counter advances, even when the
     * page is empty. On failure, the user gets a toast if rows are already on screen; otherwise
     * the full net-error view replaces the list.
     */
    public void onEventMainThread(ArtistListApi.ArtistListEvent event) {
        if (event != null && event.success) {
            Log.d("time", "artists:end  Quest:" + System.currentTimeMillis());
            SectionInfo artistlist = (SectionInfo) event.data;
            loading = false;
            loadingBar.setVisibility(View.GONE);
            if (artistlist != null) {
                setNetErrorVisible(false);
                listView.stopLoadMore();
                artists = artistlist.artists;
                ++page;
                // The first successful page creates the adapter from that list; for example, 10
                // artists on page 0 become the adapter's initial rows, and page 1 is then
                // appended.
                if (artistAdapter == null) {
                    Log.d("time", "artists:startRender:"
                            + System.currentTimeMillis());
                    artistAdapter = new ArtistAdapter(getActivity(), artists);
                    artistAdapter.setCategory(category);
                    listView.setAdapter(artistAdapter);
                    Log.d("time",
                            "artists:endRender:" + System.currentTimeMillis());
                } else {
                    int size = artists.size();
                    if (size > 0) {
                        artistAdapter.appendArtists(artists);
                    }
                    // An empty page means nothing more can be loaded, so the footer is switched
                    // off.
                    if (size == 0) {
                        listView.setLoadMoreEnabled(false);
                    }
                }
            }
        } else {
            loading = false;
            if (listView != null) {
                listView.stopLoadMore();
            }
            loadingBar.setVisibility(View.GONE);
            if (artistAdapter != null && artistAdapter.getCount() > 0) {
                Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT)
                        .show();
            } else {
                setNetErrorVisible(true);
            }
        }
    }

    /**
     * The ViewStub is found and inflated on the first call only, and its reload button is wired to
     * this fragment. Later calls just toggle the stub's visibility through the stored reference.
     */
    private void setNetErrorVisible(boolean visible) {
        if (visible) {
            if (emptyStub == null) {
                emptyStub = (ViewStub) findView(R.id.mNetError);

                if (emptyStub != null) {
                    emptyStub.inflate();
                    if (emptyStub != null) {
                        emptyStub.setVisibility(View.VISIBLE);
                        View reloadButton = findView(R.id.dutube_category_reload);
                        if (reloadButton != null) {
                            reloadButton.setOnClickListener(this);
                        }
                    }
                }
            } else
                emptyStub.setVisibility(View.VISIBLE);
            if (loadingBar != null) {
                loadingBar.setVisibility(View.GONE);
            }
            // When rows already exist they stay under the error view; the list is hidden only when
            // nothing has loaded yet.
            if (artistAdapter == null) {
                listView.setVisibility(View.GONE);
            }
        } else {
            if (emptyStub != null)
                emptyStub.setVisibility(View.GONE);
            if (listView != null) {
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With no connection it resets loading, stops the footer spinner, shows a toast and the error
     * view, and returns without requesting. Otherwise it asks VideoEventHub for the current page
     * at pageSize for categoryId.
     */
    private void requestArtists() {
        if (!NetworkUtils.isConnected(context)) {
            loading = false;
            listView.stopLoadMore();
            Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT)
                    .show();
            setNetErrorVisible(true);
            return;
        }
        if (!loading) {
            loading = true;
            if (isAdded()) {
                VideoEventHub.instance.loadArtists(page,
                        pageSize, categoryId);
                Log.d("time",
                        "artists:startQuest:" + System.currentTimeMillis());
            }
        }
    }

    /**
     * Drops the reference to the most recent page's list on detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (artists != null) {
            artists.clear();
            artists = null;
        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * The analytics label joins the category with a suffix; category 3 gives "3_music".
     */
    @Override
    public void onLoadMore() {
        requestArtists();
        Analytics.sendEvent("music_tab", "loadmore_artist", category
                + "_music");
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public static class ArtistsEvent {
        public boolean enabled;
        public String title;
        public int count;
        public int position;
    }

    /**
     * Leaving this screen is signalled by posting an ArtistsEvent with enabled false on the
     * inherited eventBus.
     */
    @Override
    protected void onBackClick() {
        ArtistsEvent event = new ArtistsEvent();
        event.enabled = false;
        eventBus.post(event);
    }

    /**
     * Retries the same page, because page only advances after a successful response.
     */
    @Override
    protected void onReloadClick() {
        requestArtists();
    }

}
