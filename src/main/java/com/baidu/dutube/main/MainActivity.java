/*
 * Serves as the app's main screen and hosts its pages as fragments, opening, showing and removing
 * them when EventBus events arrive from other screens or from itself. initViews registers the
 * activity on the bus that MediaCacheManager provides, and onDestroy unregisters it, so the
 * onEventMainThread handlers run only between those two calls. Fragments are looked up by the tag
 * constants through findFragment, which depends on fragmentManager being set by
 * removeVideoDetailFragment during onCreate. Push intents that reach onCreate or onNewIntent
 * become either a delayed play message or a pair of topic events. The back key closes open
 * overlays one at a time and finally exits after a confirming second press.
 */
package com.baidu.dutube.main;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.Funnypopularvideos.R;
import com.baidu.android.pushservice.PushManager;
import com.baidu.dutube.ad.AdManager;
import com.baidu.dutube.ad.BannerData;
import com.baidu.dutube.ad.BannerViewHandler;
import com.baidu.dutube.adapter.CategoryListAdapter;
import com.baidu.dutube.adapter.PlainVideoListAdapter;
import com.baidu.dutube.base.BaseFragmentActivity;
import com.baidu.dutube.config.AppConfig;
import com.baidu.dutube.data.model.SearchTopic;
import com.baidu.dutube.data.model.VideoItem;
import com.baidu.dutube.event.CategoryIndexEvent;
import com.baidu.dutube.event.PlayEvent;
import com.baidu.dutube.fragment.CategoryMenuFragment;
import com.baidu.dutube.fragment.HistoryFragment;
import com.baidu.dutube.fragment.LikesFragment;
import com.baidu.dutube.fragment.MainViewHandler;
import com.baidu.dutube.fragment.MeFragment;
import com.baidu.dutube.fragment.MusicArtistsListFragment;
import com.baidu.dutube.fragment.MusicChartListFragment;
import com.baidu.dutube.fragment.MusicPlayListFragment;
import com.baidu.dutube.fragment.MusicVideoListFragment;
import com.baidu.dutube.fragment.SearchVideoFragment;
import com.baidu.dutube.fragment.VideoClassifyFragment;
import com.baidu.dutube.fragment.VideoDetailFragment;
import com.baidu.dutube.fragment.VideoTopicDetailFragment;
import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.popup.MenuEvents;
import com.baidu.dutube.popup.MineMenuPopup;
import com.baidu.dutube.popup.VideoMenuPopup;
import com.baidu.dutube.share.SharePopup;
import com.baidu.dutube.stats.AnalyticsUtils;
import com.baidu.dutube.util.Analytics;
import com.baidu.dutube.util.Logger;
import com.baidu.dutube.util.DataCache;
import com.baidu.dutube.util.DensityUtils;
import com.baidu.dutube.util.DeviceInfo;
import com.baidu.dutube.util.StatusBar;
import com.baidu.dutube.util.UpdateDialog;
import com.baidu.dutube.util.AppUtils;
import com.baidu.dutube.util.IntStore;
import com.baidu.dutube.util.VideoEventHub;
import com.baidu.dutube.util.LanguageSettings;
import com.baidu.dutube.receiver.ConnectionChangeReceiver;
import com.baidu.dutube.widget.DutubeCategoryPage;
import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity {

    /**
     * Tags under which overlay pages are added and later found through findFragment; every add in
     * this class checks the tag first, so each tag names at most one page added here.
     */
    public static final String VIDEO_DETAIL_TAG = "video_detail";

    public static final String VIDEO_CLASSIFY_TAG = "video_classify";

    public static final String ME_FRAGMENT_TAG = "me_fragment";

    /**
     * This class only looks this tag up and removes the page; it never adds one under it.
     */
    public static final String FOUND_FRAGMENT_TAG = "found_fragment";

    public static final String VIDEO_TOPIC_FRAGMENT_TAG = "video_topic_fragment_Tag";

    public static final String SEARCH_FRAGMENT_TAG = "search_fragment_tag";

    public static final String LIKE_FRAGMENT_TAG = "like_fragment_tag";

    public static final String HISTORY_FRAGMENT_TAG = "history_fragment_tag";

    public static final String MUSIC_VIDEO_LIST_FRAGMENT_TAG = "music_video_list_fragment_tag";

    public static final String MUSIC_ARTISTS_LIST_FRAGMENT_TAG = "music_artists_list_fragment_tag";

    public static final int PUSH_DELAY_MS = 1500;

    public static final String MAIN_SCREEN_NAME = "main_activity_screen";

    /** Handles the delayed play messages posted from push intents. */
    private Handler handler = new PushPlayHandler(this);

    /**
     * Records the direction of the last bottom bar animation, so a repeated hide or show request
     * in the same state starts no second animator.
     */
    private boolean isBottomBarShown = true;

    /**
     * Pixel height from the bottom_bar_height dimension, read in initViews; the hide animation
     * starts from it and the show animation ends on it.
     */
    private int bottomBarHeight;

    /**
     * Set in initViews to the bus from MediaCacheManager and null before that; onBackPressed posts
     * several of its close and refresh events through it.
     */
    private EventBus eventBus;

    /**
     * Built in initViews; onBackPressed asks it whether its menu is showing, and onDestroy lets it
     * unregister its events, both behind null checks.
     */
    private MainViewHandler mainViewHandler;

    /**
     * Time in milliseconds of the back press that last showed the quit toast. It starts at 0, so
     * the first press always shows the toast and never exits.
     */
    private long lastBackPressTime;

    /**
     * Set in removeVideoDetailFragment during onCreate; until then findFragment returns null for
     * every tag.
     */
    private FragmentManager fragmentManager;

    UpdateDialog appPromptDialog;

    /**
     * Holds the music video list page that the RefreshRequest handler adds, and is set back to
     * null when that handler removes the page.
     */
    private MusicVideoListFragment musicVideoListFragment;

    /**
     * Holds the artists list page in the same way, for the ArtistsEvent handler.
     */
    private MusicArtistsListFragment musicArtistsListFragment;

    /**
     * Non-null exactly while the receiver is registered, which lets register and unregister each
     * do their work at most once.
     */
    private ConnectionChangeReceiver connectionChangeReceiver;

    /**
     * The popup opened by the latest VideoClickEvent; each new click replaces it, and an
     * EmptyPlaceholder event dismisses it.
     */
    private VideoMenuPopup videoMenuPopup;

    /**
     * Overlay container; the video menu popup is anchored to it, and its height limits how low the
     * popup may sit.
     */
    private View fullFragmentView;

    /**
     * Holds the me page added for MeTabEvent position 2; initViews forces its bottom margin to 0.
     */
    FrameLayout tabFragmentContainer;

    private FrameLayout contentFrame;

    /**
     * WebView in which BannerViewHandler shows ad landing URLs; while it is shown, the back key
     * hides it before anything else.
     */
    private WebView bannerView;

    /** Reports the app a video was shared to. */
    public final SharePopup.ShareListener shareListener = new SharePopup.ShareListener() {
        @Override
        public void onShare(VideoItem video, String packageName) {
            // The target package name is the event label, so share analytics are grouped by the
            // app shared to.
            Analytics.sendEvent("share_details", "share_to", packageName);
        }
    };

    /**
     * The steps run in this order because handleIntent may post a topic event that is handled at
     * once on this thread, and that handler needs the bus registration from initViews and the
     * fragmentManager set by removeVideoDetailFragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBar.applyTranslucentStatus(this);
        setContentView(R.layout.activity_main);

        startDxService();
        initViews();
        initPlaceholder();
        // Drops any video detail page that the fragment manager restored from saved state, so the
        // activity starts without a player page; it also sets fragmentManager.
        removeVideoDetailFragment();

        registerConnectionReceiver();
        // The return value is ignored here, unlike in onNewIntent, so a launch intent never
        // switches tabs.
        handleIntent(getIntent());

        AnalyticsUtils.init();
        AnalyticsUtils.start();
        initStatistics();
        Analytics.sendScreenName("category_screen");

        // The api key comes from the manifest meta-data entry named api_key, read through
        // AppUtils.
        startPushService();
    }

    /** 初始化DXservice */
    private void startDxService() {
        // Uses the instance that MainApplication holds if there is one, otherwise asks the factory
        // for one built from the application context. Either way the same two calls follow, and
        // nothing happens if neither source yields an instance.
        com.daldato.dxservice.core.b dxService =
                MainApplication.getInstance().getDxService();
        if (dxService != null) {
            dxService.a();
            dxService.d();
        } else {
            dxService = com.daldato.dxservice.core.b.a(getApplicationContext());
            if (dxService != null) {
                dxService.a();
                dxService.d();
            }
        }
    }

    /** 初始化百度推送 */
    private void startPushService() {
        PushManager.startWork(getApplicationContext(), 0, AppUtils.getMetaData(this, "api_key"));
    }

    private void removeVideoDetailFragment() {
        Fragment videoDetailFragment;
        // Assigning the field here is what gives findFragment a manager; this method also runs on
        // the close path of the PlayEvent handler, after that path's own removal.
        fragmentManager = getSupportFragmentManager();
        videoDetailFragment = fragmentManager.findFragmentByTag(
                MainActivity.VIDEO_DETAIL_TAG);

        if (videoDetailFragment != null) {
            // commitAllowingStateLoss avoids the exception that a plain commit throws once state
            // has been saved; every transaction in this class commits the same way.
            getSupportFragmentManager().beginTransaction()
                    .remove(videoDetailFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Handle notification intent.
     * 
     * @return true if the intent opened a video page
     */
    private boolean handleIntent(Intent intent) {
        // An intent without a type extra, such as a plain launcher start, is left alone and
        // reports false.
        if (intent == null || intent.getStringExtra("type") == null) {
            return false;
        } else {
            final String type = intent.getStringExtra("type");
            if ("videopage".equals(type)) {
                // Builds the video from the push extras; the img extra is used for all three image
                // fields.
                VideoItem data = new VideoItem();
                String dataString = intent.getStringExtra("data");
                data.url = intent.getStringExtra("url");
                data.urlId = intent.getStringExtra("urlid");
                data.description = intent.getStringExtra("desc");
                data.thumbUrl = intent.getStringExtra("img");
                data.smallThumbnail = data.thumbUrl;
                data.orginalBigUrl = data.thumbUrl;
                // The data extra is JSON with title, likes and vcount. A missing key throws and
                // stops the rest: if likes is absent, title is set, while likes and vcount keep
                // their defaults.
                JSONObject json = AppUtils.parseJson(dataString);
                if (json != null) {
                    try {
                        data.title = json.getString("title");
                        data.likes = json.getInt("likes");
                        data.vcount = json.getString("vcount");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // An item with no playable URL still returns true, so onNewIntent does not return
                // to the home tab, yet nothing is played or logged.
                if (AppUtils.isUrlEmpty(data)) {
                    return true;
                }

                // pageName "app" and category "push_details" are what the PlayEvent handler later
                // uses for its clickplay analytics.
                PlayEvent event = new PlayEvent(data);
                event.pageName = "app";
                event.eventCategory = "push_details";

                // The event travels to handler as msg.obj with a 300 ms delay, instead of being
                // posted to the bus at once.
                Message msg = handler.obtainMessage();
                msg.obj = event;
                handler.sendMessageDelayed(msg, 300L);

                HashMap<String, String> params = new HashMap<String, String>(3);
                params.put("push_id", data.url);
                params.put("type", type);
                AnalyticsUtils.logEvent("app", "clickpush", params);
                // The label joins title and urlId; a title missing from the JSON gives a label
                // such as "null_<urlId>".
                Analytics.sendEvent("push_details", "clickpush", data.title + "_" + data.urlId);
                return true;
            } else { // topic page is default
                // A close event goes first. Its handler removes any open topic page and runs
                // pending transactions, so the open event posted next finds no page under the tag
                // and adds a new one.
                VideoTopicDetailFragment.TopicEvent topicEvent =
                        new VideoTopicDetailFragment.TopicEvent();
                topicEvent.close = true;
                MediaCacheManager.getInstance().getEventBus().post(topicEvent);

                topicEvent = new VideoTopicDetailFragment.TopicEvent();
                SearchTopic data = new SearchTopic();
                String url = intent.getStringExtra("url");
                String jsonData = intent.getStringExtra("data");
                // topic_id is read before topic_name, so a missing topic_id leaves both tagId and
                // name null.
                JSONObject json = AppUtils.parseJson(jsonData);
                if (json != null) {
                    try {
                        data.tagId = json.getString("topic_id");
                        data.name = json.getString("topic_name");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Marks the topic as coming from a push before it is attached to the open event.
                data.fromPush = true;
                topicEvent.topic = data;
                topicEvent.tagId = data.tagId;
                topicEvent.url = url;
                MediaCacheManager.getInstance().getEventBus().post(topicEvent);

                HashMap<String, String> params = new HashMap<String, String>(4);
                params.put("tag", topicEvent.topic.tagId);
                params.put("type", type);
                params.put("push_id", url);
                AnalyticsUtils.logEvent("app", "clickpush", params);
                // The label joins tag id and name, for example "12_news" for topic 12 named news.
                Analytics.sendEvent("push_details", "clickpush", data.tagId + "_" + data.name);
            }
        }
        // The topic branch reaches this line too, so after a topic push onNewIntent also runs
        // goToHomeTab.
        return false;
    }

    private void initStatistics() {
        // Statistics setup and the update check run only for the mb channel; other channels skip
        // both.
        if (AppConfig.channel == "mb") {
            // baidumtj
            com.baidu.mobstat.f.a("YOUR_MTJ_APP_KEY");
            com.baidu.mobstat.f.a(this, "mb", true);

            // UpdateCheckCallback builds appPromptDialog with the UpdateInfo of a newer version.
            com.baidu.c.d.a(this, true, new UpdateCheckCallback(this));
        }
    }

    /* Initialize the views. */
    private void initViews() {
        // EventBus rejects registering the same subscriber twice, so both registrations are
        // checked first; VideoEventHub.instance is a shared static object and not tied to one
        // activity.
        eventBus = MediaCacheManager.getInstance().getEventBus();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        if (!eventBus.isRegistered(VideoEventHub.instance)) {
            eventBus.register(VideoEventHub.instance);
        }

        bannerView = (WebView)findViewById(R.id.banner_view);

        Resources resource = getResources();
        // The colors are kept in static StatusBar fields; the PlayEvent handler switches to
        // videoPlayStatusBarColor without another Resources lookup.
        StatusBar.mainStatusBarColor = resource
                .getColor(R.color.main_status_bar_color);
        StatusBar.videoPlayStatusBarColor = resource
                .getColor(R.color.videoplay_status_bar_color);
        StatusBar.whiteStatusBarColor = resource
                .getColor(R.color.status_bar_white_color);

        StatusBar.applyStatusBarColor(this,
                StatusBar.mainStatusBarColor, findViewById(R.id.root));

        mainViewHandler = new MainViewHandler(this);
        mainViewHandler.initViews();

        // A category menu restored from saved state is removed so the menu starts closed, because
        // onBackPressed treats the presence of this fragment as an open menu.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                CategoryMenuFragment.class.getName());
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment)
                    .commitAllowingStateLoss();
        }

        fullFragmentView = findViewById(R.id.full_fragment);
        tabFragmentContainer = (FrameLayout) findViewById(R.id.tab_fragment_container);
        // getDimension returns float pixels and the cast truncates, so 48.75 becomes 48.
        bottomBarHeight = (int) getResources().getDimension(R.dimen.bottom_bar_height);

        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams)tabFragmentContainer.getLayoutParams();
        // Sets the container's bottom margin to 0, whatever the layout declares.
        params.bottomMargin = 0;
        tabFragmentContainer.setLayoutParams(params);

        // Only indexes 0 and 2 are wired here; the MeTabEvent handler likewise removes the me page
        // for 0, adds it for 2 and ignores 1.
        findViewById(R.id.tab_home).setOnClickListener(new BottomTabClickListener(0));
        findViewById(R.id.tab_me).setOnClickListener(new BottomTabClickListener(2));
    }

    private void initPlaceholder() {

    }

    /**
     * Shows or hides the bottom bar with an animation.
     */
    public void onEventMainThread(DutubeCategoryPage.PageCounter event) {
        if (event.count < 0 && isBottomBarShown) {
            // The flag flips before the animation starts, so another event during those 250 ms
            // already sees the new state.
            isBottomBarShown = false;
            ValueAnimator animator = ValueAnimator.ofInt(new int[] {
                    bottomBarHeight, 0
            });
            animator.setDuration(250L);
            animator.addUpdateListener(new BottomBarHideListener(this));
            animator.start();
        } else if (event.count > 0 && !isBottomBarShown) {
            isBottomBarShown = true;
            ValueAnimator animator = ValueAnimator.ofInt(new int[] {
                    0, bottomBarHeight
            });
            animator.setDuration(250L);
            animator.addUpdateListener(new BottomBarShowListener(this));
            animator.start();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!handleIntent(intent)) {
            goToHomeTab();
        }
    }

    /**
     * When LanguageSettings.resetOnNewIntent is set, this also removes the me and found pages,
     * clears the app's notifications and posts NetRestoredEvent. In every case it then posts a
     * CategoryIndexEvent with index 0.
     */
    public void goToHomeTab() {
        if (LanguageSettings.resetOnNewIntent) {
            removeMeAndFoundFragments();
            cancelNotifications();

            // This activity's own NetRestoredEvent handler is empty, so only other subscribers
            // react to this event.
            MediaCacheManager.getInstance().getEventBus().post(new CategoryListAdapter.NetRestoredEvent());
        }

        CategoryIndexEvent event = new CategoryIndexEvent();
        event.index = 0;
        MediaCacheManager.getInstance().getEventBus().post(event);
    }

    /**
     * Removes the me and found fragments.
     */
    private void removeMeAndFoundFragments() {
        // Both removals share one transaction, which is committed even when neither page exists.
        FragmentTransaction transition = getSupportFragmentManager().beginTransaction();
        Fragment meFragment = findFragment(ME_FRAGMENT_TAG);
        if (meFragment != null) {
            transition.remove(meFragment);
        }

        Fragment foundFragment = findFragment(FOUND_FRAGMENT_TAG);
        if (foundFragment != null) {
            transition.remove(foundFragment);
        }

        transition.commitAllowingStateLoss();
    }

    /**
     * Cancel notifications sent from app.
     */
    private void cancelNotifications() {
        NotificationManager notificationManager =
                (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has shown, not only push notifications.
        notificationManager.cancelAll();
    }

    @Override
    protected void onDestroy() {
        if (MainApplication.getInstance().getDxService() != null) {
            MainApplication.getInstance().getDxService().b();
        }

        IntStore.instance.clear();

        // Both subscribers leave the bus before VideoEventHub is released, so it receives no
        // events after release.
        MediaCacheManager.getInstance().getEventBus().unregister(this);
        MediaCacheManager.getInstance().getEventBus().unregister(VideoEventHub.instance);
        VideoEventHub.instance.release();
        ImageLoader.getInstance().stop();
        ImageLoader.getInstance().clearMemoryCache();

        DataCache.instance.clear();
        // AdManager is looked up with the application context, not the activity.
        AdManager.getInstance(MainApplication.getInstance().getApplicationContext()).release();

        unregisterConnectionReceiver();

        if (mainViewHandler != null) {
            mainViewHandler.unregisterEvents();
        }

        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // consumed starts as true, so when view dispatch throws, the exception is reported as an
        // Error analytics event and the touch still counts as consumed.
        boolean consumed = true;

        try {
            consumed = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.sendEvent("Error", "dispatchTouchEvent", e.getMessage());
        }

        return consumed;
    }

    /***
     * 发布（up）手势事件
     * 
     * @param event
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 弹出视频详情，如果是横屏需要做竖屏处理
        VideoDetailFragment fragment = (VideoDetailFragment)findFragment(MainActivity.VIDEO_DETAIL_TAG);
        // Only a visible detail page whose handleBackKey accepts the key claims it; the screen
        // then returns to portrait and the key goes no further. Any key code reaches
        // handleBackKey, not only the back key.
        if (fragment != null && !fragment.isHidden() && fragment.handleBackKey(keyCode)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Menu change request event.
     */
    public void onEventMainThread(MeTabEvent event) {
        FragmentTransaction transition = getSupportFragmentManager().beginTransaction();
        int position = event.position;
        // Position 0 removes the me and found pages with a slide-down; position 2 adds the me page
        // to the tab container if it is absent. Any other value, 1 included, commits nothing.
        if (position != 1) {
            if (position == 0) {
                Fragment meFragment = findFragment(ME_FRAGMENT_TAG);
                transition.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
                if (meFragment != null) {
                    transition.remove(meFragment);
                }
                Fragment foundFragment = findFragment(FOUND_FRAGMENT_TAG);
                if (foundFragment != null) {
                    transition.remove(foundFragment);
                }
                transition.commitAllowingStateLoss();
            } else if (position == 2) {
                Fragment meFragment = findFragment(ME_FRAGMENT_TAG);
                if (meFragment == null) {
                    meFragment = new MeFragment();
                    transition.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
                    transition.add(R.id.tab_fragment_container, meFragment, ME_FRAGMENT_TAG)
                            .commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Play event.
     */
    public void onEventMainThread(PlayEvent playEvent) {
        // Closing always forces portrait, even when no detail page is found. A layout change
        // closes the page too: it was laid out in the old direction.
        if (playEvent.close || playEvent.layoutChanged) { // 关闭
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Fragment fragment = findFragment(VIDEO_DETAIL_TAG);
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .remove(fragment)
                        .commitAllowingStateLoss();
                removeVideoDetailFragment();
            }
        } else {
            // Analytics are sent only when the event names a page. Keyword, search type and the
            // push flag are added only for search plays, and fromPush is recorded only together
            // with a keyword.
            if (!TextUtils.isEmpty(playEvent.pageName)) {
                HashMap<String, String> params = new HashMap<String, String>(4);
                params.put("url", playEvent.video.url);
                params.put("urlid", playEvent.video.urlId);
                params.put("pos", String.valueOf(playEvent.position));
                if (!TextUtils.isEmpty(playEvent.keyword)) {
                    params.put("wd", playEvent.keyword);
                    params.put("type", String.valueOf(playEvent.searchType));
                    if (playEvent.fromPush) {
                        params.put("push", String.valueOf(playEvent.fromPush));
                    }
                }
                if (!TextUtils.isEmpty(playEvent.pushId)) {
                    params.put("push_id", playEvent.pushId);
                }
                // floor is always sent, so a play that sets no floor reports its default value.
                params.put("floor", String.valueOf(playEvent.floor));
                AnalyticsUtils.logEvent(playEvent.pageName, "clickplay", params);

                if (!TextUtils.isEmpty(playEvent.eventCategory)) {
                    Analytics.sendEvent(playEvent.eventCategory, "clickplay", playEvent.sourceTag);
                }
            }
            // Three cases follow: with no page, a new one is created; a hidden page is reset,
            // restarted and shown with a slide; a visible page just switches video in place. Each
            // case turns the status bar to the video color.
            VideoDetailFragment fragment = (VideoDetailFragment)findFragment(MainActivity.VIDEO_DETAIL_TAG);
            if (fragment == null) {
                // 打开一轮视频详情页
                fragment = new VideoDetailFragment();
                // The event is handed over before the fragment is added, so it reaches the page
                // before the page has a view.
                fragment.onVideoSelected(playEvent);

                StatusBar.setStatusBarColor(this,
                        StatusBar.videoPlayStatusBarColor);
                // Unlike the other overlay pages, the detail page goes into R.id.root rather than
                // full_fragment.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.root, fragment, VIDEO_DETAIL_TAG)
                        .commitAllowingStateLoss();
            } else if (fragment.isHidden()) {
                // 重新打开二轮视频详情页
                VideoDetailFragment.resetRecommendFloor();
                fragment.autoPlay(playEvent);

                StatusBar.setStatusBarColor(this,
                        StatusBar.videoPlayStatusBarColor);
                FragmentTransaction transition = getSupportFragmentManager()
                        .beginTransaction();
                // The slide direction follows the layout direction through the two animation
                // helpers.
                transition.setCustomAnimations(getSlideInAnimation(),
                        getSlideOutAnimation());
                transition.show(fragment).commitAllowingStateLoss();
            } else {
                StatusBar.setStatusBarColor(this,
                        StatusBar.videoPlayStatusBarColor);

                // 切换视频播放
                VideoDetailFragment.resetRecommendFloor();
                fragment.autoPlay(playEvent);
            }
        }
    }

    /**
     * enabled adds the chart list to full_fragment once, passing event.position, and a false value
     * removes it; a null event does nothing. onBackPressed looks the page up by the same
     * music_chartlist tag.
     */
    public void onEventMainThread(MusicChartListFragment.ChartBackEvent event) {
        if (event != null) {
            Fragment fragment;
            FragmentTransaction transition = getSupportFragmentManager()
                    .beginTransaction();
            if (event.enabled) {
                Log.v("TAG", "fragment is visible === to show");
                fragment = findFragment("music_chartlist");
                if (fragment == null) {
                    fragment = new MusicChartListFragment();
                    ((MusicChartListFragment)fragment).setPosition(event.position);
                    transition.setCustomAnimations(R.anim.sliding_in_from_right, R.anim.sliding_out_to_right);
                    transition.add(R.id.full_fragment, fragment, "music_chartlist")
                            .commitAllowingStateLoss();
                }
            } else {
                fragment = findFragment("music_chartlist");
                if (fragment != null) {
                    transition.setCustomAnimations(R.anim.sliding_in_from_right, R.anim.sliding_out_to_right);
                    transition.remove(fragment).commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Uses the same pattern as the chart list, under the tag music_playlist, which onBackPressed
     * also checks.
     */
    public void onEventMainThread(MusicPlayListFragment.PlayListBackEvent event) {
        if (event != null) {
            Fragment fragment;
            FragmentTransaction transition = getSupportFragmentManager().beginTransaction();
            if (event.enabled) {
                fragment = findFragment("music_playlist");
                if (fragment == null) {
                    fragment = new MusicPlayListFragment();
                    ((MusicPlayListFragment)fragment).setPosition(event.position);
                    transition.setCustomAnimations(R.anim.sliding_in_from_right, R.anim.sliding_out_to_right);
                    transition.add(R.id.full_fragment, fragment, "music_playlist")
                            .commitAllowingStateLoss();
                }
            } else {
                fragment = findFragment("music_playlist");
                if (fragment != null) {
                    transition.setCustomAnimations(R.anim.sliding_in_from_right, R.anim.sliding_out_to_right);
                    transition.remove(fragment).commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * onBackPressed never sends a close request for this page; while it exists, back posts
     * HistoryFragment.RefreshEvent instead.
     */
    public void onEventMainThread(MeFragment.HistoryEvent event) {

        Logger.debug("HistoryEvent");

        FragmentTransaction transition = getSupportFragmentManager().beginTransaction();
        // close == true closes the history page, and false opens it only if it is not already
        // open.
        if (event.close) {
            Fragment historyFragment = findFragment(HISTORY_FRAGMENT_TAG);
            if (historyFragment != null) {
                transition.remove(historyFragment).commitAllowingStateLoss();
            }
        } else {
            Fragment historyFragment = findFragment(HISTORY_FRAGMENT_TAG);
            if (historyFragment == null) {
                historyFragment = new HistoryFragment();
                transition.add(R.id.full_fragment,
                        historyFragment, HISTORY_FRAGMENT_TAG).commitAllowingStateLoss();
            }
        }
    }

    /**
     * As with history, back posts LikesFragment.RefreshEvent while this page exists rather than
     * closing it here.
     */
    public void onEventMainThread(MeFragment.FavoriteEvent event) {

        Logger.debug("LikesEvent");

        FragmentTransaction transition = getSupportFragmentManager().beginTransaction();
        // As with history, close == true closes the likes page and false opens it once.
        if (event.close) {
            Fragment likeFragment = findFragment(LIKE_FRAGMENT_TAG);
            if (likeFragment != null) {
                transition.remove(likeFragment).commitAllowingStateLoss();
            }
        } else {
            Fragment likeFragment = findFragment(LIKE_FRAGMENT_TAG);
            if (likeFragment == null) {
                likeFragment = new LikesFragment();
                transition.add(R.id.full_fragment,
                        likeFragment, LIKE_FRAGMENT_TAG).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Video topic fragment toggle event.
     */
    public void onEventMainThread(VideoTopicDetailFragment.TopicEvent event) {
        FragmentTransaction transition = getSupportFragmentManager().beginTransaction();
        if (event.close) { // 关闭视频话题详情页
            Fragment videoTopicFragment = findFragment(VIDEO_TOPIC_FRAGMENT_TAG);
            if (videoTopicFragment != null) {
                transition.remove(videoTopicFragment).commitAllowingStateLoss();
                // Removed now, so that an open event right after this one adds the new page.
                getSupportFragmentManager().executePendingTransactions();
            }
        } else {
            Fragment videoTopicFragment = findFragment(VIDEO_TOPIC_FRAGMENT_TAG);
            if (videoTopicFragment == null) {
                // 打开视频话题详情页
                videoTopicFragment = new VideoTopicDetailFragment();
                // A topic object takes precedence over a tag; if both are null, the new page gets
                // neither.
                if (event.topic != null) {
                    ((VideoTopicDetailFragment)videoTopicFragment).setTopic(event.topic);
                } else if (event.tag != null) {
                    ((VideoTopicDetailFragment)videoTopicFragment).setTopic(event.tag);
                }
                if (!TextUtils.isEmpty(event.url)) {
                    ((VideoTopicDetailFragment)videoTopicFragment).setUrl(event.url);
                }

                // A visible detail page first receives a back key, as though pressed, before the
                // topic page is added.
                VideoDetailFragment fragment = (VideoDetailFragment)findFragment(MainActivity.VIDEO_DETAIL_TAG);
                if (fragment != null && !fragment.isHidden()) {
                    fragment.handleBackKey(KeyEvent.KEYCODE_BACK);
                }

                transition.add(R.id.full_fragment, videoTopicFragment, VIDEO_TOPIC_FRAGMENT_TAG)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * Classify page toggle event.
     */
    public void onEventMainThread(VideoClassifyFragment.ClassifyEvent event) {
        FragmentTransaction transition = getSupportFragmentManager().beginTransaction();
        Fragment fragment = findFragment(VIDEO_CLASSIFY_TAG);
        // The animations are set before the branches, so a show request for an existing page or a
        // hide request with no page commits nothing.
        transition.setCustomAnimations(getSlideInAnimation(), getSlideOutAnimation());
        if (event.visible) {
            if (fragment == null) {
                VideoClassifyFragment classifyFragment = new VideoClassifyFragment();
                classifyFragment.setCategory(event.category);
                transition.add(R.id.full_fragment, classifyFragment, VIDEO_CLASSIFY_TAG)
                        .commitAllowingStateLoss();
            }
        } else if (fragment != null) {
            transition.remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * The category menu shows (shown true) or goes: the bottom bar makes way for it meanwhile.
     */
    public void onEventMainThread(CategoryMenuEvent event) {
        DutubeCategoryPage.PageCounter counter = new DutubeCategoryPage.PageCounter();
        // shown maps to -1, which hides the bar, and not shown to +1, which shows it. The counter
        // goes straight to the handler rather than through the bus, so only this activity reacts.
        counter.count = event.shown ? -1 : 1;
        onEventMainThread(counter);
    }

    /**
     * Search panel toggle event.
     */
    public void onEventMainThread(SearchToggleEvent event) {
        FragmentTransaction transition = getSupportFragmentManager().beginTransaction();
        if (event.show) { // 展开视频搜索
            Fragment fragment = findFragment(SEARCH_FRAGMENT_TAG);
            if (fragment == null) {
                fragment = new SearchVideoFragment();
                // Opening search removes any topic page in the same transaction, so both changes
                // commit together.
                Fragment topicFragment = findFragment(VIDEO_TOPIC_FRAGMENT_TAG);
                if (topicFragment != null) {
                    transition.remove(topicFragment);
                }

                // Sent only when a new search page is actually added, with an empty label.
                Analytics.sendEvent("search_details", "mirror_click", "");

                transition.setCustomAnimations(R.anim.sliding_in_from_top, R.anim.sliding_out_to_top);
                transition.add(R.id.full_fragment, fragment, SEARCH_FRAGMENT_TAG).commitAllowingStateLoss();
            }
        } else {
            Fragment fragment = findFragment(SEARCH_FRAGMENT_TAG);
            if (fragment != null) {
                transition.setCustomAnimations(R.anim.sliding_in_from_top, R.anim.sliding_out_to_top);
                transition.remove(fragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * ad click event.
     */
    public void onEventMainThread(BannerData event) {
        Log.d("devuser", "onEventMainThread----->jumpUrl--->" + event.url);
        // An empty URL is ignored; once a URL is shown, BannerViewHandler.visible makes the next
        // back press hide the banner first.
        if (!TextUtils.isEmpty(event.url)) {
            BannerViewHandler.show(bannerView, event.url);
        }
    }

    /**
     * Music video list toggle event.
     */
    public void onEventMainThread(MusicVideoListFragment.RefreshRequest event) {
        FragmentTransaction transition = getSupportFragmentManager()
                .beginTransaction();
        // refresh true adds the list once, built from count, message and title with sortOrder as
        // its category, and false removes it and clears the field. A null event begins a
        // transaction but commits nothing.
        if (event != null) {
            if (event.refresh) {
                Fragment fragment = findFragment(MUSIC_VIDEO_LIST_FRAGMENT_TAG);
                if (fragment == null) {
                    musicVideoListFragment = new MusicVideoListFragment(event.count, event.message, event.title);
                    musicVideoListFragment.setCategory(event.sortOrder);

                    transition.setCustomAnimations(getSlideInAnimation(), getSlideOutAnimation());
                    transition.add(R.id.full_fragment, musicVideoListFragment, MUSIC_VIDEO_LIST_FRAGMENT_TAG)
                            .commitAllowingStateLoss();
                }
            } else {
                Fragment fragment = findFragment(MUSIC_VIDEO_LIST_FRAGMENT_TAG);
                if (fragment != null) {
                    transition.setCustomAnimations(getSlideInAnimation(), getSlideOutAnimation());
                    transition.remove(fragment).commitAllowingStateLoss();
                    musicVideoListFragment = null;
                }
            }
        }
    }

    public void onEventMainThread(MusicArtistsListFragment.ArtistsEvent event) {
        // enabled adds the artists list once, using event.position as its category, and a false
        // value removes it and clears the field; a null event is ignored.
        if (event != null) {
            Fragment fragment;
            FragmentTransaction transition = getSupportFragmentManager().beginTransaction();
            if (event.enabled) {
                fragment = findFragment(MUSIC_ARTISTS_LIST_FRAGMENT_TAG);
                if (fragment == null) {
                    musicArtistsListFragment = new MusicArtistsListFragment(event.count, event.title);
                    musicArtistsListFragment.setCategory(event.position);

                    transition.setCustomAnimations(getSlideInAnimation(), getSlideOutAnimation());
                    transition.add(R.id.full_fragment, musicArtistsListFragment, MUSIC_ARTISTS_LIST_FRAGMENT_TAG)
                            .commitAllowingStateLoss();
                }
            } else {
                fragment = findFragment(MUSIC_ARTISTS_LIST_FRAGMENT_TAG);
                if (fragment != null) {
                    transition.setCustomAnimations(getSlideInAnimation(), getSlideOutAnimation());
                    transition.remove(fragment).commitAllowingStateLoss();
                    musicArtistsListFragment = null;
                }
            }
        }
    }

    /**
     * Back key pressed handler.
     */
    @Override
    public void onBackPressed() {
        // Each press closes at most one thing, in this order: banner, menu, the visible music
        // pages, the category menu, the classify, topic and search pages, history, likes, the me
        // page, and finally the exit check.
        if (BannerViewHandler.visible) {
            BannerViewHandler.hide(bannerView);
        } else if (mainViewHandler != null && mainViewHandler.isMenuVisible()) {
            mainViewHandler.dismissMenu();
        } else {
            Fragment fragment;
            fragment = findFragment(MUSIC_VIDEO_LIST_FRAGMENT_TAG);
            // The four music pages are closed only when visible; the checks after them test only
            // that the fragment exists.
            if (fragment != null && fragment.isVisible()) {
                FragmentTransaction transition = getSupportFragmentManager().beginTransaction();
                transition.setCustomAnimations(R.anim.sliding_in_from_right, R.anim.sliding_out_to_right);
                transition.remove(fragment).commitAllowingStateLoss();
            } else {
                fragment = findFragment(MUSIC_ARTISTS_LIST_FRAGMENT_TAG);
                if (fragment != null && fragment.isVisible()) {
                    FragmentTransaction transition = getSupportFragmentManager().beginTransaction();
                    transition.setCustomAnimations(R.anim.sliding_in_from_right, R.anim.sliding_out_to_right);
                    transition.remove(fragment).commitAllowingStateLoss();
                } else {
                    fragment = findFragment("music_chartlist");
                    if (fragment != null && fragment.isVisible()) {
                        FragmentTransaction transition = getSupportFragmentManager().beginTransaction();
                        transition.setCustomAnimations(R.anim.sliding_in_from_right, R.anim.sliding_out_to_right);
                        transition.remove(fragment).commitAllowingStateLoss();
                    } else {
                        fragment = findFragment("music_playlist");
                        if (fragment != null && fragment.isVisible()) {
                            FragmentTransaction transition = getSupportFragmentManager().beginTransaction();
                            transition.setCustomAnimations(R.anim.sliding_in_from_right, R.anim.sliding_out_to_right);
                            transition.remove(fragment).commitAllowingStateLoss();
                        } else {
                            fragment = findFragment(CategoryMenuFragment.class.getName());
                            if (fragment != null) {
                                FragmentTransaction transition = getSupportFragmentManager().beginTransaction();
                                transition.setCustomAnimations(R.anim.sliding_in_from_top, R.anim.sliding_out_to_top);
                                transition.remove(fragment).commitAllowingStateLoss();
                            } else if (findFragment(VIDEO_CLASSIFY_TAG) != null) {
                                VideoClassifyFragment.ClassifyEvent event = new VideoClassifyFragment.ClassifyEvent();
                                event.visible = false;
                                MediaCacheManager.getInstance().getEventBus().post(event);
                            } else if (findFragment(VIDEO_TOPIC_FRAGMENT_TAG) != null) {
                                VideoTopicDetailFragment.TopicEvent topicEvent =
                                        new VideoTopicDetailFragment.TopicEvent();
                                topicEvent.close = true;
                                eventBus.post(topicEvent);
                            } else if (findFragment(SEARCH_FRAGMENT_TAG) != null) {
                                SearchToggleEvent event = new SearchToggleEvent();
                                event.show = false;
                                MediaCacheManager.getInstance().getEventBus().post(event);
                            } else if (findFragment(HISTORY_FRAGMENT_TAG) != null) {
                                eventBus.post(new HistoryFragment.RefreshEvent());
                            } else if (findFragment(LIKE_FRAGMENT_TAG) != null) {
                                eventBus.post(new LikesFragment.RefreshEvent());
                            } else if (findFragment(ME_FRAGMENT_TAG) != null) {
                                // Position 0 makes the MeTabEvent handler remove both the me and
                                // found pages.
                                MeTabEvent meTabEvent = new MeTabEvent();
                                meTabEvent.position = 0;
                                eventBus.post(meTabEvent);
                            } else if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                                Toast.makeText(this, R.string.main_press_back_quit, Toast.LENGTH_SHORT)
                                        .show();
                                lastBackPressTime = System.currentTimeMillis();
                            } else {
                                // The close event goes first, so the detail page is removed and
                                // portrait requested before the activity finishes.
                                PlayEvent playEvent = new PlayEvent();
                                playEvent.close = true;
                                MediaCacheManager.getInstance().getEventBus().post(playEvent);

                                try {
                                    super.onBackPressed();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Mine menu popup event.
     */
    public void onEventMainThread(MenuEvents.TitleMenuEvent event) {
        // The label is null, so only the category and action identify this click.
        Analytics.sendEvent("click_details", "mine_click", null);
        AnalyticsUtils.logEvent("app", "mine");

        // A TitleMenuEvent while mineMenuPopup is still set shows nothing.
        if (mineMenuPopup == null) {
            mineMenuPopup = new MineMenuPopup(event);
            mineMenuPopup.setOnDismissListener(new MineMenuDismissListener(this));
            int[] location = new int[2];
            // Window coordinates of the anchor are the base for placing the popup.
            event.anchor.getLocationInWindow(location);

            // The popup sits 43 dp below the anchor. In RTL it moves 3 dp right of the anchor's x;
            // otherwise it moves 95 dp left, which on a 3x screen turns an anchor x of 900 px into
            // 615 px.
            int marginTop = DensityUtils.dpToPx(43.0F);
            if (LanguageSettings.isRtl()) {
                mineMenuPopup.showAt(
                        location[0] - DensityUtils.dpToPx(-3.0F),
                        location[1] + marginTop);
            } else {
                mineMenuPopup.showAtLocation(Gravity.TOP,
                        location[0] - DensityUtils.dpToPx(95.0F),
                        location[1] + marginTop);
            }
        }
    }

    /** 视频列表的菜单事件 */
    public void onEventMainThread(PlainVideoListAdapter.VideoClickEvent event) {
        videoMenuPopup = new VideoMenuPopup(this, fullFragmentView, event);
        int[] location = new int[2];
        event.view.getLocationInWindow(location);

        // The screen height is only a fallback; fullFragmentView.getHeight() is 0 until that view
        // has been laid out.
        int maxheight = DeviceInfo.getScreenHeight();
        if (fullFragmentView != null) {
            maxheight = fullFragmentView.getHeight();
        }

        // Compact rows use a 35 dp offset and move the popup up to 75 dp above the bottom when it
        // lands near the edge. At 2x with maxheight 1600 and y 1450, realMarginTop is 1520; the
        // value |80 - 70| = 10 is below 100, so it becomes 1450.
        if (event.compact) {
            int marginTop = DensityUtils.dpToPx(35.0F);
            int comparison = DensityUtils.dpToPx(25.0F);
            int realMarginTop = location[1] + marginTop;
            if (Math.abs(Math.abs(maxheight - realMarginTop) - marginTop) < (2 * comparison)) {
                realMarginTop = maxheight - (3 * comparison);
            }

            // In RTL both layouts shift the popup 3 dp right of the anchor; otherwise they shift
            // it left by 105 dp when compact and 92 dp when not.
            if (LanguageSettings.isRtl()) {
                int marginLeft = DensityUtils.dpToPx(-3.0F);
                videoMenuPopup.showAt(location[0] - marginLeft, realMarginTop);
            } else {
                int marginLeft = DensityUtils.dpToPx(105.0F);
                videoMenuPopup.showAtLocation(Gravity.TOP,
                        location[0] - marginLeft, realMarginTop);
            }
        } else {
            // Full rows use a 20 dp offset and a 50 dp band. At 2x with maxheight 1600 and y 1500,
            // realMarginTop is 1540; |60 - 40| = 20 is below 100, so it becomes 1600 - 100 - 40 =
            // 1460.
            int marginTop = DensityUtils.dpToPx(20.0F);
            int comparison = DensityUtils.dpToPx(50.0F);
            int realMarginTop = location[1] + marginTop;
            if (Math.abs(Math.abs(maxheight - realMarginTop) - marginTop) < comparison) {
                realMarginTop = maxheight - comparison - marginTop;
            }

            if (LanguageSettings.isRtl()) {
                int marginLeft = DensityUtils.dpToPx(-3.0F);
                videoMenuPopup.showAt(location[0] - marginLeft, realMarginTop);
            } else {
                int marginLeft = DensityUtils.dpToPx(92.0F);
                videoMenuPopup.showAtLocation(Gravity.TOP,
                        location[0] - marginLeft, realMarginTop);
            }
        }
    }

    /** Dismisses the video menu popup. */
    public void onEventMainThread(PlainVideoListAdapter.EmptyPlaceholder event) {
        // Dismisses the popup but keeps the reference; the next VideoClickEvent replaces it.
        if (videoMenuPopup != null) {
            videoMenuPopup.dismiss();
        }
    }

    @Override
    protected void onResume() {
        // Any exception from the framework's lifecycle step is printed and swallowed; onStart,
        // onStop and both instance-state methods are wrapped the same way.
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This callback replaces a recreate only for changes the manifest lists under
        // configChanges.
        super.onConfigurationChanged(newConfig);

        // The language settings are refreshed first, so RTL checks made after the change see the
        // new layout direction.
        LanguageSettings.refresh();

        VideoDetailFragment fragment = (VideoDetailFragment)findFragment(MainActivity.VIDEO_DETAIL_TAG);
        // Fullscreen is switched only while the player is visible; with no detail page, or with
        // its player hidden, the window flags stay as they are.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // mbv视频播放器全屏播放，去掉顶部状态条放大面积
            if (fragment != null && fragment.isPlayerVisible()) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                fragment.setPlayerFullscreen(true);
            }

        } else {
            if (fragment != null && fragment.isPlayerVisible()) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                fragment.setPlayerFullscreen(false);
            }
        }
    }

    /**
     * Orientation request event.
     */
    public void onEventMainThread(OrientationRequestEvent event) {
        // A zero value, which an event with this field left unset carries, requests nothing.
        if (event.orientation != 0) {
            setRequestedOrientation(event.orientation);
        }
    }

    public boolean isAutoRotateEnabled() {
        boolean accelerometerRotation = false;

        try {
            // A value of 1 means the user has auto-rotate turned on; if the setting does not
            // exist, the method reports false.
            int auto = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            accelerometerRotation = auto == 1;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return accelerometerRotation;
    }

    public void onEventMainThread(CategoryListAdapter.NetRestoredEvent event) {
    }

    /**
     * Request orientation event.
     */
    public static class OrientationRequestEvent {
        /**
         * Orientation constant from ActivityInfo, passed straight to setRequestedOrientation.
         */
        public int orientation;
    }

    public static class CategoryMenuEvent {
        public boolean shown;
    }

    private int getSlideInAnimation() {
        // In RTL, pages enter from the left and leave to the left, mirroring the LTR slides.
        return LanguageSettings.isRtl() ? R.anim.sliding_in_from_left : R.anim.sliding_in_from_right;
    }

    private int getSlideOutAnimation() {
        return LanguageSettings.isRtl() ? R.anim.sliding_out_to_left : R.anim.sliding_out_to_right;
    }

    /*
     * Shows or hides the me tab.
     */
    public static class MeTabEvent {
        /**
         * 0 closes the me and found pages and 2 opens the me page; other values are ignored.
         */
        public int position;
    }

    /**
     * Search Toggle Event.
     */
    public static class SearchToggleEvent {
        /**
         * true opens the search page if it is absent, and false removes it if present.
         */
        public boolean show;
    }

    /**
     * Registers the network change receiver.
     */
    private void registerConnectionReceiver() {
        if (connectionChangeReceiver == null) {
            connectionChangeReceiver = new ConnectionChangeReceiver();
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectionChangeReceiver, filter);
        }
    }

    private void unregisterConnectionReceiver() {
        if (connectionChangeReceiver != null) {
            // Clearing the field after unregistering lets a later register call create and
            // register a new receiver.
            unregisterReceiver(connectionChangeReceiver);
            connectionChangeReceiver = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Fragment findFragment(String tag) {
        // Every fragment lookup in this class goes through here, except those in initViews and
        // removeVideoDetailFragment.
        return fragmentManager != null ? fragmentManager.findFragmentByTag(tag) : null;
    }

    MineMenuPopup mineMenuPopup;

    public void onEventMainThread(MineMenuPopup.SettingsClickEvent event) {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
        // overridePendingTransition has to follow startActivity to apply the slide-up to this
        // transition.
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    }
}
