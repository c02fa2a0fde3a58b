/*
 * Lays out one tab view per adapter item in a horizontal row and draws a filled indicator bar
 * under the selected tab. adapterObserver rebuilds the tabs whenever the adapter reports a change,
 * wires each one to tabClickListener, and then applyMode sizes them by the mode field. The bar's
 * position and width are kept in indicatorX and indicatorWidth. onPageScrolled interpolates them
 * during a pager swipe, and onLayout and updateIndicatorPosition snap them to a single tab.
 * Selection is separate: setCurrentItem clamps the index and sets the selected flag on each tab's
 * name text.
 */
package com.baidu.dutube.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.Funnypopularvideos.R;
import com.baidu.dutube.util.LanguageSettings;
import com.baidu.dutube.util.DensityUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 頂部欄控制
 * 實現一條IndicatorView, 跟隨手指(slide)而滑動
 */
public class FixedIndicatorView extends LinearLayout
        implements LanguageSettings.DataSetObserver, PagerTabBase {
    int lastIndex = -1;
    /**
     * This is the number of tabs built from the adapter; it stays -1 until an adapter first
     * reports.
     */
    int itemCount = -1;
    // mode
    public static final int MODE_EQUAL = 0x00;
    public static final int MODE_WEIGHT = 0x01;
    public static final int MODE_WRAP = 0x02;
    /** 底部直線 */
    private Paint linePaint;

    /** 滑塊 */
    private Paint indicatorPaint;

    /** 滑塊顏色 */
    private static final int INDICATOR_COLOR = R.color.main_tab_select_color;

    /** 滑塊高度 */
    private float indicatorHeight;
    private static final float INDICATOR_HEIGHT_DP = 1.5f;
    private static final float LINE_HEIGHT_DP = 1;

    /** 滑塊的展示方式 */
    private int mode = MODE_EQUAL;

    private RectF indicatorRect = new RectF();
    /**
     * -1 means nothing is selected yet. onLayout then leaves the indicator alone because
     * getChildAt(-1) returns null.
     */
    private int currentIndex = -1;
    Context context;
    PagerTabBase.PagerTabAdapter adapter;
    PagerTabBase.PageSelectListener tabListener;
    private PagerTabBase.ScrollListener scrollListener;
    List<ViewGroup> tabViews = new LinkedList<ViewGroup>();
    private int bottomPadding;

    private PagerTabBase.AdapterObserver adapterObserver = new PagerTabBase.AdapterObserver() {

        @Override
        protected void onChanged() {
            // Every tab is thrown away and recreated from the adapter, so views that getItemView
            // returned earlier are no longer children afterwards.
            invalidate();
            removeAllViews();
            FixedIndicatorView parent = FixedIndicatorView.this;
            int count = adapter.getCount();

            for (int i = 0; i < count; i++) {
                View view = adapter.getTabView(i, null, parent);
                view.setOnClickListener(tabClickListener);
                // Tab views must carry LinearLayout params or none at all; any other params type
                // fails this cast.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                // Weight 1 is only a starting value; applyMode below sets the final width and
                // weight for the current mode.
                params.weight = 1;
                // This calls LinearLayout's addView directly at index i, so child order matches
                // adapter order.
                FixedIndicatorView.super.addView(view, i, params);

            }
            itemCount = adapter.getCount();
            applyMode();
        }

        protected void onInvalidated() {
            requestLayout();
        }
    };

    View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Select the tab that was clicked.
            int index = indexOfChild(v);
            // indexOfChild returns -1 for a view that is not a direct child, and such a view is
            // ignored. A click changes the selection first, then reports the index and tab count
            // to tabListener.
            if (index >= 0) {
                setCurrentItem(index);
                tabListener.onItemSelected(v, index, getChildCount());
            }
        }
    };

    public FixedIndicatorView(Context context) {
        super(context);
        init(context);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("NewApi") public FixedIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setWillNotDraw(false);
        setWillNotCacheDrawing(false);
        initPaint(DensityUtils.dpToPx(context, LINE_HEIGHT_DP), INDICATOR_COLOR);
    }

    private void initPaint(float lineH, int color) {

        indicatorHeight = DensityUtils.dpToPx(context, INDICATOR_HEIGHT_DP);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setStrokeWidth(lineH);
        linePaint.setColor(color);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        indicatorPaint = new Paint();
        indicatorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        indicatorPaint.setColor(this.getContext().getResources().getColor(color));
        // Bottom padding is read only once, here; onDraw draws the bar just above it.
        bottomPadding = this.getPaddingBottom();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw view into canvas.
        super.onDraw(canvas);

        // Before any layout or scroll, indicatorX is -1 and indicatorWidth is 0, so the bar is
        // empty. Example: a 48-pixel-high view with 3 pixels of bottom padding and a 3-pixel bar
        // gives top 42 and bottom 45.
        indicatorRect.left = indicatorX;
        indicatorRect.right = indicatorRect.left + indicatorWidth;
        indicatorRect.top = this.getHeight() - indicatorHeight - bottomPadding;
        indicatorRect.bottom = this.getHeight() - bottomPadding;

        // 畫滑塊
        canvas.drawRect(indicatorRect, indicatorPaint);
    }

    @Override
    public void setAdapter(PagerTabBase.PagerTabAdapter adapter) {
        // Unregistering from the previous adapter stops it from rebuilding this view's tabs after
        // a switch.
        if (this.adapter != null) {
            this.adapter.unregisterObserver(adapterObserver);
        }
        this.adapter = adapter;
        adapter.registerObserver(adapterObserver);
        // Notifying right away lets the registered observer build the tabs for the new adapter
        // without waiting for a data change.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setPageSelectListener(PagerTabBase.PageSelectListener tabListener) {
        this.tabListener = tabListener;
    }

    @Override
    public PagerTabBase.PagerTabAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setCurrentItem(int index) {
        setCurrentItem(index, true);
    }

    @Override
    public void setCurrentItem(int index, boolean smooth) {
        if (adapter != null) {
            // Out-of-range indexes are clamped: with 5 tabs, 7 becomes 4 and -2 becomes 0.
            if (index < 0) {
                index = 0;
            } else if (index > adapter.getCount() - 1) {
                index = adapter.getCount() - 1;
            }
            // Selecting the current tab again does nothing. The bar itself is moved by onLayout,
            // onPageScrolled or updateIndicatorPosition, not here.
            if (this.currentIndex != index) {
                this.currentIndex = index;
                int count = adapter.getCount();
                for (int i = 0; i < count; i++) {
                    ViewGroup tab = (ViewGroup) getChildAt(i);
                    // Each tab must be a ViewGroup whose first child contains a TextView with id
                    // video_category_name; only that text view's selected state changes.
                    TextView tabText = (TextView) tab.getChildAt(0).findViewById(R.id.video_category_name);
                    tabText.setSelected(i == index);
                    tabText.invalidate();
                }
            }
        }
    }

    @Override
    public int getCurrentItem() {
        return currentIndex;
    }

    public void setMode(int mode) {
        this.mode = mode;
        applyMode();
    }

    public int getMode() {
        return mode;
    }

    /**
     * Only existing children are changed, so a mode set before the tabs exist takes effect when
     * adapterObserver calls this after building them.
     */
    final void applyMode() {
        int mode = this.mode;
        int count = this.getChildCount();
        switch (mode) {

            case FixedIndicatorView.MODE_EQUAL: {
                // Tabs share the whole width equally.
                for (int i = 0; i < count; i++) {
                    View v = getChildAt(i);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
                    // Example: three tabs in a 360-pixel row each get 120 pixels, whatever their
                    // content.
                    lp.width = 0;
                    lp.weight = 1;
                    v.setLayoutParams(lp);
                }
                break;
            }

            case FixedIndicatorView.MODE_WEIGHT: {
                // Tabs wrap their content and share the remaining width.
                for (int i = 0; i < count; i++) {
                    View v = getChildAt(i);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
                    lp.width = LayoutParams.WRAP_CONTENT;
                    lp.weight = 1;

                    v.setLayoutParams(lp);
                }

                break;
            }

            case FixedIndicatorView.MODE_WRAP: {
                // Tabs only wrap their content.
                for (int i = 0; i < count; i++) {
                    View v = getChildAt(i);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
                    lp.width = LayoutParams.WRAP_CONTENT;
                    lp.weight = 0;
                    v.setLayoutParams(lp);
                }

                break;
            }
        }

    }

    @Override
    protected void measureChildren(int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        super.measureChildren(parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private float positionOffset;
    private int indicatorLeft = 0;
    private int currentTabWidth;
    private float nextWidth;
    private float currentWidth;
    private int nextIndex;
    private float indicatorOffset;
    private float indicatorWidth;
    private float indicatorX = -1;

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        positionOffset = offset;
        // positionOffset is stored before the early return so that updateIndicatorPosition can
        // still tell when a swipe has settled. Nothing moves on the last page, or while the offset
        // or the pixel count is zero.
        if (position == getChildCount() - 1 || offset == 0.0f || offsetPixels == 0) {
            return;
        }

        // Here the selected tab is the left page of the swipe, so the bar slides from it toward
        // the tab on its right. Example: tabs of 100 and 140 pixels, position 0 and offset 0.5
        // give width 100 + 40 * 0.5 = 120 and x = 0 + 100 * 0.5 = 50.
        if (currentIndex == position) {
            nextIndex = position + 1;
            currentTabWidth = getChildAt(position).getWidth();
            currentWidth = currentTabWidth;
            nextWidth = getChildAt(nextIndex).getWidth();
            indicatorOffset = currentTabWidth * offset;
            indicatorWidth = currentWidth + (nextWidth - currentWidth) * offset;
            // 起始坐標 = position 之前的width
            indicatorLeft = getTabOffset(position);

            // Near either end of the swipe, the bar snaps to the start of a tab instead of
            // carrying a fractional offset.
            if (offset >= 0.99f) {
                // 重新設定起始坐標為下一個Item
                indicatorLeft = getTabOffset(position + 1);
                indicatorOffset = 0;
            }
            if (offset < 0.01f) {
                indicatorLeft = getTabOffset(position);
                indicatorOffset = 0;
            }

            indicatorX = indicatorLeft + indicatorOffset;

        } else if (currentIndex > position) {
            // The selected tab lies to the right of position, as when swiping back toward a lower
            // tab. The bar uses the same interpolation between position and position + 1, without
            // the snapping. When currentIndex is below position, only positionOffset changes.
            nextIndex = position + 1;
            indicatorLeft = getTabOffset(position);

            currentTabWidth = getChildAt(position).getWidth();
            currentWidth = currentTabWidth;
            nextWidth = getChildAt(nextIndex).getWidth();
            indicatorOffset = currentTabWidth * offset;
            indicatorWidth = currentWidth + (nextWidth - currentWidth) * offset;

            indicatorX = indicatorLeft + indicatorOffset;
        }
        invalidate();
    }

    public void selectTab(int index) {
        setCurrentItem(index, true);
    }

    @Override
    public void setScrollListener(PagerTabBase.ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public View getItemView(int index) {
        // Out-of-range indexes give null. A valid index returns the tab's first child, the same
        // view setCurrentItem searches for the name text. An adapter must already be set.
        if (index >= 0 && index <= adapter.getCount() - 1) {
            ViewGroup tab = (ViewGroup) getChildAt(index);
            return tab.getChildAt(0);
        }
        return null;
    }

    @Override
    public PagerTabBase.PageSelectListener getPageSelectListener() {

        return tabListener;
    }

    @Override
    public PagerTabBase.ScrollListener getScrollListener() {
        return scrollListener;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() == 0)
            return;
        // After each layout the bar snaps to the start and full width of the selected tab, which
        // keeps it correct when tab widths change.
        View v = getChildAt(currentIndex);
        if (v != null) {
            currentWidth = v.getWidth();
            indicatorX = getTabOffset(currentIndex);
            indicatorOffset = 0;
            indicatorWidth = currentWidth;
        }
    }

    /** Sum of the widths of all tabs before the given index. */
    private int getTabOffset(int index) {
        int offset = 0;
        if (index == 0) {
            return offset;
        }
        // Example: tab widths of 100, 140 and 120 give 0 for index 0, 100 for index 1 and 240 for
        // index 2.
        for (int i = 0; i < index; i++) {
            offset += getChildAt(i).getWidth();
        }
        return offset;
    }

    @Override
    public void onChanged() {

    }

    @Override
    public void updateIndicatorPosition(int tabIndex) {
        // Only move the indicator when no scroll is in progress.
        if (positionOffset >= 0.99f || positionOffset <= 0.01f) {
            // The child-count guard skips indexes that have no tab yet, such as before the adapter
            // has built them.
            if (getChildCount() > tabIndex) {
                currentWidth = getChildAt(tabIndex).getWidth();
                indicatorWidth = currentWidth;
                indicatorX = getTabOffset(tabIndex);
                // postInvalidate queues the redraw on the UI thread's message queue, so this
                // method can be called from another thread.
                postInvalidate();
            }
        }
    }

}
