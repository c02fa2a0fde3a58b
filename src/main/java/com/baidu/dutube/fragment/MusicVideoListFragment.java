/*
 * Shows a paged list of music videos for one music type, fetching pages through VideoEventHub and
 * receiving each result in onEventMainThread. onActivityCreated asks for the first page and sets
 * the list up for load-more only, and each load-more asks for the next page and sends an analytics
 * event. The loading flag blocks overlapping requests until a result or failure arrives. The first
 * successful page creates the adapter, later pages are appended, and an empty later page turns
 * load-more off.
 */
package com.baidu.dutube.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.adapter.MusicListAdapter;
import com.baidu.dutube.api.MusicListRequester.MusicListEvent;
import com.baidu.dutube.data.model.VideoItem;
import com.baidu.dutube.data.model.PlaylistInfo;
import com.baidu.dutube.util.Analytics;
import com.baidu.dutube.util.NetworkUtils;
import com.baidu.dutube.util.VideoEventHub;
import com.baidu.dutube.widget.PullRefreshListView;

import java.util.List;

public class MusicVideoListFragment extends BaseMusicFragment implements AbsListView.OnScrollListener, PullRefreshListView.RefreshListener {
    
    public static MusicVideoListFragment current;
    /**
     * Posted on the event bus when back is pressed, with refresh set to false and the other fields
     * left at their defaults.
     */
    public static class RefreshRequest {
        public boolean refresh;
        public int sortOrder;
        public String title;
        public String message;
        public int count;
    }
    
    public static final int DEFAULT_PAGE_SIZE = 10;
    /**
     * Page index sent with each request, starting at 0; it only advances on a successful result,
     * so a failed request asks for the same page again.
     */
    private int page = 0;
    private int pageSize = DEFAULT_PAGE_SIZE;
    private List<VideoItem> items;
    private MusicListAdapter adapter;
    
    private int musicType;
    private String sourceName;
    private String dataType;
    private int category;

    /**
     * Set when a request is issued and cleared when its result or failure arrives; requestData
     * sends nothing while it is set.
     */
    private boolean loading;
    
    public MusicVideoListFragment() {
    }
    
    /**
     * musicType picks the header and the analytics label, and type is passed on as dataType to
     * both the request and the adapter.
     */
    public MusicVideoListFragment(int musicType, String sourceName, String type) {
        this.musicType = musicType;
        this.sourceName = sourceName;
        this.dataType = type;
        
    }
    
    public void setCategory(int category) {
        this.category = category;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestData();
        // The spinner is shown only with a network; without one, requestData has already shown the
        // error view.
        if (null != loadingBar && NetworkUtils.isNetworkAvailable(context)) {
            loadingBar.setVisibility(View.VISIBLE);
        }
        listView.setOnScrollListener(this);
        listView.setCacheColorHint(0);
        listView.setRefreshListener(this);
        // The pull-down header is off and onRefresh is empty, so new pages only come from
        // load-more.
        listView.setHeaderEnabled(false);
        listView.setLoadMoreEnabled(true);
        setTitle(sourceName);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return null;
    }

    private TextView songCountView;
    @Override
    protected View createHeaderView(LayoutInflater inflater) {
        // Only the artist list shows a header with the song count
        if (musicType == 4) {
            View view = inflater.inflate(R.layout.music_list_title, null);
            songCountView = (TextView) view.findViewById(R.id.mHeadTitle);
            return view;
        }
        return null;
    }

    /**
     * Asks for the current page when connected and nothing is in flight; offline, it ends the
     * load-more spinner, shows a toast and swaps the list for the error view.
     */
    private void requestData() {
        if (NetworkUtils.isConnected(context)) {
            if (!loading) {
                loading = true;
                // The request is only sent while the fragment is attached to an activity.
                if (isAdded()) {
                    VideoEventHub.instance.loadMusicList(page, pageSize, musicType, dataType);
                }
            }
            
        } else {
            loading = false;
            listView.stopLoadMore();
            Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
            showNetError(true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Empties and drops the last page list received.
        if (items != null) {
            items.clear();
            items = null;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onRefresh() {
    }


    @Override
    public void onLoadMore() {
        // The request goes first, so the event below is still sent when requestData sends nothing
        // (offline or busy).
        requestData();
        // For example, musicType 4, category 3 and sourceName "Pop" give the label
        // "3_music_artist_Pop"; an unlisted type gives "3_music__Pop".
        String t = "";
        if (musicType == 0) {
            t = "hot";
        } else if (musicType == 1) {
            t = "new";
        } else if (musicType == 4) {
            t = "artist";
        } else if (musicType == 7) {
            t = "charts";
        } else if (musicType == 9) {
            t = "playlist";
        }
        Analytics.sendEvent(
                "common_category", 
                "loadmore", 
                category + "_music_" + t + "_" + sourceName);
    }

    @Override
    protected void onBackClick() {
		RefreshRequest data = new RefreshRequest();
		data.refresh = false;
		eventBus.post(data);
    }
    
    @Override
    protected void onReloadClick() {
        // Without a network the reload click does nothing.
        if (NetworkUtils.isNetworkAvailable(context)) {
            requestData();
        }
    }

    public void onEventMainThread(
            MusicListEvent result) {
            // A null or failed result ends loading; if items are already listed they stay with a
            // toast, otherwise the error view replaces the list.
            if (result == null || !result.success) {
                loading = false;
                if (listView != null) {
                    listView.stopLoadMore();
                }
                loadingBar.setVisibility(View.GONE);
                if (adapter != null && adapter.getCount() > 0) {
                    Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
                } else {
                    showNetError(true);
                }
                return;
            
            }
            
            PlaylistInfo info = (PlaylistInfo) result.data;
            loading = false;
            loadingBar.setVisibility(View.GONE);
            if (info != null) {
                if (songCountView != null) {
                    // For example, totalCount 25 shows as "25 " followed by the songs string.
                    songCountView.setText(info.totalCount + " " + getResources().getString(R.string.music_count_songs));
                }
                
                showNetError(false);
                listView.stopLoadMore();
                items = info.videos;
                // The page advances on every successful response, even an empty one.
                page ++;
                // The first page builds the adapter from info.videos; later pages are appended to
                // it.
                if (adapter == null) {
                    adapter = new MusicListAdapter(getActivity(), items, musicType, dataType);
                    adapter.setSource(category, sourceName);
                    listView.setAdapter(adapter);
                } else {
                    // This empty check runs only for later pages, so an empty first page still
                    // creates the adapter and leaves load-more on.
                    int size = items.size();
                    if (size > 0) {
                        adapter.addItems(items);
                    }
                    // An empty page means there is nothing more to load
                    if (size == 0) {
                        listView.setLoadMoreEnabled(false);
                    }
                }
            }
    }

    /**
     * The first time it is shown, the stub is looked up, inflated and its reload button wired to
     * this fragment; later calls only toggle the stored stub.
     */
    private void showNetError(boolean show) {
        if (show) {
            if (emptyStub == null) {
                emptyStub = (ViewStub) findView(R.id.mNetError);
                if (emptyStub != null) {
                    emptyStub.inflate();
                    if (emptyStub != null) {
                        emptyStub.setVisibility(View.VISIBLE);
                        View view = findView(R.id.dutube_category_reload);
                        if (view != null) {
                            view.setOnClickListener(this);
                        }
                    }
                }
            } else { 
                emptyStub.setVisibility(View.VISIBLE);
            }
            
            if (loadingBar != null) {
                loadingBar.setVisibility(View.GONE);
            }
            // The list stays hidden until showNetError(false) shows it again.
            listView.setVisibility(View.GONE);
        } else {
            if (emptyStub != null) {
                emptyStub.setVisibility(View.GONE);
            }
            if (listView != null) {
                listView.setVisibility(View.VISIBLE);
            }
        }
    }
}
