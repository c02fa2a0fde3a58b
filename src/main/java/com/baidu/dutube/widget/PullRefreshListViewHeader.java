/*
 * Pull-down header for PullRefreshListView. The list changes the height of the inflated container,
 * which starts at 0 and grows with the drag. Bottom gravity keeps the arrow and hint at the lower
 * edge as the header opens. setState swaps the arrow, its rotation and the spinner among NORMAL,
 * READY and LOADING, and startLoading forces LOADING directly.
 */
package com.baidu.dutube.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.Funnypopularvideos.R;

public class PullRefreshListViewHeader extends LinearLayout {

    private LinearLayout container;

    private ImageView arrow;

    private ProgressBar progressBar;

    private TextView hintView;

    /**
     * These animations flip the arrow between 0 and -180 degrees around its center. fillAfter
     * keeps the arrow at the end angle after each 180ms animation.
     */
    private Animation rotateUp;

    private Animation rotateDown;

    private final static int ROTATE_DURATION = 180;

    public final static int STATE_NORMAL = 0;

    public final static int STATE_READY = 1;

    public final static int STATE_LOADING = 2;

    public final static int STATE_FINISH = 3;

    private int state = STATE_NORMAL;

    public PullRefreshListViewHeader(Context context) {
        super(context);
        init(context);
    }

    public PullRefreshListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Height 0 keeps the header closed until the list pulls it open.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        container = (LinearLayout) LayoutInflater.from(context).inflate(
            R.layout.xlistview_header, null);
        addView(container, lp);
        setGravity(Gravity.BOTTOM);
        arrow = (ImageView) findViewById(R.id.xlistview_header_arrow);
        hintView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        progressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
        rotateUp = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF,
            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setDuration(ROTATE_DURATION);
        rotateUp.setFillAfter(true);
        rotateDown = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF,
            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setDuration(ROTATE_DURATION);
        rotateDown.setFillAfter(true);
    }

    public void setState(int newState) {
        // Repeated states return early, so the many move events that carry the same state do not
        // restart the arrow animation.
        if (newState == state) {
            return;
        }

        if (newState == STATE_LOADING) {
            arrow.clearAnimation();
            arrow.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            arrow.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

        switch (newState) {
        case STATE_NORMAL:
            // Only a change from READY to NORMAL rotates the arrow back; coming from LOADING, the
            // arrow just drops its animation.
            if (state == STATE_READY) {
                arrow.startAnimation(rotateDown);
            }
            if (state == STATE_LOADING) {
                arrow.clearAnimation();
            }
            hintView.setText(R.string.xlistview_header_hint_normal);
            break;
        case STATE_READY:
            if (state != STATE_READY) {
                arrow.clearAnimation();
                // Clearing first makes the rotation restart from 0 degrees.
                arrow.startAnimation(rotateUp);
                hintView.setText(R.string.xlistview_header_hint_ready);
            }
            break;
        case STATE_LOADING:
            hintView.setText(R.string.xlistview_header_hint_loading);
            break;
        // Other values, such as STATE_FINISH, show the arrow, hide the spinner and keep the
        // current hint.
        default:
        }
        state = newState;
    }
    
    /**
     * Sets LOADING without the early-return check or any arrow animation. startRefresh uses it so
     * the spinner shows even when the state was already LOADING.
     */
    public void startLoading(){
        state = STATE_LOADING;
        hintView.setText(R.string.xlistview_header_hint_loading);
        arrow.clearAnimation();
        arrow.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public int getState() {
        return state;
    }

    public void setVisibleHeight(int height) {
        // Negative heights from an upward drag become 0, which closes the header.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) container
            .getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        // Returns the container's laid-out height, so a setVisibleHeight call shows here only
        // after the next layout pass; the list reads it at each drag step and on release.
        return container.getHeight();
    }

}
