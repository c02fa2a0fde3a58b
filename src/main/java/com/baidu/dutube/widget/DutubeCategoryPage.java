/*
 * Shows one video category as a pull-to-refresh list. loadCategory and the pull and load-more
 * callbacks ask VideoEventHub for videos; the hub answers through onLoadResult, which merges them
 * with videoList, saves them through the DAOs and hands a PageResult to CategoryHandler on the
 * main looper for display. pageState blocks a repeated pull or load-more, and isRefreshing blocks
 * a repeated automatic load, until onRefreshDone resets both. setCategory must run before
 * attaching, since onAttachedToWindow registers under categoryId, and before loadCategory, which
 * needs the adapter. Scroll callbacks save the list position, post scroll steps on the event bus
 * and mark visible rows read.
 */
package com.baidu.dutube.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.adapter.BaseListAdapter;
import com.baidu.dutube.adapter.TranslationYAnimationAdapter;
import com.baidu.dutube.adapter.VideoListAdapter;
import com.baidu.dutube.bus.MediaCacheManager;
import com.baidu.dutube.config.AppConfig;
import com.baidu.dutube.stats.AnalyticsUtils;
import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.data.model.SearchTopic;
import com.baidu.dutube.data.model.VideoItem;
import com.baidu.dutube.data.dao.CategoryDao;
import com.baidu.dutube.data.dao.VideoListDao;
import com.baidu.dutube.util.Analytics;
import com.baidu.dutube.util.DensityUtils;
import com.baidu.dutube.util.Logger;
import com.baidu.dutube.util.NetworkUtils;
import com.baidu.dutube.util.ShownCategory;
import com.baidu.dutube.util.ScrollState;
import com.baidu.dutube.util.VideoEventHub;
import com.baidu.dutube.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * <h1> DUTube分类列表页面 </h1>
 * <ol>
 * <li>当下拉刷新的时候布局出现一个“X条更新"</li>
 * <li>下拉刷新或者上拉加载响应成功后加载条目到列表</li>
 * <li>无网络时显示网络错误界面</li>
 * </ol>
 */
public class DutubeCategoryPage extends FrameLayout implements View.OnClickListener,
		AbsListView.OnScrollListener, VideoEventHub.CategoryListener,
		PullRefreshListView.RefreshListener, PageLifecycle {
	// 一页显示10条数据
	public static final int PAGE_SIZE = 10;
	// 3小时
	public static final int REFRESH_INTERVAL_MS = 3 * 60 * 60 * 1000;
	/**
	 * pageState takes these values. A pull refresh is refused only in STATE_REFRESH_HAND and a
	 * load more only in STATE_LOAD_MORE, and RefreshDoneTask returns the state to STATE_IDLE;
	 * STATE_REFRESH_AUTO blocks neither.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_REFRESH_AUTO = 1;
	public static final int STATE_LOAD_MORE = 2;
	public static final int STATE_REFRESH_HAND = 3;
	/**
	 * Sent as arg1 of the pull-refresh, replace, initial and restored list messages; load-more
	 * results send 1 in that slot.
	 */
	public static final int MODE_REPLACE = 0;
	public static final boolean DEBUG = false;
	public static final int LIST_ANIMATION_DURATION_MS = 600;
	public static final int MSG_NONE = 0;
	public static final int MSG_SHOW_LIST = 1;
	public static final int MSG_RELOAD_LIST = 2;
	public static final int MSG_SHOW_ERROR = 3;
	public static final int MSG_SHOW_LOADING = 4;
	public static final int MSG_HIDE_TOAST = 5;
	public static final int MSG_STOP_LOADING = 6;
	public static final int MSG_EMPTY_RESULT = 7;
	Context context;
	/**
	 * Set by setCategory and null until then, so the analytics events that carry its id and label
	 * are skipped before that.
	 */
	private Category categoryInfo;
	/**
	 * Key under which this page registers with VideoEventHub, reads and writes CategoryDao and
	 * VideoListDao, and stores its scroll position; 0 until setCategory.
	 */
	public int categoryId;
	private int pageKey;
	PullRefreshListView listView;
	BaseListAdapter adapter;
	/**
	 * Current rows. CategoryHandler replaces them on the main thread, onLoadResult reads them to
	 * merge pull and load-more results, and ScrollStateTask copies them.
	 */
	List<VideoItem> videoList;
	/**
	 * Every constructor creates it on the main looper, so messages from onLoadResult are handled
	 * on the UI thread whatever thread the hub calls from.
	 */
	Handler uiHandler;
	View netErrorView;
	/**
	 * Inflated on the first update count and reused afterwards; FadeOutListener hides it rather
	 * than removing it.
	 */
	RelativeLayout updateToast;
	/**
	 * Page counter passed to refresh and load-more requests and stored through
	 * CategoryDao.setMaxPage, and restored from it with the stored feed. A replacing or fresh list
	 * resets it to 1; pull refresh and load more add 1.
	 */
	int pageNumber = 0;
	public int pageState;
	private ViewStub netErrorStub;
	/**
	 * Start times of the automatic, pull and load-more requests. onLoadResult records a timing
	 * only when the matching time is above 0, that is, after a request of that kind was sent.
	 */
	private long lastRefreshTime;
	private long lastPullRefreshTime;
	private long lastLoadMoreTime;
	/**
	 * True from an automatic load until RefreshDoneTask runs; while it is set, loadCategory(false)
	 * returns at once.
	 */
	private boolean isRefreshing;
	/**
	 * First visible position at the last scroll event, kept so onScroll can report how many rows
	 * the list moved.
	 */
	int scrollOffset;
	/**
	 * Event category for the refresh and load-more analytics events, also passed to the adapter.
	 */
	String statTag = "common_category";
	boolean hasPendingLoad = false;

	public DutubeCategoryPage(Context context) {
		super(context);
		uiHandler = new CategoryHandler(this);
		initContext(context);
	}

	public DutubeCategoryPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		uiHandler = new CategoryHandler(this);
		initContext(context);
	}

	public DutubeCategoryPage(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		uiHandler = new CategoryHandler(this);
		initContext(context);
	}

	private void initContext(Context context) {
		this.context = context;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registers under whatever categoryId holds now; if setCategory has not run yet, the page
		// listens for id 0.
		VideoEventHub.instance.addCategoryListener(categoryId, this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		VideoEventHub.instance.cancelCategoryRequest(categoryId);
		VideoEventHub.instance.removeCategoryListener(categoryId);
	}

	public void loadCategory(boolean forceLoad) {
		if (NetworkUtils.isNetworkAvailable(context)) {
			// forceLoad (the reload button) skips both the in-flight check and the three-hour
			// freshness check.
			if (!forceLoad) {
				if (isRefreshing) {
					return;
				}

				// Example: a last update 2 hours ago gives 7,200,000 ms, which is under
				// 10,800,000, so no request is sent; after 3 hours or more the load goes ahead.
				long lastUpdate = CategoryDao.getLastUpdate(categoryId);
				long refreshTime = System.currentTimeMillis() - lastUpdate;
				if (refreshTime < REFRESH_INTERVAL_MS) {
					return;
				}

			}

			// Cleared only by RefreshDoneTask, which onRefreshDone posts.
			isRefreshing = true;
			if (categoryId != -1) {
				setPageState(STATE_REFRESH_AUTO);// 页面状态为自动刷新（非下拉刷新）"1"
				lastRefreshTime = System.currentTimeMillis();
				if (categoryInfo != null) {
					Analytics.sendEvent(statTag, "refresh_auto",
							categoryInfo.idNumber + "_" + categoryInfo.label);
				}

				listView.setVisibility(View.VISIBLE);
				// The adapter is installed only once. With list animation enabled it is wrapped so
				// rows slide in over 600 ms with no initial delay.
				if (listView.getAdapter() == null) {
					if (AppConfig.listAnimationEnabled) {
						TranslationYAnimationAdapter animationAdapter = new TranslationYAnimationAdapter(
								adapter);
						animationAdapter.setAbsListView(listView);
						animationAdapter.setInitialDelayMillis(0);
						animationAdapter.setAnimationDurationMillis(LIST_ANIMATION_DURATION_MS);
						listView.setAdapter(animationAdapter);
					} else {
						listView.setAdapter(adapter);
					}
				}

				// Shows the header spinner before the request; MSG_STOP_LOADING from onLoadResult
				// stops it.
				listView.startRefresh();
				VideoEventHub.instance.requestCategory(categoryId, false);
			}
		} else {
			// Without network the error view replaces the list only when nothing is shown yet; an
			// existing list stays.
			if (adapter == null || adapter.getCount() <= 0) {
				showNetError();
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	private void initViews() {
		// Skips this container's own onDraw; the children still draw.
		setWillNotDraw(true);
		listView = (PullRefreshListView) findViewById(R.id.listview);
		listView.setHeaderEnabled(true);
		listView.setLoadMoreEnabled(true);
		listView.setOnScrollListener(this);
		listView.setRefreshListener(this);
		videoList = new ArrayList<VideoItem>();
		setPageState(STATE_IDLE);

	}

	private void setPageState(int state) {
		pageState = state;
	}

	/**
	 * 不是下拉刷新
	 * 
	 * @return
	 */
	private boolean isNotPullRefreshing() {
		return pageState != STATE_REFRESH_HAND;
	}

	/**
	 * 不是上拉加载
	 * 
	 * @return
	 */
	private boolean isNotLoadingMore() {
		return pageState != STATE_LOAD_MORE;
	}

	/**
	 * 显示有多少更新
	 * 
	 * @param count
	 */
	final void showUpdateToast(int count) {
		// 当list首次可见位置为0时
		if (listView.getFirstVisiblePosition() == 0) {
			if (updateToast == null) {
				// 加载toast布局
				updateToast = (RelativeLayout) LayoutInflater.from(context)
						.inflate(R.layout.pull_update_video_toast, null);
			}
			// 将toast显示出来 ：0代表可见，4代表不可见，8代表去掉不占空间
			ViewUtils.setVisibility(updateToast, View.VISIBLE);
			// The toast is 44 dp tall and sits below the view with id indicator. These params
			// apply only when it is first added, because a toast that already has a parent is not
			// added again.
			int indicatorHeight = DensityUtils.dpToPx(44);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, indicatorHeight);
			// 在indicator下方显示本toast
			lp.addRule(RelativeLayout.BELOW, R.id.indicator);
			TextView countTextView = (TextView) updateToast
					.findViewById(R.id.update_video_count);
			// Capped at one page: 14 new videos show as 10, and 3 show as 3.
			int updateCount = count > PAGE_SIZE ? PAGE_SIZE : count;
			countTextView.setText(context.getString(
					R.string.pull_update_video_count, updateCount));
			if (updateToast.getParent() == null) {
				addView(updateToast, lp);
			}
			// After 2.5 s ToastHideTask sends MSG_HIDE_TOAST, which fades the toast over 0.5 s and
			// then sets it GONE; each call posts another hide task.
			listView.postDelayed(new ToastHideTask(this), 2500);
		}
	}

	/**
	 * The toast stays in place while it fades and becomes GONE only in
	 * FadeOutListener.onAnimationEnd.
	 */
	final void hideUpdateToast() {
		if (updateToast != null) {
			// 通过AlphaAnimation渐变透明度动画效果
			AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
			alphaAnimation.setDuration(500);
			alphaAnimation.setInterpolator(new DecelerateInterpolator());
			alphaAnimation.setAnimationListener(new FadeOutListener(this));
			updateToast.startAnimation(alphaAnimation);
		}
	}

	@Override
	public void onLoadResult(VideoEventHub.LoadResult loadResult,
			List<VideoItem> videos) {
		// Stops the header and footer spinners first. The handler runs messages in order, so this
		// happens before any list message below is shown.
		uiHandler.sendEmptyMessage(MSG_STOP_LOADING);
		// A null result replaces videoList in place and advances the page count, without saving or
		// sending a list to show.
		if (loadResult == null) {
			pageNumber++;
			videoList.clear();
			videoList.addAll(videos);
		} else if (!loadResult.initial) {
			// Load more: the new page goes after the current rows, and the whole merged list is
			// saved and shown. arg2 is 0, so no update toast appears.
			if (loadResult.loadMore) {
				CategoryDao.touchLastUpdate(categoryId);
				pageNumber++;
				CategoryDao.setMaxPage(categoryId, pageNumber);
				if (lastLoadMoreTime > 0) {
					long dt = System.currentTimeMillis() - lastLoadMoreTime;
					AnalyticsUtils.recordTiming("category_loadmore", dt);
				}

				List<VideoItem> allItemList = new ArrayList<VideoItem>(
						videoList);
				allItemList.addAll(videos);
				VideoListDao.saveVideos(allItemList, categoryId);
				PageResult result = new PageResult();
				result.videos = allItemList;
				result.source = loadResult;
				uiHandler.obtainMessage(MSG_SHOW_LIST, 1, 0, result)
						.sendToTarget();
			} else if (loadResult.pullRefresh) {
				// Pull refresh: the new videos go in front of the current rows. The toast counts
				// only the unread ones among the new videos; for example, 12 new with 9 unread
				// shows 9.
				CategoryDao.touchLastUpdate(categoryId);
				List<VideoItem> allItemList = new ArrayList<VideoItem>(videos);
				allItemList.addAll(videoList);
				VideoListDao.saveVideos(allItemList, categoryId);
				pageNumber++;
				CategoryDao.setMaxPage(categoryId, pageNumber);
				if (lastPullRefreshTime > 0) {
					long dt = System.currentTimeMillis() - lastPullRefreshTime;
					AnalyticsUtils.recordTiming("category_pullrefresh", dt);
				}

				PageResult result = new PageResult();
				result.videos = allItemList;
				result.source = loadResult;
				uiHandler
						.obtainMessage(MSG_SHOW_LIST, MODE_REPLACE,
								countNewVideos(videos), result).sendToTarget();
			} else if (loadResult.replace) {
				// Replace: the list becomes just the new videos and page 1, and MSG_RELOAD_LIST
				// also scrolls to the top.
				pageNumber = 1;
				CategoryDao.touchLastUpdate(categoryId);
				CategoryDao.setMaxPage(categoryId, pageNumber);
				PageResult result = new PageResult();
				result.videos = videos;
				VideoListDao.saveVideos(videos, categoryId);
				result.source = loadResult;
				uiHandler
						.obtainMessage(MSG_RELOAD_LIST, MODE_REPLACE,
								countNewVideos(videos), result).sendToTarget();
			} else if (loadResult.onMainThread) {
				if (Looper.myLooper() != Looper.getMainLooper()) {
					throw new RuntimeException(
							"chech the thread , must run in main thread");
				}
				// Restores the page count saved with the stored feed. isFirstPage makes the
				// handler restore the saved scroll position and skip the toast.
				pageNumber = CategoryDao.getMaxPage(categoryId);

				PageResult result = new PageResult();
				result.videos = videos;
				result.source = loadResult;
				result.isFirstPage = true;
				uiHandler.obtainMessage(MSG_SHOW_LIST, MODE_REPLACE, 0, result)
						.sendToTarget();
			} else {
				// Any other non-initial result is appended to videoList only, and nothing is
				// redrawn.
				videoList.addAll(videos);
			}
		} else {
			// Initial load: an empty or null list sends MSG_EMPTY_RESULT, which shows the error
			// view only when the adapter has no rows.
			if (videos != null && videos.size() > 0) {
				CategoryDao.touchLastUpdate(categoryId);
				PageResult result = new PageResult();
				// isFirstPage is set only when nothing is shown yet; then the saved scroll
				// position is restored and no update toast appears. Otherwise unread videos
				// trigger the toast.
				if (adapter == null || adapter.getCount() == 0) {
					result.isFirstPage = true;
				}

				pageNumber = 1;
				CategoryDao.setMaxPage(categoryId, pageNumber);
				long currentMillis = System.currentTimeMillis();
				if (lastRefreshTime > 0) {
					long dt = currentMillis - lastRefreshTime;
					AnalyticsUtils.recordTiming("category_page_load", dt);
				}

				VideoListDao.saveVideos(videos, categoryId);
				result.videos = videos;
				result.source = loadResult;
				uiHandler
						.obtainMessage(MSG_SHOW_LIST, MODE_REPLACE,
								countNewVideos(videos), result).sendToTarget();
			} else {
				uiHandler.sendEmptyMessage(MSG_EMPTY_RESULT);
			}
		}
	}

	/**
	 * Counts items whose readStatus is 0; an empty list gives 0 and so no toast.
	 */
	private int countNewVideos(List<VideoItem> videos) {

		int count = 0;
		for (VideoItem video : videos) {

			if (video.readStatus == 0) {

				count++;
			}
		}
		return count;
	}

	@Override
	public void onFormatsChanged(SearchTopic[][] topics) {
		if (adapter != null) {
			// Ignored until setCategory has created the adapter.
			adapter.setTopicTags(topics);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onVideoLikesChanged(VideoItem item) {
		if (videoList != null && item != null) {
			// indexOf relies on VideoItem equality, and only the likes count is copied onto the
			// stored item.
			int index = videoList.indexOf(item);
			if (index > -1 && index < videoList.size()) {
				videoList.get(index).likes = item.likes;
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only the category currently shown reports its visible range and scroll steps.
		if (ShownCategory.INSTANCE.getCategoryId() == categoryId) {
			ShownCategory.INSTANCE.updateVisibleRange(firstVisibleItem, visibleItemCount);
			// Moving down the list gives a negative count (hide the bottom bar), up a positive one.
			if (firstVisibleItem != scrollOffset) {
				// Example: scrolling from first row 5 to 8 posts a count of -3 and stores 8.
				PageCounter counter = new PageCounter();
				counter.count = scrollOffset - firstVisibleItem;
				scrollOffset = firstVisibleItem;
				MediaCacheManager.getInstance().getEventBus().post(counter);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Every page saves its first visible position whenever scrolling stops. The
			// read-marking task runs only for the shown category and only if the executor exists.
			ScrollState.ScrollPositionStore.savePosition(categoryId,
					listView.getFirstVisiblePosition());
			if (ShownCategory.INSTANCE.getCategoryId() == categoryId) {
				Executor executor = MediaCacheManager.getInstance()
						.getExecutor();
				if (executor != null) {
					executor.execute(new ScrollStateTask(this));

				}
			}
		} else {
			// Touch scrolling or a fling hides an existing toast at once through MSG_HIDE_TOAST.
			if (updateToast != null) {
				uiHandler.sendEmptyMessage(MSG_HIDE_TOAST);
			}
		}
	}

	private boolean isNetworkAvailable() {
		return NetworkUtils.isNetworkAvailable(context);
	}

	public int getCategoryId() {
		return categoryId;
	}

	@Override
	public void onRefreshDone(int requestType) {
		// Posted to the main handler, so the flags change on the UI thread after any list messages
		// already queued.
		uiHandler.post(new RefreshDoneTask(this));
	}

	/**
	 * 显示网络错误界面
	 */
	final void showNetError() {
		// The stub is inflated once and later calls only toggle visibility; the list is hidden
		// while the error shows.
		if (netErrorStub == null) {
			netErrorStub = (ViewStub) findViewById(R.id.video_net_error);
			netErrorStub.inflate();
			findViewById(R.id.dutube_category_reload).setOnClickListener(this);
			netErrorView = findViewById(R.id.video_stub_net_error);
		}
		netErrorView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	/**
	 * 按钮点击事件，重新加载
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dutube_category_reload) {
			if (netErrorView != null) {
				netErrorView.setVisibility(View.GONE);
			}
			// Forced, so the in-flight and three-hour checks are skipped.
			loadCategory(true);
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		if (isNetworkAvailable()) {
			// A second pull while one is pending just collapses the header again.
			if (isNotPullRefreshing()) {
				AnalyticsUtils.recordAction(categoryId, "refresh");
				if (categoryInfo != null) {
					Analytics.sendEvent(statTag, "refresh_hand",
							categoryInfo.idNumber + "_" + categoryInfo.label);
				}
				setPageState(STATE_REFRESH_HAND);
				lastPullRefreshTime = System.currentTimeMillis();
				// Passes the current page count, which onLoadResult advances when the pull result
				// arrives.
				VideoEventHub.instance.refreshCategory(categoryId, pageNumber,
						PAGE_SIZE, true);
			} else {
				listView.stopRefresh();
			}
		} else {
			listView.stopRefresh();
			Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		Logger.log("category_page", "onLoadMore");
		if (isNetworkAvailable()) {
			if (isNotLoadingMore()) {// 判断是否需要上拉加载
				AnalyticsUtils.recordAction(categoryId, "load");
				if (categoryInfo != null) {
					Analytics.sendEvent(statTag, "loadmore",
							categoryInfo.idNumber + "_" + categoryInfo.label);
				}

				// STATE_LOAD_MORE stays until RefreshDoneTask resets it, so further footer
				// triggers in the meantime just stop the footer.
				setPageState(STATE_LOAD_MORE);
				lastLoadMoreTime = System.currentTimeMillis();
				Logger.log("category_page", "requestLoadMore");
				VideoEventHub.instance.loadMoreCategory(categoryId, pageNumber, PAGE_SIZE);
			} else {
				listView.stopLoadMore();
			}
		} else {
			listView.stopLoadMore();
			Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void setCategory(Category category) {
		this.categoryInfo = category;
		this.categoryId = category.idNumber;
		// Example: category 5 gives key 30005, which is passed to the adapter as a string.
		this.pageKey = categoryId + 30000;
		// A new adapter is made on every call. The list keeps whichever adapter it was given
		// first, because loadCategory and the handler each set one only when none is present.
		adapter = new VideoListAdapter(categoryInfo, String.valueOf(pageKey),
				statTag);
	}

	@Override
	public void onPageVisible() {
		// Automatic load, skipped while one is pending or within three hours of the last update.
		loadCategory(false);
	}

	@Override
	public void scheduleTopScroll() {
		postDelayed(new ScrollTopTask(this), 250);
	}

	@Override
	public void scheduleRefreshHint() {
		postDelayed(new ShowRefreshTask(this), 250);
	}

	@Override
	public void scheduleLoadHint() {
		postDelayed(new ShowLoadTask(this), 250);
	}

	/**
	 * Event that onScroll posts with the change in the first visible row.
	 */
	public static class PageCounter {
		public int count;
	}

	/**
	 * Carries one result to CategoryHandler: the full list to show, the hub result handed to the
	 * adapter, and whether to restore the saved scroll position.
	 */
	class PageResult {
		public List<VideoItem> videos;
		public VideoEventHub.LoadResult source;
		public boolean isFirstPage;

		private PageResult() {
		}
	}

	/** Shows the results that onLoadResult sends on the main looper. */
	static class CategoryHandler extends Handler {
		final DutubeCategoryPage page;

		CategoryHandler(DutubeCategoryPage page) {
			super(Looper.getMainLooper());
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_STOP_LOADING:
				page.listView.stopRefresh();
				page.listView.stopLoadMore();
				break;
			case MSG_SHOW_LIST:
			case MSG_RELOAD_LIST:
				// The message list becomes both videoList and the adapter's items. An adapter set
				// here is the plain one, without the slide-in animation.
				PageResult result = (PageResult) msg.obj;
				page.videoList.clear();
				page.videoList.addAll(result.videos);
				if (page.listView.getAdapter() == null) {
					page.listView.setAdapter(page.adapter);
				}
				page.adapter.setItemsWithCallback(result.videos, result.source);
				page.adapter.notifyDataSetChanged();
				if (page.netErrorView != null) {
					page.netErrorView.setVisibility(View.GONE);
				}
				page.listView.setVisibility(View.VISIBLE);
				// A reload goes to the top, and a first page goes to the position saved when
				// scrolling last stopped; otherwise the position is kept.
				if (msg.what == MSG_RELOAD_LIST) {
					page.listView.setSelection(0);
				} else if (result.isFirstPage) {
					page.listView.setSelection(ScrollState.ScrollPositionStore.getPosition(page.categoryId));
				}
				// The toast appears for non-first pages with unread new videos; load-more messages
				// carry 0 and never show it.
				if (!result.isFirstPage && msg.arg2 > 0) {
					page.showUpdateToast(msg.arg2);
				}
				break;
			case MSG_EMPTY_RESULT:
				if (page.adapter == null || page.adapter.getCount() == 0) {
					page.showNetError();
				}
				break;
			case MSG_HIDE_TOAST:
				page.hideUpdateToast();
				break;
			}
		}
	}

	/** The request is answered: new pulls, loads and automatic loads may start again. */
	static class RefreshDoneTask implements Runnable {
		final DutubeCategoryPage page;

		RefreshDoneTask(DutubeCategoryPage page) {
			this.page = page;
		}

		@Override
		public void run() {
			page.isRefreshing = false;
			page.setPageState(STATE_IDLE);
		}
	}

	static class ToastHideTask implements Runnable {
		final DutubeCategoryPage page;

		ToastHideTask(DutubeCategoryPage page) {
			this.page = page;
		}

		@Override
		public void run() {
			page.uiHandler.sendEmptyMessage(MSG_HIDE_TOAST);
		}
	}

	static class FadeOutListener implements Animation.AnimationListener {
		final DutubeCategoryPage page;

		FadeOutListener(DutubeCategoryPage page) {
			this.page = page;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Hidden rather than removed, so showUpdateToast can show it again without adding it.
			ViewUtils.setVisibility(page.updateToast, View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/** Marks the rows in view (ShownCategory's range, after the header row) as read. */
	static class ScrollStateTask implements Runnable {
		final DutubeCategoryPage page;

		ScrollStateTask(DutubeCategoryPage page) {
			this.page = page;
		}

		@Override
		public void run() {
			// Works on a copy of the list, but the items are shared, so readStatus changes reach
			// videoList. Example: firstVisible 3 and visibleCount 4 mark indices 2 to 5, while
			// firstVisible 0 with 4 visible marks 0 to 2.
			List<VideoItem> videos = new ArrayList<VideoItem>(page.videoList);
			int first = ShownCategory.INSTANCE.firstVisible - 1;
			for (int i = Math.max(first, 0); i < first + ShownCategory.INSTANCE.visibleCount && i < videos.size(); i++) {
				videos.get(i).readStatus = 1;
			}
		}
	}

	static class ScrollTopTask implements Runnable {
		final DutubeCategoryPage page;

		ScrollTopTask(DutubeCategoryPage page) {
			this.page = page;
		}

		@Override
		public void run() {
			page.listView.setSelection(0);
		}
	}

	static class ShowRefreshTask implements Runnable {
		final DutubeCategoryPage page;

		ShowRefreshTask(DutubeCategoryPage page) {
			this.page = page;
		}

		@Override
		public void run() {
			// Shows the header first, then starts the refresh as if the user had pulled.
			page.listView.startRefresh();
			page.listView.triggerRefresh();
		}
	}

	static class ShowLoadTask implements Runnable {
		final DutubeCategoryPage page;

		ShowLoadTask(DutubeCategoryPage page) {
			this.page = page;
		}

		@Override
		public void run() {
			page.listView.triggerLoadMore();
		}
	}
}
