/*
 * Shows one fetched list of music charts. It posts a ChartsListRequest for CHART_TYPE on
 * MediaCacheManager's bus and builds the adapter from the GroupInfo carried by the ChartsListEvent
 * that comes back. The loading bar, error layout and list are switched between as the request
 * starts and the reply arrives. Back posts a ChartBackEvent carrying the position set by the host,
 * and detaching posts a cancel request tagged "music_charslist".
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.adapter.MusicChartListAdapter;
import com.baidu.dutube.base.BaseFragment;
import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.data.model.ChartItem;
import com.baidu.dutube.data.model.GroupInfo;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.api.BaseMusicRequester;
import com.baidu.dutube.api.ChartsListApi;
import com.baidu.dutube.util.NetworkUtils;

import java.util.List;

public class MusicChartListFragment extends BaseFragment implements
        View.OnClickListener {
    public static final String SCREEN_NAME = "music_chartlist";
    /**
     * The type string sent in every chart-list request.
     */
    public static final String CHART_TYPE = "6";
    public static final int CHART_LIST_ID = 7;

    private ImageView backButton;
    private TextView titleView;
    private MusicChartListAdapter chartAdapter;
    private Activity activity;
    private ListView chartList;
    private ProgressBar loadingBar;
    private LinearLayout errorLayout;
    private Button reloadButton;
    /**
     * Set only by the constructor and nulled on detach; the rows shown come from the response, not
     * from this list.
     */
    private List<ChartItem> charts = null;
    private boolean loading = false;
    int position;

    public MusicChartListFragment() {
    }

    /**
     * A null argument leaves charts at its null default.
     */
    public MusicChartListFragment(List<ChartItem> charts) {
        if (charts != null)
            this.charts = charts;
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
     * Drops the activity and list references, then posts a cancel on the shared bus so a pending
     * chart-list request can be dropped, before the base detach runs.
     */
    @Override
    public void onDetach() {
        this.activity = null;
        charts = null;
        BaseMusicRequester.CancelRequestEvent event = new BaseMusicRequester.CancelRequestEvent(
                "music_charslist");
        MediaCacheManager.getInstance().getEventBus().post(event);
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.music_chartslist_layout,
                null);
        backButton = (ImageView) contentView.findViewById(R.id.clist_title_back);
        titleView = (TextView) contentView.findViewById(R.id.clist_title);
        chartList = (ListView) contentView.findViewById(R.id.clist_list);
        loadingBar = (ProgressBar) contentView.findViewById(R.id.cl_loading);
        errorLayout = (LinearLayout) contentView
                .findViewById(R.id.cl_net_error);
        reloadButton = (Button) contentView.findViewById(R.id.cl_reload);

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        backButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        // The first check uses the application context; with no network the error layout shows
        // directly and no request is made.
        if (!NetworkUtils
                .isNetworkAvailable(MainApplication.getInstance()
                        .getApplicationContext())) {
            errorLayout.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        } else {
            requestChartList();
        }
        chartList.setOnItemClickListener(new MusicChartItemClickListener(this));
    }

    /**
     * A null context counts as online. The views switch to the loading state on every call, but a
     * new request is posted only when none is pending, which keeps repeated reload taps from
     * sending duplicates.
     */
    private void requestChartList() {
        if(context == null || NetworkUtils.isNetworkAvailable(context)) {
            loadingBar.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            chartList.setVisibility(View.GONE);
            if (!loading) {
                ChartsListApi.ChartsListRequest request = new ChartsListApi.ChartsListRequest(
                        MusicChartListFragment.CHART_TYPE);
                MediaCacheManager.getInstance().getEventBus().post(request);
                loading = true;
            }
        }
    }

    /**
     * Back reports this fragment's position with enabled false; reload retries the request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.clist_title_back:
            ChartBackEvent event = new ChartBackEvent();
            event.enabled = false;
            event.position = position;
            MediaCacheManager.getInstance().getEventBus().post(event);
            break;
        case R.id.cl_reload:
            requestChartList();
            break;
        }

    }

    public static class ChartBackEvent {
        public boolean enabled;
        public String title;
        public int position;
    }

    public void onEvent(MusicChartListFragment event) {

    }

    /**
     * Replies are ignored unless the fragment is added. A reply counts as a success only when it
     * carries a GroupInfo with code 0 and an empty error message; the adapter is then rebuilt from
     * result.charts with the attached activity. Failures show the error layout.
     */
    public void onEventMainThread(ChartsListApi.ChartsListEvent event) {
        if (isAdded()) {
            loading = false;
            loadingBar.setVisibility(View.GONE);
            if (event != null && event.success && event.data != null) {
                if (event.data instanceof GroupInfo) {
                    GroupInfo result = (GroupInfo) event.data;
                    if (result.code == 0
                            && TextUtils.isEmpty(result.errorMessage)) {
                        chartAdapter = new MusicChartListAdapter(activity,
                                result.charts);
                        chartList.setVisibility(View.VISIBLE);
                        chartList.setAdapter(chartAdapter);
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
