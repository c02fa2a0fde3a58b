/*
 * Shows the user's own page: a grid of viewing history and a grid of liked videos, both read from
 * FavoriteDao, plus rows for history, favorites, rating and settings, and a search button.
 * onActivityCreated binds every view and sets each row's icons by language. It then loads both
 * lists and builds the two grid adapters from them. Clicks either post events on
 * MediaCacheManager's bus or start an activity. A RefreshEvent re-reads both lists and pushes them
 * into the existing adapters, so it can only be handled after onActivityCreated has built them.
 */
package com.baidu.dutube.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.adapter.FavoriteAdapter;
import com.baidu.dutube.adapter.HistoryAdapter;
import com.baidu.dutube.base.BaseFragment;
import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.data.dao.FavoriteDao;
import com.baidu.dutube.data.model.Favorite;
import com.baidu.dutube.data.model.RecordEntity;
import com.baidu.dutube.data.model.SearchTopic;
import com.baidu.dutube.data.model.VideoItem;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.main.SettingActivity;
import com.baidu.dutube.stats.AnalyticsUtils;
import com.baidu.dutube.util.Analytics;
import com.baidu.dutube.util.LanguageSettings;
import com.baidu.dutube.util.Logger;
import com.baidu.dutube.util.MarketLauncher;
import com.baidu.dutube.util.VideoEventHub;
import com.baidu.dutube.util.ViewUtils;

import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for every row and the search button, and as a
 * VideoEventHub.CategoryListener whose callbacks all do nothing here.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener,
        VideoEventHub.CategoryListener {

    public static final String SCREEN_NAME = "mine_screen";

    private ViewGroup mainLayout;

    private ImageButton searchButton;
    private TextView versionText;
    private TextView historyText;
    private TextView favoritesText;
    private TextView scoreText;
    private GridView historyGrid;
    private GridView likesGrid;
    /**
     * Replaced by a fresh reference on every loadData; refreshAdapters passes that new reference
     * to the adapter.
     */
    private List<RecordEntity> historyItems;
    private List<Favorite> likesItems;
    HistoryAdapter historyAdapter;
    FavoriteAdapter likesAdapter;
    private com.baidu.dutube.widget.PullRefreshListView refreshList;
    private RelativeLayout historyLayout;
    private RelativeLayout likesLayout;

    public MeFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewUtils.setVisibility(findView(R.id.mine_fragment_root),
                View.VISIBLE);

        mainLayout = (ViewGroup) findView(R.id.main_layout);

        findView(R.id.account_back).setOnClickListener(this);

        historyText = (TextView) findView(R.id.txt_history);
        historyGrid = (GridView) findView(R.id.history_list);
        favoritesText = (TextView) findView(R.id.txt_favorites);
        likesGrid = (GridView) findView(R.id.likes_list);
        scoreText = (TextView) findView(R.id.txt_score);
        versionText = (TextView) findView(R.id.txt_version);
        historyLayout = (RelativeLayout) findView(R.id.history_layout);
        likesLayout = (RelativeLayout) findView(R.id.likes_layout);

        historyText.setText(getString(R.string.viewed));
        favoritesText.setText(getString(R.string.liked));
        scoreText.setText(getString(R.string.score));
        versionText.setText(getString(R.string.settings));

        // All four rows and the search button share onClick, which tells them apart by comparing
        // the clicked view with these cached fields.
        historyText.setOnClickListener(this);
        favoritesText.setOnClickListener(this);
        scoreText.setOnClickListener(this);
        versionText.setOnClickListener(this);

        searchButton = (ImageButton) findView(R.id.me_search);
        searchButton.setOnClickListener(this);

        // right-to-left layout: arrow on the left, icon on the right
        if (LanguageSettings.getLanguage().equals("ar")) {
            historyText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.forword_fan, 0, R.drawable.view_history, 0);
            favoritesText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.forword_fan, 0,
                    R.drawable.collection_normal, 0);
            scoreText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.forword_fan, 0,
                    R.drawable.comment, 0);
            versionText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.forword_fan, 0, R.drawable.settings, 0);
        } else {
            historyText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.view_history, 0, R.drawable.forword, 0);
            favoritesText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.collection_normal, 0, R.drawable.forword, 0);
            scoreText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.comment, 0,
                    R.drawable.forword, 0);
            versionText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.settings, 0, R.drawable.forword, 0);
        }

        // loadData must come after the two section layouts are found so its visibility toggles
        // apply, and before the adapters are built, because they take the lists it fetched.
        loadData();

        likesAdapter = new FavoriteAdapter(likesItems, getActivity());
        likesGrid.setAdapter(likesAdapter);
        likesGrid.setOnItemClickListener(
                new FavoriteItemClickListener(this));

        historyAdapter = new HistoryAdapter(historyItems, getActivity());
        historyGrid.setAdapter(historyAdapter);
        historyGrid.setOnItemClickListener(
                new HistoryItemClickListener(this));
    }

    /**
     * Fetches both lists and hides any section whose list is null or empty; for example, zero
     * history records set history_layout to GONE while a non-empty favorites list keeps
     * likes_layout visible. A layout that was not found is left alone.
     */
    private void loadData() {
        historyItems = FavoriteDao.getHistory();
        likesItems = FavoriteDao.getFavorites();
        if (historyLayout != null) {
            if (historyItems != null && historyItems.size() != 0) {
                historyLayout.setVisibility(View.VISIBLE);
            } else {
                historyLayout.setVisibility(View.GONE);
            }
        }
        if (likesLayout != null) {
            if (likesItems != null && likesItems.size() != 0) {
                likesLayout.setVisibility(View.VISIBLE);
            } else {
                likesLayout.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("onResume");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Rows are matched by reference to their cached fields; the back control has no field, so it
     * is matched by its resource id in the last branch.
     */
    @Override
    public void onClick(View v) {
        if (v == historyText) {
            AnalyticsUtils.logEvent("mine", "enter_his");
            Analytics.sendScreenName("history_screen");
            // Posted on MediaCacheManager's bus with close left at its default, false.
            HistoryEvent event = new HistoryEvent();
            MediaCacheManager.getInstance().getEventBus().post(event);
            Analytics.sendEvent("his_details", "visit", "");
        } else if (v == favoritesText) {
            AnalyticsUtils.logEvent("mine", "enter_fav");
            Analytics.sendScreenName("favorite_screen");
            Analytics.sendEvent("fav_details", "visit", "");
            FavoriteEvent event = new FavoriteEvent();
            MediaCacheManager.getInstance().getEventBus().post(event);
        } else if (v == scoreText) {
            // Hands off to MarketLauncher.instance.rateApp first, then records the rate click in
            // both analytics helpers.
            MarketLauncher.instance.rateApp();
            Analytics.sendEvent("click_details", "click_rate", "");
            Analytics.sendScreenName("rate_screen");
            AnalyticsUtils.logEvent("app", "rate");
        } else if (v == versionText) {
            AnalyticsUtils.logEvent("mine", "enter_setting");
            Analytics.sendScreenName("settings_screen");
            Analytics.sendEvent("click_details", "click_settings", "");
            FragmentActivity activity = getActivity();
            // A click can arrive after the fragment is detached, so settings open only while it is
            // added and has an activity.
            if (isAdded() && activity != null) {
                getActivity().startActivity(
                        new Intent(activity, SettingActivity.class));
            }
        } else if (v == searchButton) {
            // Asks for the search UI to be shown by posting show = true on MediaCacheManager's
            // bus.
            MainActivity.SearchToggleEvent event = new MainActivity.SearchToggleEvent();
            event.show = true;
            MediaCacheManager.getInstance().getEventBus().post(event);
        } else if (v.getId() == R.id.account_back) {
            MainActivity.MeTabEvent e = new MainActivity.MeTabEvent();
            e.position = 0;
            eventBus.post(e);
        }
    }

    /**
     * This screen takes no action on category refreshes, format changes, like changes or load
     * results, so these CategoryListener callbacks are empty.
     */
    @Override
    public void onRefreshDone(int position) {

    }

    @Override
    public void onFormatsChanged(SearchTopic[][] _topics) {
    }

    public static class ReloadListsEvent {
        public boolean enabled;
    }

    @Override
    public void onVideoLikesChanged(VideoItem item) {
    }

    public static class RefreshEvent {
        public boolean enabled;
    }

    /**
     * onClick posts this with close left false.
     */
    public static class FavoriteEvent {
        public boolean close;
    }

    public static class HistoryEvent {
        public boolean close;
    }

    /**
     * Re-reads both lists from FavoriteDao, which also updates section visibility, then redraws
     * the grids; it dereferences both adapters, so it needs onActivityCreated to have run.
     */
    public void onEventMainThread(MeFragment.RefreshEvent event) {
        loadData();
        refreshAdapters();
    }

    public void onEventMainThread(MeFragment dummy) {

    }

    /**
     * Assigns the freshly loaded list references to each adapter's items field before
     * notifyDataSetChanged, so each grid redraws from the reloaded data instead of the list it was
     * built with.
     */
    private void refreshAdapters() {
        likesAdapter.items = likesItems;
        historyAdapter.items = historyItems;
        likesAdapter.notifyDataSetChanged();
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadResult(VideoEventHub.LoadResult result, List<VideoItem> items) {

    }

    /**
     * Each configuration change passes the stored language back to LanguageSettings.setLanguage.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LanguageSettings.setLanguage(LanguageSettings
                .getLanguage());
    }

    /**
     * Builds a Locale from the stored language code and writes it into the activity's resource
     * configuration; getActivity must be non-null when this runs.
     */
    private void applyLocale() {
        Resources resources = getActivity().getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        configuration.locale = new Locale(
                LanguageSettings.getLanguage());
        resources.updateConfiguration(configuration, metrics);
    }

}
