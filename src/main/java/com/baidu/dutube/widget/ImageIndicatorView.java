/*
 * Shows a row of dot images, one per item; the item at currentPosition uses the focus drawable and
 * the rest use the plain one. setIndicator stores the count and position and rebuilds the row. The
 * images are not set during the rebuild but by a Handler message, so they appear when the thread's
 * message queue handles that message.
 */
package com.baidu.dutube.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.Funnypopularvideos.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 圖片分佈指示器
 */
public class ImageIndicatorView extends RelativeLayout {

    private LinearLayout indicatorLayout;

    private long lastUpdateTime = 0;

    private List<View> indicatorViews = new ArrayList<View>();

    private int count = 0;

    private int currentPosition = 0;

    private Handler handler;

    /**
     * It ignores the message contents and refreshes every dot from the view's current count and
     * position.
     */
    class IndicatorHandler extends Handler {

        private ImageIndicatorView indicatorView;

        public IndicatorHandler(ImageIndicatorView indicatorView) {
            this.indicatorView = indicatorView;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (this.indicatorView != null) {
                indicatorView.updateIndicatorImages();
            }
        }
    }

    public ImageIndicatorView(Context context) {
        super(context);
        init(context);
    }

    public ImageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setIndicator(int countVal, int position) {
        this.currentPosition = position;
        this.count = countVal;
        rebuildIndicators();
    }

    protected int getCurrentPosition() {
        return currentPosition;
    }

    protected int getCount() {
        return count;

    }

    private void updateIndicatorImages() {
        lastUpdateTime = System.currentTimeMillis();
        // Expects count ImageView children in indicatorLayout, which is true after
        // rebuildIndicators.
        for (int i = 0; i < count; i++) {
            ImageView view = (ImageView) indicatorLayout.getChildAt(i);
            if (currentPosition == i) {
                view.setImageResource(R.drawable.image_indicator_focus);
            } else {
                view.setImageResource(R.drawable.image_indicator);
            }

        }
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.image_indicator_layout, this);
        indicatorLayout = (LinearLayout) findViewById(R.id.indicater_layout);
        // The handler is created on the constructing thread, so its messages run on that thread's
        // looper.
        handler = new IndicatorHandler(this);
    }

    public void rebuildIndicators() {
        // The params are read and set back unchanged around removeAllViews. They are cast to
        // RelativeLayout params because the inflated layout's parent is this RelativeLayout.
        LayoutParams layoutParams = (LayoutParams) indicatorLayout.getLayoutParams();
        indicatorLayout.removeAllViews();
        indicatorLayout.setLayoutParams(layoutParams);
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            // The padding is in raw pixels, not dp.
            imageView.setPadding(4, 4, 4, 4);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            indicatorLayout.addView(imageView, i);
        }

        // The message's what value is the position, but the handler only uses the message as a
        // trigger.
        handler.sendEmptyMessage(currentPosition);
    }

}
