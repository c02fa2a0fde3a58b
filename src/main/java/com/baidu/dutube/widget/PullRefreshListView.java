/*
 * A ListView with a pull-down header that asks for a refresh, and a footer that asks for more
 * items. The footer acts either when pulled up past a threshold (MODE_PULL) or when scrolling
 * stops near the end (MODE_AUTO). onTouchEvent resizes the header or footer while the finger drags
 * and decides what to do on release. A Scroller then animates the height back, driven frame by
 * frame from computeScroll, with scrollTarget choosing which view it moves. Requests reach the
 * RefreshListener through posted tasks, and callers finish them with stopRefresh or stopLoadMore;
 * a 9-second delayed task also calls stopRefresh. Scroll callbacks pause image loading during
 * flings and are forwarded to the listener given to setOnScrollListener.
 */
package com.baidu.dutube.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.baidu.Funnypopularvideos.R;
import com.baidu.common.res.StyleableAttrs;
import com.baidu.dutube.config.AppConfig;
import com.baidu.dutube.util.DensityUtils;
import com.baidu.dutube.util.CollapsingHeader;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public static int sVisibleCount;

	public static int sScrollCount;

	/**
	 * -1 marks that no touch is being tracked; it is reset on release and filled in from the next
	 * event.
	 */
	private float lastTouchY = -1;

	public PullRefreshListViewHeader header;

	public PullRefreshListViewFooter footer;

	private boolean headerEnabled = true;

	/**
	 * Guards addFooterView so that repeated setAdapter calls add the footer only once.
	 */
	private boolean footerAdded = false;

	private static final int STATE_IDLE = 1;

	private static final int STATE_ACTIVE = 2;

	/**
	 * Which view computeScroll resizes: 1 for the header, any other value (2 is used) for the
	 * footer.
	 */
	private int scrollTarget;

	private boolean loadMoreEnabled;

	private RelativeLayout headerContent;

	private RelativeLayout footerContent;

	private TextView headerTime;

	/**
	 * 60dp. Pulling the header, or in MODE_PULL the footer, beyond this height arms a refresh or a
	 * load.
	 */
	private int headerHeight;

	/**
	 * Last total from onScroll, which counts header and footer rows; it is compared with
	 * getLastVisiblePosition to detect the end of the list.
	 */
	private int totalItemCount;

	private RefreshListener refreshListener;

	private boolean loadingMore;

	private Scroller scroller;

	private static final int SCROLL_DURATION = 400;

	private int footerThreshold;

	/**
	 * Share of finger travel applied to the header or footer height: a 100px drag changes it by
	 * 43px.
	 */
	private static final float PULL_RATIO = 0.43f;

	public static final int MODE_PULL = 1;

	public static final int MODE_AUTO = 2;

	public int pullMode = MODE_AUTO;

	private ListAdapter adapter;

	private static final int MAX_HEADER_OFFSET = 50;

	/**
	 * Read from the first styleable attribute; enables moving the collapsing header along with
	 * drags.
	 */
	private boolean animateEnabled = false;

	/**
	 * True from a fling until the scroll goes idle; the speed check in onScroll runs only during
	 * that time.
	 */
	private boolean scrolling;

	private int lastFirstVisible = 0;

	private long lastScrollTime = 0;

	private float scrollSpeed = 0;

	private ImageLoader imageLoader;

	/**
	 * Receives the callbacks this view gets as its own scroll listener, because
	 * setOnScrollListener is overridden to store the listener here.
	 */
	private AbsListView.OnScrollListener externalScrollListener;

	public interface ViewScrollListener extends AbsListView.OnScrollListener {

		void onViewReady(View view);
	}

	public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public PullRefreshListView(Context context) {
		super(context);
		initView(context, null);
	}

	public void setPullMode(int mode) {
		pullMode = mode;
	}

	private void initView(Context context, AttributeSet attr) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attr, StyleableAttrs.PULL_REFRESH_LIST_VIEW);
		animateEnabled = typedArray.getBoolean(0, false);
		typedArray.recycle();
		scroller = new Scroller(context, new DecelerateInterpolator());
		// Registers through super, because the overridden setOnScrollListener would only store the
		// listener.
		super.setOnScrollListener(this);
		imageLoader = ImageLoader.getInstance();
		header = new PullRefreshListViewHeader(context);
		headerContent = (RelativeLayout) header.findViewById(R.id.xlistview_header_content);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		if (getHeaderViewsCount() == 0) {
			addHeaderView(header);
		}
		headerHeight = DensityUtils.dpToPx(60.0f);

		footer = new PullRefreshListViewFooter(context);
		footerContent = (RelativeLayout) footer.findViewById(R.id.xlistview_footer_content);
	}

	public void hideFooter() {
		footer.hideProgress();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter != null) {
			// The footer is added before super.setAdapter so it is part of the adapter the list
			// wraps. A null adapter is ignored entirely, and the previous one stays.
			if (!footerAdded) {
				footerAdded = true;
				addFooterView(footer);
			}
			this.adapter = adapter;
			super.setAdapter(adapter);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public void setHeaderEnabled(boolean enable) {
		headerEnabled = enable;
		if (headerContent != null) {
			if (!headerEnabled) {
				// INVISIBLE keeps the content's layout space; onTouchEvent separately stops the
				// pull while the header is disabled.
				headerContent.setVisibility(View.INVISIBLE);
			} else {
				headerContent.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setLoadMoreEnabled(boolean enable) {
		loadMoreEnabled = enable;
		if (!loadMoreEnabled) {
			// hideContent collapses the footer content to zero height and the click listener is
			// removed, so taps cannot start a load.
			footer.hideContent();
			footer.setOnClickListener(null);
		} else {
			loadingMore = false;
			if (pullMode == MODE_AUTO) {
				// In MODE_AUTO the footer stays hidden until startLoadMore makes it visible.
				footer.setVisibility(View.INVISIBLE);
			}
			footer.setState(PullRefreshListViewFooter.STATE_NORMAL);
			footer.setOnClickListener(new FooterClickListener(this));
		}
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			header.setState(PullRefreshListViewHeader.STATE_NORMAL);
			resetHeader(true);
		}
	}

	public void stopLoadMore() {
		if (loadingMore) {
			loadingMore = false;
			footer.setState(PullRefreshListViewFooter.STATE_NORMAL);
			// MODE_PULL animates the footer closed. MODE_AUTO leaves it showing the finished text,
			// replacing the NORMAL state set just before.
			if (pullMode == MODE_PULL) {
				resetFooter(false);
			} else {
				footer.setState(PullRefreshListViewFooter.STATE_FINISH);
			}
		}
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public boolean isLoadingMore() {
		return loadingMore;
	}

	public void setHeaderTime(String message) {
		headerTime.setText(message);
	}

	private void updateHeader(float delta) {
		// delta is already scaled by PULL_RATIO and is truncated toward zero. With the header at
		// 50px and a 30px downward drag, delta is 12.9 and the new height is 62; if that exceeds
		// headerHeight, the arrow flips to READY.
		int height = (int) delta + header.getVisibleHeight();
		header.setVisibleHeight(height);
		if (headerEnabled) {
			if (!refreshing) { // 未处于刷新状态，更新箭头
				if (header.getVisibleHeight() > headerHeight) {
					header.setState(PullRefreshListViewHeader.STATE_READY);
				} else {
					header.setState(PullRefreshListViewHeader.STATE_NORMAL);
				}
			}
		}
		setSelection(0); // scroll to top each time
	}

	/**
	 * Opens the header to full height over 200ms and shows the spinner without calling the
	 * listener; stopRefresh closes it, at the latest through the 9-second timeout.
	 */
	public void startRefresh() {
		int height = header.getVisibleHeight();
		refreshing = true;
		scrollTarget = 1;
		scroller.startScroll(0, height, 0, (headerHeight - height), 200);
		header.startLoading();
		postDelayed(new RefreshTimeoutTask(this), 9000);
		invalidate();
	}

	private void resetHeader(boolean immediately) {
		int height;
		// The immediate case ignores the refresh state and always scrolls to zero; stopRefresh
		// uses it.
		if (immediately) {
			height = header.getVisibleHeight();
			scrollTarget = 1;
			scroller.startScroll(0, height, 0, (0 - height), SCROLL_DURATION);
		} else {
			height = header.getVisibleHeight();
			if (height == 0) { // not visible.
				return;
			}
			// refreshing and header isn't shown fully. do nothing.
			if (refreshing && height <= headerHeight) {
				return;
			}
			int finalHeight = 0; // default: scroll back to dismiss header.
			// is refreshing, just scroll back to show all the header.
			if (refreshing && height > headerHeight) {
				finalHeight = headerHeight;
			}
			scrollTarget = 1;
			scroller.startScroll(0, height, 0, (finalHeight - height), SCROLL_DURATION);
		}
		invalidate();
	}

	private void resetFooter(boolean toTop) {
		int height;
		if (pullMode == MODE_PULL) {
			height = footer.getContentHeight();
			if (height == 0) { // not visible.
				return;
			}
			scrollTarget = 2;
			if (toTop) {
				// loading and footer isn't shown fully. do nothing.
				if (loadingMore && height <= footerThreshold) {
					return;
				}
				int finalHeight = 0; // default: scroll back to dismiss footer.
				// pulled past the threshold, keep the footer at header height.
				if (height > headerHeight) {
					finalHeight = headerHeight;
				}
				scroller.startScroll(0, height, 0, (finalHeight - height), SCROLL_DURATION);
			} else {
				// not toTop, simply scroll back.
				scroller.startScroll(0, height, 0, (0 - height), SCROLL_DURATION);
			}
		} else {
			// MODE_AUTO animates from the footer's full height, and computeScroll applies each
			// step as the content height.
			height = footer.getHeight();
			scrollTarget = 2;
			// scroll back to hide the footer.
			scroller.startScroll(0, height, 0, (0 - height), SCROLL_DURATION);
		}
		invalidate();
	}

	/**
	 * Shows the footer in the loading state and posts triggerLoadMore, so the listener runs on a
	 * later message-loop pass rather than inside the scroll or click callback.
	 */
	private void startLoadMore() {
		scrollTarget = 2;
		loadingMore = true;
		footer.setState(PullRefreshListViewFooter.STATE_LOADING);
		footer.setVisibility(View.VISIBLE);
		footer.post(new LoadMoreTask(this));
	}

	private void updateFooter(float delta) {
		// Only MODE_PULL resizes the footer with the finger. delta is positive for an upward drag
		// because the caller negates deltaY.
		if (pullMode == MODE_PULL) {
			int height = (int) delta + footer.getContentHeight();
			footer.setContentHeight(height);
			if (!loadingMore) {
				if (footer.getContentHeight() > headerHeight) {
					footer.setState(PullRefreshListViewFooter.STATE_READY);
				} else {
					footer.setState(PullRefreshListViewFooter.STATE_NORMAL);
				}
			}
		}
	}

	/**
	 * Set by startRefresh and by a release past headerHeight; cleared only by stopRefresh.
	 */
	boolean refreshing = false;

	public void triggerLoadMore() {
		footer.setState(PullRefreshListViewFooter.STATE_LOADING);
		if (refreshListener != null) {
			refreshListener.onLoadMore();
		}
	}

	public void triggerRefresh() {
		header.setState(PullRefreshListViewHeader.STATE_LOADING);
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
		// A second 9-second stopRefresh, so the header still closes when the listener never
		// answers.
		postDelayed(new RefreshDoneTask(this), 9000);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean ret = false;
		// With no adapter or no items, the event is not handled at all and false is returned, so
		// nothing scrolls.
		int totalItemCount = adapter == null ? 0 : adapter.getCount();
		if (totalItemCount != 0) {
			if (lastTouchY == -1) {
				lastTouchY = ev.getRawY();
			}
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Positive deltaY means the finger moved down.
				float deltaY = ev.getRawY() - lastTouchY;
				lastTouchY = ev.getRawY();
				//添加自定义PullRefreshListView滑动动画效果
				if (animateEnabled && android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
					if (deltaY < 0) {
						if(CollapsingHeader.canCollapse()){
							View view = CollapsingHeader.getTabStrip();
							float newTop = ViewHelper.getY(view);
							float siderBarDelta = Math.abs(deltaY);
							// An upward drag collapses: the title bar and tab strip move up
							// together by the drag, clamped so the tab strip lands at 0 once it
							// would pass below 10. For a tab strip at y 40 and a 35px drag, 40 -
							// 35 = 5 < 10, so both move by 40 and the listener hears true.
							if (newTop - siderBarDelta < 10) {
								siderBarDelta = newTop;
							} 
							View video = CollapsingHeader.getTitleBar();
							ViewHelper.setY(video, ViewHelper.getY(video) - siderBarDelta);
							ViewHelper.setY(view, newTop - siderBarDelta);
							if (newTop - siderBarDelta <= 10 && CollapsingHeader.offsetListener != null) {
								CollapsingHeader.offsetListener.onResult(true);
							}
						}
					} else {
						if(CollapsingHeader.canExpand()){
							View view = CollapsingHeader.getTabStrip();
							float siderBarDelta = Math.abs(deltaY);
							float newTop = ViewHelper.getY(view);
							View video = CollapsingHeader.getTitleBar();
							float videoTop = ViewHelper.getY(video);
							float totalDis = CollapsingHeader.getMaxOffset();
							// A downward drag expands: both views move down by the drag, clamped
							// so the tab strip stops at getMaxOffset. The listener hears false
							// once the tab strip is below y 10.
							if (newTop + siderBarDelta > totalDis) {
								siderBarDelta = totalDis - newTop;
							}
							ViewHelper.setY(video, videoTop + siderBarDelta);
							ViewHelper.setY(view, newTop + siderBarDelta);
							if (ViewHelper.getY(view) > 10 && CollapsingHeader.offsetListener != null) {
								CollapsingHeader.offsetListener.onResult(false);
							}
						}
					}
				}
				//ensure item 0 is visible.
				if (getFirstVisiblePosition() == 0
						&& (header.getVisibleHeight() > 0 || deltaY > 0)) {
					// Returning true without calling super keeps the list from scrolling while the
					// header is being resized; with the header disabled, the pull is simply
					// swallowed.
					if (headerEnabled) {
						updateHeader(deltaY * PULL_RATIO);
						return true;
					} else {
						return true;
					}
				} else if (getLastVisiblePosition() == this.totalItemCount - 1
						&& (footer.getContentHeight() > 0 || deltaY < 0) && loadMoreEnabled) {
					// The footer branch does not return, so the list still scrolls with the drag.
					updateFooter(-deltaY * PULL_RATIO);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastTouchY = -1; // reset
				if (getFirstVisiblePosition() == 0) {
					// Pulling past full height arms the refresh. Because refreshing is now set,
					// resetHeader settles the header at headerHeight, and the listener is asked
					// after the SCROLL_DURATION settle.
					if (headerEnabled && header.getVisibleHeight() > headerHeight) {
						refreshing = true;
						postDelayed(new ReleaseRefreshTask(this), SCROLL_DURATION);
					}
					resetHeader(false);
				} else if (getLastVisiblePosition() == this.totalItemCount - 1) {
					if (pullMode == MODE_PULL) {
						// resetFooter(true) runs before loadingMore is set, so it animates an
						// over-pulled footer back to headerHeight. ReleaseLoadMoreTask then calls
						// triggerLoadMore.
						if (loadMoreEnabled && footer.getContentHeight() > headerHeight) {
							resetFooter(true);
							loadingMore = true;
							postDelayed(new ReleaseLoadMoreTask(this), SCROLL_DURATION);
						} else {
							resetFooter(false);
						}
					}
				}
				break;
			default:
				break;
			}
			// Every event except a header-pulling move reaches ListView's own handling.
			ret = super.onTouchEvent(ev);
		}
		return ret;
	}

	@Override
	public void computeScroll() {
		// While the animation runs, each frame sets the target's height and posts another
		// invalidate to get the next frame.
		if (scroller.computeScrollOffset()) {
			if (scrollTarget == 1) {
				header.setVisibleHeight(scroller.getCurrY());
			} else {
				footer.setContentHeight(scroller.getCurrY());
			}
			postInvalidate();
		} else if (scrollTarget != 1 && pullMode == MODE_PULL
				&& footer.getContentHeight() == 0) {
			// Once a MODE_PULL footer animation has fully closed the footer, its hint returns to
			// NORMAL.
			footer.setState(PullRefreshListViewFooter.STATE_NORMAL);
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		externalScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			imageLoader.resume();
			scrolling = false;
			if (pullMode == MODE_AUTO && !loadingMore && loadMoreEnabled) {
				int lastItem = view.getLastVisiblePosition();
				// Starts loading when the last visible position is within 5 of the adapter count:
				// with 20 items and position 17 visible, the gap is 3. Positions include the
				// header row.
				if (Math.abs(adapter.getCount() - lastItem) < 5) {
					startLoadMore();
				}
			}
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			if (pullMode == MODE_AUTO && footer != null) {
				// In MODE_AUTO the footer shows the loading state as soon as a touch scroll
				// begins, before any load is requested.
				footer.setState(PullRefreshListViewFooter.STATE_LOADING);
			}
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			imageLoader.pause();
			scrolling = true;
			break;
		}
		if (externalScrollListener != null) {
			externalScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			super.dispatchDraw(canvas);
		} catch (Exception e) {
			// drawing errors are ignored
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
		boolean highSpeedScrolling = AppConfig.checkScrollSpeed;
		if (highSpeedScrolling && scrolling && lastFirstVisible != firstVisibleItem) {
			long current = System.currentTimeMillis();
			// Rate of first-visible-item changes per second. A 100ms gap gives 10, which reaches 8
			// and calls pause(). A 0ms gap gives Infinity rather than an exception, which also calls
			// pause().
			scrollSpeed = (1f / (current - lastScrollTime)) * 1000;
			lastFirstVisible = firstVisibleItem;
			lastScrollTime = current;
			if (Math.floor(scrollSpeed) < 8) {
				imageLoader.resume();
			} else {
				imageLoader.pause();
			}
		}
		if (externalScrollListener != null) {
			externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public interface RefreshListener {

		/**
		 * 下拉刷新
		 */
		void onRefresh();

		/**
		 * 底部刷新
		 */
		void onLoadMore();
	}

	/** Ends a refresh that got no answer in time. */
	static class RefreshTimeoutTask implements Runnable {
		final PullRefreshListView listView;

		RefreshTimeoutTask(PullRefreshListView listView) {
			this.listView = listView;
		}

		@Override
		public void run() {
			listView.stopRefresh();
		}
	}

	/**
	 * Posted by triggerRefresh; runs the same stopRefresh as the timeout.
	 */
	static class RefreshDoneTask extends RefreshTimeoutTask {
		RefreshDoneTask(PullRefreshListView listView) {
			super(listView);
		}
	}

	/** The header was released past its height: ask for the refresh. */
	static class ReleaseRefreshTask extends RefreshTimeoutTask {
		ReleaseRefreshTask(PullRefreshListView listView) {
			super(listView);
		}

		@Override
		public void run() {
			listView.triggerRefresh();
		}
	}

	/**
	 * Posted by startLoadMore so the listener is called outside the current callback.
	 */
	static class LoadMoreTask extends RefreshTimeoutTask {
		LoadMoreTask(PullRefreshListView listView) {
			super(listView);
		}

		@Override
		public void run() {
			listView.triggerLoadMore();
		}
	}

	/**
	 * Posted on a release past the threshold in MODE_PULL; runs triggerLoadMore like its parent.
	 */
	static class ReleaseLoadMoreTask extends LoadMoreTask {
		ReleaseLoadMoreTask(PullRefreshListView listView) {
			super(listView);
		}
	}

	/**
	 * Set on the footer while load-more is enabled; ignores taps while a load is in progress.
	 */
	static class FooterClickListener implements View.OnClickListener {
		final PullRefreshListView listView;

		FooterClickListener(PullRefreshListView listView) {
			this.listView = listView;
		}

		@Override
		public void onClick(View v) {
			if (!listView.loadingMore) {
				listView.startLoadMore();
			}
		}
	}
}
