/*
 * Shows the music tab as a list built from one HomeResponse that VideoEventHub delivers through
 * the music listener callbacks. The page registers as the hub's music listener when constructed
 * and removes itself when detached. setCategory stores the id and calls loadMusic, which shows the
 * progress bar and sends a request unless one is pending. The answer arrives in onMusicListLoaded,
 * or in showLoadError on failure. onFinishInflate must run first, since loadMusic and the
 * callbacks use the list and progress bar. Pull refresh and load more are turned off, and the
 * scroll position is saved under the category id.
 */
package com.baidu.dutube.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.adapter.MusicTabAdapter;
import com.baidu.dutube.adapter.TranslationYAnimationAdapter;
import com.baidu.dutube.config.AppConfig;
import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.data.model.HomeResponse;
import com.baidu.dutube.util.NetworkUtils;
import com.baidu.dutube.util.ScrollState;
import com.baidu.dutube.util.VideoEventHub;

/**
 * <h1>DUTube音乐Tab列表页面</h1>
 * <p>
 * PageLifecycle音乐TabPage页生命周期的变化，
 * MusicListener获取音乐Tab页数据，并监听列表滚动事件
 * </p>
 */
public class DutubeMusicTabPage extends FrameLayout implements
        View.OnClickListener, AbsListView.OnScrollListener,
        VideoEventHub.MusicListener, PageLifecycle {
    // 初始状态
    public static final int STATE_IDLE = 0;
    // 加载状态
    public static final int STATE_LOADING = 1;
    public static final int STATE_REFRESH = 2;
    public static final int STATE_LOAD_MORE = 3;
    // 常量定义
    public static final int PAGE_SIZE = 10;
    public static final int MODE_REPLACE = 0;
    public static final int MSG_SHOW_LIST = 4;
    public static final int MSG_SHOW_ERROR = 5;
    public static final int MSG_HIDE_LOADING = 6;
    public static final int MSG_SCROLL = 7;
    public static final int MSG_TOAST = 8;
    public static final int MSG_REFRESH = 9;
    public static final int REFRESH_INTERVAL_MS = 3 * 60 * 60 * 1000;
    public static final boolean DEBUG = false;
    public static final int LIST_ANIMATION_DURATION_MS = 600;
    private Context context;
    /**
     * Guards against a second request. It is cleared when a list or an error arrives, or by the
     * reload button.
     */
    private boolean isLoading = false;
    private int categoryId;
    private String categoryLabel = "music_category";
    private int statKey;
    private Category categoryInfo;
    private PullRefreshListView listView;
    /**
     * Null until the first successful response. It decides whether errors show a toast or the
     * error view, and whether onPageVisible loads again.
     */
    private MusicTabAdapter musicAdapter;
    private ProgressBar progressBar;
    private ViewStub netErrorStub;
    private View netErrorView;

    // 构造函数：传入一个上下文环境对象，并且初始化
    public DutubeMusicTabPage(Context context) {
        super(context);
        initContext(context);
    }

    /**
     * 构造函数，传入一个上下文环境对象和解析到的xml布局属性数据集合
     *
     * @param context
     * @param attrs
     */
    public DutubeMusicTabPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    /**
     * 构造函数，传入三个参数
     *
     * @param context
     * @param attrs
     * @param defStyle 样式资源ID
     */
    public DutubeMusicTabPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
        // Registered at construction, before inflation; onDetachedFromWindow removes it.
        VideoEventHub.instance.setMusicListener(this);// 用于Music
    }

    /**
     * 设置音乐分类栏目网络Label标志
     *
     * @param label
     */
    public void setCategoryLabel(String label) {
        this.categoryLabel = label;
        statKey += 30000;
    }

    /**
     * View被移除窗口时移除音乐监听器
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        VideoEventHub.instance.removeMusicListener();
    }

    /**
     * 音乐分类栏目页加载网络
     */
    public void loadMusic() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            // The progress bar shows even when a request is already pending; only the request
            // itself is skipped.
            progressBar.setVisibility(View.VISIBLE);
            if (!isLoading) {
                isLoading = true;
                VideoEventHub.instance.requestMusic(true);
            }
        } else {
            progressBar.setVisibility(View.GONE);
            // Without network and with no list yet, the error stub is inflated once and shown in
            // place of the list. If a list already exists, it stays and nothing else happens.
            if (musicAdapter == null) {// 初始musicAdapter为null
                listView.setVisibility(View.GONE);
                if (netErrorStub == null) {
                    netErrorStub = (ViewStub) findViewById(R.id.video_net_error);
                    netErrorStub.inflate();// 加载网络错误布局
                    findViewById(R.id.dutube_category_reload)
                            .setOnClickListener(this);
                    netErrorView = findViewById(R.id.video_stub_net_error);
                }
                netErrorView.setVisibility(View.VISIBLE);// 设置ViewStub所关联的View的可见性
            }
        }
    }

    /**
     * 当View从xml加载完成后触发onFinishInflate()方法
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * 初始化一系列控件
     */
    private void initViews() {
        listView = (PullRefreshListView) findViewById(R.id.listview);
        // Header and footer are off, so this list has no pull refresh or load more. It stays
        // hidden behind the progress bar until data arrives.
        listView.setLoadMoreEnabled(false);
        listView.setHeaderEnabled(false);
        listView.setOnScrollListener(this);
        progressBar = (ProgressBar) findViewById(R.id.loading_progressbar_list);
        listView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 设置不同的View在发生点击时调用的响应事件
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dutube_category_reload) {// 重新加载音乐分类
            if (netErrorView != null) {
                netErrorView.setVisibility(View.GONE);
            }

            // Clears the guard so the reload always sends a new request, even if an earlier one
            // has not been answered.
            isLoading = false;
            loadMusic();
        }
    }

    /**
     * 接口一：音乐加载完成
     */
    @Override
    public void onMusicListLoaded(HomeResponse response) {
        // Only a response with code 0 is shown; a null response or any other code goes to
        // showLoadError.
        if (response != null && response.code == 0) {
            progressBar.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            isLoading = false;
            if (netErrorView != null) {
                netErrorView.setVisibility(View.GONE);
            }

            // A new adapter is built for every response, replacing the old list, and the saved
            // position is applied afterwards.
            musicAdapter = new MusicTabAdapter(getContext(), response);
            musicAdapter.setSourceIndex(categoryId);
            if (AppConfig.listAnimationEnabled) {
                TranslationYAnimationAdapter animationAdapter = new TranslationYAnimationAdapter(
                        musicAdapter);
                animationAdapter.setAbsListView(listView);
                animationAdapter.setInitialDelayMillis(0);
                animationAdapter.setAnimationDurationMillis(LIST_ANIMATION_DURATION_MS);
                listView.setAdapter(animationAdapter);
            } else {
                listView.setAdapter(musicAdapter);
            }

            int offset = ScrollState.ScrollPositionStore.getPosition(categoryId);
            // 0 is already the list's start, so only a non-zero saved position needs setSelection.
            if (offset != 0) {
                listView.setSelection(offset);
            }
        } else {
            showLoadError();
        }
    }

    /**
     * 接口二：显示加载错误
     */
    @Override
    public void showLoadError() {
        progressBar.setVisibility(View.GONE);
        isLoading = false;
        // With a list already shown, a failure only shows a toast and keeps the list.
        if (musicAdapter != null) {// 在onMusicListLoaded()方法中赋值
            Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT)
                    .show();
        } else {
            // The first failure inflates the stub, whose view appears as inflated; later failures
            // make the stored view visible again.
            if (netErrorStub == null) {
                netErrorStub = (ViewStub) findViewById(R.id.video_net_error);
                netErrorStub.inflate();
                findViewById(R.id.dutube_category_reload)
                        .setOnClickListener(this);
                netErrorView = findViewById(R.id.video_stub_net_error);
            } else {
                Log.d("musictag", "mNetErrorStub!=null");
                netErrorView.setVisibility(View.VISIBLE);
            }

            listView.setVisibility(View.GONE);
        }
    }

    /**
     * 接口三：音乐分类栏目页切换事件
     */
    @Override
    public void setCategory(Category category) {
        if (category != null) {
            this.categoryInfo = category;
            this.categoryId = category.idNumber;
            this.categoryLabel = category.label;
            statKey = category.idNumber + 30000;
            // Loads at once, so the view must be inflated before setCategory is called; a null
            // category is ignored.
            loadMusic();
        }
    }

    /** Shown: loads again while no list has arrived yet. */
    @Override
    public void onPageVisible() {
        if (musicAdapter == null) {
            loadMusic();
        }
    }

    @Override
    public void scheduleTopScroll() {
    }

    @Override
    public void scheduleRefreshHint() {
    }

    @Override
    public void scheduleLoadHint() {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    /**
     * 滚动状态的改变
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Uses the same position store as the category pages, keyed by this tab's category id,
        // which onMusicListLoaded reads back.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 当屏幕停止滚动时
            ScrollState.ScrollPositionStore.savePosition(categoryId,
                    listView.getFirstVisiblePosition());
        }
    }

}
